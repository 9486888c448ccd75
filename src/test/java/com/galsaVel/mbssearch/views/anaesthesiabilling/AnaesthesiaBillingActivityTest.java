/*
 * Drives the anaesthesia billing screen under Robolectric and checks its rows, totals, time
 * handling, child pickers, patient label, sent bill and favourites. Each test opens one
 * AnaesthesiaBillingActivity through openBilling, which keeps its controller in billing. Child
 * screens are started from the intents that the billing screen or its children fire, and picks are
 * made there. backToBilling then replays the return lifecycle so the billing rows show the new
 * state. Rows are compared as text with fields joined by " | ", and labels and ticked reduce rows
 * to their first field.
 */
package com.galsaVel.mbssearch.views.anaesthesiabilling;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galsaVel.mbssearch.MBSTestCase;
import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.AnaesthesiaBillingHelper;
import com.galsaVel.mbssearch.model.FeeHelper;
import com.galsaVel.mbssearch.model.FundHelper;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.MyFeeType;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.favourites.FavouritesActivity;
import com.galsaVel.mbssearch.views.index.BrowseActivity;
import com.galsaVel.mbssearch.views.search.AddInitiationItemSearchResultsActivity;
import com.galsaVel.mbssearch.views.search.AddModifierItemSearchResultsActivity;
import com.galsaVel.mbssearch.views.search.AddProcedureItemSearchResultsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: anaesthesia billing. Times are set explicitly (09:00 to 09:20 gives time unit item 23021).
 * All items of an anaesthesia case count in full: 17610 $46.50, 20100 $105.00, 23021 $42.00.
 */
public class AnaesthesiaBillingActivityTest extends MBSTestCase {

    /**
     * Controller of the screen under test, set by openBilling. backToBilling drives its lifecycle,
     * so every test must call openBilling first.
     */
    private ActivityController<AnaesthesiaBillingActivity> billing;

    @Test
    public void billingStartsWithDefaultItemsAndShowsTheTimeUnit() {
        // The list is laid out as the label row, consultation, initiation, the two times, the time
        // unit, the modifier and procedure sections, then insurance, fees and actions. Blank rows
        // separate the groups.
        ListView list = openBilling(new Intent(app(), AnaesthesiaBillingActivity.class), 9, 0, 9, 20);
        List<String> rows = rowTexts(list);
        assertEquals(Arrays.asList("Add Patient Label", "", "Consultation | 17610 | $46.50", "",
                "Initiation | 20100 | 5 units", ""), rows.subList(0, 6));
        assertTrue(rows.get(6), rows.get(6).startsWith("Start time | 9:00"));
        assertTrue(rows.get(7), rows.get(7).startsWith("End time | 9:20"));
        // 193.50 = 46.50 + 105.00 + 42.00. The initiation at 5 units is 105.00 and the time unit
        // at 2 units is 42.00, both 21.00 per unit.
        assertEquals(Arrays.asList("Time Unit | 23021 | 2 units", "MODIFIERS", "Add New", "PROCEDURES", "Add New", "",
                "Insurance | $193.50 | Medicare"), rows.subList(8, 15));
        // Only the row names are pinned here, because labels drops everything after the first " |
        // " and the values of these rows are not checked.
        assertEquals(Arrays.asList("My Fee", "Gap", "", "Service Date", "Hospital", "", "Add to Favourites",
                "Send bill", ""), labels(rows.subList(15, rows.size())));
    }

    @Test
    public void endTimeBeforeStartTimeIsRefused() {
        ListView list = openBilling(new Intent(app(), AnaesthesiaBillingActivity.class), 9, 0, 9, 20);
        // The end row is found by its label, so the test does not depend on its position.
        int endRow = rowOf(list, "End time");

        // 8:30 is before the 9:00 start, so the answer is refused with a dialog and both the end
        // row and the time unit row keep their earlier values.
        answerTimePicker(list, endRow, 8, 30);
        assertEquals("End time must be set after start time", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(rowTexts(list).get(endRow).startsWith("End time | 9:20"));
        assertEquals("Time Unit | 23021 | 2 units", rowTexts(list).get(rowOf(list, "Time Unit")));

        // 9:30 is accepted, and 30 minutes give item 23041 at 4 units, against 2 units for 20
        // minutes.
        answerTimePicker(list, endRow, 9, 30);
        assertTrue(rowTexts(list).get(endRow).startsWith("End time | 9:30"));
        assertEquals("Time Unit | 23041 | 4 units", rowTexts(list).get(rowOf(list, "Time Unit")));
    }

    /** Times reset at 23:50 end at 00:10, 20 minutes later. */
    @Test
    public void endPastMidnightCountsTheMinutesAcrossIt() {
        // The 23:50 to 0:10 span must give the same item and unit count as 09:00 to 09:20, not a
        // negative span.
        ListView list = openBilling(new Intent(app(), AnaesthesiaBillingActivity.class), 23, 50, 0, 10);
        assertEquals("Time Unit | 23021 | 2 units", rowTexts(list).get(rowOf(list, "Time Unit")));
    }

    /** The chosen consultation must become the bill's item (fees and sent bill), not only the row. */
    @Test
    public void consultationAndInitiationPickersSetTheBilledItems() {
        ListView list = openBilling(new Intent(app(), AnaesthesiaBillingActivity.class), 9, 0, 9, 20);

        // The consultation picker lists three items with the current one, 17610, ticked. Tapping
        // row 1 picks 17615 and closes the picker.
        clickRow(list, rowOf(list, "Consultation"));
        SelectAnaesthesiaItemActivity consultations = start(SelectAnaesthesiaItemActivity.class, nextStartedActivity());
        assertEquals(Arrays.asList("17610", "17615", "17625"), labels(rowTexts(consultations.getListView())));
        assertEquals(Arrays.asList("17610"), ticked(consultations.getListView()));
        clickRow(consultations.getListView(), 1);
        assertTrue(consultations.isFinishing());

        // The initiation goes through BrowseActivity instead, flagged by the isInitiation extra.
        clickRow(list, rowOf(list, "Initiation"));
        Intent browseIntent = nextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), browseIntent.getComponent().getClassName());
        assertTrue(browseIntent.getBooleanExtra("isInitiation", false));
        ListView groups = start(BrowseActivity.class, browseIntent).getListView();
        assertEquals(Arrays.asList("T10.1", "T10.2", "T10.3"), labels(rowTexts(groups)).subList(0, 3));
        clickRow(groups, 2); // T10.3 (knee), a group without child groups
        // Choosing a leaf group opens the initiation results screen, which lists only 21402 here.
        Intent leafIntent = nextStartedActivity();
        assertEquals(AddInitiationItemSearchResultsActivity.class.getName(), leafIntent.getComponent().getClassName());
        ListView initiations = start(AddInitiationItemSearchResultsActivity.class, leafIntent).getListView();
        assertEquals(Arrays.asList("21402"), labels(rowTexts(initiations)));
        clickRow(initiations, 0);
        // Picking the item sends the user back to the billing screen.
        assertEquals(AnaesthesiaBillingActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // The picks show only after the return lifecycle; 21402 at 4 units is 84.00.
        backToBilling();
        assertEquals("Consultation | 17615 | $52.20", rowTexts(list).get(rowOf(list, "Consultation")));
        assertEquals("Initiation | 21402 | 4 units", rowTexts(list).get(rowOf(list, "Initiation")));
        assertEquals("Insurance | $178.20 | Medicare", rowTexts(list).get(rowOf(list, "Insurance"))); // 52.20 + 84 + 42
        clickRow(list, rowOf(list, "Send bill"));
        // The started intent wraps the email intent under EXTRA_INTENT, and the bill text must
        // list the chosen items, not the defaults.
        String bill = nextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(bill, bill.contains("Items: 17615, 21402, 23021\n"));
    }

    /** onResume rebuilds the rows right after the camera's result; the label must survive it. */
    @Test
    public void patientLabelFromTheCameraStaysOnTheBill() throws Exception {
        ListView list = openBilling(new Intent(app(), AnaesthesiaBillingActivity.class), 9, 0, 9, 20);
        // Row 0 starts the camera for a result, and its EXTRA_OUTPUT URI names the file the
        // picture goes to.
        clickRow(list, 0);
        ShadowActivity.IntentForResult camera = shadowOf(billing.get()).getNextStartedActivityForResult();
        Uri picture = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A small JPEG is written to that path first, so a real image exists there when the result
        // is delivered.
        try (FileOutputStream out = new FileOutputStream(picture.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK arrives with null data, so the picture is known only by its path.
        shadowOf(billing.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        backToBilling();
        // The row is built with getView so that its image view can be inspected.
        View labelRow = list.getAdapter().getView(0, null, list);
        assertEquals("Remove Patient Label", texts(labelRow));
        assertEquals(View.VISIBLE, labelRow.findViewById(R.id.image).getVisibility());

        clickRow(list, rowOf(list, "Send bill"));
        Intent email = shadowOf(billing.get()).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        String bill = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(bill, bill.startsWith("Account for patient: See sticker\n"));
        // The same picture URI is attached as EXTRA_STREAM, and the patient line points to the
        // sticker instead of a name.
        assertEquals(picture, email.getParcelableExtra(Intent.EXTRA_STREAM));

        // Tapping row 0 again removes the label.
        clickRow(list, 0);
        assertEquals("Add Patient Label", rowTexts(list).get(0));
    }

    @Test
    public void modifiersToggleAndAfterHoursRaisesTheTotalByHalf() throws Exception {
        ListView list = openBilling(new Intent(app(), AnaesthesiaBillingActivity.class), 9, 0, 9, 20);
        // The row after the MODIFIERS header is Add New, which opens AddModifiersActivity. Its
        // intent is kept so the screen can be restarted to show fresh rows.
        clickRow(list, rowOf(list, "MODIFIERS") + 1);
        Intent modifiersIntent = nextStartedActivity();
        ListView modifiers = start(AddModifiersActivity.class, modifiersIntent).getListView();
        assertEquals(Arrays.asList("ASA", "Age", "After hours", "Other", "ITEMS"), labels(rowTexts(modifiers)));

        pickInPicker(modifiers, 0, 1);                            // ASA 25005
        assertEquals(Arrays.asList("25005"), ticked(pickerFrom(modifiers, 0).getListView()));
        pickInPicker(modifiers, 0, 1);                            // tapped again: removed
        pickInPicker(modifiers, 0, 2);                            // ASA 25010
        pickInPicker(modifiers, 1, 0);                            // age 25015
        // A new AddModifiersActivity from the same intent shows the picks. 25005 was picked and
        // then removed, so only 25010 remains for ASA.
        modifiers = start(AddModifiersActivity.class, modifiersIntent).getListView();
        assertEquals(Arrays.asList("ASA | 25010 | 1 units", "Age | 25015 | 1 units", "After hours"),
                rowTexts(modifiers).subList(0, 3));
        backToBilling();
        assertEquals("Insurance | $277.50 | Medicare", rowTexts(list).get(rowOf(list, "Insurance"))); // 193.50 + 63 + 21

        // modifiers still refers to the list started above. Its picker sets the after-hours item,
        // which shows on billing only after backToBilling.
        pickInPicker(modifiers, 2, 0);                            // after hours 25025
        backToBilling();
        assertEquals("After hours | 25025 | 1 units", rowTexts(list).get(rowOf(list, "After hours")));
        // 319.50 × 1.5 = 479.25, so the after-hours modifier raises the whole total by half.
        assertEquals("Insurance | $479.25 | Medicare", rowTexts(list).get(rowOf(list, "Insurance"))); // (277.50 + 42) x 1.5

        // "Other" opens a search screen whose searches go to AddModifierItemSearchResultsActivity.
        clickRow(modifiers, 3);
        assertSearchesGoTo(nextStartedActivity(), AddModifierItemSearchResultsActivity.class);
        // The search intent is built directly, as ACTION_SEARCH with the query, instead of going
        // through the search screen.
        ListView results = start(AddModifierItemSearchResultsActivity.class, search(AddModifierItemSearchResultsActivity.class, "22012")).getListView();
        clickRow(results, 0);
        // Picking a result returns to AddModifiersActivity, which then shows the item as a sixth
        // row after the ITEMS header.
        assertEquals(AddModifiersActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        modifiers = start(AddModifiersActivity.class, modifiersIntent).getListView();
        assertEquals(6, modifiers.getCount());
        assertTrue(rowTexts(modifiers).get(5).startsWith("22012 | "));
        clickRow(modifiers, 5);                                   // an item row opens nothing
        assertNull(nextStartedActivity());
        longPressAndChoose(modifiers, 5, 0);                      // Remove
        assertEquals(5, modifiers.getCount());
        // The removal reaches the helper's list, not only the screen.
        assertEquals(0, AnaesthesiaBillingHelper.getOtherModifierItems().size());
    }

    @Test
    public void proceduresAreAddedAndALongPressRemovesTheOneHeld() throws Exception {
        ListView list = openBilling(new Intent(app(), AnaesthesiaBillingActivity.class), 9, 0, 9, 20);
        clickRow(list, rowOf(list, "PROCEDURES") + 1);
        Intent proceduresIntent = nextStartedActivity();
        // The procedures screen has four fixed rows, with the ITEMS header at index 3, and added
        // items follow from index 4.
        ListView procedures = start(AddProceduresActivity.class, proceduresIntent).getListView();
        assertEquals(Arrays.asList("Diagnostic/Therapeutic", "Regional Block", "Other", "ITEMS"), rowTexts(procedures));

        pickInPicker(procedures, 0, 0);                           // diagnostic 22012
        pickInPicker(procedures, 1, 0);                           // regional block 18216
        clickRow(procedures, 2);
        assertSearchesGoTo(nextStartedActivity(), AddProcedureItemSearchResultsActivity.class);
        ListView results = start(AddProcedureItemSearchResultsActivity.class, search(AddProcedureItemSearchResultsActivity.class, "30001")).getListView();
        clickRow(results, 0);
        assertEquals(AddProceduresActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // Restarted from the same intent, the screen lists each pick with its fee in the order the
        // picks were made.
        procedures = start(AddProceduresActivity.class, proceduresIntent).getListView();
        assertEquals(Arrays.asList("Diagnostic/Therapeutic | 22012 | $48.15", "Regional Block | 18216 | $126.85",
                "Other | 30001 | $128.40"), rowTexts(procedures).subList(4, 7));
        backToBilling();
        // This skips the PROCEDURES header and its Add New row to reach the first added procedure.
        // On the billing screen the Other procedure row shows no fee.
        int first = rowOf(list, "PROCEDURES") + 2;
        assertEquals(Arrays.asList("Diagnostic/Therapeutic | 22012 | $48.15", "Regional Block | 18216 | $126.85",
                "Other | 30001"), rowTexts(list).subList(first, first + 3));

        longPressAndChoose(procedures, 5, 0);                     // Remove the regional block
        assertEquals(Arrays.asList("Diagnostic/Therapeutic | 22012 | $48.15", "Other | 30001 | $128.40"),
                rowTexts(procedures).subList(4, 6));
        // The four fixed rows plus the two items left.
        assertEquals(6, procedures.getCount());
    }

    @Test
    public void anaesthesiaFavouriteRestoresTheWholeBill() {
        // The bill is set up through the helpers directly rather than the screens, and
        // backToBilling then rebuilds the rows from that state.
        openBilling(new Intent(app(), AnaesthesiaBillingActivity.class), 10, 0, 10, 25);
        ItemHelper.setSelectedItem(item(17615));
        AnaesthesiaBillingHelper.setInitiationItem(item(21402));
        AnaesthesiaBillingHelper.addOrRemoveAsaModifierItems(item(25005));
        AnaesthesiaBillingHelper.setAgeModifierItem(item(25015));
        AnaesthesiaBillingHelper.setAfterHoursModifierItem(item(25025));
        AnaesthesiaBillingHelper.addOtherModifierItem(item(22014));
        AnaesthesiaBillingHelper.addDiagnosticProcedureItem(item(22012));
        AnaesthesiaBillingHelper.addRegionalBlockProcedureItem(item(18216));
        AnaesthesiaBillingHelper.addOtherProcedureItem(item(30001));
        FundHelper.setSelectedFundId(app(), -1L, 4L, true);                          // AHSA
        FeeHelper.setSelectedMyFeeId(app(), -1L, MyFeeType.NO_GAP.getId(), true);
        backToBilling();
        ListView list = billing.get().getListView();
        // A snapshot taken before the favourite is stored, used later to check the insurance and
        // fee rows.
        List<String> saved = rowTexts(list);

        clickRow(list, rowOf(list, "Add to Favourites"));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText("Knee block");
        // The favourite's name is typed into the prompt's EditText and confirmed with the positive
        // button.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Change the bill before reopening the favourite.
        FundHelper.setSelectedFundId(app(), -1L, FundHelper.MEDICARE_FUND_ID, true);
        FeeHelper.setSelectedMyFeeId(app(), -1L, MyFeeType.RECOMMENDED.getId(), true);
        ListView favourites = start(FavouritesActivity.class).getListView();
        assertEquals(Arrays.asList("Knee block | Anaesthesia billing"), rowTexts(favourites));
        clickRow(favourites, 0);
        Intent reopen = nextStartedActivity();
        assertEquals(AnaesthesiaBillingActivity.class.getName(), reopen.getComponent().getClassName());

        // Opening the favourite's intent must bring back every item, both times, and the fund and
        // fee choices, despite the changes just made.
        ListView restored = start(AnaesthesiaBillingActivity.class, reopen).getListView();
        List<String> rows = rowTexts(restored);
        assertEquals("Consultation | 17615 | $52.20", rows.get(rowOf(restored, "Consultation")));
        assertEquals("Initiation | 21402 | 4 units", rows.get(rowOf(restored, "Initiation")));
        assertTrue(rows.get(rowOf(restored, "Start time")).startsWith("Start time | 10:00"));
        assertTrue(rows.get(rowOf(restored, "End time")).startsWith("End time | 10:25"));
        int from = rowOf(restored, "Time Unit");
        // to is three rows past Insurance, so rows.subList(to - 3, to) holds the Insurance, My Fee
        // and Gap rows, compared with the snapshot.
        int to = rowOf(restored, "Insurance") + 3;
        assertEquals(Arrays.asList("Time Unit | 23031 | 3 units", "MODIFIERS", "Add New", "ASA | 25005 | 1 units",
                "Age | 25015 | 1 units", "After hours | 25025 | 1 units", "Other | 22014", "PROCEDURES", "Add New",
                "Diagnostic/Therapeutic | 22012 | $48.15", "Regional Block | 18216 | $126.85", "Other | 30001", ""),
                rows.subList(from, to - 3));
        assertEquals(saved.subList(rowOf(list, "Insurance"), rowOf(list, "Insurance") + 3), rows.subList(to - 3, to));
        // Those rows must show the AHSA fund and the No Gap fee saved with the favourite, not the
        // Medicare and Recommended values set afterwards.
        assertTrue(rows.get(to - 3), rows.get(to - 3).endsWith("| AHSA"));
        assertTrue(rows.get(to - 2), rows.get(to - 2).endsWith("| No Gap"));
    }

    // ----- helpers -----

    /** Opens the billing screen (kept so it can be resumed) and sets its times explicitly. */
    private ListView openBilling(Intent intent, int startHour, int startMinute, int endHour, int endMinute) {
        // setup runs the activity through to resumed and visible. The times are set afterwards so
        // that they replace whatever the screen chose when it opened.
        billing = Robolectric.buildActivity(AnaesthesiaBillingActivity.class, intent).setup();
        idle();
        AnaesthesiaBillingHelper.setStartTime(app(), startHour, startMinute);
        AnaesthesiaBillingHelper.setEndTime(app(), endHour, endMinute);
        return billing.get().getListView();
    }

    /** The user comes back to the billing screen from another screen. */
    private void backToBilling() {
        // Replays pause, stop, restart, start and resume on the same instance, as when returning
        // from a child screen, so the screen rebuilds its rows from current state.
        billing.pause().stop().restart().start().resume();
        idle();
    }

    /**
     * Opens the time picker from a row, sets the given time and presses the positive button as the
     * user would. The caller then checks whether the time was taken or refused.
     */
    private void answerTimePicker(ListView list, int position, int hour, int minute) {
        clickRow(list, position);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps a row that opens SelectAnaesthesiaItemActivity, then taps an item there. */
    private static void pickInPicker(ListView list, int position, int itemRow) {
        SelectAnaesthesiaItemActivity picker = pickerFrom(list, position);
        clickRow(picker.getListView(), itemRow);
        // Every pick must close the picker.
        assertTrue(picker.isFinishing());
    }

    /**
     * Fails unless the tapped row started SelectAnaesthesiaItemActivity, then starts that intent
     * so its list can be used.
     */
    private static SelectAnaesthesiaItemActivity pickerFrom(ListView list, int position) {
        clickRow(list, position);
        Intent intent = nextStartedActivity();
        assertEquals(SelectAnaesthesiaItemActivity.class.getName(), intent.getComponent().getClassName());
        return start(SelectAnaesthesiaItemActivity.class, intent);
    }

    /** The screen's searches go, through its manifest default_searchable, to the results screen. */
    private static void assertSearchesGoTo(Intent searchScreen, Class<?> results) throws Exception {
        // Reads the manifest meta-data of the activity the intent names.
        // android.app.default_searchable tells Android where that screen's searches are sent.
        Bundle metaData = app().getPackageManager().getActivityInfo(searchScreen.getComponent(),
                PackageManager.GET_META_DATA).metaData;
        assertEquals(results.getName(), metaData.getString("android.app.default_searchable"));
    }

    private static Intent search(Class<?> results, String query) {
        // Builds the intent a search would deliver: ACTION_SEARCH with the text under
        // SearchManager.QUERY.
        return new Intent(app(), results).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
    }

    private static void longPressAndChoose(ListView list, int position, int option) {
        // Calls the long-click listener directly with a freshly built row view and the adapter's
        // id. It then picks an option by index in the dialog that opens.
        list.getOnItemLongClickListener().onItemLongClick(list,
                list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        idle();
    }

    /** Item numbers of the rows whose tick is shown. */
    private static List<String> ticked(ListView list) {
        List<String> ticked = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convertView, so every tick is read from its own
            // view, and the item number is the text before the first " | ".
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.checkmark).getVisibility() == View.VISIBLE) {
                ticked.add(texts(row).split(" \\| ")[0]);
            }
        }
        return ticked;
    }

    private static List<String> labels(List<String> rows) {
        List<String> labels = new ArrayList<>();
        for (String row : rows) {
            // split takes a regex, so the pipe is escaped. A row without the separator, including
            // an empty row, is kept whole.
            labels.add(row.split(" \\| ")[0]);
        }
        return labels;
    }

    /**
     * Looks items up by number, for bills set up directly through the helpers.
     */
    private static TblItems item(long itemNum) {
        return ItemHelper.getItemByItemNum(itemNum);
    }
}
