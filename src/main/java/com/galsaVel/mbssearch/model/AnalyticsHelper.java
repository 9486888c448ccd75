/*
 * Turns app actions into named analytics events with string key/value parameters. Each public log
 * method picks an event name, formats its data, and passes alternating keys and values to
 * logEvent. Formatted data includes item numbers, fees to one decimal place and Y/N flags. Some
 * methods read extra data through ItemHelper, FeeHelper and UserSettingsHelper using the given
 * Activity. logEvent checks that the pairs are complete and builds a parameter map from them.
 */
package com.galsaVel.mbssearch.model;

import android.app.Activity;
import android.text.TextUtils;

import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.model.dao.TblLocationBasedFunds;
import com.galsaVel.mbssearch.model.dao.TblSpeciality;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsHelper {

    public static final String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
    /**
     * Event names; the string values, not the constant names, identify each event, and several
     * differ from their constants.
     */
    private static final String FLURRY_EVENT_SPECIALTY_REGISTERED = "SpecialtyRegistered";
    private static final String FLURRY_EVENT_LOCATION = "LocationRegistered";
    private static final String FLURRY_EVENT_SEARCH_FOR_TERM = "SearchResults";
    private static final String FLURRY_EVENT_SEARCH_FAILED_FOR_TERM = "SearchFailed";
    private static final String FLURRY_EVENT_ADD_ADDITIONAL_ITEM = "Add New";
    private static final String FLURRY_EVENT_SET_MY_FEE_TYPE = "Fee";
    private static final String FLURRY_EVENT_BILL_EMAIL = "Send Bill";
    private static final String FLURRY_EVENT_ANAESTHESIA_BILL_EMAIL = "Anaesthesia Bill email";
    private static final String FLURRY_EVENT_ANAESTHESIA_ADD_LABEL = "Add Anaesthesia Label";
    private static final String FLURRY_EVENT_FAVOURITE_SAVED = "UserSavedFavourite";
    private static final String FLURRY_EVENT_FIND_SKIN_CODE = "Skin Lesions";
    private static final String FLURRY_EVENT_INSURANCE = "Insurance";
    private static final String FLURRY_EVENT_USER_IS_ASSISTANT = "UserAssistant";
    private static final String FLURRY_EVENT_USER_ADDED_SURGEON = "AddSurgeon";
    private static final String FLURRY_EVENT_USER_ADDED_HOSPITAL = "AddHospital";

    /**
     * Records how the user started a search; its description becomes the "User Action" parameter.
     */
    public enum SearchType {
        SEARCH_BUTTON("Tapped Keyboard Search Button"),
        SEGMENT_SPECIALTY("Selected Specialty segment"),
        SEGMENT_SCHEDULE("Selected Schedule segment"),
        HISTORY_TEXT("Tapped history text"),
        SUGGESTED_TEXT("Tapped suggested text"),
        NONE("Error");

        private final String description;

        public String getDescription() {
            return description;
        }

        SearchType(String description) {
            this.description = description;
        }
    }

    public static void logSpecialtySelected(TblSpeciality tblSpeciality) {
        logEvent(FLURRY_EVENT_SPECIALTY_REGISTERED, "Specialty", tblSpeciality.getSpecialty());
    }

    public static void logStateSelected(String stateChosen) {
        logEvent(FLURRY_EVENT_LOCATION, "Location", stateChosen);
    }

    public static void logSearchTermSuccess(String searchTerm, SearchType searchType, TblItems tblItems) {
        // A missing item is logged as an empty "Found Item" value. searchType itself must not be
        // null, since getDescription is called on it.
        logEvent(FLURRY_EVENT_SEARCH_FOR_TERM, "Search term", searchTerm, "User Action", (searchType.getDescription() == null ? "" : searchType.getDescription()), "Found Item", (tblItems != null ? tblItems.getItemNum().toString() : ""));
    }

    public static void logSearchTermFailed(String searchTerm) {
        // A failed search always records the keyboard search button as the action.
        logEvent(FLURRY_EVENT_SEARCH_FAILED_FOR_TERM, "Search term", searchTerm, "User Action", SearchType.SEARCH_BUTTON.getDescription());
    }

    public static void logAdditionalItemAdded(final Activity activity, final TblItems rootItem) {
        final StringBuilder stringBuilder = new StringBuilder();
        // Builds a comma-separated list of item numbers such as "104, 105"; the separator is added
        // only once the builder already holds text.
        for (final TblItems item : ItemHelper.getCustomAdditionalItems(activity, rootItem)) {
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(item.getItemNum());
        }
        logEvent(FLURRY_EVENT_ADD_ADDITIONAL_ITEM, "Item", rootItem.getItemNum().toString(), "Added Items", stringBuilder.toString());
    }

    public static void logMyFeeTypeSelected(final Activity activity, final TblItems rootItem) {
        final BigDecimal defaultTotalFee = FeeHelper.getTotalFee(activity, rootItem);
        final BigDecimal selectedTotalFee = FeeHelper.getTotalFee(activity, rootItem, MyFeeType.SELECTED);
        // The gap is the selected fee-type total minus the default total. For example, 150 minus
        // 120 is logged as "30.0", because "%.1f" rounds to one decimal in the default locale.
        final BigDecimal gap = selectedTotalFee.subtract(defaultTotalFee);
        final BigDecimal customFee = FeeHelper.getSelectedMyOwnFee(activity, rootItem);
        logEvent(FLURRY_EVENT_SET_MY_FEE_TYPE,
                "Item", rootItem.getItemNum().toString(),
                "Custom fee", String.format("%.1f", customFee),
                "Gap", String.format("%.1f", gap)
        );
    }

    public static void logSendBill(final Activity activity, final TblItems rootItem, final String hospitalName, final TblLocationBasedFunds tblLocationBasedFunds,
                                   final MyFeeType selectedMyFeeType, final BigDecimal totalFee, final BigDecimal gap, final BigDecimal assistantFee,
                                   final boolean isStickerAttached, final boolean isAnaesthesiaBillBeingSent) {

        String flurryEvent;
        // Anaesthesia bills and ordinary bills send the same parameters under different event
        // names.
        if (isAnaesthesiaBillBeingSent) {
            flurryEvent = FLURRY_EVENT_ANAESTHESIA_BILL_EMAIL;
        }
        else {
            flurryEvent = FLURRY_EVENT_BILL_EMAIL;
        }
        logEvent(flurryEvent,
                "Hospital", hospitalName,
                "Item", rootItem.getItemNum().toString(),
                "Additional Items", ItemHelper.getFormattedAdditionalAndCustomItemsString(activity, rootItem, false),
                "Fee type", selectedMyFeeType.getLabel(),
                "Fee amount", String.format("%.1f", totalFee),
                "Insurance", tblLocationBasedFunds.getFundName(),
                "Gap", String.format("%.1f", gap),
                "Assistant Fee", String.format("%.1f", assistantFee),
                "Sticker attached", isStickerAttached ? "Y" : "N"
        );
        // A second, separate event is logged when the user's settings say they bill as an
        // assistant.
        if (UserSettingsHelper.getBillAsAssistant(activity)) {
            logEvent(FLURRY_EVENT_USER_IS_ASSISTANT,
                    "User is assistant", "Y");
        }
    }

    public static void logAnaesthesiaBillingAddLabel() {
        // No parameters are passed, so logEvent returns before building anything for this event.
        logEvent(FLURRY_EVENT_ANAESTHESIA_ADD_LABEL);
    }

    public static void logFavouriteSaved(TblItems tblItems, String label) {
        logEvent(FLURRY_EVENT_FAVOURITE_SAVED, "Item", tblItems.getItemNum().toString(), "Name", label);
    }

    public static void logSkinCodeQuestion(String question) {
        logEvent(FLURRY_EVENT_FIND_SKIN_CODE, "Question", question);
    }

    public static void logInsuranceSelected(final TblItems tblItems, TblLocationBasedFunds tblLocationBasedFunds) {
        logEvent(FLURRY_EVENT_INSURANCE, "Item", tblItems.getItemNum().toString(), "Insurance", tblLocationBasedFunds.getFundName());
    }

    public static void logAddedSurgeon(String surname) {
        logEvent(FLURRY_EVENT_USER_ADDED_SURGEON, "Surgeon", surname);
    }

    public static void logHospitalAdded(String hospital) {
        logEvent(FLURRY_EVENT_USER_ADDED_HOSPITAL, "Hospital", hospital);
    }

    /**
     * Takes keys and values alternately, key first. An empty list returns at once, and an odd
     * count throws RuntimeException. A repeated key keeps its later value, because the map
     * overwrites it.
     */
    private static void logEvent(final String eventName, final String... parameterKeysAndValues) {
        if (parameterKeysAndValues.length == 0) {
            return;
        }
        if (parameterKeysAndValues.length % 2 != 0) {
            throw new RuntimeException("Incorrect number of parameter values passed in");
        }
        // Parameters are collected but not sent anywhere
        final Map<String, String> parameters = new HashMap<>();
        for (int index = 0; index < parameterKeysAndValues.length; index += 2) {
            parameters.put(parameterKeysAndValues[index], parameterKeysAndValues[index + 1]);
        }
    }
}
