/*
 * Builds an emailed bill for an item when tapped and keeps what it sent for analytics. handleTap
 * collects the hospital, service date, surgeon, items, fees and an optional patient sticker image
 * into a plain-text body and subject. It stores the values it used in fields, then starts an
 * ACTION_SEND chooser with REQUEST_SEND_BILL as the request code. logAnalytics reads those stored
 * fields, so it relies on a prior tap and reports the latest one.
 */
package com.galsaVel.mbssearch.views.cells;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.AnalyticsHelper;
import com.galsaVel.mbssearch.model.FeeHelper;
import com.galsaVel.mbssearch.model.FundHelper;
import com.galsaVel.mbssearch.model.HospitalHelper;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.MyFeeType;
import com.galsaVel.mbssearch.model.UserSettingsHelper;
import com.galsaVel.mbssearch.model.dao.TblHospitalList;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.model.dao.TblLocationBasedFunds;
import com.galsaVel.mbssearch.model.dao.TblSurgeons;
import com.galsaVel.mbssearch.model.location.MBSLocationManager;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;

import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class SendBillCell extends AbstractCell {
    /**
     * Fixed per instance and passed to every fund, fee and item lookup, so the whole bill uses one
     * billing mode.
     */
    private final boolean isAnaesthesiaBilling;

    /**
     * These fields are written only by handleTap and read by logAnalytics. Before the first tap
     * they hold null or false.
     */
    private TblItems tblItem;
    private boolean stickerAttached;
    private TblLocationBasedFunds fund;
    private String hospitalName;
    private BigDecimal myFee;
    private MyFeeType myFeeType;
    private BigDecimal gap;
    private BigDecimal assistFee;

    public SendBillCell(AbstractItemDetailActivity activity) {
        this(activity, false);
    }

    public SendBillCell(AbstractItemDetailActivity activity, boolean isAnaesthesiaBilling) {
        super(activity);
        this.isAnaesthesiaBilling = isAnaesthesiaBilling;
    }

    @Override
    public CellType getType() {
        return CellType.TEXT_DRILLDOWN;
    }

    @Override
    public void setUiFields(View cellView, TblItems tblItem) {
        setLabel(cellView, "Send bill", R.color.red);
        showArrow(cellView);
    }

    @Override
    public void handleTap(TblItems tblItem) {
        this.tblItem = tblItem;

        // The sticker path comes from the adapter's patient-label cell. Any non-empty path counts
        // as an attached sticker.
        String croppedImagePath = activity.getAdapter().getAddPatientLabelCell().getCroppedImagePath();
        stickerAttached = !TextUtils.isEmpty(croppedImagePath);

        // With a sticker the patient line reads "See sticker". Otherwise it ends right after the
        // colon.
        String patient = ((stickerAttached) ? "See sticker" : "");
        String message = String.format("Account for patient: %s\n", patient);

        fund = FundHelper.getSelectedFund(activity, tblItem, isAnaesthesiaBilling);

        // An empty hospital name leaves the Hospital line out of the body.
        hospitalName = getHospitalName(tblItem);
        if (!TextUtils.isEmpty(hospitalName)) {
            message += String.format("Hospital: %s\n", hospitalName);
        }

        message += String.format("Date of Service: %s\n", ItemHelper.getServiceDateAsString(activity, tblItem));

        boolean isBillAsAssistant = UserSettingsHelper.getBillAsAssistant(activity);

        // Get primary surgeon
        TblSurgeons defaultSurgeon = UserSettingsHelper.getDefaultSurgeon(activity);
        String customDefaultSurgeon = UserSettingsHelper.getCustomDefaultSurgeon(activity);
        // The surgeon line appears only when billing as assistant. The saved default surgeon takes
        // priority over the custom name, and with neither set the line is skipped.
        if (isBillAsAssistant) {
            if (defaultSurgeon != null || !TextUtils.isEmpty(customDefaultSurgeon)) {
                String surgeonName = (defaultSurgeon != null ?
                        defaultSurgeon.getSurgeonName() :
                        customDefaultSurgeon);
                message += String.format("Primary Surgeon: %s\n", surgeonName);
            }
        }

        // Anaesthesia billing lists its items with its own formatter. Otherwise the additional and
        // custom items are listed.
        if (!isAnaesthesiaBilling) {
            message += String.format("Items: %s\n", ItemHelper.getFormattedAdditionalAndCustomItemsString(activity, tblItem));
        } else {
            message += String.format("Items: %s\n", ItemHelper.getFormattedAnaesthesiaBillingItemsString(activity, tblItem));
        }

        BigDecimal medicareFee = FeeHelper.getTotalFee(activity, tblItem, isAnaesthesiaBilling);
        myFee = FeeHelper.getTotalFee(activity, tblItem, MyFeeType.SELECTED, isAnaesthesiaBilling);
        myFeeType = FeeHelper.getSelectedMyFeeType(activity, tblItem.getItemNum(), isAnaesthesiaBilling);
        // This difference keeps its sign, unlike GapCell's. A fee of 90 against Medicare 100
        // stores and prints -10.
        gap = myFee.subtract(medicareFee);
        assistFee = FeeHelper.getTotalAssistFee(activity, tblItem);
        String assistItem = ItemHelper.getAssistItemNumber(activity, tblItem);

        // Billing as assistant leaves out both the Fee and Gap lines.
        if (!isBillAsAssistant) {
            message += String.format("Fee: %s (%s)\n",
                                     NumberFormat.getCurrencyInstance(Locale.US).format(myFee),
                                     myFeeType.getLabel());
        }

        // The assistant fee and item lines appear only for a fee above zero, whatever the
        // assistant setting.
        if (assistFee.compareTo(BigDecimal.ZERO) > 0) {
            message += String.format("Assistant Fee: %s\n", NumberFormat.getCurrencyInstance(Locale.US).format(assistFee));
            message += String.format("Assistant Item: %s\n", assistItem);
        }

        if (!isBillAsAssistant) {
            message += String.format("Gap: %s\n", NumberFormat.getCurrencyInstance(Locale.US).format(gap));
        }

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_EMAIL  , new String[]{""});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getSubject(tblItem));
        sendIntent.putExtra(Intent.EXTRA_TEXT   , message);

        // The cropped image is attached through a file URI only when a sticker path was found
        // above.
        if (stickerAttached) {
            File imageFile = new File(croppedImagePath);
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
        }

        // The chooser lets the user pick a mail app, and the result returns to the activity under
        // REQUEST_SEND_BILL.
        activity.startActivityForResult(Intent.createChooser(sendIntent, "Send Bill"), AbstractItemDetailActivity.REQUEST_SEND_BILL);
    }

    private String getSubject(TblItems tblItem) {
        // The subject uses only the selected hospital, not the fallbacks in getHospitalName. With
        // no hospital selected it reads "Billing Hospital" followed by the date string.
        String rawHospital = HospitalHelper.getSelectedHospitalName(activity, tblItem);
        String hospitalName = TextUtils.isEmpty(rawHospital) ? "Hospital" : rawHospital;
        String dateOfService = ItemHelper.getServiceDateAsString(activity, tblItem);

        return String.format("Billing %s %s", hospitalName, dateOfService);
    }

    private String getHospitalName(TblItems tblItem) {
        // Selected hospital first, then the cached closest hospital, then the geocoded location
        String hospitalName = HospitalHelper.getSelectedHospitalName(activity, tblItem);

        if (!TextUtils.isEmpty(hospitalName)) {
            return hospitalName;
        } else {
            TblHospitalList closestHospital = HospitalHelper.getCachedClosestHospital(activity);
            if (closestHospital != null) {
                return closestHospital.getName();
            } else {
                String geoCodedLocation = MBSLocationManager.getInstance().getGeoCodedLocation();
                if (!TextUtils.isEmpty(geoCodedLocation)) {
                    return geoCodedLocation;
                }
            }
        }

        // Reached when all three sources are empty, which makes handleTap skip the Hospital line.
        return "";
    }

    /**
     * Passes the values stored by the last handleTap, including the signed gap, to the analytics
     * helper.
     */
    public void logAnalytics() {
        AnalyticsHelper.logSendBill(activity,
                                    tblItem,
                                    hospitalName,
                                    fund,
                                    myFeeType,
                                    myFee,
                                    gap,
                                    assistFee,
                                    stickerAttached,
                                    isAnaesthesiaBilling);
    }
}
