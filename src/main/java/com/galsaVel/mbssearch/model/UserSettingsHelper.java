package com.galsaVel.mbssearch.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galsaVel.mbssearch.model.dao.TblSpeciality;
import com.galsaVel.mbssearch.model.dao.TblSurgeons;
import com.galsaVel.mbssearch.preferences.MBSPreferences;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class helps with loading and storing user settings.
 */
public class UserSettingsHelper {
    private static final String TAG = UserSettingsHelper.class.getName();

    private static final String USER_SPECIALTY_PREFERENCES_KEY = "user.specialty";

    private static final String USER_STATE_PREFERENCES_KEY = "user.state";

    private static final String USER_BILL_AS_ASSISTANT_PREFERENCES_KEY = "user.billAsAssistant";

    private static final String USER_DEFAULT_MY_FEE_TYPE_PREFERENCES_KEY = "user.defaultFee.type";

    private static final String USER_DEFAULT_MY_OWN_FEE_PREFERENCES_KEY = "user.defaultFee.ownFee";

    private static final String USER_DEFAULT_SURGEON_ID_PREFERENCES_KEY = "user.defaultSurgeon.id";

    private static final String USER_DEFAULT_SURGEON_NAME_PREFERENCES_KEY = "user.defaultSurgeon.custom";

    /**
     * This static method returns a list of all specialties.
     * @return a list of all specialties.
     */
    public static List<TblSpeciality> getAllSpecialties() {
        // A failed query gives an empty list, never null.
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            return databaseHelper.getTblSpecialitiesDao().queryForAll();
        } catch (SQLException e) {
            return new ArrayList<TblSpeciality>();
        }
    }

    /**
     * This static method returns the currently-selected specialty.
     * @param context an Android context.
     * @return the currently-selected specialty.
     */
    public static TblSpeciality getSelectedSpecialty(Context context) {
        // -1 means no specialty has been chosen yet.
        long specialtyId = MBSPreferences.getLong(context, USER_SPECIALTY_PREFERENCES_KEY, -1);

        if (specialtyId == -1) {
            return null;
        }

        return getSpecialty(specialtyId);
    }

    /**
     * This static method saves the newly selected specialty and triggers an update to the list of included / excluded groups.
     * @param context an Android context.
     * @param specialty the specialty to set as selected.
     */
    public static void setSelectedSpecialty(Context context, TblSpeciality specialty) {
        // Stores the specialty ID, then resets every group to included and excludes this
        // specialty's groups and all their descendants. The reset must come first, or exclusions
        // from a previously selected specialty would remain.
        MBSPreferences.setLong(context, USER_SPECIALTY_PREFERENCES_KEY, specialty.getSpecialtyId());

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("ExcludeInSearch", 0);
        database.update("tblGroup", contentValues, null, null);
        // getGroupIds yields a comma-separated ID list, e.g. "3,7,8,12".
        database.execSQL("UPDATE tblGroup SET ExcludeInSearch=1 WHERE Id IN (" + getGroupIds(specialty) + ")");
    }

    /**
     * Walks the group tree one level at a time. It starts from the groups listed for the specialty
     * in tblSpecialityExclude, then keeps adding the children of the newest level until a level
     * has none. Example: initial "3", children "7,8", their child "12", then nothing, giving
     * "3,7,8,12". ParentId links must form a tree; a cycle would keep the loop running.
     */
    private static String getGroupIds(TblSpeciality specialty) {
        String groupIds = getInitialGroupIds(specialty);
        // No directly excluded groups means there are no descendants to look up.
        if (groupIds.length() == 0) {
            return groupIds;
        }

        String result = groupIds;

        // Each pass queries only the level found last, so groups already collected are not queried
        // again.
        do {
            groupIds = getChildGroupIds(groupIds);
            if (!TextUtils.isEmpty(groupIds)) {
                result += "," + groupIds;
            }
        } while (!TextUtils.equals(groupIds, ""));

        return result;
    }

    private static String getInitialGroupIds(TblSpeciality specialty) {
        Cursor results = null;
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            // GROUP_CONCAT gives NULL when no rows match. IFNULL turns that into "", so callers
            // get an empty string rather than null. An aggregate always returns one row.
            final String query = "SELECT IFNULL(GROUP_CONCAT(FK_GroupId, ','),'') FROM tblSpecialityExclude WHERE FK_SpecialtyId=?";
            results = database.rawQuery(query, new String[] {"" + specialty.getSpecialtyId()});
            if (results.moveToNext()) {
                return results.getString(0);
            } else {
                return "";
            }
        } finally {
            results.close();
        }
    }

    private static String getChildGroupIds(String groupIds) {
        Cursor results = null;
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            // groupIds holds only IDs joined by GROUP_CONCAT in the previous query. It is spliced
            // into IN (...) because a single bound parameter cannot expand into a list.
            final String query = "SELECT IFNULL(GROUP_CONCAT(Id, ','),'') FROM tblGroup WHERE ParentId IN ("+groupIds+")";
            results = database.rawQuery(query, new String[] {});
            if (results.moveToNext()) {
                return results.getString(0);
            } else {
                return "";
            }
        } finally {
            results.close();
        }
    }

    /**
     * Returns null when no specialty has this ID or the lookup throws.
     */
    private static TblSpeciality getSpecialty(long specialtyId) {
        TblSpeciality tblSpeciality = null;
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            tblSpeciality = databaseHelper.getTblSpecialitiesDao().queryForId(specialtyId);
        } catch (SQLException e) {
        }
        return tblSpeciality;
    }

    /**
     * This static method gets the state code for the currently-selected state.
     * @param context an Android context.
     * @return the state code for the currently-selected state.
     */
    public static State getSelectedState(Context context) {
        // Returns null when no state is stored or the stored code matches no State.
        String stateCode = MBSPreferences.getString(context, USER_STATE_PREFERENCES_KEY);
        return State.getStateForCode(stateCode);
    }

    /**
     * This static method sets the selected state.
     * @param context an Android context.
     * @param state the selected state.
     */
    public static void setSelectedState(Context context, State state) {
        MBSPreferences.setString(context, USER_STATE_PREFERENCES_KEY, state.getCode());
    }

    /**
     * This static method gets if the user is billing as an assistant.
     * @param context an Android context.
     * @return true if the user is billing as an assistant, otherwise false.
     */
    public static boolean getBillAsAssistant(Context context) {
        return MBSPreferences.getBoolean(context, USER_BILL_AS_ASSISTANT_PREFERENCES_KEY);
    }

    /**
     * This static method sets if the user is billing as an assistant.
     * @param context an Android context.
     * @param billAsAssistant if the user is billing as an assistant.
     */
    public static void setBillAsAssistant(Context context, boolean billAsAssistant) {
        MBSPreferences.setBoolean(context, USER_BILL_AS_ASSISTANT_PREFERENCES_KEY, billAsAssistant);
    }

    /**
     * This static method retrieves the ID of the default my fee type.
     * @param context an Android context.
     * @return the id of the default my fee type.
     */
    public static long getDefaultMyFeeTypeId(Context context) {
        // Falls back to the Recommended fee type when none has been saved.
        return MBSPreferences.getLong(context, USER_DEFAULT_MY_FEE_TYPE_PREFERENCES_KEY, FundHelper.RECOMMENDED_FEE_FUND_ID);
    }

    /**
     * This static method retrieves the default my fee type.
     * @param context an Android context.
     * @return the default my fee type.
     */
    public static MyFeeType getDefaultMyFeeType(Context context) {
        // The result depends on FeeHelper resolving the stored or default ID.
        return FeeHelper.getMyFeeType(getDefaultMyFeeTypeId(context));
    }

    /**
     * This static method sets the default my fee type.
     * @param context an Android context.
     * @param myFeeTypeId a valid MyFeeType.
     */
    public static void setDefaultMyFeeType(Context context, long myFeeTypeId) {
        MBSPreferences.setLong(context, USER_DEFAULT_MY_FEE_TYPE_PREFERENCES_KEY, myFeeTypeId);
    }

    /**
     * This static method returns the amount of the default 'my own fee'.
     * @param context an Android context.
     * @return the amount of the default 'my own fee'.
     */
    public static BigDecimal getDefaultMyOwnFeeAmount(Context context) {
        // The fee is stored as a float. Rounding to two places removes the binary error, e.g.
        // 123.45f is exactly 123.4499969482421875, which rounds back to 123.45. With nothing
        // stored, the result is 0.00.
        float f = MBSPreferences.getFloat(context, USER_DEFAULT_MY_OWN_FEE_PREFERENCES_KEY, 0);
        return new BigDecimal(f).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * This static method sets the amount of the default 'my own fee'.
     * @param context an Android context.
     * @param fee the amount of the default 'my own fee'.
     */
    public static void setDefaultMyOwnFeeAmount(Context context, BigDecimal fee) {
        // Converting to float keeps only about seven significant digits of the amount.
        MBSPreferences.setFloat(context, USER_DEFAULT_MY_OWN_FEE_PREFERENCES_KEY, fee.floatValue());
    }

    /**
     * This static method returns the default surgeon, or null if none exists.
     * @param context an Android context.
     * @return the default surgeon, or null if none exists.
     */
    public static TblSurgeons getDefaultSurgeon(Context context) {
        // -1 means no default surgeon is stored.
        long surgeonId = MBSPreferences.getLong(context, USER_DEFAULT_SURGEON_ID_PREFERENCES_KEY, -1);
        if (surgeonId == -1) {
            return null;
        }
        // Can still be null if the stored ID no longer matches a surgeon.
        return SurgeonHelper.getSurgeon(surgeonId);
    }

    /**
     * This static method sets the default surgeon based on the given surgeon ID.
     * @param context an Android context.
     * @param surgeonId the id of the new default surgeon.
     */
    public static void setDefaultSurgeon(Context context, long surgeonId) {
        MBSPreferences.setLong(context, USER_DEFAULT_SURGEON_ID_PREFERENCES_KEY, surgeonId);
    }

    /**
     * This static method gets the custom default surgeon name, i.e. a custom unselectable surgeon.
     * @param context an Android context.
     * @return the custom default surgeon name, i.e. a custom unselectable surgeon.
     */
    public static String getCustomDefaultSurgeon(Context context) {
        return MBSPreferences.getString(context, USER_DEFAULT_SURGEON_NAME_PREFERENCES_KEY);
    }

    /**
     * This static method sets the custom default surgeon name, i.e. a custom unselectable surgeon.
     * @param context an Android context.
     * @param customDefaultSurgeon the custom default surgeon name.
     */
    public static void setCustomDefaultSurgeon(Context context, String customDefaultSurgeon) {
        MBSPreferences.setString(context, USER_DEFAULT_SURGEON_NAME_PREFERENCES_KEY, customDefaultSurgeon);
    }

    /**
     * This static method gets the version number of the app.
     * @param context an Android context.
     * @return the version number of the app.
     */
    public static String getMBSVersionNumber(Context context) {
        try {
            // Returns the literal "Error" when the package cannot be found.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "Error";
        }
    }

    /**
     * This enum represents a state, with its code and its label.
     */
    public enum State {
        /**
         * code is the value stored in preferences and matched exactly, so mixed case such as "Qld"
         * and "Vic" must stay as written.
         */
        ACT("ACT", "ACT"),
        NT("NT", "Northern Territory"),
        NSW("NSW", "NSW"),
        QLD("Qld", "Queensland"),
        SA("SA", "South Australia"),
        TAS("Tas", "Tasmania"),
        VIC("Vic", "Victoria"),
        WA("WA", "Western Australia");

        private final String code;

        private final String label;

        public String getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }

        State(String code, String label) {
            this.code = code;
            this.label = label;
        }

        /**
         * Matches case-sensitively; a null or unknown code gives null.
         */
        public static State getStateForCode(String code) {
            for (State state : values()) {
                if (TextUtils.equals(code, state.getCode())) {
                    return state;
                }
            }

            return null;
        }
    }
}
