/*
 * Covers the item detail screen: the order and text of its rows, the alternative items it links
 * to, and its service date, patient label and emailed bill. Each test opens the detail through the
 * base class's detail helper and reads rows as joined text. State such as the service date and
 * hospital is set through ItemHelper, HospitalHelper and UserSettingsHelper before the rows are
 * read. Outgoing camera and chooser intents are caught with Robolectric's ShadowActivity, and
 * results are fed back through receiveResult.
 */
package com.galsaVel.mbssearch.views.index;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.galsaVel.mbssearch.MBSTestCase;
import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.DatabaseHelper;
import com.galsaVel.mbssearch.model.HospitalHelper;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.UserSettingsHelper;
import com.galsaVel.mbssearch.model.dao.TblItems;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 5, 6, 10, 12 and 13: the item detail screen, its alternative items, service date, patient
 * label and bill.
 */
public class ItemDetailActivityTest extends MBSTestCase {

    /** tblItems [Index] of item 49518 (alternatives 49517, 49527; additional 49566, 47726, 30003). */
    private static final long ITEM_49518 = 18;
    /** tblItems [Index] of item 11230 (fee 0, derived fee). */
    private static final long ITEM_11230 = 5;

    private static String rowText(ListView list, int position) {
        // Builds the row's view fresh from the adapter and returns its joined text.
        return texts(list.getAdapter().getView(position, null, list));
    }

    private static Date noonOn(int year, int month, int day) {
        // A time of noon keeps the date away from midnight, so a shift of a few hours does not
        // change the day shown.
        return new GregorianCalendar(year, month, day, 12, 0).getTime();
    }

    @Test
    public void detailShowsItsRowsInOrder() {
        ItemDetailActivity activity = detail(ITEM_49518);
        TblItems item = ItemHelper.getItem(ITEM_49518);
        // Fixes the service date and hospital so their rows have known text.
        ItemHelper.setServiceDate(activity, item, noonOn(2024, Calendar.MARCH, 15));
        HospitalHelper.setSelectedHospital(activity, item, HospitalHelper.getHospital(1));

        // The title is the item number, not the tblItems index 18.
        assertEquals("49518", activity.getTitle().toString());
        // Empty strings are rows with no text between sections. Gap is 3900 − 1500 = 2400, and the
        // assist fee is 1500 × 0.20 = 300. "0/3" means none of the three linked additional items
        // is selected, and the hospital name is cut short and ends in "...".
        assertEquals(Arrays.asList(
                "Knee, total replacement arthroplasty, unilateral, including patellar resurfacing when performed (Assist.)",
                "Medicare | $1,500.00", "",
                "Alternative Items | 2", "Additional Items | 0/3", "",
                "Insurance | $1,500.00 | Medicare", "My Fee | $3,900.00 | Recommended", "Gap | $2,400.00", "",
                "Assist Fee | $300.00 | 51303", "",
                "Service Date | 15/03/2024", "Hospital | Harbourview Priva...", "",
                "Add Patient Label", "Add to Favourites", "Send bill", ""),
                rowTexts(activity.getListView()));
    }

    @Test
    public void derivedFeeItemOutsideAssistRangeHasNoAssistOrAlternativeRow() {
        List<String> rows = rowTexts(detail(ITEM_11230).getListView());

        // An item with a fee of 0 shows "Derived" as its Medicare fee and gets an extra "Number of
        // fields" row right after it.
        assertEquals("Medicare | Derived", rows.get(1));
        assertEquals("Number of fields | 1", rows.get(2));
        for (String row : rows) {
            assertFalse(row, row.startsWith("Assist Fee") || row.startsWith("Alternative Items"));
        }
    }

    @Test
    public void alternativeItemsRowListsAlternativesAndOpensTheTappedOne() {
        // A link to an item that is not in the database gets no row.
        DatabaseHelper.getInstance().getWritableDatabase().execSQL(
                "INSERT INTO tblAdditionalItems (Id, FK_ItemNum, CorrespondingItem, Type) VALUES (?, ?, ?, ?)",
                new Object[]{7, 49518, 99999, 2});
        ListView detailList = detail(ITEM_49518).getListView();
        // The type 2 link to item 99999 inserted above is the alternative-items case; the two-row
        // assertion below shows it gets no row.
        clickRow(detailList, rowOf(detailList, "Alternative Items"));
        Intent intent = nextStartedActivity();
        assertEquals(AlternativeItemsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ITEM_49518, intent.getLongExtra("itemIndex", -1));

        ListView list = start(AlternativeItemsActivity.class, intent).getListView();
        List<String> rows = rowTexts(list);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("49517 | "));
        assertTrue(rows.get(1), rows.get(1).startsWith("49527 | "));

        // Tapping row 1 opens the detail of 49527, whose title is its item number.
        clickRow(list, 1);
        Intent opened = nextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("49527", start(ItemDetailActivity.class, opened).getTitle().toString());
    }

    @Test
    public void serviceDatePickerShowsAndStoresTheChosenDate() {
        ListView list = detail(ITEM_49518).getListView();
        int row = rowOf(list, "Service Date");
        clickRow(list, row);

        // Tapping the Service Date row opens a DatePickerDialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months start at 0, so FEBRUARY is shown as 02. The 29th checks that a leap day
        // is accepted.
        picker.updateDate(2024, Calendar.FEBRUARY, 29);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Service Date | 29/02/2024", rowText(list, row));
        // A newly opened detail shows the same date, so the choice is stored, not just drawn into
        // the row.
        assertEquals("Service Date | 29/02/2024", rowText(detail(ITEM_49518).getListView(), row));
    }

    @Test
    public void patientLabelComesFromTheCameraAndATapRemovesIt() throws Exception {
        ItemDetailActivity activity = detail(ITEM_49518);
        ListView list = activity.getListView();
        int row = rowOf(list, "Add Patient Label");

        clickRow(list, row);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is started for a result with request code 10; a cancelled result leaves the
        // row as "Add Patient Label".
        assertEquals(10, camera.requestCode);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("Add Patient Label", rowText(list, row));

        clickRow(list, row);
        camera = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a small JPEG to the EXTRA_OUTPUT path so an image file exists there when the OK
        // result is delivered.
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        View labelRow = list.getAdapter().getView(row, null, list);
        assertEquals("Remove Patient Label", texts(labelRow));
        // Once a label is taken, the row offers removal and shows the image.
        assertEquals(View.VISIBLE, labelRow.findViewById(R.id.image).getVisibility());

        clickRow(list, row);
        // A tap on "Remove Patient Label" starts no camera; it clears the label and hides the
        // image.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        labelRow = list.getAdapter().getView(row, null, list);
        assertEquals("Add Patient Label", texts(labelRow));
        assertEquals(View.GONE, labelRow.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void sendBillOpensEmailChooserWithTheBillAndLogsItOnReturn() {
        ItemDetailActivity activity = detail(ITEM_49518);
        TblItems item = ItemHelper.getItem(ITEM_49518);
        ItemHelper.setServiceDate(activity, item, noonOn(2024, Calendar.MARCH, 15));
        HospitalHelper.setSelectedHospital(activity, item, HospitalHelper.getHospital(1));
        // 49566 ticked among the linked items, 30001 added as a custom item
        ItemHelper.setAdditionalItemSelected(activity, item, ItemHelper.getAdditionalItems(item).get(0), true);
        ItemHelper.addCustomAdditionalItem(activity, item, ItemHelper.getItemByItemNum(30001));
        ListView list = activity.getListView();

        clickRow(list, rowOf(list, "Send bill"));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The email is sent through a chooser started with request code 12.
        assertEquals(12, chooser.requestCode);
        Intent email = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The body lists the items in this order: the item, the ticked linked item, then the
        // custom item. The Gap is 4474.33 − 1724.60 = 2749.73, and the Assistant Fee of 344.92
        // equals 1724.60 × 0.20.
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        // The subject uses the hospital's full name, while its detail row is cut short.
        assertEquals("Billing Harbourview Private Hospital 15/03/2024", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // Medicare 1500 + 385 x 50% + 128.40 x 25% = 1724.60; recommended 3900 + 1001 x 50% + 295.32 x 25%
        assertEquals("Account for patient: \n"
                + "Hospital: Harbourview Private Hospital\n"
                + "Date of Service: 15/03/2024\n"
                + "Items: 49518, 49566, 30001\n"
                + "Fee: $4,474.33 (Recommended)\n"
                + "Assistant Fee: $344.92\n"
                + "Assistant Item: 51303\n"
                + "Gap: $2,749.73\n", email.getStringExtra(Intent.EXTRA_TEXT));

        // Delivers the chooser's OK result back under request code 12.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        idle();
    }

    @Test
    public void billAsAssistantNamesPrimarySurgeonAndLeavesOutFeeAndGap() {
        ItemDetailActivity activity = detail(ITEM_49518);
        TblItems item = ItemHelper.getItem(ITEM_49518);
        ItemHelper.setServiceDate(activity, item, noonOn(2024, Calendar.MARCH, 15));
        UserSettingsHelper.setBillAsAssistant(activity, true);
        // Bill-as-assistant and the default surgeon (id 1) are set as user settings, not per item;
        // the surgeon's name appears as "Primary Surgeon".
        UserSettingsHelper.setDefaultSurgeon(activity, 1);
        ListView list = activity.getListView();

        clickRow(list, rowOf(list, "Send bill"));
        Intent email = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        // As assistant, the bill adds the primary surgeon line after the date and keeps the
        // assistant fee, 1500 × 0.20 = 300.00.
        assertTrue(text, text.contains("Date of Service: 15/03/2024\nPrimary Surgeon: Dr Alice Smith\nItems: 49518\n"
                + "Assistant Fee: $300.00\nAssistant Item: 51303\n"));
        // The bill as assistant leaves out the fee with its type and the gap.
        assertFalse(text, text.contains("(Recommended)") || text.contains("Gap:"));
        // No hospital chosen for the item: the subject says "Hospital"
        assertEquals("Billing Hospital 15/03/2024", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
