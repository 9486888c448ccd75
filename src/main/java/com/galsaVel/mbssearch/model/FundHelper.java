package com.galsaVel.mbssearch.model;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.model.dao.TblLocationBasedFunds;
import com.galsaVel.mbssearch.preferences.MBSPreferences;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class contains functions for querying the tblLocationBasedFunds
 * table, to get information about the fund table and fee codes.
 */

public class FundHelper
{
	/** Special fund IDs */
	public static final long MEDICARE_FUND_ID = 1;
	/**
	 * These IDs also serve as stored my fee choices that getMyFeeType maps back from preferences,
	 * so changing a value changes the meaning of saved settings. NO_GAP_FUND_ID is given only to
	 * the entry built by createNoGapFund.
	 */
	public static final long NO_GAP_FUND_ID = -1234;
	public static final long RECOMMENDED_FEE_FUND_ID = 2;
	public static final long MY_OWN_FEE_FUND_ID = 3;

	/** Constants */
	private static final String SELECTED_FUND_PREFERENCES_KEY = ".fund";

	/** For debugging */
	private static String TAG = FundHelper.class.getName();

	/** Map of fund assist data for each fund */
	private static Map<String, Pair<Boolean, BigDecimal>> fundAssistFeeData;

	/**
	 * Get all the baseline candidate funds
	 * @return a list of the baseline candidate funds, ordered by sort index
	 */
	public static List<TblLocationBasedFunds> getAllFunds()
	{
		List<TblLocationBasedFunds> allFunds = null;

		try
		{
			// Only rows with IsBaselineCandidate true are returned, in ascending SortIndex order.
			// A failed query gives an empty list.
			allFunds = DatabaseHelper.getInstance().getTblLocationBasedFundsDao().queryBuilder()
					.orderBy("SortIndex", true).where().eq("IsBaselineCandidate", true).query();
		}
		catch (SQLException e)
		{
			Log.e(TAG, "Could not load funds", e);
			allFunds = new ArrayList<>();
		}

		return allFunds;
	}

	/**
	 * Get all the non-baseline funds, followed by the "No Gap" option.
	 * @return a list of the non-baseline funds, ordered by sort index, plus "No Gap"
	 */
	public static List<TblLocationBasedFunds> getAllMyFeeFunds()
	{
		List<TblLocationBasedFunds> allFunds = null;

		try
		{
			allFunds = DatabaseHelper.getInstance().getTblLocationBasedFundsDao().queryBuilder()
					.orderBy("SortIndex", true).where().eq("IsBaselineCandidate", false).query();
			// No Gap always comes last, after the sorted rows. If the query fails, the list is
			// empty and has no No Gap entry either.
			allFunds.add(createNoGapFund());
		}
		catch (SQLException e)
		{
			Log.e(TAG, "Could not load non-baseline funds", e);
			allFunds = new ArrayList<>();
		}

		return allFunds;
	}

	/**
	 * Create a TblLocationBasedFunds object to represent a "No Gap" fund
	 * @return
	 */
	private static TblLocationBasedFunds createNoGapFund()
	{
		// This entry is built in memory and only its ID and name are set.
		TblLocationBasedFunds noGapFund = new TblLocationBasedFunds();
		noGapFund.setId(NO_GAP_FUND_ID);
		noGapFund.setFundName("No Gap");
		return noGapFund;
	}

	/**
	 * Is this a "Recommended Fee"?
	 * @param selectedFund
	 * @return
	 */
	public static boolean isRecommendedFee(TblLocationBasedFunds selectedFund)
	{
		return selectedFund.getId() == RECOMMENDED_FEE_FUND_ID;
	}

	/**
	 * Is this the "My Own Fee" option?
	 * @param selectedFund
	 * @return
	 */
	public static boolean isMyOwnFee(TblLocationBasedFunds selectedFund)
	{
		return selectedFund.getId() == MY_OWN_FEE_FUND_ID;
	}

	/**
	 * Is this the "No Gap" option?
	 * @param selectedFund
	 * @return
	 */
	public static boolean isNoGap(TblLocationBasedFunds selectedFund)
	{
		return selectedFund.getId() == NO_GAP_FUND_ID;
	}

	/**
	 * Get the TblLocationBasedFunds object with the given ID
	 * @return the fund, or null if it could not be loaded
	 */
	public static TblLocationBasedFunds getFund(long fundId)
	{
		// The result stays null when the query fails.
		TblLocationBasedFunds selectedFund = null;

		try
		{
			selectedFund = DatabaseHelper.getInstance().getTblLocationBasedFundsDao().queryForId(fundId);
		}
		catch (SQLException e)
		{
			Log.e(TAG, "Could not selected location", e);
		}

		return selectedFund;
	}

	/**
	 * Get the last selected fund for the given item number
	 * @param context
	 * @param item
	 * @return
	 */
	public static TblLocationBasedFunds getSelectedFund(Context context, TblItems item, boolean anaesthesiaCase)
	{
		// Get the ID of the currently selected fund
		long selectedFundId = getSelectedFundId(context, item.getItemNum(), anaesthesiaCase);
		return getFund(selectedFundId);
	}

	/**
	 * Get the last selected fund ID for the given Item number
	 * @param context
	 * @param itemNum
	 * @return the selected fund ID, MEDICARE_FUND_ID by default
	 */
	public static long getSelectedFundId(Context context, long itemNum)
	{
		return getSelectedFundId(context, itemNum, false);
	}

	/**
	 * Get the last selected fund ID for the given Item number
	 * @param context
	 * @param itemNum
	 * @param anaesthesiaCase if true, then get the value for an anaesthesia case
	 * @return the selected fund ID, MEDICARE_FUND_ID by default
	 */
	public static long getSelectedFundId(Context context, long itemNum, boolean anaesthesiaCase)
	{
		// By default, choose the Medicare fund
		long myDefaultSelectedFundId = MEDICARE_FUND_ID;
		String preferencesName;
		if(anaesthesiaCase)
			preferencesName = "item-anaesthesia" + SELECTED_FUND_PREFERENCES_KEY;
		else
			preferencesName = "item-" + itemNum + SELECTED_FUND_PREFERENCES_KEY;

		// With no saved choice the Medicare fund is used. Anaesthesia cases share one name
		// regardless of itemNum.
		return MBSPreferences.getLong(context, preferencesName, myDefaultSelectedFundId);
	}

	/**
	 * Save the selected fund ID for this MBS item
	 * @param context
	 * @param itemNum
	 * @param selectedFundId
	 * @param anaesthesiaCase if true, then set the value for an anaesthesia case
	 */
	public static void setSelectedFundId(Context context, long itemNum, long selectedFundId, boolean anaesthesiaCase)
	{
		String preferencesName;
		if(anaesthesiaCase)
			preferencesName = "item-anaesthesia" + SELECTED_FUND_PREFERENCES_KEY;
		else
			preferencesName = "item-" + itemNum + SELECTED_FUND_PREFERENCES_KEY;

		// The name must match the one read in getSelectedFundId. The ".fund" suffix keeps it apart
		// from the fee preferences for the same item.
		MBSPreferences.setLong(context, preferencesName, selectedFundId);
	}
}
