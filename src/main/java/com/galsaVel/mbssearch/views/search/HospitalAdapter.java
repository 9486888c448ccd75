/*
 * Lists hospitals for an item in three sections under fixed header rows: an editable custom
 * hospital name, the closest hospital, and the other hospitals from the sorted list. Positions 0,
 * 2 and 4 are headers, position 1 is the custom-name editor, and position 3 is the closest
 * hospital. Positions from 5 on map to sortedHospitals at position − 4. A checkmark marks either
 * the saved custom name or, when none is saved, the row whose id equals selectedHospital's id.
 * Pressing Go in the editor saves the name and closes the activity.
 */
package com.galsaVel.mbssearch.views.search;

import android.app.Activity;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.AnalyticsHelper;
import com.galsaVel.mbssearch.model.HospitalHelper;
import com.galsaVel.mbssearch.model.dao.TblHospitalList;
import com.galsaVel.mbssearch.model.dao.TblItems;

import java.util.List;

public class HospitalAdapter extends BaseAdapter implements ListAdapter {
    private final Activity activity;
    private final TblItems tblItem;
    private final List<TblHospitalList> sortedHospitals;
    private final TblHospitalList closestHospital;
    private final TblHospitalList selectedHospital;

    public HospitalAdapter(Activity activity, TblItems tblItem, List<TblHospitalList> sortedHospitals, TblHospitalList closestHospital, TblHospitalList selectedHospital) {
        this.activity = activity;
        this.tblItem = tblItem;
        this.sortedHospitals = sortedHospitals;
        this.closestHospital = closestHospital;
        this.selectedHospital = selectedHospital;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(final int i) {
        return true;
    }

    @Override
    public void registerDataSetObserver(final DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(final DataSetObserver dataSetObserver) {

    }

    @Override
    public int getCount() {
        // Four fixed rows come before the list. With ten hospitals there are 14 rows, and the
        // last, position 13, shows index 9.
        return sortedHospitals.size() + 4;
    }

    @Override
    public Object getItem(final int i) {
        return sortedHospitals.get(i - 4);
    }

    @Override
    public long getItemId(final int i) {
        // Rows before position 4 use their position as id; later rows use the hospital's id.
        if (i < 4) {
            return i;
        }

        return sortedHospitals.get(i - 4).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        boolean isSectionHeader = isSectionHeader(position);

        // A recycled view is reused as it is. The list passes back only views of the same type
        // from getItemViewType, so header rows get header cells.
        if (null == convertView) {
            if (isSectionHeader) {
                convertView = activity.getLayoutInflater().inflate(R.layout.cell_section_header, parent, false);
            }
            else {
                convertView = activity.getLayoutInflater().inflate(R.layout.cell_checkmark, parent, false);
            }
        }

        // Label, sublabel, editor and checkmark visibility is reset on each bind because one cell
        // layout serves the editor, closest and other rows.
        TextView label = ((TextView) convertView.findViewById(R.id.label));
        label.setVisibility(View.VISIBLE);

        if (isSectionHeader) {
            if (position == 0) {
                label.setText("CUSTOM HOSPITAL");
            }
            else if (position == 2) {
                label.setText("CLOSEST HOSPITAL");
            }
            else if (position == 4) {
                label.setText("OTHER HOSPITALS");
            }

            return convertView;
        }

        TextView subLabel1 = ((TextView) convertView.findViewById(R.id.sublabel_1));
        ImageView checkmarkImageView = ((ImageView) convertView.findViewById(R.id.checkmark));
        EditText editText = ((EditText) convertView.findViewById(R.id.edittext));

        editText.setVisibility(View.GONE);
        subLabel1.setVisibility(View.VISIBLE);
        checkmarkImageView.setVisibility(View.INVISIBLE);

        // Read on every non-header bind. A non-empty custom name checks the editor row and
        // suppresses the checkmark on all hospital rows.
        String customHospitalName = HospitalHelper.getCustomHospitalName(activity, tblItem);

        if (position == 1) {
            label.setVisibility(View.GONE);
            subLabel1.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            editText.setHint("Enter custom hospital");
            editText.setText(customHospitalName);

            if (!TextUtils.isEmpty(customHospitalName)) {
                checkmarkImageView.setVisibility(View.VISIBLE);
            }

            // Go is the only editor action handled; other actions return false so the default
            // handling runs. Empty text is still passed to setCustomHospitalName but is not
            // logged.
            editText.setImeOptions(EditorInfo.IME_ACTION_GO);

            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(final TextView textView, final int i, final KeyEvent keyEvent) {
                    if (i != EditorInfo.IME_ACTION_GO) {
                        return false;
                    }

                    String text = textView.getText().toString();

                    if (!TextUtils.isEmpty(text)) {
                        AnalyticsHelper.logHospitalAdded(text);
                    }

                    HospitalHelper.setCustomHospitalName(activity, tblItem, text);
                    activity.finish();
                    activity.overridePendingTransition(R.anim.navigation_left_to_center, R.anim.navigation_center_to_right);

                    return true;
                }
            });

            return convertView;
        }

        // With no closest hospital the row shows "Not found" and no sublabel.
        if (position == 3 && null == closestHospital) {
            subLabel1.setVisibility(View.GONE);
            label.setText("Not found");

            return convertView;
        }

        TblHospitalList hospital;

        if (position == 3) {
            hospital = closestHospital;
        }
        else {
            hospital = sortedHospitals.get(position - 4);
        }

        label.setText(hospital.getName());

        // The distance text is empty when no distance is known.
        if (null != hospital.getDistanceToCurrentLocation()) {
            subLabel1.setText(hospital.getFormattedDistanceToCurrentLocation());
        } else {
            subLabel1.setText("");
        }

        // Example: with no custom name and a selected hospital of id 7, only rows whose hospital
        // id is 7 get a checkmark, which can be both the closest row and its row in the list.
        if (TextUtils.isEmpty(customHospitalName) && null != selectedHospital && hospital.getId().equals(selectedHospital.getId())) {
            checkmarkImageView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public int getItemViewType(final int i) {
        if (isSectionHeader(i)) {
            return 1;
        }

        if (i == 1) {
            return 2;
        }

        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    public boolean isSectionHeader(final int i) {
        return i == 0 || i == 2 || i == 4;
    }
}
