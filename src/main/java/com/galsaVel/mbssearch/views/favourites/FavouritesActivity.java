/*
 * Lists the saved favourites and lets the user open, rename or remove each one. onCreate loads the
 * favourites into a single list, which a hand-written ListAdapter reads. A tap opens the
 * favourite; a long press offers View, Rename, Remove and Cancel. After a rename or removal,
 * refreshListView refills that same list object in place, so the adapter, which holds a reference
 * to it, sees the new contents. Anaesthesia-billing favourites open AnaesthesiaBillingActivity by
 * favourite id; all other favourites open ItemDetailActivity by item index.
 */
package com.galsaVel.mbssearch.views.favourites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.AnalyticsHelper;
import com.galsaVel.mbssearch.model.FavouritesHelper;
import com.galsaVel.mbssearch.model.dao.Favourite;
import com.galsaVel.mbssearch.views.MBSListActivity;
import com.galsaVel.mbssearch.views.anaesthesiabilling.AnaesthesiaBillingActivity;
import com.galsaVel.mbssearch.views.index.ItemDetailActivity;

import java.util.List;

public class FavouritesActivity extends MBSListActivity {

    /**
     * The adapter's register and unregister methods forward to this object, so notifyChanged here
     * is how the ListView learns that the count or rows changed.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        ((TextView) findViewById(android.R.id.empty)).setText("No favourites added");

        // This list must stay the same instance for the activity's lifetime: the adapter and
        // listeners capture it, and refreshListView mutates it instead of replacing it.
        final List<Favourite> favourites = FavouritesHelper.getFavourites(FavouritesActivity.this);
        // refreshListView tells the list view of each change through dataSetObservable.
        setListAdapter(new ListAdapter() {
            @Override
            public int getCount() {
                return favourites.size();
            }

            @Override
            public Object getItem(int i) {
                return favourites.get(i);
            }

            @Override
            public long getItemId(int i) {
                // The row id is simply the position in the list.
                return i;
            }

            @Override
            public int getItemViewType(int i) {
                // A single view type, so any recycled row can be reused for any position.
                return 0;
            }

            @Override
            public View getView(int i, View cell, ViewGroup viewGroup) {
                // Reuses the recycled row when one is offered; otherwise inflates with the parent
                // for layout params, without attaching.
                if (cell == null) {
                    cell = getLayoutInflater().inflate(R.layout.cell_text_sublabel, viewGroup, false);
                }
                Favourite favourite = favourites.get(i);
                TextView label = (TextView) cell.findViewById(R.id.label);
                TextView subLabel1 = (TextView) cell.findViewById(R.id.sublabel_1);
                TextView subLabel2 = (TextView) cell.findViewById(R.id.sublabel_2);
                // The first sublabel is always hidden; rows show only the label and the second
                // sublabel.
                subLabel1.setVisibility(View.GONE);
                label.setText(favourite.getLabel());
                // Billing favourites show a fixed caption; all others show their item's number, so
                // they must have a favourite item.
                if (favourite.isAnaesthesiaBilling()) {
                    subLabel2.setText("Anaesthesia billing");
                } else {
                    subLabel2.setText(favourite.getFavouriteItem().getItemNum().toString());
                }
                return cell;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public boolean isEmpty() {
                // The list view uses this to decide when to show the "No favourites added" empty
                // text set above.
                return favourites.size() == 0;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver dataSetObserver) {
                dataSetObservable.registerObserver(dataSetObserver);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
                dataSetObservable.unregisterObserver(dataSetObserver);
            }

            @Override
            public boolean areAllItemsEnabled() {
                return true;
            }

            @Override
            public boolean isEnabled(int i) {
                return true;
            }
        });

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes favourites directly, since the list has no header
                // rows.
                Favourite item = favourites.get(i);
                startFavouritesActivityIntent(item);
            }
        });

        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Option indexes 0 to 3 map to View, Rename, Remove and Cancel; Cancel matches no
                // branch and only closes the dialog.
                new AlertDialog.Builder(FavouritesActivity.this).setTitle("Options").
                        setItems(new String[] {"View", "Rename", "Remove", "Cancel"},
                                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Looked up when an option is chosen, using the position captured from the
                        // long press.
                        final Favourite favourite = favourites.get(i);
                        if (which == 0) {
                            startFavouritesActivityIntent(favourite);
                        } else if (which == 1) {
                            final EditText nameEditText = new EditText(FavouritesActivity.this);
                            // Capitalises the first letter of each sentence in the new label.
                            nameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                            new AlertDialog.Builder(FavouritesActivity.this).setTitle("Rename").
                                    setMessage("Please enter a new label for your favourite").
                                    setView(nameEditText).setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface2, int i) {
                                    // An empty label shows an error and leaves the old label
                                    // unchanged; the rename dialog has already closed, so the user
                                    // must start again.
                                    String label = nameEditText.getText().toString();
                                    if (TextUtils.isEmpty(label)) {
                                        new AlertDialog.Builder(FavouritesActivity.this).setTitle("Error").
                                                setMessage("No label specified").setPositiveButton("OK", null).show();
                                    } else {
                                        FavouritesHelper.updateFavouriteLabel(FavouritesActivity.this, favourite, label);
                                        // A rename is logged as a favourite save under the new
                                        // label.
                                        AnalyticsHelper.logFavouriteSaved(favourite.getFavouriteItem(), label);
                                        refreshListView(favourites);
                                    }
                                }
                            }).setNegativeButton("Cancel", null).show();
                        } else if (which == 2) {
                            new AlertDialog.Builder(FavouritesActivity.this).setTitle("Remove").
                                    setMessage(String.format("Remove favourite %s?", favourite.getLabel())).
                                    setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Removal happens only after the confirmation button is
                                    // pressed.
                                    FavouritesHelper.removeFavourite(FavouritesActivity.this, favourite);
                                    refreshListView(favourites);
                                }
                            }).setNegativeButton("Cancel", null).show();
                        }
                    }
                }).show();
                return true;
            }
        });
    }

    /**
     * Reloads from FavouritesHelper into the shared list. The list must be refilled before
     * notifyChanged, so that observers read the new count. invalidateViews then redraws the
     * visible rows.
     */
    private void refreshListView(List<Favourite> favourites) {
        favourites.clear();
        favourites.addAll(FavouritesHelper.getFavourites(this));
        dataSetObservable.notifyChanged();
        getListView().invalidateViews();
    }

    private void startFavouritesActivityIntent(Favourite item) {
        Intent intent;
        if (item.isAnaesthesiaBilling()) {
            intent = new Intent(FavouritesActivity.this, AnaesthesiaBillingActivity.class);
            // Billing favourites are identified by favourite id; others by the index of their
            // item.
            intent.putExtra("favouritesId", item.getId());
        } else {
            intent = new Intent(FavouritesActivity.this, ItemDetailActivity.class);
            intent.putExtra("itemIndex", item.getFavouriteItem().getIndex());
        }
        startActivity(intent);
        // The new screen slides in from the right while this one slides out to the left.
        overridePendingTransition(R.anim.navigation_right_to_center, R.anim.navigation_center_to_left);
    }
}
