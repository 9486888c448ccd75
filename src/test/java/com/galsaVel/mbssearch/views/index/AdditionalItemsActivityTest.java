/*
 * Exercises the additional items screen of an item and the detail rows that depend on which
 * additional items are selected. Linked items from tblAdditionalItems are listed under three fixed
 * rows ("Add same", "Add new", "ITEMS"); tapping a row toggles its tick, and custom items are
 * appended after the linked ones, already ticked. "Add new" leads through a search screen whose
 * tapped result returns to this screen as a custom item. The fee tests check the Insurance total:
 * the highest fee is taken in full, the next at 50% and the rest at 25%. Items outside 30000 to
 * 51300 are not reduced.
 */
package com.galsaVel.mbssearch.views.index;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import com.galsaVel.mbssearch.MBSTestCase;
import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.DatabaseHelper;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.search.AddAdditionalItemSearchResultsActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Job 7: the additional items of an item (49518: linked 49566, 47726, 30003) and how the detail's
 * fees count them.
 */
public class AdditionalItemsActivityTest extends MBSTestCase {

    /**
     * The tblItems index of item 49518, not its item number; the intents below carry this index.
     */
    private static final long ITEM_49518 = 18;
    /** 49557, knee arthroscopy, is no assist item. */
    private static final long ITEM_49557 = 20;

    private static ListView additionalItems(long index) {
        // Opens the additional items screen of the given tblItems index and returns its list.
        return start(AdditionalItemsActivity.class,
                new Intent(app(), AdditionalItemsActivity.class).putExtra("itemIndex", index)).getListView();
    }

    private static boolean ticked(ListView list, int position) {
        // Builds a fresh view of the row and checks whether its checkmark is shown.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.checkmark).getVisibility() == View.VISIBLE;
    }

    private static int rowOf(List<String> rows, String label) {
        for (int i = 0; i < rows.size(); i++) {
            // Matching on the label plus " | " keeps a label such as "4951" from matching the row
            // "49518 | ...".
            if (rows.get(i).startsWith(label + " | ")) {
                return i;
            }
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("No row " + label + " in " + rows);
        return -1;
    }

    @Test
    public void linkedItemsTickAndUntickAndAddSameIsRemovedByATap() {
        // A link to an item that is not in the database gets no row.
        DatabaseHelper.getInstance().getWritableDatabase().execSQL(
                "INSERT INTO tblAdditionalItems (Id, FK_ItemNum, CorrespondingItem, Type) VALUES (?, ?, ?, ?)",
                new Object[]{7, 49518, 99999, 1});
        // The type 1 link inserted above points at item 99999, which is not in tblItems; the
        // assertion of six rows below shows it adds none.
        ListView detailList = detail(ITEM_49518).getListView();
        clickRow(detailList, rowOf(rowTexts(detailList), "Additional Items"));
        Intent intent = nextStartedActivity();
        assertEquals(AdditionalItemsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ITEM_49518, intent.getLongExtra("itemIndex", -1));

        ListView list = start(AdditionalItemsActivity.class, intent).getListView();
        List<String> rows = rowTexts(list);
        // Six rows: the three fixed rows plus the three linked items 49566, 47726 and 30003.
        assertEquals(6, rows.size());
        assertEquals("Add same", rows.get(0));
        assertEquals("Add new", rows.get(1));
        assertEquals("ITEMS", rows.get(2));
        assertTrue(rows.get(3).startsWith("49566 | "));
        assertTrue(rows.get(4).startsWith("47726 | "));
        assertTrue(rows.get(5).startsWith("30003 | "));

        // A tap ticks an unticked row and a second tap unticks it.
        assertFalse(ticked(list, 3));
        clickRow(list, 3);
        assertTrue(ticked(list, 3));
        clickRow(list, 3);
        assertFalse(ticked(list, 3));

        // "Add same" appends the item itself as row 6, already ticked; tapping that row removes it
        // entirely instead of unticking it, so the list is back to six rows.
        clickRow(list, 0);
        rows = rowTexts(list);
        assertEquals(7, rows.size());
        assertTrue(rows.get(6), rows.get(6).startsWith("49518 | "));
        assertTrue(ticked(list, 6));
        clickRow(list, 6);
        assertEquals(6, rowTexts(list).size());
    }

    @Test
    public void addNewSearchesAndAddsTheTappedResultAsACustomItem() throws Exception {
        detail(ITEM_49518); // opening the detail makes 49518 the selected item
        ListView list = additionalItems(ITEM_49518);
        clickRow(list, 1);
        Intent addNew = nextStartedActivity();
        assertEquals(AddAdditionalItemsActivity.class.getName(), addNew.getComponent().getClassName());
        start(AddAdditionalItemsActivity.class, addNew);
        // Reads the activity's meta-data from the manifest to check that searches started from the
        // "Add new" screen go to AddAdditionalItemSearchResultsActivity.
        String searchable = app().getPackageManager().getActivityInfo(
                new ComponentName(app(), AddAdditionalItemsActivity.class), PackageManager.GET_META_DATA)
                .metaData.getString("android.app.default_searchable");
        assertEquals(AddAdditionalItemSearchResultsActivity.class.getName(), searchable);

        ListView results = start(AddAdditionalItemSearchResultsActivity.class,
                new Intent(Intent.ACTION_SEARCH).setClass(app(), AddAdditionalItemSearchResultsActivity.class)
                        .putExtra(SearchManager.QUERY, "knee")).getListView();
        List<String> rows = rowTexts(results);
        // Taps the 49557 result wherever it appears in the "knee" results.
        clickRow(results, rowOf(rows, "49557"));

        Intent back = nextStartedActivity();
        assertEquals(AdditionalItemsActivity.class.getName(), back.getComponent().getClassName());
        // The intent back to the additional items screen carries 49518's index, so the tapped
        // result is added to the item being edited.
        assertEquals(ITEM_49518, back.getLongExtra("itemIndex", -1));
        ListView after = start(AdditionalItemsActivity.class, back).getListView();
        rows = rowTexts(after);
        assertEquals(7, rows.size());
        // The custom item comes after the linked items, at row 6, and is ticked.
        assertTrue(rows.get(6), rows.get(6).startsWith("49557 | "));
        assertTrue(ticked(after, 6));
    }

    @Test
    public void detailFeesCountTheSelectedAdditionalItems() {
        ListView list = additionalItems(ITEM_49518);
        // Ticks all three linked items, rows 3 to 5.
        clickRow(list, 3);
        clickRow(list, 4);
        clickRow(list, 5);

        List<String> rows = rowTexts(detail(ITEM_49518).getListView());
        // "3/3" is selected over linked items, followed by the first two item numbers and "...".
        // For Insurance, the existing sum works out to 1500 + 192.50 + 73.75 + 60.125 = 1826.375,
        // shown rounded as $1,826.38.
        assertEquals("Additional Items | 3/3 | 49566, 47726...", rows.get(rowOf(rows, "Additional Items")));
        // 1500 + 385 x 50% + 295 x 25% + 240.50 x 25%
        assertEquals("Insurance | $1,826.38 | Medicare", rows.get(rowOf(rows, "Insurance")));
    }

    /** The selected items that are assist items count, whether or not the item itself is one. */
    @Test
    public void selectedAssistItemsOfAnItemThatIsNoAssistItemCount() {
        // Gives 49557 one type 1 link, to 49566, so 49566 becomes row 3 of its additional items.
        DatabaseHelper.getInstance().getWritableDatabase().execSQL(
                "INSERT INTO tblAdditionalItems (Id, FK_ItemNum, CorrespondingItem, Type) VALUES (?, ?, ?, ?)",
                new Object[]{7, 49557, 49566, 1});
        clickRow(additionalItems(ITEM_49557), 3);

        // 49566's fee of 385 is higher than 49557's own 210, so 49566 is taken in full and 49557
        // is halved: 385 + 105 = 490.00.
        List<String> rows = rowTexts(detail(ITEM_49557).getListView());
        // 385 + 210 x 50%; an assisted total of 385 (49566 alone) is at most $558.30, so 51300
        assertEquals("Insurance | $490.00 | Medicare", rows.get(rowOf(rows, "Insurance")));
        assertEquals("Assist Fee | $91.20 | 51300", rows.get(rowOf(rows, "Assist Fee")));
    }

    @Test
    public void highestFeeIsTakenInFullAndItemsOutside30000To51300AreNotReduced() {
        ItemDetailActivity activity = detail(ITEM_49518);
        TblItems item = ItemHelper.getItem(ITEM_49518);
        // Custom items are added through ItemHelper directly, without the screens.
        ItemHelper.addCustomAdditionalItem(activity, item, ItemHelper.getItemByItemNum(30001)); // 128.40
        ItemHelper.addCustomAdditionalItem(activity, item, ItemHelper.getItemByItemNum(104));   // 95.60, not reduced
        ItemHelper.addCustomAdditionalItem(activity, item, ItemHelper.getItemByItemNum(49527)); // 1960.00, highest

        // 1960 + 1500 x 50% + 128.40 x 25% + 95.60
        List<String> rows = rowTexts(activity.getListView());
        // 49527 is the highest fee, so 49518's own 1500 drops to second place at 50%. 30001 is
        // third at 25%, and 104 lies outside the reduced range, so it counts in full: 1960 + 750 +
        // 32.10 + 95.60 = 2837.70.
        assertEquals("Insurance | $2,837.70 | Medicare", rows.get(rowOf(rows, "Insurance")));
    }
}
