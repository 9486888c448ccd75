/*
 * Robolectric tests of app start-up. They check that the bundled database is copied into the app's
 * databases directory and holds data, and that the launcher lists its screens and starts each one.
 * They also check that a start whose copy failed is followed by a start that copies again, and
 * that start-up writes the stored specialty's group exclusions back into the database. Each test
 * runs on an app started by MBSTestCase and reads state directly through DatabaseHelper,
 * MBSPreferences and raw SQL.
 */
package com.galsaVel.mbssearch;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.widget.ListView;

import com.galsaVel.mbssearch.model.DatabaseHelper;
import com.galsaVel.mbssearch.model.UserSettingsHelper;
import com.galsaVel.mbssearch.preferences.MBSPreferences;
import com.galsaVel.mbssearch.views.anaesthesiabilling.AnaesthesiaBillingActivity;
import com.galsaVel.mbssearch.views.favourites.FavouritesActivity;
import com.galsaVel.mbssearch.views.index.BrowseActivity;
import com.galsaVel.mbssearch.views.index.MainActivity;
import com.galsaVel.mbssearch.views.search.SearchResultsActivity;
import com.galsaVel.mbssearch.views.skincode.SkinCodeActivity;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MBSApplicationTest extends MBSTestCase {

    @Test
    public void startCopiesDatabaseAndLauncherOpensMainScreens() throws Exception {
        assertTrue(new File(app().getApplicationInfo().dataDir, "databases/MBSDb25.db").isFile());
        // Reading item row 18 through the DAO shows the copy holds data and not just an empty
        // file.
        assertEquals(49518L, (long) DatabaseHelper.getInstance().getTblItemsDao().queryForId(18L).getItemNum());
        // Only index 0 is checked, so this relies on the order in which getAllSpecialties returns
        // rows.
        assertEquals("Orthopaedic surgery", UserSettingsHelper.getAllSpecialties().get(0).getSpecialty());

        PackageManager packageManager = app().getPackageManager();
        Intent launch = packageManager.getLaunchIntentForPackage(app().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Activity launcher = start(MainActivity.class, launch);
        ListView list = launcher.findViewById(android.R.id.list);
        assertEquals(Arrays.asList("Search items", "Browse", "Favourites", "Skin codes", "Anaesthesia billing"),
                rowTexts(list));

        Class<?>[] screens = {BrowseActivity.class, FavouritesActivity.class, SkinCodeActivity.class,
                AnaesthesiaBillingActivity.class};
        // Rows 1 to 4 map to screens[row - 1]; row 0 starts no activity and is checked separately
        // below.
        for (int row = 1; row <= 4; row++) {
            clickRow(list, row);
            assertEquals(screens[row - 1].getName(), nextStartedActivity().getComponent().getClassName());
        }

        // "Search items" asks for the search dialog, whose searches go to the default_searchable.
        clickRow(list, 0);
        // The manifest meta-data is read with GET_META_DATA, because without that flag metaData is
        // not filled in.
        String searchable = packageManager.getActivityInfo(new ComponentName(app(), MainActivity.class),
                PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable");
        assertEquals(SearchResultsActivity.class.getName(), searchable);
    }

    @Test
    public void failedDatabaseCopyIsTriedAgainOnTheNextStart() throws Exception {
        File database = new File(app().getApplicationInfo().dataDir, "databases/MBSDb25.db");
        MBSPreferences.setLong(app(), "database.version", 42); // the app was updated with a new asset
        // The helper is closed before the file is deleted, so no open connection still uses it.
        DatabaseHelper.getInstance().close();
        assertTrue(database.delete());
        // mkdirs also creates the database path itself as a directory, with blocker inside it.
        File blocker = new File(database, "blocker"); // a directory where the copy goes cannot be written
        assertTrue(blocker.mkdirs());
        try {
            // restartApp clears the helper singletons before calling onCreate, so this start
            // attempts the copy again.
            restartApp();
            fail("The copy should have failed");
        } catch (RuntimeException expected) {
            // the start fails
        }

        // The && order deletes the child first and then the directory, which is empty by then.
        assertTrue(blocker.delete() && database.delete());
        app().onCreate();
        // Item row 18 is readable again, so the second start copied the database that the first
        // one could not.
        assertEquals(49518L, (long) DatabaseHelper.getInstance().getTblItemsDao().queryForId(18L).getItemNum());
    }

    @Test
    public void startStoresChosenSpecialtyAgain() throws Exception {
        // Stores specialty 1 as the chosen one; its exclusions are what start-up is expected to
        // write back.
        UserSettingsHelper.setSelectedSpecialty(app(),
                DatabaseHelper.getInstance().getTblSpecialitiesDao().queryForId(1L));
        // Every group is un-excluded first, so any exclusion found afterwards was written by
        // onCreate.
        DatabaseHelper.getInstance().getWritableDatabase().execSQL("UPDATE tblGroup SET ExcludeInSearch = 0");

        app().onCreate();

        List<Long> excluded = new ArrayList<>();
        // Ordering by Id gives a fixed order to compare against the expected list.
        try (Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT Id FROM viewGroups WHERE ExcludeInSearch = 1 ORDER BY Id", null)) {
            while (cursor.moveToNext()) {
                excluded.add(cursor.getLong(0));
            }
        }
        assertEquals(Arrays.asList(14L, 18L, 19L, 24L, 25L, 26L, 27L, 28L, 29L, 30L), excluded);
    }
}
