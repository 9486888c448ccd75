/*
 * Holds the anaesthesia bill being built in static fields shared across the app, and picks its
 * time-unit item. Screens add and remove modifier and procedure items in lists and single-item
 * slots, gather them into maps keyed by category, and clear them with resetModifiers and
 * resetProcedures. Start and end times are kept in preferences as separate hour and minute values
 * and read back as Calendars on today's date. Their difference in minutes chooses an item from the
 * time-unit group by parsing the range written in each item's description.
 */
package com.galsaVel.mbssearch.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.preferences.MBSPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnaesthesiaBillingHelper {

    /**
     * Each time uses two keys made by joining a prefix and a suffix, so START_TIME_PREFERENCES_KEY
     * + TIME_MINUTE_SUFFIX_PREFERENCES_KEY gives "anaesthesia.startTime.minute".
     */
    public static final String START_TIME_PREFERENCES_KEY = "anaesthesia.startTime";
    public static final String END_TIME_PREFERENCES_KEY = "anaesthesia.endTime";
    public static final String TIME_HOUR_OF_DAY_SUFFIX_PREFERENCES_KEY = ".hourOfDay";
    public static final String TIME_MINUTE_SUFFIX_PREFERENCES_KEY = ".minute";

    // Items
    private static TblItems initiationItem;
    /**
     * Selections live in these static lists for the life of the process; the getters return the
     * lists themselves, so callers read and change the live selection.
     */
    private static List<TblItems> asaModifierItems = new ArrayList<>();
    private static TblItems ageModifierItem;
    private static TblItems afterHoursModifierItem;
    private static List<TblItems> otherModifierItems = new ArrayList<>();
    private static List<TblItems> diagnosticProcedureItems = new ArrayList<>();
    private static List<TblItems> regionalBlockProcedureItems  = new ArrayList<>();
    private static List<TblItems> otherProcedureItems  = new ArrayList<>();

    // Accessors and mutators
    public static TblItems getInitiationItem() {
        return initiationItem;
    }

    public static void setInitiationItem(final TblItems initiationItem) {
        AnaesthesiaBillingHelper.initiationItem = initiationItem;
    }

    public static List<TblItems> getAsaModifierItems() {
        return asaModifierItems;
    }

    /**
     * Works as a toggle: calling it again with an item that ItemHelper.hasItem matches removes it
     * instead of adding a second copy.
     */
    public static void addOrRemoveAsaModifierItems(final TblItems item) {
        if (ItemHelper.hasItem(asaModifierItems, item)) {
            ItemHelper.removeItem(asaModifierItems, item);
        } else {
            asaModifierItems.add(item);
        }
    }

    public static void resetModifiers() {
        asaModifierItems.clear();
        setAgeModifierItem(null);
        setAfterHoursModifierItem(null);
        otherModifierItems.clear();
    }

    public static TblItems getAgeModifierItem() {
        return ageModifierItem;
    }

    public static void setAgeModifierItem(final TblItems ageModifierItem) {
        AnaesthesiaBillingHelper.ageModifierItem = ageModifierItem;
    }

    public static TblItems getAfterHoursModifierItem() {
        return afterHoursModifierItem;
    }

    public static void setAfterHoursModifierItem(final TblItems afterHoursModifierItem) {
        AnaesthesiaBillingHelper.afterHoursModifierItem = afterHoursModifierItem;
    }

    public static List<TblItems> getOtherModifierItems() {
        return otherModifierItems;
    }

    /**
     * Unlike the ASA toggle, this adds without checking, so the same item can be listed twice.
     */
    public static void addOtherModifierItem(final TblItems modifierItem) {
        otherModifierItems.add(modifierItem);
    }

    public static void removeOtherModifierItem(final TblItems modifierItem) {
        ItemHelper.removeItem(otherModifierItems, modifierItem);
    }

    /**
     * The map always has "asa". "age" and "afterHours" appear only when those slots are set, each
     * wrapped as a one-element list. The "asa" and "other" values are the live static lists.
     */
    public static Map<String, List<TblItems>> getModifierItems() {
        final Map<String, List<TblItems>> itemsMap = new HashMap<>();
        itemsMap.put("asa", getAsaModifierItems());
        if (getAgeModifierItem() != null) {
            itemsMap.put("age", Arrays.asList(getAgeModifierItem()));
        }
        if (getAfterHoursModifierItem() != null) {
            itemsMap.put("afterHours", Arrays.asList(getAfterHoursModifierItem()));
        }
        if (getOtherModifierItems() != null) {
            itemsMap.put("other", getOtherModifierItems());
        }

        return itemsMap;
    }

    public static List<TblItems> getDiagnosticProcedureItems() {
        return diagnosticProcedureItems;
    }

    public static void addDiagnosticProcedureItem(final TblItems item) {
        diagnosticProcedureItems.add(item);
    }

    public static void removeDiagnosticProcedureItem(final TblItems item) {
        ItemHelper.removeItem(diagnosticProcedureItems, item);
    }

    public static List<TblItems> getRegionalBlockProcedureItem() {
        return regionalBlockProcedureItems;
    }

    public static void addRegionalBlockProcedureItem(final TblItems item) {
        regionalBlockProcedureItems.add(item);
    }

    public static void removeRegionalBlockProcedureItem(final TblItems item) {
        ItemHelper.removeItem(regionalBlockProcedureItems, item);
    }

    public static List<TblItems> getOtherProcedureItem() {
        return otherProcedureItems;
    }

    public static void addOtherProcedureItem(final TblItems item) {
        otherProcedureItems.add(item);
    }

    public static void removeOtherProcedureItem(final TblItems item) {
        ItemHelper.removeItem(otherProcedureItems, item);
    }

    /**
     * All three keys are always present, each mapped to a live list that may be empty.
     */
    public static Map<String, List<TblItems>> getProcedureItems() {
        final Map<String, List<TblItems>> itemsMap = new HashMap<>();
        itemsMap.put("diagnostic", getDiagnosticProcedureItems());
        itemsMap.put("regional", getRegionalBlockProcedureItem());
        itemsMap.put("other", getOtherProcedureItem());

        return itemsMap;
    }

    public static void resetProcedures() {
        diagnosticProcedureItems.clear();
        regionalBlockProcedureItems.clear();
        otherProcedureItems.clear();
    }

    // Helpers

    public static List<TblItems> getItemsByFullGroupId(final String fullGroupId) {
        // Resolves the full group id to its tblGroup Id in a subquery, reads item numbers from
        // viewFinancialYearStats in ItemNum order, and loads each whole item through ItemHelper.
        // Only column 0 is read. An unknown group id gives an empty list, and the finally block
        // closes the cursor even if a read throws.
        List<TblItems> items = new ArrayList<>();

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        // Create a new or get already created db
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        String sql = "SELECT ItemNum, Category, Description, ScheduleFee, Services, Benefit, [index] FROM viewFinancialYearStats WHERE FK_GroupId = (SELECT [Id] FROM tblGroup WHERE FullGroupId = ?) ORDER BY ItemNum";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{fullGroupId});

            while (cursor.moveToNext()) {
                long itemNum = cursor.getLong(0);
                TblItems tblItems = ItemHelper.getItemByItemNum(itemNum);
                items.add(tblItems);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Returns the first item in group 3.T10.21 whose description range holds the elapsed minutes,
     * or null if none does.
     */
    public static TblItems getTimeUnitsItems(final Context context) {
        final Calendar startTime = getStartTime(context);
        final Calendar endTime = getEndTime(context);
        // Only hour and minute are stored, so both times are rebuilt on today's date. For example,
        // 09:00 to 09:20 gives 1,200,000 ms / 60000 = 20 minutes. An end before the start is past
        // midnight, so it moves to the next day: 23:50 to 00:10 also gives 20 minutes. Both times
        // must have been stored, because the getters return null otherwise.
        if (endTime.before(startTime)) {
            endTime.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Dividing by 60000f and casting to long truncates toward zero, so 20 minutes 59 seconds
        // counts as 20.
        final long minutes = (long) ((endTime.getTime().getTime() - startTime.getTime().getTime()) / 60000f);

        for (final TblItems timeItem : getItemsByFullGroupId("3.T10.21")) {
            if (isTimeUnitItemInMinutesRange(timeItem, minutes)) {
                return timeItem;
            }
        }
        return null;
    }

    /**
     * Splits the lowercased description on " to " and accepts minutes inside both bounds,
     * inclusive. For example, "11 minutes to 15 minutes" gives 11 to 15, so 15 matches and 16 does
     * not. The description must contain " to ", or rangeArray[1] does not exist and the call
     * throws.
     */
    private static boolean isTimeUnitItemInMinutesRange(final TblItems item, final long minutes) {
        String itemDescription = item.getDescription().toLowerCase();
        String[] rangeArray = itemDescription.split(" to ");

        int rangeStart = parseMinutes(rangeArray[0]);
        int rangeEnd = parseMinutes(rangeArray[1]);

        return minutes >= rangeStart && minutes <= rangeEnd;
    }

    /**
     * Takes the number before " minutes", or reads "h:mm" before " hour" as hours times 60 plus
     * minutes: "1:15 hours" gives 75. Any other text gives -1, which as a start bound admits every
     * non-negative count.
     */
    private static int parseMinutes(final String description) {
        int ret;
        if (description.indexOf(" minutes") != -1) {
            ret = Integer.parseInt(description.substring(0, description.indexOf(" minutes")));
        }
        else if (description.indexOf(" hour") != -1) {
            final String[] hourAndMins = description.substring(0, description.indexOf(" hour")).split(":");
            final int hours = Integer.parseInt(hourAndMins[0]);
            final int mins = Integer.parseInt(hourAndMins[1]);
            ret = (hours * 60) + mins;
        }
        else {
            ret = -1;
        }

        return ret;
    }

    /**
     * Takes the three characters before the last one, drops "(" and spaces, and parses what is
     * left. For example, a description ending "(12)" gives "(12", then 12, and one ending " (5)"
     * gives 5. Text that does not parse gives 0, and the description needs at least four
     * characters.
     */
    public static int getTimeUnits(final TblItems item) {
        final String description = item.getDescription();
        final String units = description.substring(description.length() - 4, description.length() - 1).replaceAll("\\(", "").replaceAll(" ", "");
        try {
            return Integer.parseInt(units);
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    /**
     * Sets the start to now and the end to 20 minutes later. After 23:40 the end wraps into the
     * early hours, which getTimeUnitsItems counts as the next day.
     */
    public static void resetTimes(final Context context) {
        final Calendar startTime = Calendar.getInstance();
        final Calendar endTime = Calendar.getInstance();
        endTime.add(Calendar.MINUTE, 20);

        setStartTime(context, startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE));
        setEndTime(context, endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE));
    }

    public static void setStartTime(final Context context, final int hourOfDay, final int minute) {
        MBSPreferences.setLong(context, START_TIME_PREFERENCES_KEY + TIME_HOUR_OF_DAY_SUFFIX_PREFERENCES_KEY, hourOfDay);
        MBSPreferences.setLong(context, START_TIME_PREFERENCES_KEY + TIME_MINUTE_SUFFIX_PREFERENCES_KEY, minute);
    }

    public static Calendar getStartTime(final Context context) {
        return getTimeFromPreferences(context, START_TIME_PREFERENCES_KEY);
    }

    public static void setEndTime(final Context context, final int hourOfDay, final int minute) {
        MBSPreferences.setLong(context, END_TIME_PREFERENCES_KEY + TIME_HOUR_OF_DAY_SUFFIX_PREFERENCES_KEY, hourOfDay);
        MBSPreferences.setLong(context, END_TIME_PREFERENCES_KEY + TIME_MINUTE_SUFFIX_PREFERENCES_KEY, minute);
    }

    public static Calendar getEndTime(final Context context) {
        return getTimeFromPreferences(context, END_TIME_PREFERENCES_KEY);
    }

    /**
     * Returns null unless both parts were stored, with -1 as the missing marker. The Calendar
     * keeps today's date and the current seconds and milliseconds; only the hour and minute are
     * replaced.
     */
    private static Calendar getTimeFromPreferences(final Context context, final String preferenceKeyPrefix) {
        final int hourOfDay = (int) MBSPreferences.getLong(context, preferenceKeyPrefix + TIME_HOUR_OF_DAY_SUFFIX_PREFERENCES_KEY, -1L);
        final int minute = (int) MBSPreferences.getLong(context, preferenceKeyPrefix + TIME_MINUTE_SUFFIX_PREFERENCES_KEY, -1L);
        if (hourOfDay != -1 && minute != -1) {
            final Calendar time = Calendar.getInstance();
            time.set(Calendar.HOUR_OF_DAY, hourOfDay);
            time.set(Calendar.MINUTE, minute);
            return time;
        }
        return null;
    }
}
