/*
 * Browses the group tree screen by screen: each tap on a group row starts a new screen for that
 * group, titled with the group's name. A group with child groups opens another BrowseActivity, and
 * a leaf opens its items. The open helper ties the steps together: it clicks a row, checks which
 * activity the started intent names, and starts that activity from the intent. The second test
 * checks that, in initiation mode, a leaf opens the initiation search results screen and passes
 * the group's tblGroup Id.
 */
package com.galsaVel.mbssearch.views.index;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.widget.ListView;

import com.galsaVel.mbssearch.MBSTestCase;
import com.galsaVel.mbssearch.model.DatabaseHelper;
import com.galsaVel.mbssearch.views.search.AddInitiationItemSearchResultsActivity;
import com.galsaVel.mbssearch.views.search.SearchResultsActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class BrowseActivityTest extends MBSTestCase {

    @Test
    public void browsesGroupsDownToTheItemsOfALeaf() {
        Activity top = start(BrowseActivity.class);
        List<String> rows = rowTexts(list(top));
        // Ten top-level groups, each shown as "group id | name".
        assertEquals(10, rows.size());
        assertEquals("1 | Professional attendances", rows.get(0));
        assertEquals("10 | Dental services", rows.get(9));

        Activity therapeutic = open(top, 2, BrowseActivity.class);
        assertEquals("Therapeutic procedures", therapeutic.getTitle().toString());
        assertEquals(Arrays.asList("T6 | Anaesthesia consultations", "T7 | Regional or field nerve blocks",
                        "T8 | Surgical operations", "T9 | Assistance at operations", "T10 | Anaesthesia"),
                rowTexts(list(therapeutic)));
        Activity surgical = open(therapeutic, 2, BrowseActivity.class);
        assertEquals("Surgical operations", surgical.getTitle().toString());
        Activity orthopaedic = open(surgical, 1, BrowseActivity.class);
        assertEquals("Orthopaedic surgery", orthopaedic.getTitle().toString());

        // A leaf group opens a SearchResultsActivity titled with the group's name, listing its
        // items.
        Activity knee = open(orthopaedic, 0, SearchResultsActivity.class);
        assertEquals("Knee", knee.getTitle().toString());
        rows = rowTexts(list(knee));
        assertEquals(6, rows.size());
        assertEquals("49517 | Knee, unicompartmental replacement arthroplasty (Assist.)", rows.get(0));
        assertEquals("49566 | Knee, open release of the lateral patellar retinaculum (Assist.)", rows.get(5));
        PaintDrawable dot = (PaintDrawable) list(knee).getAdapter().getView(0, null, list(knee))
                .findViewById(com.galsaVel.mbssearch.R.id.dot).getBackground();
        // The first item's dot background is painted pure red.
        assertEquals(Color.rgb(255, 0, 0), dot.getPaint().getColor());
    }

    @Test
    public void initiationLeavesBelowAChildGroupOpenTheInitiationResults() {
        // Adds a group with Id 31 and code "T10.1.1" under parent 24, giving the initiation tree a
        // leaf below a child group.
        DatabaseHelper.getInstance().getWritableDatabase().execSQL(
                "INSERT INTO tblGroup (Id, GroupId, Name, ParentId, SortIndex, FullGroupId) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{31, "T10.1.1", "Initiation: eye", 24, 1, "3.T10.1.1"});
        // The isInitiation extra switches the browse screen to the initiation tree.
        Activity initiation = start(BrowseActivity.class,
                new Intent(app(), BrowseActivity.class).putExtra("isInitiation", true));
        Activity head = open(initiation, 0, BrowseActivity.class);
        assertEquals("Initiation: head", head.getTitle().toString());
        // The inserted group is the only child of "Initiation: head".
        assertEquals(Arrays.asList("T10.1.1 | Initiation: eye"), rowTexts(list(head)));

        clickRow(list(head), 0);
        Intent leaf = nextStartedActivity();
        assertEquals(AddInitiationItemSearchResultsActivity.class.getName(), leaf.getComponent().getClassName());
        // The groupId extra holds the tblGroup Id 31, not the code "T10.1.1".
        assertEquals(31L, leaf.getLongExtra("groupId", -1));
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(android.R.id.list);
    }

    /**
     * Clicks the row, asserts the started intent names the expected activity, then starts that
     * activity from the same intent so the next step can use it.
     */
    private static <T extends Activity> T open(Activity from, int row, Class<T> expected) {
        clickRow(list(from), row);
        Intent intent = nextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }
}
