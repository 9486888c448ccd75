/*
 * Shows an item's service date as a dd/MM/yyyy sublabel and lets the user change it with a date
 * picker. setUiFields loads the date through ItemHelper and keeps both the date and the cell view
 * in fields. handleTap later seeds the picker from that date, then writes the chosen date to the
 * sublabel and back through ItemHelper. setUiFields must run before handleTap, because the picker
 * reads serviceDate and the sublabel update writes into cellView.
 */
package com.galsaVel.mbssearch.views.cells;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailActivity;
import com.galsaVel.mbssearch.views.CellType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ServiceDateCell extends AbstractCell {

    /**
     * Last loaded or picked date; it seeds the picker on each tap.
     */
    private Date serviceDate;
    /**
     * View bound by the last setUiFields call; date changes from the picker are drawn into it.
     */
    private View cellView;

    public ServiceDateCell(AbstractItemDetailActivity activity) {
        super(activity);
    }

    @Override
    public CellType getType() {
        return CellType.TEXT_WITH_SUBLABEL_1_DRILLDOWN;
    }

    @Override
    public void setUiFields(View cell, final TblItems item) {
        setLabel(cell, "Service Date");
        serviceDate = ItemHelper.getServiceDate(activity, item);
        cellView = cell;
        setServiceDateInUI(serviceDate);
        showArrow(cell);
    }

    @Override
    public void handleTap(final TblItems item) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(serviceDate);
    	DatePickerDialog datePicker = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // A fresh calendar keeps the current time of day, so only the year, month and day
                // are replaced; DatePicker and Calendar both count months from zero, so month
                // passes through unchanged.
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.set(year, month, day);
                serviceDate = calendar.getTime();
                setServiceDateInUI(serviceDate);
                // The UI is updated before the date is saved through ItemHelper.
                ItemHelper.setServiceDate(activity, item, serviceDate);
            }
        },  calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.show();
    }

    private void setServiceDateInUI(Date serviceDate) {
        // For example, day 7 of month index 2 shows as 07/03 followed by the four-digit year.
        SimpleDateFormat originalFormat = new SimpleDateFormat("dd/MM/yyyy");
        setSubLabel1(cellView, originalFormat.format(serviceDate), R.color.LightSlateGray);
    }
}
