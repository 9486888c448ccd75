/*
 * Walks one favourites list through its whole life: favourites are added from the item detail
 * screen's "Add to Favourites" row and its label prompt, then listed, opened, renamed and removed
 * from the favourites screen. Each step reads the newest Robolectric alert dialog through
 * latestDialog, so the order of clicks decides which dialog an assertion checks. The second test
 * checks that an empty label is refused, both when adding and when renaming. Stored favourites are
 * read back through FavouritesHelper, so the tests check the saved data as well as the rows on
 * screen.
 */
package com.galsaVel.mbssearch.views.favourites;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galsaVel.mbssearch.MBSTestCase;
import com.galsaVel.mbssearch.model.FavouritesHelper;
import com.galsaVel.mbssearch.views.index.ItemDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 14: favourites are added from the item detail, listed by label, opened, renamed and removed.
 */
public class FavouritesActivityTest extends MBSTestCase {

    @Test
    public void favouritesAreAddedListedOpenedRenamedAndRemoved() {
        addFavourite(18L, "Knee");        // item 49518
        assertEquals("Success", shadowOf(latestDialog()).getTitle());
        assertEquals("Favourite added successfully", shadowOf(latestDialog()).getMessage());
        addFavourite(1L, "Attendance");   // item 36

        FavouritesActivity favourites = start(FavouritesActivity.class);
        ListView list = favourites.getListView();
        // Rows are ordered by label, not by when they were added: Attendance was added second but
        // is listed first.
        assertEquals(Arrays.asList("Attendance | 36", "Knee | 49518"), rowTexts(list));

        // Row 1 is Knee, so the detail it opens carries that favourite's tblItems index, 18.
        clickRow(list, 1);
        Intent opened = nextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(18L, opened.getLongExtra("itemIndex", -1));

        longPressRow(list, 1);
        // Menu positions used below: 1 is Rename and 2 is Remove.
        assertEquals(Arrays.asList("View", "Rename", "Remove", "Cancel"), items(latestDialog()));
        shadowOf(latestDialog()).clickOnItem(1);
        answerWithText("Arthroplasty");
        // The list reorders after the rename because Arthroplasty sorts before Attendance, so row
        // 1 now holds Attendance, which the next long press removes.
        assertEquals(Arrays.asList("Arthroplasty | 49518", "Attendance | 36"), rowTexts(list));

        longPressRow(list, 1);
        shadowOf(latestDialog()).clickOnItem(2);
        assertEquals("Remove favourite Attendance?", shadowOf(latestDialog()).getMessage());
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("Arthroplasty | 49518"), rowTexts(list));
        // Checks the stored favourites as well as the rows on screen.
        assertEquals(1, FavouritesHelper.getFavourites(app()).size());

        longPressRow(list, 0);
        shadowOf(latestDialog()).clickOnItem(2);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // After the last removal the list's empty view is shown.
        assertEquals(View.VISIBLE, favourites.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void emptyLabelsAreRefused() {
        // An empty label is refused when adding, with a different message from the rename case
        // below, and nothing is stored.
        addFavourite(18L, "");
        assertEquals("Please enter a label", shadowOf(latestDialog()).getMessage());
        assertEquals(0, FavouritesHelper.getFavourites(app()).size());

        addFavourite(18L, "Knee");
        FavouritesActivity favourites = start(FavouritesActivity.class);
        ListView list = favourites.getListView();
        longPressRow(list, 0);
        shadowOf(latestDialog()).clickOnItem(1);
        answerWithText("");
        assertEquals("No label specified", shadowOf(latestDialog()).getMessage());
        assertEquals(Arrays.asList("Knee | 49518"), rowTexts(list));
        // The failed rename leaves both the row and the stored label as "Knee".
        assertEquals("Knee", FavouritesHelper.getFavourites(app()).get(0).getLabel());
    }

    /** Opens the item's detail, taps "Add to Favourites" and answers the label prompt. */
    private static void addFavourite(long itemIndex, String label) {
        ItemDetailActivity detail = start(ItemDetailActivity.class,
                new Intent(app(), ItemDetailActivity.class).putExtra("itemIndex", itemIndex));
        ListView list = detail.getListView();
        // Finds the row by its text, so the test does not depend on where the detail screen puts
        // it.
        clickRow(list, rowTexts(list).indexOf("Add to Favourites"));
        assertEquals("Please enter a label for your favourite", shadowOf(latestDialog()).getMessage());
        answerWithText(label);
    }

    /** Types the text into the latest dialog's edit field and presses its OK button. */
    private static void answerWithText(String text) {
        AlertDialog dialog = latestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void longPressRow(ListView list, int position) {
        // Calls the long-click listener directly, passing a freshly built row view and the
        // adapter's id for that position, the same arguments the list would pass.
        list.getOnItemLongClickListener().onItemLongClick(list,
                list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<String> items(AlertDialog dialog) {
        // Copies the items into strings so they can be compared with a List<String>.
        List<String> items = new java.util.ArrayList<>();
        for (CharSequence item : shadowOf(dialog).getItems()) {
            items.add(item.toString());
        }
        return items;
    }
}
