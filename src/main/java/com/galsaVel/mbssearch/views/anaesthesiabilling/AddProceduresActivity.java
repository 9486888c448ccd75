/*
 * Lists the procedures of the anaesthesia bill being built: three fixed rows that open pickers
 * (diagnostic/therapeutic, regional block, other), a section header, then the selected procedures
 * of all three kinds in that order. Each kind is copied from AnaesthesiaBillingHelper into its own
 * list. Item rows are mapped onto the three lists by subtracting each list's size in turn.
 * onResume reloads all three copies and signals the list through dataSetObservable, and a long
 * press on an item row removes that procedure from the helper and reloads the affected copy.
 */
package com.galsaVel.mbssearch.views.anaesthesiabilling;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.AnaesthesiaBillingHelper;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.MBSListActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddProceduresActivity extends MBSListActivity {

    /**
     * Copies of the helper's three procedure lists. Item rows show them back to back, diagnostic
     * first, then regional, then other, so the list sizes decide which list a row belongs to.
     */
    private final List<TblItems> diagnosticProcedureItems = new ArrayList<>();
    private final List<TblItems> regionalProcedureItems = new ArrayList<>();
    private final List<TblItems> otherProcedureItems = new ArrayList<>();
    /**
     * Holds the observers the list view registers on the adapter. notifyChanged makes it re-read
     * the count and rows.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);

        // Cleared and filled before the adapter is set, so the first layout already counts the
        // saved procedures.
        diagnosticProcedureItems.clear();
        regionalProcedureItems.clear();
        otherProcedureItems.clear();
        diagnosticProcedureItems.addAll(AnaesthesiaBillingHelper.getDiagnosticProcedureItems());
        regionalProcedureItems.addAll(AnaesthesiaBillingHelper.getRegionalBlockProcedureItem());
        otherProcedureItems.addAll(AnaesthesiaBillingHelper.getOtherProcedureItem());
        // Rows 0-2 open the procedure pickers, row 3 is the section header, the selected procedures follow.
        setListAdapter(new ListAdapter() {
            // Must be false because the header at row 3 is disabled, so the list view checks
            // isEnabled per row.
            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                // Only the header row is disabled and ignores taps.
                return position != 3;
            }

            // The list view is told of each change to the sections through dataSetObservable.
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                dataSetObservable.registerObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                dataSetObservable.unregisterObserver(observer);
            }

            @Override
            public int getCount() {
                // Four fixed rows plus all three lists. With 2 diagnostic, 1 regional and 1 other
                // procedure there are 8 rows, and items fill rows 4-7.
                return 4 + diagnosticProcedureItems.size() + regionalProcedureItems.size() + otherProcedureItems.size();
            }

            public TblItems getProcedureItemAtPosition(int position) {
                int innerPosition = position - 4;
                if (diagnosticProcedureItems.size() < innerPosition) {
                    return diagnosticProcedureItems.get(innerPosition);
                }
                innerPosition -= diagnosticProcedureItems.size();
                if (regionalProcedureItems.size() < innerPosition) {
                    return regionalProcedureItems.get(innerPosition);
                }
                innerPosition -= regionalProcedureItems.size();
                if (otherProcedureItems.size() < innerPosition) {
                    return otherProcedureItems.get(innerPosition);
                }
                return null;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                // The row position serves as the id, which hasStableIds reports as stable.
                return position;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (position == 3) {
                    if (convertView == null) {
                        // The header gets its own view type, so any recycled view passed here is a
                        // header cell.
                        convertView = getLayoutInflater().inflate(R.layout.cell_section_header, parent, false);
                    }
                    TextView label = (TextView) convertView.findViewById(R.id.label);
                    label.setText("ITEMS");
                } else {
                    if (convertView == null) {
                        // Picker and item rows share the cell_text_sublabel layout. Each receives
                        // only recycled views of its own type.
                        convertView = getLayoutInflater().inflate(R.layout.cell_text_sublabel, parent, false);
                    }
                    TextView label = (TextView) convertView.findViewById(R.id.label);
                    TextView sublabel_1 = (TextView) convertView.findViewById(R.id.sublabel_1);
                    TextView sublabel_2 = (TextView) convertView.findViewById(R.id.sublabel_2);
                    ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);

                    if (position > 3) {
                        // Item rows hide the arrow, since tapping them opens nothing, but
                        // INVISIBLE keeps its space so the text lines up with the picker rows.
                        arrow.setVisibility(View.INVISIBLE);
                        // innerPosition is the offset past the header, and each earlier list's
                        // size is taken off before the next list is checked. The >= 0 guards keep
                        // a row claimed by an earlier list from matching a later one. With sizes
                        // 2, 1, 1, row 6 gives 2, which fails the diagnostic check; then 0, which
                        // picks regional item 0; then -1, which skips other.
                        int innerPosition = position - 4;
                        if (diagnosticProcedureItems.size() > innerPosition) {
                            TblItems item = diagnosticProcedureItems.get(innerPosition);
                            label.setText("Diagnostic/Therapeutic");
                            sublabel_1.setText("" + item.getItemNum());
                            // Fees are formatted as US-locale currency, so they show with a dollar
                            // sign and two decimal places.
                            sublabel_2.setText(NumberFormat.getCurrencyInstance(Locale.US).format(item.getScheduleFee()));
                        }
                        innerPosition -= diagnosticProcedureItems.size();
                        if (innerPosition >= 0 && regionalProcedureItems.size() > innerPosition) {
                            TblItems item = regionalProcedureItems.get(innerPosition);
                            label.setText("Regional Block");
                            sublabel_1.setText("" + item.getItemNum());
                            sublabel_2.setText(NumberFormat.getCurrencyInstance(Locale.US).format(item.getScheduleFee()));
                        }
                        innerPosition -= regionalProcedureItems.size();
                        if (innerPosition >= 0 && otherProcedureItems.size() > innerPosition) {
                            TblItems item = otherProcedureItems.get(innerPosition);
                            label.setText("Other");
                            sublabel_1.setText("" + item.getItemNum());
                            sublabel_2.setText(NumberFormat.getCurrencyInstance(Locale.US).format(item.getScheduleFee()));
                        }
                    } else {
                        // Picker rows show the arrow and only a label; their sublabels are never
                        // set here.
                        arrow.setVisibility(View.VISIBLE);
                        if (position == 0) {
                            label.setText("Diagnostic/Therapeutic");
                        } else if (position == 1) {
                            label.setText("Regional Block");
                        } else if (position == 2) {
                            label.setText("Other");
                        }
                    }
                }
                return convertView;
            }

            @Override
            public int getItemViewType(int position) {
                // Picker rows, the header and item rows each have their own view type. A recycled
                // view therefore only returns to a row of the same kind, and item-row sublabels
                // never appear on a picker row.
                if (position < 3) {
                    return 0;
                } else if (position == 3) {
                    return 1;
                } else {
                    return 2;
                }
            }

            @Override
            public int getViewTypeCount() {
                return 3;
            }

            @Override
            public boolean isEmpty() {
                // The four fixed rows are always present, so the list is never empty.
                return false;
            }
        });

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Row 2 opens the other-procedure search. Rows 0 and 1 open the picker in
                // multi-select mode with a groupId and an intentType. Item rows open nothing.
                if (position > 3) {
                    return;
                }
                if (position == 2) {
                    intent = new Intent(AddProceduresActivity.this, AddOtherProcedureItemActivity.class);
                } else {
                    intent = new Intent(AddProceduresActivity.this, SelectAnaesthesiaItemActivity.class);
                    // Both procedure pickers open with multiSelect set, unlike the single-item
                    // modifier pickers.
                    intent.putExtra("multiSelect", true);
                    if (position == 0) {
                        intent.putExtra("title", "Diagnostic/Therapeutic");
                        intent.putExtra("groupId", "3.T10.19");
                        intent.putExtra("intentType", "intentType.diagnostic");
                    } else if (position == 1) {
                        intent.putExtra("title", "Regional Block");
                        intent.putExtra("groupId", "3.T7");
                        intent.putExtra("intentType", "intentType.regional");
                    }
                }
                startActivity(intent);
                // The new screen slides in from the right while this one slides out to the left.
                // The back path below reverses it.
                overridePendingTransition(R.anim.navigation_right_to_center, R.anim.navigation_center_to_left);
            }
        });

        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The fixed rows and the header return false, so the long press isn't consumed and
                // no dialog opens.
                if (position < 4) {
                    return false;
                }
                AlertDialog alert = new AlertDialog.Builder(AddProceduresActivity.this)
                        .setTitle("Options")
                        .setItems(new String[]{"Remove", "Cancel"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    // position is the row long-pressed when the dialog opened. It
                                    // is above 3 here because smaller rows returned false before
                                    // the dialog was built.
                                    int innerPosition = position;
                                    if (innerPosition > 3) {
                                        innerPosition -= 4;
                                        // Section sizes before removal, so only the long-clicked item is removed
                                        int diagnosticCount = diagnosticProcedureItems.size();
                                        int regionalCount = regionalProcedureItems.size();
                                        if (diagnosticProcedureItems.size() > innerPosition) {
                                            // The helper drops the item, and this section's copy
                                            // is reloaded from the helper so the copy matches what
                                            // the helper now holds.
                                            AnaesthesiaBillingHelper.removeDiagnosticProcedureItem(diagnosticProcedureItems.get(innerPosition));
                                            diagnosticProcedureItems.clear();
                                            diagnosticProcedureItems.addAll(AnaesthesiaBillingHelper.getDiagnosticProcedureItems());
                                        }
                                        // With sizes 2, 1, 1 and row 5 pressed, innerPosition is
                                        // 1: diagnostic item 1 is removed, then 1 − 2 gives −1 and
                                        // the later checks are skipped. Subtracting the new size 1
                                        // would give 0 and remove regional item 0 as well.
                                        innerPosition -= diagnosticCount;
                                        if (innerPosition >= 0 && regionalProcedureItems.size() > innerPosition) {
                                            AnaesthesiaBillingHelper.removeRegionalBlockProcedureItem(regionalProcedureItems.get(innerPosition));
                                            regionalProcedureItems.clear();
                                            regionalProcedureItems.addAll(AnaesthesiaBillingHelper.getRegionalBlockProcedureItem());
                                        }
                                        innerPosition -= regionalCount;
                                        if (innerPosition >= 0 && otherProcedureItems.size() > innerPosition) {
                                            AnaesthesiaBillingHelper.removeOtherProcedureItem(otherProcedureItems.get(innerPosition));
                                            otherProcedureItems.clear();
                                            otherProcedureItems.addAll(AnaesthesiaBillingHelper.getOtherProcedureItem());
                                        }
                                        // notifyChanged makes the list view read the new count,
                                        // and invalidateViews redraws the visible rows.
                                        dataSetObservable.notifyChanged();
                                        getListView().invalidateViews();
                                    }
                                }
                            }
                        })
                        .create();
                alert.show();
                // Returning true consumes the long press so no normal click follows.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the front, all three copies are rebuilt from the helper
        // and observers are told. Procedures added on the picker screens then appear in the count
        // and rows.
        diagnosticProcedureItems.clear();
        regionalProcedureItems.clear();
        otherProcedureItems.clear();
        diagnosticProcedureItems.addAll(AnaesthesiaBillingHelper.getDiagnosticProcedureItems());
        regionalProcedureItems.addAll(AnaesthesiaBillingHelper.getRegionalBlockProcedureItem());
        otherProcedureItems.addAll(AnaesthesiaBillingHelper.getOtherProcedureItem());
        dataSetObservable.notifyChanged();
        getListView().invalidateViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's Up button acts as Back, with the same left-to-right slide.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.navigation_left_to_center, R.anim.navigation_center_to_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Leaving slides this screen out to the right and the previous one in from the left, the
        // reverse of the forward transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.navigation_left_to_center, R.anim.navigation_center_to_right);
    }
}
