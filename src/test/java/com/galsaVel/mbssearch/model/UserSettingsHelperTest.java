/*
 * Checks settings kept by UserSettingsHelper and their effects. Choosing a specialty rewrites
 * which viewGroups rows carry ExcludeInSearch, and the fee defaults fall back to RECOMMENDED and
 * to the schedule fee. excludedGroups reads the flag with raw SQL instead of through the helper,
 * so the test sees what the database holds.
 */
package com.galsaVel.mbssearch.model;

import android.database.Cursor;

import com.galsaVel.mbssearch.MBSTestCase;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class UserSettingsHelperTest extends MBSTestCase {

    @Test
    public void specialtyExcludesItsGroupsWithChildrenAndAnotherClearsThem() throws Exception {
        UserSettingsHelper.setSelectedSpecialty(app(), DatabaseHelper.getInstance().getTblSpecialitiesDao().queryForId(1L));
        assertEquals(Arrays.asList(14L, 18L, 19L, 24L, 25L, 26L, 27L, 28L, 29L, 30L), excludedGroups());

        // Choosing specialty 2 after specialty 1 must clear the earlier flags, leaving only group
        // 17.
        UserSettingsHelper.setSelectedSpecialty(app(), DatabaseHelper.getInstance().getTblSpecialitiesDao().queryForId(2L));
        assertEquals(Arrays.asList(17L), excludedGroups());
        assertEquals("Anaesthesia", UserSettingsHelper.getSelectedSpecialty(app()).getSpecialty());
    }

    @Test
    public void feeDefaultsFallBackToRecommendedAndTheScheduleFee() {
        assertEquals(MyFeeType.RECOMMENDED, UserSettingsHelper.getDefaultMyFeeType(app()));
        // Storing the Medicare fund id as the default fee type still reads back as RECOMMENDED.
        UserSettingsHelper.setDefaultMyFeeType(app(), FundHelper.MEDICARE_FUND_ID);
        assertEquals(MyFeeType.RECOMMENDED, UserSettingsHelper.getDefaultMyFeeType(app()));

        // own-fee multiplier 0 (nothing stored) counts as 1: the schedule fee of 49518
        assertEquals(new BigDecimal("1500.00"), FeeHelper.getSelectedMyOwnFee(app(), ItemHelper.getItemByItemNum(49518)));
        UserSettingsHelper.setDefaultMyOwnFeeAmount(app(), new BigDecimal("1.5"));
        // 1500.00 × 1.5 = 2250.00, the schedule fee scaled by the stored multiplier.
        assertEquals(new BigDecimal("2250.00"), FeeHelper.getSelectedMyOwnFee(app(), ItemHelper.getItemByItemNum(49518)));
    }

    private static List<Long> excludedGroups() {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT Id FROM viewGroups WHERE ExcludeInSearch = 1 ORDER BY Id", null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }
}
