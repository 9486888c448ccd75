/*
 * Stores the user's favourite items in preferences as an indexed collection of slots, each holding
 * an item index, a label, a deleted flag and a type. Adding writes a new slot at the current count
 * and then raises the count; removing only sets the deleted flag, and the shown methods never
 * lower the count, so a favourite's id is its slot index. getFavourites reads every slot up to the
 * count, drops deleted and empty ones, and sorts the rest by label. All methods are static and go
 * through MBSPreferences.
 */
package com.galsaVel.mbssearch.model;

import android.content.Context;
import android.text.TextUtils;

import com.galsaVel.mbssearch.model.dao.Favourite;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.preferences.MBSPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FavouritesHelper {

    /**
     * Prefix of the preference collection holding every favourite slot and the slot count; public
     * so other classes can address the same entries.
     */
    public static final String PREFIX_PREFERENCES_KEY = "user.favourites";
    private static final String LABEL_PREFERENCES_KEY = "name";
    private static final String ITEM_INDEX_PREFERENCES_KEY = "id";
    private static final String DELETED_PREFERENCES_KEY = "deleted";
    public static final String TYPE_PREFERENCES_KEY = "type";

    public static List<Favourite> getFavourites(Context context)
    {
        List<Favourite> retVal = new ArrayList<>();
        // The count includes deleted slots, so each index is read and deleted or empty ones are
        // skipped; with count 3 and slot 1 deleted, slots 0 and 2 are returned.
        long numFavourites = MBSPreferences.getCollectionCount(context, PREFIX_PREFERENCES_KEY);
        for (int i = 0; i < numFavourites; i++)
        {
            Favourite fav = getFavouriteAtIndex(context, i);
            if (fav != null)
            {
                retVal.add(fav);
            }
        }
        // Sorted by label after loading, so the returned order does not follow slot order; null
        // entries would sort last.
        Collections.sort(retVal, new Comparator<Favourite>() {
            @Override
            public int compare(Favourite lhs, Favourite rhs) {
                if(lhs==null && rhs == null)
                    return 0;
                if(lhs==null && rhs != null)
                    return 1;
                if(lhs!=null && rhs == null)
                    return -1;
                return lhs.getLabel().compareTo(rhs.getLabel());
            }
        });
        return retVal;
    }

    /**
     * Appends at slot index equal to the current count, then raises the count; with count 4 the
     * new favourite goes to slot 4 and the count becomes 5. Writing before counting keeps the
     * count covering only slots already written.
     */
    public static void addFavourite(Context context, TblItems item, String label)
    {
        long numFavourites = MBSPreferences.getCollectionCount(context, PREFIX_PREFERENCES_KEY);
        setFavouriteAtIndex(context, (int) numFavourites, item, label);
        MBSPreferences.setCollectionCount(context, PREFIX_PREFERENCES_KEY, numFavourites + 1);
    }

    /**
     * Same append as addFavourite, but the new slot also receives anaesthesia billing values
     * through Favourite.
     */
    public static void addAnaesthesiaFavourite(Context context, TblItems item, String label)
    {
        long numFavourites = MBSPreferences.getCollectionCount(context, PREFIX_PREFERENCES_KEY);
        setAnaesthesiaFavouriteAtIndex(context, (int) numFavourites, item, label);
        MBSPreferences.setCollectionCount(context, PREFIX_PREFERENCES_KEY, numFavourites + 1);
    }

    /**
     * Marks the slot deleted instead of removing it, so other slots keep their indices and the
     * count is unchanged; an id outside 0 to count-1 matches no slot and nothing is written.
     */
    public static void removeFavourite(Context context, Favourite favourite)
    {
        long numFavourites = MBSPreferences.getCollectionCount(context, PREFIX_PREFERENCES_KEY);
        for (int i = 0; i < numFavourites; i++) {
            if (favourite.getId() == i) {
                // Do preferences magic to delete this favourite
                MBSPreferences.setBooleanInCollection(context, PREFIX_PREFERENCES_KEY, i, DELETED_PREFERENCES_KEY, true);
                break;
            }
        }
    }

    public static void updateFavouriteLabel(Context context, Favourite favourite, String updatedLabel)
    {
        // Reuses the favourite's own slot, so only the label changes and the entry keeps its id;
        // re-sorting happens when favourites are next read.
        setFavouriteAtIndex(context, (int) favourite.getId(), favourite.getFavouriteItem(), updatedLabel);
    }

    public static Favourite getFavouriteAtIndex(Context context, int index)
    {
        // -1 is the default when no item id is stored, marking an empty slot.
        long tblItemsId = MBSPreferences.getLongInCollection(context, PREFIX_PREFERENCES_KEY, index, ITEM_INDEX_PREFERENCES_KEY, -1);
        // The deleted flag is checked first, so a removed slot yields null even though its id and
        // label are still stored.
        boolean deleted = MBSPreferences.getBooleanInCollection(context, PREFIX_PREFERENCES_KEY, index, DELETED_PREFERENCES_KEY);
        if (deleted)
        {
            return null;
        }
        if (tblItemsId != -1) {
            String label = MBSPreferences.getStringInCollection(context, PREFIX_PREFERENCES_KEY, index, LABEL_PREFERENCES_KEY);
            String favouriteType = MBSPreferences.getStringInCollection(context, PREFIX_PREFERENCES_KEY, index, TYPE_PREFERENCES_KEY);
            // The anaesthesia flag is true only when the stored type equals "anaesthesia";
            // TextUtils.equals accepts a null type and gives false.
            return new Favourite(index, tblItemsId, label, TextUtils.equals(favouriteType, "anaesthesia"));
        }
        return null;
    }

    private static void setFavouriteAtIndex(Context context, int index, TblItems item, String label)
    {
        // Writes only the item index and label; the slot's deleted and type entries are left
        // untouched here.
        MBSPreferences.setLongInCollection(context, PREFIX_PREFERENCES_KEY, index, ITEM_INDEX_PREFERENCES_KEY, item.getIndex());
        MBSPreferences.setStringInCollection(context, PREFIX_PREFERENCES_KEY, index, LABEL_PREFERENCES_KEY, label);
    }

    private static void setAnaesthesiaFavouriteAtIndex(Context context, int index, TblItems item, String label)
    {
        // The base fields are written first, then Favourite adds the anaesthesia-specific entries
        // for the same index.
        setFavouriteAtIndex(context, index, item, label);
        Favourite.setAnaesthesiaBillingValuesInFavourites(context, index);
    }
}
