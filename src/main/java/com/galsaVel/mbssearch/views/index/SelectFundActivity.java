/*
 * Reads the item number and two flags from the intent. It loads either the my fee fund list or the
 * insurance fund list and looks up the stored choice so that the matching row is ticked. In
 * insurance mode a tap stores the fund and closes the screen. In my fee mode, a fund that
 * FundHelper.isMyOwnFee accepts first asks for an amount in a dialog, and any other fund is stored
 * at once. Every read and write of the selection is passed the anaesthesia billing flag, and both
 * paths log analytics and close with the same slide-out animation.
 */
package com.galsaVel.mbssearch.views.index;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.AnalyticsHelper;
import com.galsaVel.mbssearch.model.FeeHelper;
import com.galsaVel.mbssearch.model.FundHelper;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.model.dao.TblLocationBasedFunds;
import com.galsaVel.mbssearch.views.MBSListActivity;

import java.math.BigDecimal;
import java.util.List;

/**
 * Picks the insurance fund of an item or, with the "myFee" extra, its my fee type. The current
 * choice is ticked, and a tap stores the new one and closes the screen.
 */
public class SelectFundActivity extends MBSListActivity {

    public static final String INTENT_PARAM_ITEM_NUM = "itemNum";
    public static final String INTENT_PARAM_MY_FEE = "myFee";
    public static final String INTENT_PARAM_ANAESTHESIA_BILLING = "anaesthesiaBilling";

    private long itemNum;
    private boolean isMyFee;
    private boolean isAnaesthesiaBilling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);

        // If the extra is missing this is -1, and that value is then used as is for the lookups
        // and stores below.
        itemNum = getIntent().getLongExtra(INTENT_PARAM_ITEM_NUM, -1L);
        isMyFee = getIntent().getBooleanExtra(INTENT_PARAM_MY_FEE, false);
        isAnaesthesiaBilling = getIntent().getBooleanExtra(INTENT_PARAM_ANAESTHESIA_BILLING, false);
        setTitle(isMyFee ? "My Fee" : "Insurance");

        final List<TblLocationBasedFunds> funds = isMyFee ? FundHelper.getAllMyFeeFunds() : FundHelper.getAllFunds();
        // The selected id is read only once, when the screen is created, so the tick shows the
        // choice at that moment; a successful tap closes the screen instead of redrawing it.
        final long selectedId = isMyFee
                ? FeeHelper.getSelectedMyFeeId(this, itemNum, isAnaesthesiaBilling)
                : FundHelper.getSelectedFundId(this, itemNum, isAnaesthesiaBilling);

        setListAdapter(new ArrayAdapter<TblLocationBasedFunds>(this, R.layout.cell_checkmark, funds) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so the label, the sublabel visibility and the tick are all
                // set on every call, leaving nothing from the fund the view showed before.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.cell_checkmark, parent, false);
                }
                TblLocationBasedFunds fund = getItem(position);
                ((TextView) convertView.findViewById(R.id.label)).setText(fund.getFundName());
                convertView.findViewById(R.id.sublabel_1).setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the tick's space in the layout on unticked
                // rows.
                convertView.findViewById(R.id.checkmark).setVisibility(
                        fund.getId() == selectedId ? View.VISIBLE : View.INVISIBLE);
                return convertView;
            }
        });
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // The adapter was built from the funds list, so this is the fund drawn in the tapped row.
        TblLocationBasedFunds fund = (TblLocationBasedFunds) getListAdapter().getItem(position);
        if (!isMyFee) {
            FundHelper.setSelectedFundId(this, itemNum, fund.getId(), isAnaesthesiaBilling);
            // The item is looked up again by its number for the log, after the fund has been
            // stored.
            AnalyticsHelper.logInsuranceSelected(ItemHelper.getItemByItemNum(itemNum), fund);
            close();
        } else if (FundHelper.isMyOwnFee(fund)) {
            askForMyOwnFee(fund);
        } else {
            selectMyFee(fund);
        }
    }

    /**
     * An empty amount stores nothing and leaves the screen open.
     */
    private void askForMyOwnFee(final TblLocationBasedFunds fund) {
        final EditText feeEditText = new EditText(this);
        // The keyboard allows digits and a decimal point, for the BigDecimal parse below.
        feeEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        new AlertDialog.Builder(this)
                .setTitle(fund.getFundName())
                .setMessage("Please enter your fee")
                .setView(feeEditText)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String fee = feeEditText.getText().toString();
                        // The positive button still dismisses the dialog; only the store and the
                        // close are skipped.
                        if (TextUtils.isEmpty(fee)) {
                            return;
                        }
                        // The entered amount is stored first, then selectMyFee stores the fund id
                        // and closes the screen.
                        FeeHelper.setSelectedMyOwnFee(SelectFundActivity.this, itemNum, new BigDecimal(fee), isAnaesthesiaBilling);
                        selectMyFee(fund);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void selectMyFee(TblLocationBasedFunds fund) {
        // Reached both directly from a tap and after an amount has been entered for a my own fee
        // fund.
        FeeHelper.setSelectedMyFeeId(this, itemNum, fund.getId(), isAnaesthesiaBilling);
        TblItems item = ItemHelper.getItemByItemNum(itemNum);
        AnalyticsHelper.logMyFeeTypeSelected(this, item);
        close();
    }

    private void close() {
        finish();
        // Called right after finish() so that the closing screen uses these animations instead of
        // the default transition.
        overridePendingTransition(R.anim.navigation_left_to_center, R.anim.navigation_center_to_right);
    }
}
