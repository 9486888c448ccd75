/*
 * Reads medical items and the additional items linked to them from the local database, and keeps
 * per-item user choices in preferences. Lookups go through ORMLite DAOs, except findItems, which
 * runs a raw SQLite full-text query and returns a Cursor. Every preference key starts with "item-"
 * plus the root item's number, then a suffix for the kind of value: a selection flag per
 * additional item, a count plus numbered slots for custom items, and a service date. Higher-level
 * methods combine these reads. Selected assist items plus custom items go to FeeHelper to choose
 * an assist item number, and item lists become comma-separated item-number strings.
 */
package com.galsaVel.mbssearch.model;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.galsaVel.mbssearch.model.dao.TblAdditionalItems;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.preferences.MBSPreferences;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ItemHelper
{
    /**
     * Public so that HospitalHelper builds its keys in the same "item-<ItemNum>..." namespace.
     */
    public static final String ITEM_PREFIX_PREFERENCES_KEY = "item-";
    /**
     * Key shapes for root item 104 and corresponding item 105:
     * "item-104.additional_item-105.selected", "item-104.custom_additional_item.count",
     * "item-104.custom_additional_item.0" for slot 0, and "item-104.service_date".
     */
    private static final String ADDITIONAL_ITEM_PREFIX_PREFERENCES_KEY = ".additional_item-";
    private static final String SELECTED_ADDITIONAL_ITEM_PREFERENCES_KEY = ".selected";
    private static final String CUSTOM_ADDITIONAL_ITEM_PREFIX_PREFERENCES_KEY = ".custom_additional_item";
    private static final String CUSTOM_ADDITIONAL_ITEM_COUNT_PREFIX_PREFERENCES_KEY = ".count";
    private static final String ITEM_SERVICE_DATE_PREFERENCES_KEY = ".service_date";

    private static final String TAG = ItemHelper.class.getCanonicalName();

    // Cached selected item
    private static TblItems selectedItem;

    // ----- Finder methods -----

    public static TblItems getItem(long itemId)
    {
        TblItems item = null;
        try
        {
            Dao<TblItems, Long> itemsDao = DatabaseHelper.getInstance().getTblItemsDao();
            // queryForId gives null when no row has this ID, and a SQLException is logged and also
            // gives null.
            item = itemsDao.queryForId(itemId);
        }
        catch (SQLException e)
        {
            Log.e(TAG, "Could not load TblItem with ID '" + itemId + "'", e);
            return null;
        }

        return item;
    }

    public static TblItems getItemByItemNum(long itemNum)
    {
        TblItems item = null;
        try
        {
            Dao<TblItems, Long> itemsDao = DatabaseHelper.getInstance().getTblItemsDao();
            // ItemNum is not the primary key here, so several rows may match and only the first is
            // used; no match gives null.
            List<TblItems> itemList = itemsDao.queryForEq("ItemNum", itemNum);
            if (itemList.size() == 0)
            {
                return null;
            }

            item = itemList.get(0);
        }
        catch (SQLException e)
        {
            Log.e(TAG, "Could not load item with ItemNum '" + itemNum + "'", e);
            return null;
        }

        return item;
    }

    public static TblItems getItem(TblAdditionalItems alternativeItem)
    {
        Dao<TblItems, Long> itemDao = null;
        List<TblItems> itemList = null;
        try
        {
            itemDao = DatabaseHelper.getInstance().getTblItemsDao();
            // Looks up the item whose ItemNum equals this row's corresponding item, converted to a
            // string for the match.
            itemList = itemDao.queryForEq("ItemNum", "" + alternativeItem.getCorrespondingItem());
        }
        catch (SQLException e)
        {
            Log.e(TAG, "Could not load alternate items", e);
            return null;
        }

        if (itemList.size() == 0)
        {
            return null;
        }

        return itemList.get(0);
    }

    public static int getItemDotColor(final int itemNum, final int itemCategory)
    {
        // Items in this number range use their own colour regardless of category
        if (itemNum >= 17609 && itemNum <= 25205)
        {
            // The range test runs before the category switch. For example, item 20000 in category
            // 3 gets this colour instead of category 3's.
            return Color.argb(255, 255, 104, 40);
        }

        // Categories 9 and 10 share a colour. Category 12 and any category not listed fall through
        // to opaque white.
        switch (itemCategory)
        {
            case 1:
                return Color.argb(255, 255, 221, 147);
            case 2:
                return Color.argb(255, 46, 123, 204);
            case 3:
                return Color.argb(255, 255, 0, 0);
            case 4:
                return Color.argb(255, 125, 129, 130);
            case 5:
                return Color.argb(255, 204, 139, 213);
            case 6:
                return Color.argb(255, 246, 240, 0);
            case 7:
                return Color.argb(255, 0, 186, 93);
            case 8:
                return Color.argb(255, 199, 130, 0);
            case 9:
                return Color.argb(255, 19, 37, 50);
            case 10:
                return Color.argb(255, 19, 37, 50);
            case 12:
                break;
        }
        return Color.argb(255, 255, 255, 255);
    }

    public static Cursor findItems(final String query, Boolean excludeInSearch, String orderBy)
    {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        // [Index] is renamed _id because Android's CursorAdapter needs an _id column. The fallback
        // MatrixCursor below offers the same four column names.
        String sqlQuery =
                // Content
                "SELECT ItemNum, Description, Category, [Index] as _id "+
                " FROM viewFinancialYearStats "+
                // Matches
                " WHERE ItemNum IN ("+
                "     SELECT ItemNum"+
                "     FROM vtItems"+
                "     WHERE vtItems MATCH ? ) " +
                // Excludes
                "AND ItemNum  NOT IN ("+
                "     SELECT ItemNum"+
                "     FROM vtItems "+
                "     WHERE AvoidSearchTerms MATCH ? ) ";

        // Also drops items whose FK_GroupId belongs to a tblGroup row with ExcludeInSearch = 1.
        if(excludeInSearch) {
            sqlQuery = sqlQuery + "AND FK_GroupId NOT IN (SELECT Id FROM tblGroup WHERE ExcludeInSearch = 1) ";
        }

        // Add the order by
        if (TextUtils.isEmpty(orderBy))
        {
            orderBy = "ItemNum ASC";
        }
        // orderBy is spliced into the SQL as text, not bound as a parameter, and defaults to
        // ascending item number.
        sqlQuery += "ORDER BY " + orderBy + " ";

        // Each space becomes "*" and a trailing "*" is added, so "knee scope" becomes
        // "knee*scope*".
        final String convertedQuery = query.replace(" ", "*") + "*";
        final String[] args;
        // The converted text is bound to the first MATCH, against vtItems. With excludeInSearch
        // the raw text is also bound to the second MATCH, against AvoidSearchTerms.
        if (excludeInSearch)
        {
            args = new String[]{convertedQuery, query};
        }
        else
        {
            args = new String[]{convertedQuery};
        }

        Cursor cursor = db.rawQuery(sqlQuery, args);
        try
        {
            // The query runs on the first read. Text that is not a valid full-text query, such as
            // an unbalanced double quote, gives no rows instead of an exception in the caller.
            cursor.getCount();
        }
        catch (SQLiteException e)
        {
            cursor.close();
            cursor = new MatrixCursor(new String[]{"ItemNum", "Description", "Category", "_id"});
        }

        return cursor;
    }

    public static List<TblAdditionalItems> getAlternativeItems(final TblItems item)
    {
        Dao<TblAdditionalItems, Long> alternateItemsDao = null;
        List<TblAdditionalItems> alternateItemsList = null;
        try
        {
            alternateItemsDao = DatabaseHelper.getInstance().getTblAdditionalItemsDao();
            final QueryBuilder<TblAdditionalItems, Long> queryBuilder = alternateItemsDao.queryBuilder();
            final Where<TblAdditionalItems, Long> whereClause = queryBuilder.where();
            // Keeps rows for this item whose Type is not 1. getAdditionalItems takes the Type 1
            // rows, so the two methods split an item's linked rows by Type.
            whereClause.and(
                    whereClause.eq("FK_ItemNum", item.getItemNum()),
                    whereClause.not(whereClause.eq("Type", 1))
            );
            alternateItemsList = whereClause.query();
        }
        catch (SQLException e)
        {
            Log.e(TAG, "Could not get alternative items for Item", e);
            // Errors give an empty list, so callers can iterate without a null check.
            return new ArrayList<TblAdditionalItems>();
        }

        return alternateItemsList;
    }

    public static List<TblAdditionalItems> getAdditionalItems(final TblItems item)
    {
        List<TblAdditionalItems> additionalItemsList = null;
        try
        {
            Dao<TblAdditionalItems, Long> additionalItemsDao = DatabaseHelper.getInstance().getTblAdditionalItemsDao();
            final QueryBuilder<TblAdditionalItems, Long> queryBuilder = additionalItemsDao.queryBuilder();
            final Where<TblAdditionalItems, Long> whereClause = queryBuilder.where()
                    .eq("FK_ItemNum", item.getItemNum())
                    .and()
                    .eq("Type", 1);
            // Only Type 1 rows linked to this item's ItemNum are returned.
            additionalItemsList = whereClause.query();
        }
        catch (SQLException e)
        {
            Log.e(TAG, "Could not get additional items for Item", e);
            return new ArrayList<TblAdditionalItems>();
        }

        return additionalItemsList;
    }

    public static List<TblAdditionalItems> getSelectedAdditionalItems(final Context context, final TblItems item)
    {
        List<TblAdditionalItems> allAdditionalItems = getAdditionalItems(item);
        List<TblAdditionalItems> selectedAdditionalItemsList = new ArrayList<TblAdditionalItems>();

        for (TblAdditionalItems additionalItem : allAdditionalItems)
        {
            // Keeps only rows whose preference flag, keyed by the root item and the row's
            // corresponding item, is set.
            if (isAdditionalItemSelected(context, item, additionalItem))
            {
                selectedAdditionalItemsList.add(additionalItem);
            }
        }

        return selectedAdditionalItemsList;
    }

    /**
     * Filters on the corresponding item, which selection keys and convertAdditionalItemsToItems
     * also use.
     */
    public static List<TblAdditionalItems> getSelectedAssistAdditionalItems(
            final Context context,
            final TblItems rootItem)
    {
        List<TblAdditionalItems> selectedAdditionalItems = getSelectedAdditionalItems(context, rootItem);
        List<TblAdditionalItems> selectedAssistItems = new ArrayList<TblAdditionalItems>();

        for (TblAdditionalItems additionalItem : selectedAdditionalItems)
        {
            // A row stays only when the item it points to is an assist item by description.
            TblItems item = getItemByItemNum(additionalItem.getCorrespondingItem());
            if (isAssistItem(item))
            {
                selectedAssistItems.add(additionalItem);
            }
        }

        return selectedAssistItems;
    }

    public static TblItems getSelectedItem()
    {
        // Returns the static field, which stays in memory only, is never written to preferences
        // and is null until setSelectedItem runs.
        return selectedItem;
    }

    public static void setSelectedItem(TblItems selectedItem)
    {
        ItemHelper.selectedItem = selectedItem;
    }

    // ----- Custom Items methods -----

    public static List<TblItems> getCustomAdditionalItems(final Context context, final TblItems item)
    {
        List<TblItems> customAdditionalItemsList = new ArrayList<TblItems>();

        // Get the count of custom items
        long customAdditionalItemsCount = getCustomAdditionalItemsCount(context, item);
        // A count of 0, which is also the default when no count is stored, returns the empty list
        // at once.
        if (customAdditionalItemsCount == 0)
        {
            return customAdditionalItemsList;
        }

        // Iterate through with the count and add in items
        for (int itemIndex = 0; itemIndex < customAdditionalItemsCount; itemIndex++)
        {
            long customItemNum = getCustomAdditionalItemNumAtIndex(context, item, itemIndex);
            // -1 is the default for an unset slot, so a missing slot ends the walk before the
            // count is reached.
            if (customItemNum == -1)
            {
                break;
            }

            TblItems customItem = getItemByItemNum(customItemNum);
            customAdditionalItemsList.add(customItem);
        }

        return customAdditionalItemsList;
    }

    public static void addCustomAdditionalItem(
            final Activity activity,
            final TblItems rootItem,
            final TblItems customItem)
    {
        // Top up the current count
        int newCount = getCustomAdditionalItemsCount(activity, rootItem);
        // Appends at slot index "count", then raises the count. Example: with count 2 the item
        // goes to slot 2 and the count becomes 3. Duplicates are not checked, so the same item can
        // occupy several slots.
        setCustomAdditionalItemNumAtIndex(activity, rootItem, newCount, customItem.getItemNum());
        setCustomAdditionalItemsCount(activity, rootItem, ++newCount);
    }

    public static List<TblItems> getSelectedAndCustomAdditionalItems(final Context context, final TblItems item)
    {
        List<TblAdditionalItems> selectedAdditionalItems = getSelectedAssistAdditionalItems(context, item);
        // The result lists the selected assist items first and then every custom item.
        // convertAdditionalItemsToItems returns a new ArrayList, so adding to it is allowed.
        List<TblItems> allItems = convertAdditionalItemsToItems(selectedAdditionalItems);
        List<TblItems> customAdditionalItems = getCustomAdditionalItems(context, item);
        allItems.addAll(customAdditionalItems);

        return allItems;
    }

    public static List<TblItems> getAnaesthesiaBillingItems(Context context)
    {
        List<TblItems> items = new ArrayList<TblItems>();

        // Items are added in a fixed order: initiation, time units, ASA modifiers, age,
        // after-hours, other modifiers, diagnostic, regional block, then other procedures. Only
        // time units, age and after-hours are skipped when null.
        TblItems initiationItem = AnaesthesiaBillingHelper.getInitiationItem();
        items.add(initiationItem);

        TblItems timeUnitsItem = AnaesthesiaBillingHelper.getTimeUnitsItems(context);
        if (timeUnitsItem != null)
        {
            items.add(timeUnitsItem);
        }

        List<TblItems> asaModifiers = AnaesthesiaBillingHelper.getAsaModifierItems();
        items.addAll(asaModifiers);

        TblItems ageModifier = AnaesthesiaBillingHelper.getAgeModifierItem();
        if (ageModifier != null)
        {
            items.add(ageModifier);
        }

        TblItems afterHoursModifier = AnaesthesiaBillingHelper.getAfterHoursModifierItem();
        if (afterHoursModifier != null)
        {
            items.add(afterHoursModifier);
        }

        List<TblItems> otherModifiers = AnaesthesiaBillingHelper.getOtherModifierItems();
        items.addAll(otherModifiers);

        List<TblItems> diagnosticItems = AnaesthesiaBillingHelper.getDiagnosticProcedureItems();
        items.addAll(diagnosticItems);

        List<TblItems> regionalBlockItems = AnaesthesiaBillingHelper.getRegionalBlockProcedureItem();
        items.addAll(regionalBlockItems);

        List<TblItems> otherItems = AnaesthesiaBillingHelper.getOtherProcedureItem();
        items.addAll(otherItems);

        return items;
    }

    public static void removeCustomAdditionalItem(
            final Activity activity,
            final TblItems rootItem,
            final TblItems customItem)
    {
        int originalCount = getCustomAdditionalItemsCount(activity, rootItem);
        boolean hasReachedItem = false;

        // Shift all the elements up
        for (int itemIndex = 0; itemIndex < originalCount; itemIndex++)
        {
            // Each later slot is copied one place down, so only the first slot matching the item
            // is removed. Example: slots A, B, C with B removed become A, C, C and the count drops
            // to 2. The stale third slot is past the count and is never read.
            long thisItemNum = getCustomAdditionalItemNumAtIndex(activity, rootItem, itemIndex);

            // If we have passed the found item, shift the item elements up
            if (hasReachedItem)
            {
                setCustomAdditionalItemNumAtIndex(activity, rootItem, itemIndex - 1, thisItemNum);
            }

            if (!hasReachedItem && customItem.getItemNum() == thisItemNum)
            {
                hasReachedItem = true;
            }
        }

        // If we have not reached the item, then it does not exist - return
        if (!hasReachedItem)
        {
            // If no slot matched, the count stays as it was; slots were only shifted after a
            // match.
            return;
        }

        // Decrement the count if we have removed the item
        originalCount--;
        setCustomAdditionalItemsCount(activity, rootItem, originalCount);
    }

    private static int getCustomAdditionalItemsCount(final Context context, final TblItems item)
    {
        String preferenceKey = ITEM_PREFIX_PREFERENCES_KEY + item.getItemNum() +
                CUSTOM_ADDITIONAL_ITEM_PREFIX_PREFERENCES_KEY + CUSTOM_ADDITIONAL_ITEM_COUNT_PREFIX_PREFERENCES_KEY;

        long longValue = MBSPreferences.getLong(context, preferenceKey, 0);

        // The count is stored as a long and narrowed to int for slot indexing.
        return (int) longValue;
    }

    private static void setCustomAdditionalItemsCount(final Context context, final TblItems item, final long count)
    {
        final String preferenceKey = ITEM_PREFIX_PREFERENCES_KEY + item.getItemNum() +
                CUSTOM_ADDITIONAL_ITEM_PREFIX_PREFERENCES_KEY + CUSTOM_ADDITIONAL_ITEM_COUNT_PREFIX_PREFERENCES_KEY;
        MBSPreferences.setLong(context, preferenceKey, count);
    }

    private static long getCustomAdditionalItemNumAtIndex(final Context context, final TblItems item, final int index)
    {
        final String preferenceKey = ITEM_PREFIX_PREFERENCES_KEY + item.getItemNum() +
                CUSTOM_ADDITIONAL_ITEM_PREFIX_PREFERENCES_KEY + "." + index;
        // Slot keys end in "." plus the index, which keeps them apart from the ".count" key that
        // shares the same prefix.
        return MBSPreferences.getLong(context, preferenceKey, -1);
    }

    private static void setCustomAdditionalItemNumAtIndex(
            final Activity activity,
            final TblItems item,
            final int index,
            final long itemNum)
    {
        final String preferenceKey = ITEM_PREFIX_PREFERENCES_KEY + item.getItemNum() +
                CUSTOM_ADDITIONAL_ITEM_PREFIX_PREFERENCES_KEY + "." + index;
        MBSPreferences.setLong(activity, preferenceKey, itemNum);
    }

    // ----- Selected Items methods -----

    public static String getFormattedAdditionalAndCustomItemsString(final Activity activity, final TblItems item)
    {
        // Defaults to listing the root item first.
        return getFormattedAdditionalAndCustomItemsString(activity, item, true);
    }

    public static String getFormattedAdditionalAndCustomItemsString(
            final Activity activity,
            final TblItems item,
            final boolean includeRootItem)
    {
        List<String> itemNumList = new ArrayList<String>();

        if (includeRootItem)
        {
            // With the root included the result looks like "104, 105, 30": root item, then the
            // selected additional items, then the custom items. Unlike
            // getSelectedAndCustomAdditionalItems, this uses every selected additional item, not
            // only assist ones.
            itemNumList.add(item.getItemNum() + "");
        }

        final List<TblAdditionalItems> additionalItems = getSelectedAdditionalItems(activity, item);
        final List<TblItems> selectedAdditionalItemsList = convertAdditionalItemsToItems(additionalItems);
        for (final TblItems selectedAdditionalItem : selectedAdditionalItemsList)
        {
            itemNumList.add(selectedAdditionalItem.getItemNum() + "");
        }

        final List<TblItems> customAdditionalItems = getCustomAdditionalItems(activity, item);
        for (final TblItems customAdditionalItem : customAdditionalItems)
        {
            itemNumList.add(customAdditionalItem.getItemNum() + "");
        }

        return TextUtils.join(", ", itemNumList);
    }

    public static String getFormattedAnaesthesiaBillingItemsString(
            final Activity activity,
            final TblItems currentItem)
    {
        List<String> itemNumList = new ArrayList<String>();

        // Add the current item
        itemNumList.add(currentItem.getItemNum() + "");

        // Add the billing items
        List<TblItems> anaesthesiaBillingItems = getAnaesthesiaBillingItems(activity);
        for (TblItems billingItem : anaesthesiaBillingItems)
        {
            itemNumList.add(billingItem.getItemNum() + "");
        }

        return TextUtils.join(", ", itemNumList);
    }

    public static boolean isAdditionalItemSelected(
            final Context context,
            final TblItems item,
            final TblAdditionalItems additionalItem)
    {
        final String itemSelectedPrefKey = ITEM_PREFIX_PREFERENCES_KEY + item.getItemNum()
                + ADDITIONAL_ITEM_PREFIX_PREFERENCES_KEY + additionalItem.getCorrespondingItem()
                + SELECTED_ADDITIONAL_ITEM_PREFERENCES_KEY;
        // Uses the same key shape as setAdditionalItemSelected, built from the root item and the
        // corresponding item, not from the additional row's own ID.
        return MBSPreferences.getBoolean(context, itemSelectedPrefKey);
    }

    public static void setAdditionalItemSelected(
            final Activity activity,
            final TblItems rootItem,
            final TblAdditionalItems additionalItem,
            final boolean isSelected)
    {
        final String itemSelectedPrefKey = ITEM_PREFIX_PREFERENCES_KEY + rootItem.getItemNum()
                + ADDITIONAL_ITEM_PREFIX_PREFERENCES_KEY + additionalItem.getCorrespondingItem()
                + SELECTED_ADDITIONAL_ITEM_PREFERENCES_KEY;
        MBSPreferences.setBoolean(activity, itemSelectedPrefKey, isSelected);
    }

    public static boolean isAssistItem(final TblItems item)
    {
        // A case-sensitive substring test on the description.
        return item.getDescription().contains("(Assist.)");
    }

    public static String getAssistItemNumber(final Activity activity, final TblItems rootItem)
    {
        List<TblItems> assistItems = getSelectedAndCustomAdditionalItems(activity, rootItem);
        // The root item joins the fee total only when it is an assist item itself. The list can be
        // added to because getSelectedAndCustomAdditionalItems returns a fresh ArrayList.
        if (isAssistItem(rootItem))
        {
            assistItems.add(rootItem);
        }

        BigDecimal totalAssistFee = FeeHelper.getTotalFee(
                activity,
                rootItem,
                assistItems,
                MyFeeType.NONE,
                FundHelper.MEDICARE_FUND_ID,
                false
        );
        // The fee must be strictly greater than MEDICARE_MIN_ASSIST_AMOUNT for the first number. A
        // total equal to the minimum gives the second.
        if (totalAssistFee.compareTo(FeeHelper.MEDICARE_MIN_ASSIST_AMOUNT) > 0)
        {
            return "51303";
        }
        else
        {
            return "51300";
        }
    }

    public static List<TblItems> convertAdditionalItemsToItems(List<TblAdditionalItems> additionalItems)
    {
        List<TblItems> items = new ArrayList<TblItems>();

        for (TblAdditionalItems additionalItem : additionalItems)
        {
            // Each row maps to the item it points to, in input order, through a separate lookup by
            // item number.
            TblItems item = getItemByItemNum(additionalItem.getCorrespondingItem());
            items.add(item);
        }

        return items;
    }

    public static Date getServiceDate(final Activity activity, final TblItems rootItem)
    {
        final String preferenceKey = ItemHelper.ITEM_PREFIX_PREFERENCES_KEY + rootItem.getItemNum()
                + ITEM_SERVICE_DATE_PREFERENCES_KEY;
        final long defaultTime = -1;
        final long selectedTime = MBSPreferences.getLong(activity, preferenceKey, defaultTime);

        Date selectedDate;
        // -1 means no date was stored, and then the current time is returned without being saved.
        if (selectedTime == defaultTime)
        {
            selectedDate = new Date();
        }
        else
        {
            selectedDate = new Date(selectedTime);
        }

        return selectedDate;
    }

    public static void setServiceDate(final Activity activity, final TblItems rootItem, final Date selectedDate)
    {
        final String preferenceKey = ItemHelper.ITEM_PREFIX_PREFERENCES_KEY + rootItem.getItemNum()
                + ITEM_SERVICE_DATE_PREFERENCES_KEY;
        MBSPreferences.setLong(activity, preferenceKey, selectedDate.getTime());
    }

    public static String getServiceDateAsString(final Activity activity, final TblItems rootItem)
    {
        Date serviceDate = getServiceDate(activity, rootItem);
        // Formats as two-digit day, two-digit month and four-digit year, using the default time
        // zone that SimpleDateFormat picks up.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        return dateFormat.format(serviceDate);
    }

    public static String getCommaSeparatedItemNumberString(List<TblItems> items)
    {
        return getCommaSeparatedItemNumberString(items, -1);
    }

    public static String getCommaSeparatedItemNumberString(List<TblItems> items, int maxLength)
    {
        String concatItemList = "";
        for (TblItems item : items)
        {
            // The separator goes in only between entries, so the list has no leading or trailing
            // comma.
            if (concatItemList.length() != 0)
            {
                concatItemList += ", ";
            }

            concatItemList += item.getItemNum();
        }

        // A negative max length means no limit
        if (maxLength >= 0 && concatItemList.length() > maxLength)
        {
            // Truncated output is exactly maxLength characters long. Example: "104, 105, 30" is 12
            // characters, so with maxLength 8 it becomes "104, " plus "..." to give "104, ...".
            concatItemList = concatItemList.substring(0, maxLength - 3) + "...";
        }

        return concatItemList;
    }

    public static boolean hasItem(List<TblItems> items, TblItems itemToCheck)
    {
        for (TblItems item : items)
        {
            // Items match on their Index value, so distinct objects for the same row count as
            // equal.
            if (item.getIndex().longValue() == itemToCheck.getIndex().longValue())
            {
                return true;
            }
        }

        return false;
    }

    public static void removeItem(List<TblItems> items, TblItems itemToRemove)
    {
        TblItems foundItem = null;
        for (TblItems item : items)
        {
            if (item.getIndex().longValue() == itemToRemove.getIndex().longValue())
            {
                foundItem = item;
                break;
            }
        }

        if (foundItem != null)
        {
            // Only the first item with a matching Index is removed.
            items.remove(foundItem);
        }
    }
}
