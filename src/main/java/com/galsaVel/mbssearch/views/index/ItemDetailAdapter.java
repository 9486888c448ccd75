/*
 * Builds the ordered cells of an item's detail screen: rows appear in the order of the addCell
 * calls, with separators between groups. Three cells are conditional: derived fees only when
 * FeeHelper reports any, alternative items only when the item has at least one, and assist fee,
 * with its separator, only for item numbers 30001 to 50999. The patient label and send bill cells
 * are also kept in fields so the overridden getters return the same instances that were added.
 */
package com.galsaVel.mbssearch.views.index;

import com.galsaVel.mbssearch.model.FeeHelper;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.dao.TblAdditionalItems;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailAdapter;
import com.galsaVel.mbssearch.views.cells.AddFavouritesCell;
import com.galsaVel.mbssearch.views.cells.AddPatientLabelCell;
import com.galsaVel.mbssearch.views.cells.AdditionalItemsCell;
import com.galsaVel.mbssearch.views.cells.AlternativeItemsCell;
import com.galsaVel.mbssearch.views.cells.AssistFeeCell;
import com.galsaVel.mbssearch.views.cells.DerivedFeeCell;
import com.galsaVel.mbssearch.views.cells.DescriptionCell;
import com.galsaVel.mbssearch.views.cells.GapCell;
import com.galsaVel.mbssearch.views.cells.HospitalCell;
import com.galsaVel.mbssearch.views.cells.InsuranceCell;
import com.galsaVel.mbssearch.views.cells.MedicareCell;
import com.galsaVel.mbssearch.views.cells.MyFeeCell;
import com.galsaVel.mbssearch.views.cells.SendBillCell;
import com.galsaVel.mbssearch.views.cells.SeparatorCell;
import com.galsaVel.mbssearch.views.cells.ServiceDateCell;

import java.util.List;

public class ItemDetailAdapter extends AbstractItemDetailAdapter {

    /**
     * Set in the constructor to the instance added to the cell list; the getter returns it.
     */
    private AddPatientLabelCell addPatientLabelCell;
    private SendBillCell sendBillCell;

    @Override
    public AddPatientLabelCell getAddPatientLabelCell() {
        return addPatientLabelCell;
    }

    @Override
    public SendBillCell getSendBillCell() {
        return sendBillCell;
    }

    public ItemDetailAdapter(ItemDetailActivity activity, TblItems tblItem) {
        super(activity, tblItem);

        addCell(new DescriptionCell(activity));
        addCell(new MedicareCell(activity));
        if (FeeHelper.hasDerivedFees(tblItem)) {
            addCell(new DerivedFeeCell(activity));
        }
        addCell(new SeparatorCell(activity));
        List<TblAdditionalItems> alternativeItems = ItemHelper.getAlternativeItems(tblItem);
        // The alternative items row appears only when at least one alternative exists.
        if (alternativeItems.size() > 0) {
            addCell(new AlternativeItemsCell(activity));
        }
        addCell(new AdditionalItemsCell(activity));
        addCell(new SeparatorCell(activity));
        addCell(new InsuranceCell(activity));
        addCell(new MyFeeCell(activity));
        addCell(new GapCell(activity));

        addCell(new SeparatorCell(activity));
        // Both bounds are inclusive: items 30001 and 50999 get the assist fee row, while 29999 and
        // 51000 do not.
        if (30001 <= tblItem.getItemNum() && tblItem.getItemNum() <= 50999) {
            addCell(new AssistFeeCell(activity));
            addCell(new SeparatorCell(activity));
        }
        addCell(new ServiceDateCell(activity));
        addCell(new HospitalCell(activity));
        addCell(new SeparatorCell(activity));
        // Kept in a field as well as added, so getAddPatientLabelCell returns this same cell.
        addPatientLabelCell = new AddPatientLabelCell(activity);
        addCell(addPatientLabelCell);
        addCell(new AddFavouritesCell(activity));
        // Kept in a field as well as added, so getSendBillCell returns this same cell.
        sendBillCell = new SendBillCell(activity);
        addCell(sendBillCell);
        addCell(new SeparatorCell(activity));
    }
}
