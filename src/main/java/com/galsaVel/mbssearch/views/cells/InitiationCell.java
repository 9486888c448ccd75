/*
 * Shows the anaesthesia initiation item with its number and the basic units parsed from its
 * description. The item comes from AnaesthesiaBillingHelper, not from the row's own item. Tapping
 * opens the browse screen with the isInitiation extra set.
 */
package com.galsaVel.mbssearch.views.cells;

import android.content.Intent;
import android.view.View;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.AnaesthesiaBillingHelper;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;
import com.galsaVel.mbssearch.views.index.BrowseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InitiationCell extends AbstractCell {

    public InitiationCell(AbstractItemDetailActivity activity) {
        super(activity);
    }

    @Override
    public CellType getType() {
        return CellType.TEXT_WITH_SUBLABEL_2_DRILLDOWN;
    }

    @Override
    public void setUiFields(View cellView, TblItems tblItem) {
        setLabel(cellView, "Initiation");
        TblItems initiationItem = AnaesthesiaBillingHelper.getInitiationItem();
        // Concatenating with an empty string turns the numeric item number into text.
        setSubLabel1(cellView, "" + initiationItem.getItemNum());
        // A description of four characters or fewer leaves the second sub-label unset. A longer
        // one always shows a unit count, even if no units phrase is found.
        if (initiationItem.getDescription().length() > 4) {
            setSubLabel2(cellView, getBasicUnits(initiationItem.getDescription()) + " units");
        }
        showArrow(cellView);
    }

    @Override
    public void handleTap(TblItems tblItem) {
        Intent browseIntent = new Intent(activity, BrowseActivity.class);
        browseIntent.putExtra("isInitiation", true);
        activity.startActivity(browseIntent);
        activity.overridePendingTransition(R.anim.navigation_right_to_center, R.anim.navigation_center_to_left);
    }

    private int getBasicUnits(String basicUnitText) {
        // Number in front of the first "basic units", or 0 if there is none
        Pattern pattern = Pattern.compile("(\\d+) basic units", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(basicUnitText);
        int basicUnits = 0;
        if (matcher.find()) {
            basicUnits = Integer.parseInt(matcher.group(1));
        }
        return basicUnits;
    }
}
