/*
 * Static helpers that read and write one private SharedPreferences file. The scalar getters and
 * setters handle long, boolean, float and String keys, and the collection variants build a
 * per-index key and then delegate to them. Every setter opens its own edit and applies it, so each
 * value is stored on its own. The list methods pair a count key with indexed entries, so
 * getLongsInCollection only sees what setLongsInCollection wrote. A prefix that was never written
 * has a count of zero and reads back as an empty list.
 */
package com.galsaVel.mbssearch.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's key/value store on SharedPreferences. A collection value lives under
 * "<prefix>.<index>.<key>" and a collection's size under "<prefix>.count", so a list stored with
 * setLongsInCollection under "user.favourites.5.modifiers.asa" and sub-key "id" is read back item
 * by item from "user.favourites.5.modifiers.asa.<i>.id".
 */
public class MBSPreferences {

    /**
     * Name of the one preferences file behind every method; renaming it would leave values stored
     * under the old name unread.
     */
    private static final String PREFERENCES_NAME = "MBSPreferences";

    /**
     * Appended to a collection prefix to form its size key, for example prefix "a.b" gives
     * "a.b.count", which cannot clash with the numeric index keys such as "a.b.0.id".
     */
    private static final String COUNT_SUFFIX = ".count";

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE makes the file accessible to this app only.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String getCollectionKey(String prefix, int index, String key) {
        // For example prefix "p", index 2 and key "id" give "p.2.id".
        return prefix + "." + index + "." + key;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static void setLong(Context context, String key, long value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // later read in the same process sees the new value.
        getPreferences(context).edit().putLong(key, value).apply();
    }

    /**
     * False when the key was never set.
     */
    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        return getPreferences(context).getFloat(key, defaultValue);
    }

    public static void setFloat(Context context, String key, float value) {
        getPreferences(context).edit().putFloat(key, value).apply();
    }

    /**
     * Null when the key was never set.
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static long getCollectionCount(Context context, String prefix) {
        // A prefix whose count was never set gives 0.
        return getLong(context, prefix + COUNT_SUFFIX, 0);
    }

    public static void setCollectionCount(Context context, String prefix, long count) {
        setLong(context, prefix + COUNT_SUFFIX, count);
    }

    /**
     * An index with no stored entry returns defaultValue.
     */
    public static long getLongInCollection(Context context, String prefix, int index, String key, long defaultValue) {
        return getLong(context, getCollectionKey(prefix, index, key), defaultValue);
    }

    public static void setLongInCollection(Context context, String prefix, int index, String key, long value) {
        setLong(context, getCollectionKey(prefix, index, key), value);
    }

    /**
     * Like getBoolean, an entry that was never set reads as false.
     */
    public static boolean getBooleanInCollection(Context context, String prefix, int index, String key) {
        return getBoolean(context, getCollectionKey(prefix, index, key));
    }

    public static void setBooleanInCollection(Context context, String prefix, int index, String key, boolean value) {
        setBoolean(context, getCollectionKey(prefix, index, key), value);
    }

    /**
     * Like getString, an entry that was never set reads as null.
     */
    public static String getStringInCollection(Context context, String prefix, int index, String key) {
        return getString(context, getCollectionKey(prefix, index, key));
    }

    public static void setStringInCollection(Context context, String prefix, int index, String key, String value) {
        setString(context, getCollectionKey(prefix, index, key), value);
    }

    public static float getFloatInCollection(Context context, String prefix, int index, String key, float defaultValue) {
        return getFloat(context, getCollectionKey(prefix, index, key), defaultValue);
    }

    public static void setFloatInCollection(Context context, String prefix, int index, String key, float value) {
        setFloat(context, getCollectionKey(prefix, index, key), value);
    }

    /**
     * Reads the list written by setLongsInCollection, in its stored order.
     */
    public static List<Long> getLongsInCollection(Context context, String prefix, String key) {
        List<Long> values = new ArrayList<>();
        // The count is read once, so the loop runs exactly that many times.
        long count = getCollectionCount(context, prefix);
        for (int index = 0; index < count; index++) {
            // An index whose entry is missing while the count covers it comes back as -1.
            values.add(getLongInCollection(context, prefix, index, key, -1));
        }
        return values;
    }

    /**
     * Replaces the whole list: the count is set to the new size, so older entries past it are no
     * longer read.
     */
    public static void setLongsInCollection(Context context, String prefix, String key, List<Long> values) {
        for (int index = 0; index < values.size(); index++) {
            // Indices 0 to size-1 are overwritten in list order; with an empty list nothing is
            // written and only the count changes, to 0.
            setLongInCollection(context, prefix, index, key, values.get(index));
        }
        // The count is written after the entries.
        setCollectionCount(context, prefix, values.size());
    }
}
