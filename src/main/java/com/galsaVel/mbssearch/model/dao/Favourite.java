package com.galsaVel.mbssearch.model.dao;

import android.content.Context;

import com.galsaVel.mbssearch.model.AnaesthesiaBillingHelper;
import com.galsaVel.mbssearch.model.FeeHelper;
import com.galsaVel.mbssearch.model.FundHelper;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.MyFeeType;
import com.galsaVel.mbssearch.preferences.MBSPreferences;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A single favourite, which is a pairing of a specific item and a set of modifications which should be applied
 * to that item. This class contains getters and setters for retrieving and saving the modifications in the user's
 * app storage.
 */
public class Favourite {
    private final long id;
    private final TblItems favouriteItem;
    private final String label;
    private final boolean isAnaesthesiaBilling;

    /**
     * Single values live in the "user.favourites" collection at index id under these keys. Lists
     * live under the prefix "user.favourites.<id>.<key>" with sub-key "id", e.g. id 5 gives
     * "user.favourites.5.modifiers.asa". Readers and writers must build keys the same way.
     */
    private static final String INITIATION_ITEM_INDEX_PREFERENCES_KEY = "initiation.id";

    private static final String MODIFIERS_ASA_PREFERENCES_KEY = "modifiers.asa";
    private static final String MODIFIERS_AGE_PREFERENCES_KEY = "modifiers.age";
    private static final String MODIFIERS_AFTER_HOURS_PREFERENCES_KEY = "modifiers.afterHours";
    private static final String MODIFIERS_OTHER_PREFERENCES_KEY = "modifiers.other";

    private static final String PROCEDURES_DIAGNOSTIC_PREFERENCES_KEY = "procedures.diagnostic";
    private static final String PROCEDURES_REGIONAL_PREFERENCES_KEY = "procedures.regional";
    private static final String PROCEDURES_OTHER_PREFERENCES_KEY = "procedures.other";

    private static final String START_TIME_PREFERENCES_KEY = "startTime";
    private static final String END_TIME_PREFERENCES_KEY = "endTime";

    private static final String FUND_ID_PREFERENCES_KEY = "fundId";
    private static final String OWN_FEE_TYPE_PREFERENCES_KEY = "myFee";
    private static final String OWN_FEE_PREFERENCES_KEY = "myOwnFee";

    /**
     * Get the unique ID of this favourite.
     *
     * @return the unique ID of this favourite.
     */
    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public TblItems getFavouriteItem() {
        return favouriteItem;
    }

    public boolean isAnaesthesiaBilling() {
        return isAnaesthesiaBilling;
    }

    /**
     * Constructs a Favourite object.
     *
     * @param id the unique ID of this favourite.
     * @param favouriteItemIndex the index of the favourite item.
     * @param label the label of this favourite.
     * @param isAnaesthesiaBilling whether this favourite holds anaesthesia billing values.
     */
    public Favourite(long id, long favouriteItemIndex, String label, boolean isAnaesthesiaBilling) {
        this.id = id;
        // The item is resolved once, when the favourite is built.
        this.favouriteItem = ItemHelper.getItem(favouriteItemIndex);
        this.label = label;
        this.isAnaesthesiaBilling = isAnaesthesiaBilling;
    }

    public TblItems getInitiationItem(Context context) {
        // -1 is the fallback when no initiation item was saved, and it is passed straight to
        // getItem.
        return ItemHelper.getItem(MBSPreferences.getLongInCollection(context, "user.favourites", (int) id, INITIATION_ITEM_INDEX_PREFERENCES_KEY, -1l));
    }

    public List<TblItems> getAsaModifiers(Context context) {
        // Lists use the prefixed key layout written by setItemsWithPrefix.
        final List<Long> itemIndexes = MBSPreferences.getLongsInCollection(context, "user.favourites" + "." + id + "." + MODIFIERS_ASA_PREFERENCES_KEY, "id");
        return convertItemIndexesToItem(itemIndexes);
    }

    public TblItems getAgeModifier(Context context) {
        long itemIndex = MBSPreferences.getLongInCollection(context, "user.favourites", (int) id, MODIFIERS_AGE_PREFERENCES_KEY, -1l);
        // -1 means no age modifier was saved for this favourite.
        if (itemIndex == -1l) {
            return null;
        } else {
            return ItemHelper.getItem(itemIndex);
        }
    }

    public TblItems getAfterHoursModifier(Context context) {
        long itemIndex = MBSPreferences.getLongInCollection(context, "user.favourites", (int) id, MODIFIERS_AFTER_HOURS_PREFERENCES_KEY, -1l);
        // -1 means no after-hours modifier was saved.
        if (itemIndex == -1l) {
            return null;
        } else {
            return ItemHelper.getItem(itemIndex);
        }
    }

    public List<TblItems> getOtherModifiers(Context context) {
        final List<Long> itemIndexes = MBSPreferences.getLongsInCollection(context, "user.favourites" + "." + id + "." + MODIFIERS_OTHER_PREFERENCES_KEY, "id");
        return convertItemIndexesToItem(itemIndexes);
    }

    public List<TblItems> getDiagnosticProcedures(Context context) {
        final List<Long> itemIndexes = MBSPreferences.getLongsInCollection(context, "user.favourites" + "." + id + "." + PROCEDURES_DIAGNOSTIC_PREFERENCES_KEY, "id");
        return convertItemIndexesToItem(itemIndexes);
    }

    public List<TblItems> getRegionalProcedures(Context context) {
        final List<Long> itemIndexes = MBSPreferences.getLongsInCollection(context, "user.favourites" + "." + id + "." + PROCEDURES_REGIONAL_PREFERENCES_KEY, "id");
        return convertItemIndexesToItem(itemIndexes);
    }

    public List<TblItems> getOtherProcedures(Context context) {
        final List<Long> itemIndexes = MBSPreferences.getLongsInCollection(context, "user.favourites" + "." + id + "." + PROCEDURES_OTHER_PREFERENCES_KEY, "id");
        return convertItemIndexesToItem(itemIndexes);
    }

    /**
     * Keeps the stored order and does one item lookup per index.
     */
    private static List<TblItems> convertItemIndexesToItem(List<Long> itemIndexes) {
        List<TblItems> itemList = new ArrayList<>();

        for (Long itemIndex : itemIndexes) {
            itemList.add(ItemHelper.getItem(itemIndex));
        }

        return itemList;
    }

    /**
     * Loads the FAVOURITE's COMMENCEMENT TIME to MBS PREFERENCES. For later use in Anaesthesia billing
     *
     * @param context an Android context.
     */
    public void loadStartTimeIntoAnaesthesiaBilling(Context context) {
        // When no time was saved, hour and minute are -1 and are passed on unchanged.
        int storedHour = (int) MBSPreferences.getLongInCollection(context, "user.favourites", (int) id, START_TIME_PREFERENCES_KEY + ".hourOfDay", -1l);
        int storedMinute = (int) MBSPreferences.getLongInCollection(context, "user.favourites", (int) id, START_TIME_PREFERENCES_KEY + ".minute", -1l);
        AnaesthesiaBillingHelper.setStartTime(context, storedHour, storedMinute);
    }

    /**
     * Loads the FAVOURITE's COMPLETION TIME to MBS PREFERENCES. For later use in Anaesthesia billing
     *
     * @param context an Android context.
     */
    public void loadEndTimeIntoAnaesthesiaBilling(Context context) {
        int storedHour = (int) MBSPreferences.getLongInCollection(context, "user.favourites", (int) id, END_TIME_PREFERENCES_KEY + ".hourOfDay", -1l);
        int storedMinute = (int) MBSPreferences.getLongInCollection(context, "user.favourites", (int) id, END_TIME_PREFERENCES_KEY + ".minute", -1l);
        AnaesthesiaBillingHelper.setEndTime(context, storedHour, storedMinute);
    }

    /**
     * Loads the SELECTED FUND value from MBS Preferences. For later use in Anaesthesia billing
     *
     * @param context an Android context.
     */
    public void loadSelectedFundIntoAnaesthesiaBilling(Context context) {
        // -1 means no fund was saved.
        long storedFundId = MBSPreferences.getLongInCollection(context, "user.favourites", (int) id, FUND_ID_PREFERENCES_KEY, -1l);

        //if no fund has been saved, don't pass it along to set null
        if (storedFundId == -1l) {
            // Returning early leaves the current fund selection unchanged instead of overwriting
            // it.
            return;
        }

        FundHelper.setSelectedFundId(context, -1l, storedFundId, true);
    }

    /**
     * Loads the MY FEE value from MBS Preferences. For later use in Anaesthesia Billing.
     *
     * @param context an Android context.
     */
    public void loadMyFeeIntoAnaesthesiaBilling(Context context) {
        // 1. Get the favourite values
        // 2. Assign them to the Anaesthesia Billing MY FEE section
        long storedMyFeeId = MBSPreferences.getLongInCollection(context, "user.favourites", (int) id, OWN_FEE_TYPE_PREFERENCES_KEY, -1l);
        // Both values use -1 for "not saved", and each is applied only when present.
        float storedOwnFeePrice = MBSPreferences.getFloatInCollection(context, "user.favourites", (int) id, OWN_FEE_PREFERENCES_KEY, -1f);

        if (storedMyFeeId != -1l) {
            FeeHelper.setSelectedMyFeeId(context, -1l, storedMyFeeId, true);
        }
        if (storedOwnFeePrice != -1) {
            FeeHelper.setSelectedMyOwnFee(context, -1l, new BigDecimal(storedOwnFeePrice), true);
        }
    }

    /**
     * Gets all the user-selected specification options from Anaesthesia Billing and saves them to MBS Preferences
     *
     * @param context   an Android context.
     * @param favouriteID the index of the FAVOURITE item.
     */
    public static void setAnaesthesiaBillingValuesInFavourites(Context context, int favouriteID) {
        // Tags this favourite as an anaesthesia favourite.
        MBSPreferences.setStringInCollection(context, "user.favourites", favouriteID, "type", "anaesthesia");

        // INITIATION
        MBSPreferences.setLongInCollection(context, "user.favourites", favouriteID, INITIATION_ITEM_INDEX_PREFERENCES_KEY, AnaesthesiaBillingHelper.getInitiationItem().getIndex());

        //COMMENCEMENT AND COMPLETION TIMES
        saveTimeInFavourites(context, favouriteID, "anaesthesia.startTime", START_TIME_PREFERENCES_KEY);
        // Times are copied only when both hour and minute are set, so a partial time is never
        // stored.
        saveTimeInFavourites(context, favouriteID, "anaesthesia.endTime", END_TIME_PREFERENCES_KEY);

        // 4. ASA MODIFIER
        setItemsWithPrefix(context, "user.favourites" + "." + favouriteID + "." + MODIFIERS_ASA_PREFERENCES_KEY, AnaesthesiaBillingHelper.getAsaModifierItems());

        // 5. AGE MODIFIER
        if (AnaesthesiaBillingHelper.getAgeModifierItem() != null) {
            // Written only when present. Re-saving under the same ID without one leaves any
            // earlier value in place.
            MBSPreferences.setLongInCollection(context, "user.favourites", favouriteID, MODIFIERS_AGE_PREFERENCES_KEY, AnaesthesiaBillingHelper.getAgeModifierItem().getIndex());
        }

        // 6. AFTER HOURS MODIFIER
        if (AnaesthesiaBillingHelper.getAfterHoursModifierItem() != null) {
            // Same rule as the age modifier: written only when present.
            MBSPreferences.setLongInCollection(context, "user.favourites", favouriteID, MODIFIERS_AFTER_HOURS_PREFERENCES_KEY, AnaesthesiaBillingHelper.getAfterHoursModifierItem().getIndex());
        }

        // 7. OTHER MODIFIERS
        setItemsWithPrefix(context, "user.favourites" + "." + favouriteID + "." + MODIFIERS_OTHER_PREFERENCES_KEY, AnaesthesiaBillingHelper.getOtherModifierItems());

        // 8. DIAGNOSTIC PROCEDURES
        setItemsWithPrefix(context, "user.favourites" + "." + favouriteID + "." + PROCEDURES_DIAGNOSTIC_PREFERENCES_KEY, AnaesthesiaBillingHelper.getDiagnosticProcedureItems());

        // 9. REGIONAL PROCEDURES
        setItemsWithPrefix(context, "user.favourites" + "." + favouriteID + "." + PROCEDURES_REGIONAL_PREFERENCES_KEY, AnaesthesiaBillingHelper.getRegionalBlockProcedureItem());

        // 10. OTHER PROCEDURES
        setItemsWithPrefix(context, "user.favourites" + "." + favouriteID + "." + PROCEDURES_OTHER_PREFERENCES_KEY, AnaesthesiaBillingHelper.getOtherProcedureItem());

        // 11. FUND HELPER
        long selectedFundIndex = FundHelper.getSelectedFundId(context, -1l, true);
        // Saved even when it is -1, which loadSelectedFundIntoAnaesthesiaBilling treats as no
        // fund.
        MBSPreferences.setLongInCollection(context, "user.favourites", favouriteID, FUND_ID_PREFERENCES_KEY, selectedFundIndex);

        // 12. MY FEE HELPER
        //To save MyFee type user selected MyFeeType based on Anaesthesia billing
        MyFeeType feetype = FeeHelper.getSelectedMyFeeType(context, ItemHelper.getSelectedItem().getItemNum(), true);
        // Both the fee type and the total fee come from the currently selected item, not from the
        // favourite's item.
        BigDecimal feeamount = FeeHelper.getTotalFee(context, ItemHelper.getSelectedItem(), MyFeeType.SELECTED, true);
        MBSPreferences.setLongInCollection(context, "user.favourites", favouriteID, OWN_FEE_TYPE_PREFERENCES_KEY, feetype.getId());
        // Stored as float, matching getFloatInCollection in loadMyFeeIntoAnaesthesiaBilling.
        MBSPreferences.setFloatInCollection(context, "user.favourites", favouriteID, OWN_FEE_PREFERENCES_KEY, feeamount.floatValue());
    }

    /**
     * Copies the current billing time from "<timePreferenceKey>.hourOfDay" and ".minute" into this
     * favourite under timeCollectionKey, e.g. "anaesthesia.startTime.hourOfDay" becomes
     * "startTime.hourOfDay".
     */
    private static void saveTimeInFavourites(Context context, int favouriteID, String timePreferenceKey, String timeCollectionKey) {
        final int hourOfDay = (int) MBSPreferences.getLong(context, timePreferenceKey + ".hourOfDay", -1l);
        int minute = (int) MBSPreferences.getLong(context, timePreferenceKey + ".minute", -1l);

        if ((hourOfDay != -1) && (minute != -1)) {
            MBSPreferences.setLongInCollection(context, "user.favourites", favouriteID, timeCollectionKey + ".hourOfDay", hourOfDay);
            MBSPreferences.setLongInCollection(context, "user.favourites", favouriteID, timeCollectionKey + ".minute", minute);
        }
    }

    /**
     * Stores the items' indexes in list order under prefix with sub-key "id", the layout the list
     * getters read back.
     */
    private static void setItemsWithPrefix(Context context, String prefix, List<TblItems> items) {
        List<Long> itemIds = new ArrayList<>();

        for (TblItems item : items) {
            itemIds.add(item.getIndex());
        }

        MBSPreferences.setLongsInCollection(context, prefix, "id", itemIds);
    }

}
