/*
 * Lists the modifiers of the anaesthesia bill being built: four fixed rows that open pickers (ASA,
 * age, after hours, other), a section header, then one row per other-modifier item. The selections
 * themselves live in AnaesthesiaBillingHelper, which getView reads when drawing the fixed rows,
 * while the item rows read a copy held in otherModifierItems. onResume refreshes that copy and
 * signals the list through dataSetObservable, so row counts and labels follow any change made
 * while another screen was in front. A long press on an item row offers removal from both the
 * helper and the copy.
 */
package com.galsaVel.mbssearch.views.anaesthesiabilling;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.AnaesthesiaBillingHelper;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.MBSListActivity;

import java.util.ArrayList;
import java.util.List;

public class AddModifiersActivity extends MBSListActivity {

    /**
     * Copy of the helper's other-modifier items, indexed by row minus 5. It stays the same list
     * object and is cleared and refilled, so the adapter always reads the current contents.
     */
    private final List<TblItems> otherModifierItems = new ArrayList<>();
    /**
     * Holds the observers the list view registers on the adapter. notifyChanged makes the list
     * view ask again for the count and the rows.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);

        // Filled before the adapter is set, so the first getCount already includes the saved other
        // modifiers.
        otherModifierItems.clear();
        otherModifierItems.addAll(AnaesthesiaBillingHelper.getOtherModifierItems());

        // Rows 0-3 open the modifier pickers, row 4 is the section header, other modifier items follow.
        setListAdapter(new ListAdapter() {
            // Must be false because the header row is disabled. The list view then asks isEnabled
            // row by row.
            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            // Only the section header at row 4 is disabled, so it takes no clicks or selection.
            @Override
            public boolean isEnabled(int position) {
                return (position != 4);
            }

            // The list view is told of each change to the other modifiers through
            // dataSetObservable.
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                dataSetObservable.registerObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                dataSetObservable.unregisterObserver(observer);
            }

            // Five fixed rows plus the items. With two other modifiers there are 7 rows, and rows
            // 5 and 6 show items 0 and 1.
            @Override
            public int getCount() {
                return 5 + otherModifierItems.size();
            }

            @Override
            public Object getItem(int position) {
                // No row object is offered. getView reads the rows from otherModifierItems and the
                // helper instead.
                return null;
            }

            @Override
            public long getItemId(int position) {
                // The row position serves as the id, and hasStableIds reports these ids as stable.
                return position;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (position == 4) {
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.cell_section_header, parent, false);
                    }
                    TextView label = (TextView) convertView.findViewById(R.id.label);
                    label.setText("ITEMS");
                } else if (position > 4) {
                    // The header and item rows have view type IGNORE_ITEM_VIEW_TYPE, so the list
                    // view passes them no recycled view. A new cell is inflated for each item row.
                    convertView = getLayoutInflater().inflate(R.layout.cell_search_results, parent, false);

                    // Row 5 is the first item, so position 5 maps to index 0.
                    TblItems item = otherModifierItems.get(position - 5);
                    TextView index = (TextView) convertView.findViewById(R.id.index);
                    index.setText("" + item.getItemNum());
                    TextView description = (TextView) convertView.findViewById(R.id.description);
                    // The description is parsed as HTML so its markup shows as formatting rather
                    // than as raw tags.
                    description.setText(Html.fromHtml(item.getDescription()));
                    // ItemHelper picks the dot colour from the item number and category. A rounded
                    // PaintDrawable in that colour becomes the dot's background.
                    int color = ItemHelper.getItemDotColor(item.getItemNum().intValue(), item.getCategory().intValue());
                    PaintDrawable paintDrawable = new PaintDrawable();
                    paintDrawable.getPaint().setColor(color);
                    paintDrawable.setCornerRadius(20f);
                    convertView.findViewById(R.id.dot).setBackgroundDrawable(paintDrawable);
                    ImageView checkMark = (ImageView) convertView.findViewById(R.id.checkmark);
                    // The check mark in this search-result cell is hidden; this list marks no
                    // selection.
                    checkMark.setVisibility(View.GONE);
                } else {
                    if (convertView == null) {
                        // Picker rows share the cell_text_sublabel layout and reuse a recycled
                        // view when one is passed. Each branch therefore sets its own labels, and
                        // every picker row shows the arrow.
                        convertView = getLayoutInflater().inflate(R.layout.cell_text_sublabel, parent, false);
                    }
                    TextView label = (TextView) convertView.findViewById(R.id.label);
                    TextView sublabel_1 = (TextView) convertView.findViewById(R.id.sublabel_1);
                    TextView sublabel_2 = (TextView) convertView.findViewById(R.id.sublabel_2);
                    ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
                    arrow.setVisibility(View.VISIBLE);

                    if (position == 0) {
                        label.setText("ASA");
                        // The ASA row lists the selected ASA item numbers through ItemHelper and
                        // counts one unit per selected item, so three selections show "3 units".
                        // With none, both sublabels are blanked so a reused view shows no old
                        // text.
                        List<TblItems> asaModifierItems = AnaesthesiaBillingHelper.getAsaModifierItems();
                        if (asaModifierItems.size() != 0) {
                            sublabel_1.setText(ItemHelper.getCommaSeparatedItemNumberString(asaModifierItems, 10));
                            sublabel_2.setText(asaModifierItems.size() + " units");
                        } else {
                            sublabel_1.setText("");
                            sublabel_2.setText("");
                        }
                    } else if (position == 1) {
                        label.setText("Age");
                        // The age modifier is a single item or null. When it is set, it is shown
                        // with a fixed "1 units".
                        TblItems item = AnaesthesiaBillingHelper.getAgeModifierItem();
                        if (item != null) {
                            sublabel_1.setText("" + item.getItemNum());
                            sublabel_2.setText("1 units");
                        } else {
                            sublabel_1.setText("");
                            sublabel_2.setText("");
                        }
                    } else if (position == 2) {
                        label.setText("After hours");
                        // The after-hours row shows only the item number, in sublabel_1.
                        TblItems item = AnaesthesiaBillingHelper.getAfterHoursModifierItem();
                        if (item != null) {
                            sublabel_1.setText("" + item.getItemNum());
                        } else {
                            sublabel_1.setText("");
                        }
                    } else if (position == 3) {
                        // The Other row carries only its label; its items appear below the header
                        // instead.
                        label.setText("Other");
                    }
                }
                return convertView;
            }

            @Override
            public int getItemViewType(int position) {
                // Rows 0-1 share one recycling type and rows 2-3 another, so a recycled view is
                // only handed to the other row of its pair. The header and item rows return
                // IGNORE_ITEM_VIEW_TYPE and are never given a recycled view.
                if (position == 0 || position == 1) {
                    return 0;
                } else if (position == 2 || position == 3) {
                    return 1;
                }
                return IGNORE_ITEM_VIEW_TYPE;
            }

            @Override
            public int getViewTypeCount() {
                return 3;
            }

            @Override
            public boolean isEmpty() {
                // The five fixed rows are always present, so the list is never empty.
                return false;
            }
        });

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Row 3 opens the other-modifier search. Rows 0-2 open the single-item picker with
                // a title, an intentType, and either a groupId or an itemNum. Item rows open
                // nothing.
                if (position > 4) {
                    return;
                }
                if (position == 3) {
                    intent = new Intent(AddModifiersActivity.this, AddOtherModifierItemActivity.class);
                } else {
                    intent = new Intent(AddModifiersActivity.this, SelectAnaesthesiaItemActivity.class);
                    if (position == 0) {
                        intent.putExtra("title", "ASA");
                        intent.putExtra("groupId", "3.T10.22");
                        intent.putExtra("intentType", "intentType.asa");
                    } else if (position == 1) {
                        intent.putExtra("title", "Age");
                        intent.putExtra("itemNum", 25015L);
                        intent.putExtra("intentType", "intentType.age");
                    } else if (position == 2) {
                        intent.putExtra("title", "After hours");
                        intent.putExtra("itemNum", 25025L);
                        intent.putExtra("intentType", "intentType.afterHours");
                    }
                }
                startActivity(intent);
                // The new screen slides in from the right while this one slides out to the left.
                // The back path below uses the reverse pair.
                overridePendingTransition(R.anim.navigation_right_to_center, R.anim.navigation_center_to_left);
            }
        });

        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // For the fixed rows and the header, returning false leaves the long press
                // unconsumed and opens no dialog.
                if (position < 5) {
                    return false;
                }
                AlertDialog alert = new AlertDialog.Builder(AddModifiersActivity.this)
                        .setTitle("Options")
                        .setItems(new String[]{"Remove", "Cancel"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped entry's index: 0 is Remove. Cancel (1) does
                                // nothing beyond closing the dialog.
                                if (which == 0) {
                                    // position was captured at the long press, and the item is
                                    // looked up only when Remove is tapped. It is removed from the
                                    // helper first, then from the copy, where List.remove matches
                                    // it by equals.
                                    TblItems item = otherModifierItems.get(position - 5);
                                    AnaesthesiaBillingHelper.removeOtherModifierItem(item);
                                    otherModifierItems.remove(item);
                                    // notifyChanged makes the list view read the smaller count,
                                    // and invalidateViews then redraws the visible rows.
                                    dataSetObservable.notifyChanged();
                                    getListView().invalidateViews();
                                }
                            }
                        })
                        .create();
                alert.show();
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again each time the screen comes back to the front. The copy is
        // rebuilt from the helper and observers are told, so getCount and the rows reflect changes
        // made on the picker screens.
        otherModifierItems.clear();
        otherModifierItems.addAll(AnaesthesiaBillingHelper.getOtherModifierItems());
        dataSetObservable.notifyChanged();
        getListView().invalidateViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's Up button acts as Back, using the same left-to-right slide.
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
