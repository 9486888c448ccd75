/*
 * Drives the hospital flow under Robolectric: the Hospital row of item detail, the hospital
 * picker, hospital search results and the hospital suggestions provider. Each test grants fine
 * location, enables GPS and restarts the app before anything else. It then feeds simulated GPS
 * fixes through feedFix, whose idle() lets the app handle each fix before the next assertion. The
 * hospital chosen for item 49518 is read back through HospitalHelper, so a choice made in any
 * activity is checked against the stored selection as well as the screen.
 */
package com.galsaVel.mbssearch.views.index;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.galsaVel.mbssearch.MBSTestCase;
import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.HospitalHelper;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.model.location.MBSLocationManager;
import com.galsaVel.mbssearch.model.location.UserLocation;
import com.galsaVel.mbssearch.views.search.HospitalSearchResultsActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11: the closest hospital from a location fix, the hospital picker, and hospital search.
 * Hospital 1 (Harbourview Private Hospital) is at lat -33.8392, lng 151.2071.
 */
public class SelectHospitalActivityTest extends MBSTestCase {

    /**
     * Coordinates of hospital id 1. Tests place fixes by adding degrees of latitude: one degree is
     * about 111 km, so 0.0009 is about 100 m and 0.01 about 1.1 km.
     */
    private static final double HARBOURVIEW_LAT = -33.8392;
    private static final double HARBOURVIEW_LNG = 151.2071;

    /**
     * Counts the fixes fed in this test. JUnit builds a new instance for each test method, so the
     * count restarts at zero every time.
     */
    private int fixCount = 0;

    @Test
    public void closestHospitalIsShownAndAnyHospitalOrCustomNameCanBeChosen() throws Exception {
        ItemDetailActivity detail = openItemDetailWithLocationOn();
        ListView list = detail.getListView();
        // The same row view is asserted before and after the fix, so the second check shows that
        // the app refreshes this view in place.
        int hospitalRow = rowOf(list, "Hospital");
        View row = list.getAdapter().getView(hospitalRow, null, list);
        assertEquals("Hospital | Finding location...", texts(row));

        // A single fix with 5 m accuracy settles the closest hospital at once, unlike the three 30
        // to 50 m fixes in the next test.
        feedFix(HARBOURVIEW_LAT + 0.0009, HARBOURVIEW_LNG, 5); // about 100 m north
        assertEquals("Hospital | Harbourview Private Hospital", texts(row));

        clickRow(list, hospitalRow);
        // The picker is given the item number 49518, not the detail screen's item index 18.
        Intent select = nextStartedActivity();
        assertEquals(SelectHospitalActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(49518L, select.getLongExtra("itemNum", -1));

        SelectHospitalActivity picker = start(SelectHospitalActivity.class, select);
        ListView hospitals = picker.getListView();
        // Rows in order: 0 custom header, 1 name editor, 2 closest header, 3 the closest hospital,
        // 4 other header, 5 onward the rest. The closest hospital is not repeated among the
        // others.
        assertEquals(Arrays.asList("CUSTOM HOSPITAL", "", "CLOSEST HOSPITAL", "Harbourview Private Hospital",
                        "OTHER HOSPITALS", "Eastern Beaches Day Surgery", "Parramatta Riverside Hospital",
                        "Southwest Sydney Surgical Centre", "Brisbane Northside Private Hospital"),
                labels(hospitals));

        // Row 6 is the second of the other hospitals. Choosing it stores the choice for the item
        // and finishes the picker.
        clickRow(hospitals, 6);
        TblItems item = ItemHelper.getItemByItemNum(49518L);
        assertEquals("Parramatta Riverside Hospital", HospitalHelper.getSelectedHospitalName(picker, item));
        assertTrue(picker.isFinishing());

        // A custom name typed in the editor row wins over the selected hospital.
        picker = start(SelectHospitalActivity.class, select);
        // The editor is inflated afresh from position 1. The GO action on it submits the typed
        // name.
        EditText editor = (EditText) picker.getListView().getAdapter().getView(1, null, picker.getListView())
                .findViewById(R.id.edittext);
        editor.setText("Mater Clinic");
        editor.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("Mater Clinic", HospitalHelper.getSelectedHospitalName(picker, item));
        assertTrue(picker.isFinishing());
        // The detail list, read again, now shows the custom name too.
        assertEquals("Hospital | Mater Clinic", rowTexts(list).get(hospitalRow));
    }

    /**
     * Three fixes with no accuracy under 10 m end the sampling; more than 500 m from every
     * hospital means none is the closest, and the picker then lists all of them as others.
     */
    @Test
    public void fixFarFromEveryHospitalFindsNoClosestHospital() throws Exception {
        ItemDetailActivity detail = openItemDetailWithLocationOn();
        ListView list = detail.getListView();
        int hospitalRow = rowOf(list, "Hospital");
        View row = list.getAdapter().getView(hospitalRow, null, list);

        // At about 1.1 km, every fix lies beyond the 500 m limit for a closest hospital.
        feedFix(HARBOURVIEW_LAT + 0.01, HARBOURVIEW_LNG, 50); // about 1.1 km north
        feedFix(HARBOURVIEW_LAT + 0.01, HARBOURVIEW_LNG, 30);
        // After two coarse fixes the sampling is still going, so the row keeps its pending text.
        assertEquals("Hospital | Finding location...", texts(row));
        feedFix(HARBOURVIEW_LAT + 0.01, HARBOURVIEW_LNG, 40);
        assertEquals("Hospital | Closest hospital not found", texts(row));

        // Opened with only the item number. With no closest hospital it shows "Not found", and
        // hospital 1 drops down among the others.
        SelectHospitalActivity picker = start(SelectHospitalActivity.class,
                new Intent(app(), SelectHospitalActivity.class).putExtra("itemNum", 49518L));
        assertEquals(Arrays.asList("CUSTOM HOSPITAL", "", "CLOSEST HOSPITAL", "Not found", "OTHER HOSPITALS",
                        "Harbourview Private Hospital", "Eastern Beaches Day Surgery", "Parramatta Riverside Hospital",
                        "Southwest Sydney Surgical Centre", "Brisbane Northside Private Hospital"),
                labels(picker.getListView()));
    }

    /** A fix more than an hour old is looked up again, from new fixes alone. */
    @Test
    public void anExpiredFixIsReplacedByNewFixes() throws Exception {
        openItemDetailWithLocationOn();
        // Finds Harbourview first, which fills the cached location.
        feedFix(HARBOURVIEW_LAT + 0.0009, HARBOURVIEW_LNG, 5);
        Calendar twoHoursAgo = new GregorianCalendar();
        twoHoursAgo.add(Calendar.HOUR, -2);
        // Overwrites the cache with a fix at the hospital itself, dated two hours back. If the
        // cache were still used, the row would show Harbourview instead of "not found".
        MBSLocationManager.getInstance().setCachedUserLocation(new UserLocation(
                (float) HARBOURVIEW_LAT, (float) HARBOURVIEW_LNG, 5, twoHoursAgo));

        // A fresh detail screen restarts the hospital lookup against the aged cache.
        ListView list = start(ItemDetailActivity.class,
                new Intent(app(), ItemDetailActivity.class).putExtra("itemIndex", 18L)).getListView();
        View row = list.getAdapter().getView(rowOf(list, "Hospital"), null, list);
        // Same three fixes as the far-fix test. The pending text stays after the first, and the
        // third ends sampling with no hospital in range.
        feedFix(HARBOURVIEW_LAT + 0.01, HARBOURVIEW_LNG, 50); // about 1.1 km north
        assertEquals("Hospital | Finding location...", texts(row));
        feedFix(HARBOURVIEW_LAT + 0.01, HARBOURVIEW_LNG, 30);
        feedFix(HARBOURVIEW_LAT + 0.01, HARBOURVIEW_LNG, 40);
        assertEquals("Hospital | Closest hospital not found", texts(row));
    }

    @Test
    public void hospitalSearchAndSuggestionsSelectAHospitalForTheItem() throws Exception {
        openItemDetailWithLocationOn();
        feedFix(HARBOURVIEW_LAT + 0.0009, HARBOURVIEW_LNG, 5);

        // Each row is text 1 | text 2 | intent data. Text 2 is the distance: whole metres for the
        // hospital about 100 m away, kilometres for the others, with either decimal separator
        // accepted. The intent data is the hospital id.
        List<String> suggestions = suggestions("hospital");
        assertEquals(3, suggestions.size());
        assertTrue(suggestions.get(0), suggestions.get(0).matches("Harbourview Private Hospital \\| \\d+ m \\| 1"));
        assertTrue(suggestions.get(1), suggestions.get(1).matches("Parramatta Riverside Hospital \\| [\\d.,]+ km \\| 2"));
        assertTrue(suggestions.get(2), suggestions.get(2).matches("Brisbane Northside Private Hospital \\| [\\d.,]+ km \\| 5"));
        // With no match, one row comes back whose intent data is -1.
        assertEquals(Arrays.asList("No hospitals found |  | -1"), suggestions("zzz"));

        Intent search = new Intent(app(), HospitalSearchResultsActivity.class)
                .setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "hospital");
        // A full ACTION_SEARCH lists the same three hospitals.
        HospitalSearchResultsActivity results = start(HospitalSearchResultsActivity.class, search);
        assertEquals(Arrays.asList("Harbourview Private Hospital", "Parramatta Riverside Hospital",
                "Brisbane Northside Private Hospital"), labels(results.getListView()));
        // Row 2 is hospital id 5. The choice is stored for the item, and item detail for index 18
        // is brought back.
        clickRow(results.getListView(), 2);
        TblItems item = ItemHelper.getItemByItemNum(49518L);
        assertEquals("Brisbane Northside Private Hospital", HospitalHelper.getSelectedHospitalName(results, item));
        assertReturnsToItemDetail(nextStartedActivity());

        // A tapped suggestion arrives as ACTION_VIEW with the hospital id; "-1" (none found) closes.
        results = start(HospitalSearchResultsActivity.class, new Intent(app(), HospitalSearchResultsActivity.class)
                .setAction(Intent.ACTION_VIEW).setData(Uri.parse("3")));
        // Uri "3" names hospital id 3, which becomes the item's hospital.
        assertEquals("Eastern Beaches Day Surgery", HospitalHelper.getSelectedHospitalName(results, item));
        assertReturnsToItemDetail(nextStartedActivity());
        results = start(HospitalSearchResultsActivity.class, new Intent(app(), HospitalSearchResultsActivity.class)
                .setAction(Intent.ACTION_VIEW).setData(Uri.parse("-1")));
        // Data -1 only finishes the activity; the earlier choice stays stored.
        assertTrue(results.isFinishing());
        assertEquals("Eastern Beaches Day Surgery", HospitalHelper.getSelectedHospitalName(results, item));
    }

    /**
     * Grants the location permission (an install of this app grants it before the app starts),
     * turns GPS on, starts the app and opens the detail of item 49518.
     */
    private ItemDetailActivity openItemDetailWithLocationOn() throws Exception {
        // Permission and GPS are set before restartApp so the app finds both on start. Item index
        // 18 in the detail intent is item number 49518.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        restartApp();
        return start(ItemDetailActivity.class, new Intent(app(), ItemDetailActivity.class).putExtra("itemIndex", 18L));
    }

    private static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    /** A GPS fix, 10 s after the previous one (updates were asked for every 5 s). */
    private void feedFix(double latitude, double longitude, float accuracy) {
        // Wall-clock time is now, while elapsed realtime grows by 10 s per call (10 s, 20 s, 30 s
        // for the first three), so each fix reads as newer than the last.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(TimeUnit.SECONDS.toNanos(10L * ++fixCount));
        // The fix goes to the app's GPS listeners, and idle() runs the queued main-looper work so
        // rows are updated before any assertion.
        shadowOf(locationManager()).simulateLocation(fix);
        idle();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP is tested as one bit, so other flags may be set as well.
     */
    private static void assertReturnsToItemDetail(Intent intent) {
        assertEquals(ItemDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(18L, intent.getLongExtra("itemIndex", -1));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** Text 1, text 2 and intent data of each suggestion. */
    private static List<String> suggestions(String text) {
        List<String> rows = new ArrayList<>();
        // The typed text is the only selection argument. Try-with-resources closes the cursor even
        // if reading a column throws.
        try (Cursor cursor = app().getContentResolver().query(
                Uri.parse("content://com.galsaVel.mbssearch.hospitals-suggestions/search_suggest_query"),
                null, " ?", new String[]{text}, null)) {
            while (cursor.moveToNext()) {
                // Columns are found by name and joined with " | ", the form the assertions expect.
                rows.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)) + " | "
                        + cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)) + " | "
                        + cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
            }
        }
        return rows;
    }

    /** The first visible text of each row ("" for a row without one, like the editor). */
    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (String row : rowTexts(list)) {
            // Keeps the text before the first " | ", so a header or a label with no second text
            // comes back whole.
            labels.add(row.split(" \\| ")[0]);
        }
        return labels;
    }
}
