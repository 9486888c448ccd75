/*
 * Shows one anaesthesia-billing time row, either the start time or the end time, depending on the
 * constructor flag. setUiFields shows the stored time in the device's own time format. handleTap
 * opens a time picker seeded with that same time. On confirmation, the picked time is saved
 * through AnaesthesiaBillingHelper and the activity's whole list is redrawn. An end time earlier
 * than the start time is refused with an alert and is not saved.
 */
package com.galsaVel.mbssearch.views.cells;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;

import com.galsaVel.mbssearch.model.AnaesthesiaBillingHelper;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;

import java.util.Calendar;

public class TimeCell extends AbstractCell {

    /**
     * Fixed at construction; it picks the label, the dialog title and which helper getter and
     * setter are used.
     */
    private final boolean isStartTime;

    public TimeCell(AbstractItemDetailActivity activity, boolean isStartTime) {
        super(activity);
        this.isStartTime = isStartTime;
    }

    @Override
    public CellType getType() {
        return CellType.TEXT_WITH_SUBLABEL_1_DRILLDOWN;
    }

    @Override
    public void setUiFields(View cell, final TblItems item) {
        if (isStartTime) {
            setLabel(cell, "Start time");
        } else {
            setLabel(cell, "End time");
        }
		// DateFormat.getTimeFormat follows the user's 12- or 24-hour setting.
		setSubLabel1(cell, DateFormat.getTimeFormat(activity.getApplicationContext()).format(getCalendar().getTime()));
        showArrow(cell);
    }

    @Override
    public void handleTap(final TblItems item) {
        // The picker opens on the stored hour and minute, read through getCalendar twice, and its
        // 24-hour mode follows the device setting.
        TimePickerDialog timePickerDialog =
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // A new start time is saved without being compared with the current end time.
                if (isStartTime) {
                    AnaesthesiaBillingHelper.setStartTime(activity, hour, minute);
                    // invalidateViews redraws every visible row, so any row built from the stored
                    // times shows the new value, not just this one.
                    activity.getListView().invalidateViews();
                } else {
                    Calendar startTime = AnaesthesiaBillingHelper.getStartTime(activity);
                    // endTime is the current instant with only the hour and minute replaced, so
                    // the current date, seconds and milliseconds are part of the after()
                    // comparison.
                    Calendar endTime = Calendar.getInstance();
                    endTime.set(Calendar.HOUR_OF_DAY, hour);
                    endTime.set(Calendar.MINUTE, minute);
                    // Example: if the start is 14:30 and 14:10 is picked as the end, startTime is
                    // after endTime, the alert appears and nothing is saved.
                    if (startTime.after(endTime)) {
                        new AlertDialog.Builder(activity).setTitle("Error").
                                setMessage("End time must be set after start time").
                                setPositiveButton("OK", null).show();
                    } else {
                        AnaesthesiaBillingHelper.setEndTime(activity, hour, minute);
                        activity.getListView().invalidateViews();
                    }
                }
            }
        }, getCalendar().get(Calendar.HOUR_OF_DAY), getCalendar().get(Calendar.MINUTE),
                DateFormat.is24HourFormat(activity));
        timePickerDialog.setTitle(isStartTime ? "Start time" : "End time");
        timePickerDialog.show();
    }

    /**
     * Returns the stored start or end calendar chosen by isStartTime; both the sublabel and the
     * picker's initial values read it.
     */
    private Calendar getCalendar() {
        if (isStartTime) {
            return  AnaesthesiaBillingHelper.getStartTime(activity);
        } else {
            return  AnaesthesiaBillingHelper.getEndTime(activity);
        }
    }
}
