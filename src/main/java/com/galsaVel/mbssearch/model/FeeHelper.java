package com.galsaVel.mbssearch.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.galsaVel.mbssearch.model.dao.ItemOption;
import com.galsaVel.mbssearch.model.dao.TblDerivedFee;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.model.dao.TblLocationBasedFunds;
import com.galsaVel.mbssearch.preferences.MBSPreferences;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Methods for getting MBS fees, user fees, etc.
 */
public class FeeHelper
{
	/** Constants */
	private static final String MY_FEE_PREFERENCES_KEY = ".myFee";
	/**
	 * Preference names are "item-<itemNum>" or "item-anaesthesia" followed by one of these
	 * suffixes, so each getter must build the same name as its setter. The anaesthesia names
	 * ignore the item number, so all anaesthesia cases share one value.
	 */
	private static final String MY_OWN_FEE_PREFERENCES_KEY = ".myOwnFee";

	/** For debugging */
	private static String TAG = FeeHelper.class.getName();

	/** Total Medicare fee up to which the fixed assist fee applies */
	public static final BigDecimal MEDICARE_MIN_ASSIST_AMOUNT = new BigDecimal("558.30");

	/** Assist fee data per fund table. The Boolean is true if the fund's own total fee is used,
	    false if the Medicare total fee is used. The BigDecimal is the multiplier. */
	private static Map<String, Pair<Boolean, BigDecimal>> fundAssistFeeData;

	/**
	 * Check whether the given item has any derived fees.
	 * @param item
	 * @return true if the given item has any derived fees
	 */
	public static boolean hasDerivedFees(TblItems item)
	{
		// This relies on getDerivedFees returning an empty list rather than null when the query
		// fails.
		return getDerivedFees(item).size() > 0;
	}

	/**
	 * Get a list of derived fees for the given item number, if there are any.
	 * @param item
	 * @return a list of derived fees for the given item, if there are any
	 */
	public static List<TblDerivedFee> getDerivedFees(TblItems item)
	{
		List<TblDerivedFee> derivedFees = null;

		try
		{
			// Rows are matched on the FK_ItemNum column, and one item can have several rows.
			derivedFees = DatabaseHelper.getInstance().getTblDerivedFeeDao().queryForEq("FK_ItemNum", item.getItemNum());
		}
		catch (SQLException e)
		{
			Log.e(TAG, "Could not get derived fees for Item", e);
			// A failed query yields an empty list, so callers can test the size without a null
			// check.
			derivedFees = new ArrayList<>();
		}

		return derivedFees;
	}

	/**
	 * Get a list of ItemOption (option name, count, and item fee formula)
	 * for choosing the number of times you did the specific item.
	 * ItemOption also has the formula for calculating the fee.
	 * @param item
	 * @return
	 */
	public static List<ItemOption> getDerivedFeesOptions(TblItems item)
	{
		// Only the first derived fee row for the item decides the options; any further rows are
		// ignored.
		List<TblDerivedFee> derivedFees = getDerivedFees(item);
		List<ItemOption> options = null;

		if(derivedFees.size() == 0)
			options = new ArrayList<>();
		else
		{
			options = new ArrayList<>();
			TblDerivedFee derivedFee = derivedFees.get(0);

			// The patients-count flag is checked first, so a row that sets both flags gets the
			// patient options.
			if (derivedFee.isDependsOnPatientsCount())
			{
				String uptoSixPatientsFormula = derivedFee.getUptoSixPatientsFormula();
				String sevenPlusPatientsFormula = derivedFee.getSevenPlusPatientsFormula();

				// Counts one to six share the up-to-six formula. Count "7" stands for seven or
				// more and carries the seven-plus formula.
				options.add(new ItemOption("One", "1", uptoSixPatientsFormula));
				options.add(new ItemOption("Two", "2", uptoSixPatientsFormula));
				options.add(new ItemOption("Three", "3", uptoSixPatientsFormula));
				options.add(new ItemOption("Four", "4", uptoSixPatientsFormula));
				options.add(new ItemOption("Five", "5", uptoSixPatientsFormula));
				options.add(new ItemOption("Six", "6", uptoSixPatientsFormula));
				options.add(new ItemOption("Seven+", "7", sevenPlusPatientsFormula));
			}
			else if (derivedFee.isDependsOnFieldsCount())
			{
				String derivedFeeFormula = derivedFee.getGeneralFormula();

				// Field-count items offer counts one to five, all with the general formula.
				options.add(new ItemOption("One", "1", derivedFeeFormula));
				options.add(new ItemOption("Two", "2", derivedFeeFormula));
				options.add(new ItemOption("Three", "3", derivedFeeFormula));
				options.add(new ItemOption("Four", "4", derivedFeeFormula));
				options.add(new ItemOption("Five", "5", derivedFeeFormula));
			}
			else if (derivedFee.isDependsOnTime())
			{
				// Derived fees that depend on time have no options
			}
		}

		// The list is empty when there are no derived fees or the fee depends on time, and is
		// never null.
		return options;
	}

	/**
	 * Get the selected my fee type ("Recommended", "No Gap", "My Own Fee") for a given MBS
	 * item. This is a combination of the default my fee type from User Settings
	 * and what is set in preferences for the specific item.
	 * @param context
	 * @param itemNum
	 * @param anaesthesiaCase if true, then get the value for an anaesthesia case
	 * @return
	 */
	public static MyFeeType getSelectedMyFeeType(Context context, long itemNum, boolean anaesthesiaCase)
	{
		long myFeeId = getSelectedMyFeeId(context, itemNum, anaesthesiaCase);
		return getMyFeeType(myFeeId);
	}

	/**
	 * Get the selected my fee (Recommended fee, No Gap, My Own Fee) ID for a given MBS
	 * item. This is either the default my fee, or what is set in preferences for this item.
	 * @param context
	 * @param itemNum
	 * @param anaesthesiaCase if true, then get the value for an anaesthesia case
	 * @return
	 */
	public static long getSelectedMyFeeId(Context context, long itemNum, boolean anaesthesiaCase)
	{
		// By default, we choose the "Recommended" fee
		long defaultMyFeeId = FundHelper.RECOMMENDED_FEE_FUND_ID;

		// Get the default selected my fee from user settings
		MyFeeType userSettingsFeeType = UserSettingsHelper.getDefaultMyFeeType(context);
		// A null user setting keeps the Recommended default.
		if(userSettingsFeeType != null)
			defaultMyFeeId = userSettingsFeeType.getId();

		// A saved per-item or anaesthesia preference overrides the user default. The name must
		// match the one built in setSelectedMyFeeId.
		String preferencesName;
		if(anaesthesiaCase)
			preferencesName = "item-anaesthesia" + MY_FEE_PREFERENCES_KEY;
		else
			preferencesName = "item-" + itemNum + MY_FEE_PREFERENCES_KEY;

		// If we have an item-specific setting set in preferences, use that
		return MBSPreferences.getLong(context, preferencesName, defaultMyFeeId);
	}

	/**
	 * Save the selected my fee ID for this MBS item
	 * @param context
	 * @param itemNum
	 * @param myFeeId
	 * @param anaesthesiaCase if true, then set the value for an anaesthesia case
	 */
	public static void setSelectedMyFeeId(Context context, long itemNum, long myFeeId, boolean anaesthesiaCase)
	{
		String preferencesName;
		if(anaesthesiaCase)
			preferencesName = "item-anaesthesia" + MY_FEE_PREFERENCES_KEY;
		else
			preferencesName = "item-" + itemNum + MY_FEE_PREFERENCES_KEY;

		// The stored value is one of the special fund IDs that getMyFeeType maps back to a fee
		// type.
		MBSPreferences.setLong(context, preferencesName, myFeeId);
	}

	/**
	 * Return the MyFeeType that corresponds to the given ID
	 * @param myFeeId
	 * @return
	 */
	public static MyFeeType getMyFeeType(long myFeeId)
	{
		// Any ID other than the three special ones maps to RECOMMENDED, including
		// MEDICARE_FUND_ID.
		MyFeeType selectedMyFeeType = MyFeeType.RECOMMENDED;

		if(myFeeId == FundHelper.RECOMMENDED_FEE_FUND_ID)
			selectedMyFeeType = MyFeeType.RECOMMENDED;
		else if(myFeeId == FundHelper.NO_GAP_FUND_ID)
			selectedMyFeeType = MyFeeType.NO_GAP;
		else if(myFeeId == FundHelper.MY_OWN_FEE_FUND_ID)
			selectedMyFeeType = MyFeeType.OWN_FEE;

		return selectedMyFeeType;
	}

	/**
	 * Get the user's own fee amount for a given MBS item. This is either the default
	 * my own fee amount, or what is set in preferences for this specific item.
	 * @param context
	 * @param item
	 * @return
	 */
	public static BigDecimal getSelectedMyOwnFee(Context context, TblItems item)
	{
		return getSelectedMyOwnFee(context, item, false);
	}

	/**
	 * Get the user's own fee amount for a given MBS item. This is either the default
	 * my own fee amount, or what is set in preferences for this specific item.
	 * @param context
	 * @param item the item for which the my own fee is being determined
	 * @param anaesthesiaCase if true, then get the value for an anaesthesia case
	 * @return
	 */
	public static BigDecimal getSelectedMyOwnFee(Context context, TblItems item, boolean anaesthesiaCase)
	{
		// Get the default multiplier (ie. multiply the item fee by this multiplier)
		// from the user's settings. Default to 1
		BigDecimal defaultModifier = UserSettingsHelper.getDefaultMyOwnFeeAmount(context);
		// A zero default multiplier is treated as 1, so the default own fee is then the plain
		// schedule fee. Example: a schedule fee of 100.00 with multiplier 1.5 gives a default of
		// 150.00.
		if(defaultModifier.compareTo(BigDecimal.ZERO) == 0)
			defaultModifier = BigDecimal.ONE;

		// Calculate the default my own fee amount
		BigDecimal itemFee = item.getScheduleFee();
		BigDecimal defaultMyOwnFee = defaultModifier.multiply(itemFee);

		String preferencesName;
		if(anaesthesiaCase)
			preferencesName = "item-anaesthesia" + MY_OWN_FEE_PREFERENCES_KEY;
		else
			preferencesName = "item-" + item.getItemNum() + MY_OWN_FEE_PREFERENCES_KEY;

		// Preferences hold a float, so the value read back carries binary error. For example,
		// 123.45 comes back as 123.4499969..., and the HALF_UP rounding to cents restores 123.45.
		float selectedMyOwnFeeFloat = MBSPreferences.getFloat(context, preferencesName, defaultMyOwnFee.floatValue());
		BigDecimal selectedMyOwnFee = new BigDecimal(selectedMyOwnFeeFloat);
		selectedMyOwnFee = selectedMyOwnFee.setScale(2, RoundingMode.HALF_UP);

		return selectedMyOwnFee;
	}

	/**
	 * Set the user's own fee amount for a given MBS item. This is the amount they
	 * set for this specific item.
	 * @param context
	 * @param itemNum the item number for which the my own fee is being set
	 * @param myOwnFee
	 * @param anaesthesiaCase if true, then set the value for an anaesthesia case
	 */
	public static void setSelectedMyOwnFee(Context context, long itemNum, BigDecimal myOwnFee, boolean anaesthesiaCase)
	{
		String preferencesName;
		if(anaesthesiaCase)
			preferencesName = "item-anaesthesia" + MY_OWN_FEE_PREFERENCES_KEY;
		else
			preferencesName = "item-" + itemNum + MY_OWN_FEE_PREFERENCES_KEY;

		// The fee is stored as a float, and getSelectedMyOwnFee rounds it back to cents when
		// reading it.
		MBSPreferences.setFloat(context, preferencesName, myOwnFee.floatValue());
	}

	/**
	 * Get the total fee for the given MBS item. This is the combination of:
	 * 1) Item Fee * Recommended Fee/No Gap/My Own Fee/Blank for the given item
	 * 2) Item Fees * percentages for each of the selected additional items
	 * @param context
	 * @param item
	 * @return
	 */
	public static BigDecimal getTotalFee(Context context, TblItems item)
	{
		return getTotalFee(context, item, MyFeeType.NONE);
	}

	public static BigDecimal getTotalFee(Context context, TblItems item, boolean anaesthesiaCase)
	{
		// A null fund ID makes the full overload use the fund selected for this item.
		return getTotalFee(context, item, MyFeeType.NONE, null, anaesthesiaCase);
	}

	/**
	 * Get the total fee for the given MBS item. This is the combination of:
	 * 1) Item Fee * Recommended Fee/No Gap/My Own Fee/Blank for the given item
	 * 2) Item Fees * percentages for each of the selected additional items
	 * @param context
	 * @param item
	 * @param fundId the fund to look up the fees in
	 * @return
	 */
	public static BigDecimal getTotalFee(Context context, TblItems item, long fundId)
	{
		return getTotalFee(context, item, MyFeeType.NONE, fundId, false);
	}

	public static BigDecimal getTotalFee(Context context, TblItems item, long fundId, boolean anaesthesiaCase)
	{
		return getTotalFee(context, item, MyFeeType.NONE, fundId, anaesthesiaCase);
	}

	/**
	 * This is the same as above, except we're passing in a my fee type
	 * @param context
	 * @param item
	 * @param myFeeType
	 * @return
	 */
	public static BigDecimal getTotalFee(Context context, TblItems item, MyFeeType myFeeType)
	{
		return getTotalFee(context, item, myFeeType, null, false);
	}

	public static BigDecimal getTotalFee(Context context, TblItems item, MyFeeType myFeeType, boolean anaesthesiaCase)
	{
		return getTotalFee(context, item, myFeeType, null, anaesthesiaCase);
	}

	/**
	 * This is the same as getTotalFee(), except we're passing in the optional fund ID
	 * for use with getFee(). If fund ID is null, then we use the fund selected by the user
	 * @param context
	 * @param item
	 * @param myFeeType
	 * @param fundId
	 * @return
	 */
	public static BigDecimal getTotalFee(Context context, TblItems item, MyFeeType myFeeType, Long fundId, boolean anaesthesiaCase)
	{
		List<TblItems> selectedAdditionalItems = new ArrayList<>();
		// In an anaesthesia case the anaesthesia billing items replace the item's selected
		// additional items.
		if(!anaesthesiaCase)
			selectedAdditionalItems.addAll(ItemHelper.getSelectedAndCustomAdditionalItems(context, item));
		else
			selectedAdditionalItems.addAll(ItemHelper.getAnaesthesiaBillingItems(context));

		// The main item is added so that it is summed and sorted together with the other items.
		selectedAdditionalItems.add(item);
		return getTotalFee(context, item, selectedAdditionalItems, myFeeType, fundId, anaesthesiaCase);
	}

	/**
	 * This is the same as getTotalFee(), except we're passing in a list of
	 * additional items. You would get the list of additional items by
	 * calling ItemHelper.getSelectedAndCustomAdditionalItems()
	 * @param context
	 * @param item
	 * @param additionalItems
	 * @param myFeeType
	 * @param fundId
	 * @return
	 */
	public static BigDecimal getTotalFee(Context context, TblItems item, List<TblItems> additionalItems, MyFeeType myFeeType, Long fundId, boolean anaesthesiaCase)
	{
		// Use the my fee type the user selected for this item
		if(myFeeType == MyFeeType.SELECTED)
			myFeeType = getSelectedMyFeeType(context, item.getItemNum(), anaesthesiaCase);

		// My own fee is returned as is. Otherwise, sum up the fees of all the items
		if(myFeeType == MyFeeType.OWN_FEE)
		{
			return getSelectedMyOwnFee(context, item, anaesthesiaCase);
		}
		else
		{
			if(fundId == null)
				fundId = FundHelper.getSelectedFundId(context, item.getItemNum(), anaesthesiaCase);

			// Both checks scan the whole list, including the main item. Item 25025 lies inside the
			// anaesthesia range 20100 to 25205, so containsAnaesthesiaItem is always true when
			// containsAnaesthesiaItem25025 is.
			boolean containsAnaesthesiaItem = containsAnaesthesiaCase(additionalItems);
			boolean containsAnaesthesiaItem25025 = containsItem25025(additionalItems);
			BigDecimal percentage = new BigDecimal("1.00");
			BigDecimal totalFee = new BigDecimal("0.00");

			/* Order the list by schedule fee descending */
			Collections.sort(additionalItems, new Comparator<TblItems>()
			{
				@Override
				public int compare(TblItems entry1, TblItems entry2)
				{
					// The sort reorders the caller's list in place, highest schedule fee first, so
					// the largest reduced fee is the one taken in full.
					return entry2.getScheduleFee().compareTo(entry1.getScheduleFee());
				}
			});

			// itemCount counts only items that take the reduction; items added in full do not
			// advance the position.
			int itemCount = 0;
			for(TblItems additionalItem : additionalItems)
			{
				// For any fee type other than RECOMMENDED, NO_GAP or NONE, the item contributes
				// 0.00.
				BigDecimal fee = new BigDecimal("0.00");

				if(myFeeType == MyFeeType.RECOMMENDED)
				{
					/* Recommended fee = schedule fee * recommended fee percentage */
					fee = fee.add(additionalItem.getScheduleFee().multiply(getRecommendedFeePercentage(additionalItem)));
				}
				else if(myFeeType == MyFeeType.NO_GAP || myFeeType == MyFeeType.NONE)
				{
					/* Look up the fee in the fund */
					fee = fee.add(getFee(context, additionalItem, fundId));
				}

				/* Items that are not reduced are added in full */
				if(!takesFeePercentage(additionalItem, containsAnaesthesiaItem))
				{
					totalFee = totalFee.add(fee);
				}
				else
				{
					// Apply the 50% or 75% deductable percentage
					if(itemCount > 0 && itemCount < 3)
					{
						// Halving gives 100% for the first reduced item, 50% for the second, and
						// 25% for the third and every later one. Example: reduced fees 300, 200,
						// 100 and 80 sum to 300 + 100 + 25 + 20 = 445. Dividing by 2 always
						// terminates; a divisor with a non-terminating quotient would make
						// BigDecimal.divide throw when no scale is given.
						percentage = percentage.divide(new BigDecimal("2.00"));
					}

					fee = fee.multiply(percentage);
					totalFee = totalFee.add(fee);
					itemCount++;
				}
			}

			// If anaesthesia plus item 25025 are both claimed,
			// multiply the total fee by 1.5
			if(containsAnaesthesiaItem && containsAnaesthesiaItem25025)
			{
				// The factor applies to the summed total before rounding. Example: 445.00 becomes
				// 667.50.
				totalFee = totalFee.multiply(new BigDecimal("1.50"));
			}

			// Round to the nearest cent
			totalFee = totalFee.setScale(2, RoundingMode.HALF_UP);

			// Rounding happens only once, here, so per-item amounts keep full precision until the
			// end.
			return totalFee;
		}
	}

	/**
	 * Get the total assist fee for the given MBS item. The assist fee depends on
	 * the fund selected by the user
	 * @param context
	 * @param item
	 * @return
	 */
	public static BigDecimal getTotalAssistFee(Context context, TblItems item)
	{
		// The item itself joins the list only when it is an assist item; otherwise only the
		// selected and custom additional items are summed.
		List<TblItems> selectedAndCustomAdditionalItems = ItemHelper.getSelectedAndCustomAdditionalItems(context, item);
		if(ItemHelper.isAssistItem(item))
			selectedAndCustomAdditionalItems.add(item);
		// The threshold test always uses the total at Medicare schedule fees, whatever fund is
		// selected.
		BigDecimal totalFee = getTotalFee(context, item, selectedAndCustomAdditionalItems, MyFeeType.NONE, FundHelper.MEDICARE_FUND_ID, false);

		if(totalFee.compareTo(BigDecimal.ZERO) == 0)
		{
			// A zero Medicare total, such as an empty list, gives no assist fee.
			return BigDecimal.ZERO;
		}

		// This uses the non-anaesthesia fund selection for this item.
		long fundID = FundHelper.getSelectedFundId(context, item.getItemNum());
		// Check if the amount of the total fee is eligible for assist amount
		if(totalFee.compareTo(MEDICARE_MIN_ASSIST_AMOUNT) <= 0)
		{
			// Up to the minimum, the assist fee is the fee of item 51300
			TblItems assistItem = ItemHelper.getItemByItemNum(51300L);
			// At or below MEDICARE_MIN_ASSIST_AMOUNT (inclusive), the assist fee is item 51300's
			// fee in the selected fund, not a percentage.
			return getFee(context, assistItem, fundID);
		}

		// Else get the bonus amount, if any
		Pair<Boolean, BigDecimal> fundAssistToApply = getAssistFeeData(getFundTableName(context, FundHelper.getFund(fundID)));
		// The data is keyed by the state-specific table name, so the same fund can map to
		// different data in different states. A fund with no entry uses its own total with
		// multiplier 1.0.
		BigDecimal fundTotalFee = getTotalFee(context, item, selectedAndCustomAdditionalItems, MyFeeType.NONE, fundID, false);
		BigDecimal multiplyBy = new BigDecimal("1.0");
		if(fundAssistToApply != null)
		{
			fundTotalFee = fundAssistToApply.first ? fundTotalFee : totalFee;
			multiplyBy = fundAssistToApply.second;
		}

		// The assist fee is the base total times the multiplier times 20%, rounded to cents.
		// Example: a Medicare total of 1000.00 with a (false, 1.409) entry gives 1000.00 x 1.409 x
		// 0.20 = 281.80. A multiplier of 0 gives 0.00.
		return fundTotalFee.multiply(multiplyBy.multiply(new BigDecimal("0.20"))).setScale(2, RoundingMode.HALF_UP);
	}

	/**
	 * Get the assist fee data for the fund
	 * @param fundTableName
	 * @return Pair (true to use the fund's total fee, false to use the Medicare total fee; multiplier),
	 * or null if the fund has no data
	 */
	private static Pair<Boolean, BigDecimal> getAssistFeeData(String fundTableName)
	{
		// The map is built on the first call and kept for later calls. A table name that is not
		// listed returns null.
		if(fundAssistFeeData == null)
		{
			fundAssistFeeData = new HashMap<>();

			fundAssistFeeData.put("tblFundAHSAACT", new Pair<>(false, new BigDecimal("1.421")));
			fundAssistFeeData.put("tblFundAHSANSW", new Pair<>(false, new BigDecimal("1.409")));
			fundAssistFeeData.put("tblFundAHSANT", new Pair<>(false, new BigDecimal("1.392")));
			fundAssistFeeData.put("tblFundAHSAQLD", new Pair<>(false, new BigDecimal("1.409")));
			fundAssistFeeData.put("tblFundAHSASA", new Pair<>(false, new BigDecimal("1.41")));
			fundAssistFeeData.put("tblFundAHSATas", new Pair<>(false, new BigDecimal("1.396")));
			fundAssistFeeData.put("tblFundAHSAVic", new Pair<>(false, new BigDecimal("1.421")));
			fundAssistFeeData.put("tblFundAHSAWA", new Pair<>(false, new BigDecimal("1.29")));
			fundAssistFeeData.put("tblFundBUPANSW", new Pair<>(false, new BigDecimal("1.50069")));
			fundAssistFeeData.put("tblFundBUPANT", new Pair<>(false, new BigDecimal("1.29208")));
			fundAssistFeeData.put("tblFundBUPAQLD", new Pair<>(false, new BigDecimal("1.44897")));
			fundAssistFeeData.put("tblFundBUPASA", new Pair<>(false, new BigDecimal("1.54086")));
			fundAssistFeeData.put("tblFundBUPATAS", new Pair<>(false, new BigDecimal("1.31294")));
			fundAssistFeeData.put("tblFundBUPAVIC", new Pair<>(false, new BigDecimal("1.5577")));
			fundAssistFeeData.put("tblFundBUPAWA", new Pair<>(false, new BigDecimal("1.5007")));
			fundAssistFeeData.put("tblFundCDHBF", new Pair<>(true, new BigDecimal("1")));
			fundAssistFeeData.put("tblFundBUPAOSHC", new Pair<>(false, new BigDecimal("1")));
			fundAssistFeeData.put("tblFundDVA", new Pair<>(true, new BigDecimal("1")));
			fundAssistFeeData.put("tblFundGMHBA", new Pair<>(false, new BigDecimal("1.2")));
			fundAssistFeeData.put("tblFundGMHBAPremium", new Pair<>(false, new BigDecimal("1.417")));
			fundAssistFeeData.put("tblFundHBF", new Pair<>(false, new BigDecimal("1.3235")));
			fundAssistFeeData.put("tblFundHBFPlus", new Pair<>(false, new BigDecimal("1.356")));
			fundAssistFeeData.put("tblFundHCF", new Pair<>(false, new BigDecimal("1.396")));
			fundAssistFeeData.put("tblFundLatrobe", new Pair<>(false, new BigDecimal("1.25")));
			fundAssistFeeData.put("tblFundMedibankPrivate", new Pair<>(false, new BigDecimal("1.5182")));
			fundAssistFeeData.put("tblFundMedicare85", new Pair<>(true, new BigDecimal("0")));
			fundAssistFeeData.put("tblFundNIB", new Pair<>(true, new BigDecimal("1")));
			fundAssistFeeData.put("tblFundQComp", new Pair<>(true, new BigDecimal("1")));
			fundAssistFeeData.put("tblFundStLukes", new Pair<>(false, new BigDecimal("1.46")));
			fundAssistFeeData.put("tblFundTAC", new Pair<>(true, new BigDecimal("1")));
			fundAssistFeeData.put("tblFundWorkcoverSA", new Pair<>(true, new BigDecimal("1")));
			fundAssistFeeData.put("tblFundWorksafe", new Pair<>(true, new BigDecimal("1")));
		}

		return fundAssistFeeData.get(fundTableName);
	}

	/**
	 * Get the MBS fee for the given item in the given fund.
	 * The fee depends on the fund, as well as the current state
	 * @param context
	 * @param item to be queried for fees
	 * @param fundId is the ID of the fund
	 * @return
	 */
	public static BigDecimal getFee(Context context, TblItems item, long fundId)
	{
		/* If the user selected the "Medicare" fund, we want to return the schedule fee for this item */
		if(fundId == FundHelper.MEDICARE_FUND_ID)
		{
			// The Medicare fund uses the schedule fee on the item itself, not a fund table.
			BigDecimal scheduleFee = item.getScheduleFee();
			scheduleFee = scheduleFee.setScale(2, RoundingMode.HALF_UP);
			return scheduleFee;
		}
		// Otherwise, look up the selected fund amount from the database
		else
		{
			TblLocationBasedFunds fund = FundHelper.getFund(fundId);
			// The table name depends on the user's selected state, and the column name comes from
			// the fund row.
			String fundTableName = getFundTableName(context, fund);
			String amountFieldName = fund.getAmountFieldName();

			// Table and column names cannot be bound as SQL parameters, so they are concatenated;
			// only the item number is bound. IFNULL turns a missing amount into 0.
			String query = "SELECT IFNULL(" + amountFieldName + ",0) ";
			query += " FROM '" + fundTableName +"' ";
			// tblItems is keyed on ItemNum, while the fund tables are keyed on FK_ItemNum.
			if(TextUtils.equals(fundTableName, "tblItems"))
				query += "WHERE ItemNum=? ";
			else
				query += "WHERE FK_ItemNum=? ";

			Cursor c = null;
			BigDecimal feeSum = new BigDecimal("0.00");

			try
			{
				c = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(query, new String[] { item.getItemNum() + ""});
				// Every matching row is added, so several rows for one item sum into one fee; no
				// rows leave 0.00.
				while(c.moveToNext())
				{
					// new BigDecimal(float) keeps the float's binary expansion, so 0.1f becomes
					// 0.100000001490116...; the final rounding to cents removes it.
					float amount = c.getFloat(0);
					BigDecimal amountBigDecimal = new BigDecimal(amount);
					feeSum = feeSum.add(amountBigDecimal);
				}
			}
			catch(Exception e)
			{
				// Any failure is logged, and whatever was summed before it is returned, or 0.00 if
				// nothing was.
				Log.e(TAG, "Could not get fee for fund with ID '" + fundId + "', table name'" + fundTableName + "', amount field '" + amountFieldName + "', and ItemNum '" + item.getItemNum() + "'" , e);
			}
			finally
			{
				// The cursor is closed even when the query or a read throws.
				if(c != null)
					c.close();
			}

			// Round to the nearest cent
			feeSum = feeSum.setScale(2, RoundingMode.HALF_UP);

			return feeSum;
		}
	}

	/**
	 * Is this an anaesthesia case?
	 * @param additionalItemsAnaesthesia
	 * @return
	 */
	private static boolean containsAnaesthesiaCase(List<TblItems> additionalItemsAnaesthesia)
	{
		// Both ranges are inclusive, and one matching item makes the whole list an anaesthesia
		// case.
		for(TblItems additionalItem : additionalItemsAnaesthesia)
		{
			long itemNum = additionalItem.getItemNum();
			if((itemNum >= 17609 && itemNum <= 17690)
					|| (itemNum >= 20100 && itemNum <= 25205))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Did the user select item 25025?
	 * @param additionalItemsAnaesthesia
	 * @return
	 */
	private static boolean containsItem25025(List<TblItems> additionalItemsAnaesthesia)
	{
		for(TblItems additionalItem : additionalItemsAnaesthesia)
		{
			if(additionalItem.getItemNum() == 25025)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Is the fee of this item reduced by the multiple items percentage?
	 * @param item
	 * @param containsAnaesthesiaCase
	 * @return
	 */
	private static boolean takesFeePercentage(TblItems item, boolean containsAnaesthesiaCase)
	{
		// In an anaesthesia case no item is reduced. Otherwise only item numbers 30000 to 51300
		// inclusive are reduced, and all others are added in full.
		Long itemNum = item.getItemNum();

		/* If it is an anaesthesia case, and the anaesthesia items should be charged 100% */
		if(containsAnaesthesiaCase)
		{
			return false;
		}
		else if((itemNum >= 18213 && itemNum <= 18298) && containsAnaesthesiaCase)
		{
			return false;
		}
		else if(itemNum >= 30000 && itemNum <= 51300)
		{
			return true;
		}
		else
		{
			/* Do not reduce */
			return false;
		}
	}

	/**
	 * Get the name of the table which contains the amount field for the chosen fund
	 * @param context
	 * @param fund
	 * @return
	 */
	private static String getFundTableName(Context context, TblLocationBasedFunds fund)
	{
		// With no state stored, or any state not listed, the fund's master table is used.
		UserSettingsHelper.State state = UserSettingsHelper.getSelectedState(context);
		if(state == null)
			return fund.getMasterTableName();

		switch(state)
		{
			case ACT:
				return fund.getAct();
			case NSW:
				return fund.getNsw();
			case NT:
				return fund.getNt();
			case QLD:
				return fund.getQld();
			case SA:
				return fund.getSa();
			case VIC:
				return fund.getVic();
			case WA:
				return fund.getWa();
			case TAS:
				return fund.getTas();

			/* Otherwise use the fund's master table */
			default:
				return fund.getMasterTableName();
		}
	}

	/**
	 * Get the multiplier of the schedule fee used for recommended fees
	 */
	private static BigDecimal getRecommendedFeePercentage(TblItems item)
	{
		long itemNum = item.getItemNum();
		// Ranges are inclusive and checked top down. Numbers in no range, such as 16628 to 17609,
		// get 1.00. Example: item 31000 with a schedule fee of 200.00 has a recommended fee of
		// 460.00.
		if(itemNum >= 1 && itemNum <= 10999)
		{
			return new BigDecimal("1.80");
		}
		else if(itemNum >= 11000 && itemNum <= 14999)
		{
			return new BigDecimal("2.10");
		}
		else if(itemNum >= 15000 && itemNum <= 16499)
		{
			return new BigDecimal("2.30");
		}
		else if(itemNum >= 16500 && itemNum <= 16627)
		{
			return new BigDecimal("3.00");
		}
		else if(itemNum >= 17610 && itemNum <= 29999)
		{
			return new BigDecimal("2.10");
		}
		else if(itemNum >= 30001 && itemNum <= 32499)
		{
			return new BigDecimal("2.30");
		}
		else if(itemNum >= 32500 && itemNum <= 35499)
		{
			return new BigDecimal("2.45");
		}
		else if(itemNum >= 35500 && itemNum <= 36499)
		{
			return new BigDecimal("2.40");
		}
		else if(itemNum >= 36500 && itemNum <= 38199)
		{
			return new BigDecimal("2.15");
		}
		else if(itemNum >= 38200 && itemNum <= 39000)
		{
			return new BigDecimal("2.20");
		}
		else if(itemNum >= 39001 && itemNum <= 41499)
		{
			return new BigDecimal("2.60");
		}
		else if(itemNum >= 41500 && itemNum <= 42499)
		{
			return new BigDecimal("2.10");
		}
		else if(itemNum >= 42500 && itemNum <= 43499)
		{
			return new BigDecimal("2.20");
		}
		else if(itemNum >= 43500 && itemNum <= 44324)
		{
			return new BigDecimal("2.10");
		}
		else if(itemNum >= 44325 && itemNum <= 46999)
		{
			return new BigDecimal("2.50");
		}
		else if(itemNum >= 47000 && itemNum <= 50658)
		{
			return new BigDecimal("2.60");
		}
		else if(itemNum >= 50950 && itemNum <= 61650)
		{
			return new BigDecimal("2.75");
		}
		else if(itemNum >= 65060 && itemNum <= 73940)
		{
			return new BigDecimal("2.10");
		}
		else
		{

			return new BigDecimal("1.00");
		}
	}
}
