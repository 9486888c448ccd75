/*
 * Covers SelectFundActivity in its two modes, reached from the item detail screen: the Insurance
 * row opens it to choose a fund, and the My Fee row opens it with the myFee extra set to choose a
 * fee type. Choices are stored per item number through FundHelper and FeeHelper and read back by
 * the detail rows. The fund fee comes from the selected state's table, or from the fund's master
 * table when no state is stored. Gap is My Fee minus the insurance fee, shown as 0.00 when that is
 * negative. Helpers find detail rows by label, so the assertions do not depend on row positions.
 */
package com.galsaVel.mbssearch.views.index;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galsaVel.mbssearch.MBSTestCase;
import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.DatabaseHelper;
import com.galsaVel.mbssearch.model.FeeHelper;
import com.galsaVel.mbssearch.model.FundHelper;
import com.galsaVel.mbssearch.model.MyFeeType;
import com.galsaVel.mbssearch.model.UserSettingsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 8 and 9: the insurance fund and my fee type of an item, and the detail fees that follow.
 * Item 49518: schedule fee 1500.00, AHSA master table 2100.00, AHSA NSW table 2175.00.
 */
public class SelectFundActivityTest extends MBSTestCase {

    /**
     * tblItems indexes of items 49518 and 49558; AHSA is the fund id passed to FundHelper.
     */
    private static final long ITEM_49518 = 18;
    private static final long ITEM_49558 = 21;
    private static final long AHSA = 4;

    /** The detail row starting with the label. */
    private static String row(ItemDetailActivity detail, String label) {
        ListView list = detail.getListView();
        // Reads the row text again at each call, so it shows the detail's current state.
        return rowTexts(list).get(rowOf(list, label));
    }

    /** Taps the detail row with the label and returns the screen it opened. */
    private static SelectFundActivity openFrom(ItemDetailActivity detail, String label) {
        List<String> rows = rowTexts(detail.getListView());
        int position = 0;
        // If no row starts with the label, rows.get throws once position passes the end.
        while (!rows.get(position).startsWith(label + " | ")) {
            position++;
        }
        clickRow(detail.getListView(), position);
        Intent intent = nextStartedActivity();
        assertEquals(SelectFundActivity.class.getName(), intent.getComponent().getClassName());
        // The extra holds the item number, not the tblItems index, so this helper only fits the
        // detail of 49518.
        assertEquals(49518L, intent.getLongExtra("itemNum", -1));
        return start(SelectFundActivity.class, intent);
    }

    private static boolean ticked(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.checkmark).getVisibility() == View.VISIBLE;
    }

    private static void enterFee(String fee) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checks the prompt text first, so a different dialog fails the test instead of being
        // filled in.
        assertEquals("Please enter your fee", shadowOf(dialog).getMessage().toString());
        ((EditText) shadowOf(dialog).getView()).setText(fee);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void insuranceRowChoosesTheFundForTheItem() {
        ItemDetailActivity detail = detail(ITEM_49518);
        SelectFundActivity funds = openFrom(detail, "Insurance");
        // A default of true makes this pass only when the extra is present and false.
        assertFalse(funds.getIntent().getBooleanExtra("myFee", true));
        ListView list = funds.getListView();
        assertEquals(Arrays.asList("Medicare", "AHSA"), rowTexts(list));
        // Medicare is ticked when no fund has been chosen.
        assertTrue(ticked(list, 0));
        assertFalse(ticked(list, 1));

        clickRow(list, 1);
        // Tapping a fund closes the screen and stores the fund under the item number.
        assertTrue(funds.isFinishing());
        assertEquals(AHSA, FundHelper.getSelectedFundId(detail, 49518));
        // A reopened screen ticks AHSA, and Insurance shows AHSA's master table fee of 2100.00.
        assertTrue(ticked(openFrom(detail, "Insurance").getListView(), 1));
        // no state stored: AHSA's master table
        assertEquals("Insurance | $2,100.00 | AHSA", row(detail, "Insurance"));
    }

    @Test
    public void fundFeesComeFromTheStateTableOrTheMasterTableWhenNoStateIsStored() {
        ItemDetailActivity detail = detail(ITEM_49518);
        FundHelper.setSelectedFundId(detail, 49518, AHSA, false);

        // tblFundAHSA (no assist data: its own total x 0.20)
        assertEquals("Insurance | $2,100.00 | AHSA", row(detail, "Insurance"));
        // Gap is the recommended 3900 − 2100 = 1800, and the assist fee is 2100 × 0.20 = 420.
        assertEquals("Gap | $1,800.00", row(detail, "Gap"));
        assertEquals("Assist Fee | $420.00 | 51303", row(detail, "Assist Fee"));
        FeeHelper.setSelectedMyFeeId(detail, 49518, FundHelper.NO_GAP_FUND_ID, false);
        // No Gap sets My Fee equal to the selected fund's fee.
        assertEquals("My Fee | $2,100.00 | No Gap", row(detail, "My Fee"));

        // tblFundAHSANSW (assist data (false, 1.409): Medicare total 1500 x 1.409 x 0.20)
        UserSettingsHelper.setSelectedState(detail, UserSettingsHelper.State.NSW);
        // With NSW stored, the NSW table's 2175 is used for both Insurance and No Gap. The assist
        // fee is 1500 × 1.409 = 2113.50, × 0.20 = 422.70.
        assertEquals("Insurance | $2,175.00 | AHSA", row(detail, "Insurance"));
        assertEquals("My Fee | $2,175.00 | No Gap", row(detail, "My Fee"));
        assertEquals("Assist Fee | $422.70 | 51303", row(detail, "Assist Fee"));
        FeeHelper.setSelectedMyFeeId(detail, 49518, FundHelper.RECOMMENDED_FEE_FUND_ID, false);
        // Back on Recommended, the Gap is 3900 − 2175 = 1725.
        assertEquals("Gap | $1,725.00", row(detail, "Gap"));
    }

    @Test
    public void assistFeeUpToTheThresholdIsItem51300InTheFund() {
        ItemDetailActivity detail = detail(ITEM_49558); // Medicare total 445.00
        FundHelper.setSelectedFundId(detail, 49558, AHSA, false);
        UserSettingsHelper.setSelectedState(detail, UserSettingsHelper.State.NSW);

        // For 49558, whose Medicare total is 445.00, the assist fee is billed as item 51300.
        assertEquals("Assist Fee | $132.24 | 51300", row(detail, "Assist Fee"));
    }

    @Test
    public void myFeeRowChoosesTheFeeTypeForTheItem() {
        ItemDetailActivity detail = detail(ITEM_49518);
        SelectFundActivity fees = openFrom(detail, "My Fee");
        assertTrue(fees.getIntent().getBooleanExtra("myFee", false));
        ListView list = fees.getListView();
        // Three fee types, with Recommended ticked by default.
        assertEquals(Arrays.asList("Recommended", "Set my own fee", "No Gap"), rowTexts(list));
        assertTrue(ticked(list, 0));

        clickRow(list, 2);
        assertTrue(fees.isFinishing());
        assertTrue(ticked(openFrom(detail, "My Fee").getListView(), 2));
        assertEquals("My Fee | $1,500.00 | No Gap", row(detail, "My Fee"));
        // No Gap under Medicare makes My Fee 1500, equal to the insurance fee, so the Gap is 0.
        assertEquals("Gap | $0.00", row(detail, "Gap"));
    }

    @Test
    public void recommendedFeeOfItems42500To43499IsTheScheduleFeeTimes2Point2() {
        DatabaseHelper.getInstance().getWritableDatabase().execSQL(
                "INSERT INTO tblItems ([Index], ItemNum, Description, Category, ScheduleFee, FK_GroupId) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{50, 42650, "Eye, made-up procedure on the cornea", 3, 100.00, 20});
        // The inserted item 42650 has a schedule fee of 100, so Recommended is 100 × 2.2 = 220.
        assertEquals("My Fee | $220.00 | Recommended", row(detail(50), "My Fee"));
    }

    @Test
    public void setMyOwnFeeNeedsAnAmountAndTheGapNeverGoesBelowZero() {
        ItemDetailActivity detail = detail(ITEM_49518);
        SelectFundActivity fees = openFrom(detail, "My Fee");
        ListView list = fees.getListView();

        clickRow(list, 1);
        enterFee("");
        // An empty amount leaves the screen open, and the stored type stays Recommended.
        assertFalse(fees.isFinishing());
        assertEquals(MyFeeType.RECOMMENDED, FeeHelper.getSelectedMyFeeType(detail, 49518, false));

        clickRow(list, 1);
        enterFee("1000");
        assertTrue(fees.isFinishing());
        assertEquals("My Fee | $1,000.00 | Set my own fee", row(detail, "My Fee"));
        // 1000 − 1500 = −500, which is shown as a Gap of 0.00.
        assertEquals("Gap | $0.00", row(detail, "Gap"));
    }
}
