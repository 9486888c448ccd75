/*
 * Lists medical billing items for the user to pick from, and records the tap in shared selection
 * state held by ItemHelper and AnaesthesiaBillingHelper. Intent extras choose the rows: a full
 * group id, or else a single item number. A type string chooses which selection the checkmarks
 * mirror and which setter a tap calls. The anonymous adapter reads a list that is filled once in
 * onCreate. Each tap updates the selection for that type and closes the screen with the same
 * slide-out animation used by the back and up paths.
 */
package com.galsaVel.mbssearch.views.anaesthesiabilling;

import android.database.DataSetObserver;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

public class SelectAnaesthesiaItemActivity extends MBSListActivity
{
	/**
	 * Extra keys read in onCreate; the caller must put the title and either the group id or the
	 * item number.
	 */
	public static final String INTENT_PARAM_TITLE = "title";
	public static final String INTENT_PARAM_ITEM_NUMBER = "itemNum";
	public static final String INTENT_PARAM_GROUP_ID = "groupId";
	public static final String INTENT_PARAM_MULTI_SELECT = "multiSelect";

	/**
	 * Each type value is the key plus a suffix, for example "intentType.asa". Both getView and
	 * onItemClick compare against these with TextUtils.equals, so a missing or unknown type
	 * matches no branch.
	 */
	public static final String INTENT_PARAM_TYPE = "intentType";
	public static final String INTENT_PARAM_TYPE_CONSULTATION = INTENT_PARAM_TYPE +".consultation";
	public static final String INTENT_PARAM_TYPE_ASA = INTENT_PARAM_TYPE +".asa";
	public static final String INTENT_PARAM_TYPE_AGE = INTENT_PARAM_TYPE +".age";
	public static final String INTENT_PARAM_TYPE_AFTER_HOURS = INTENT_PARAM_TYPE +".afterHours";
	public static final String INTENT_PARAM_TYPE_DIAGNOSTIC = INTENT_PARAM_TYPE +".diagnostic";
	public static final String INTENT_PARAM_TYPE_REGIONAL = INTENT_PARAM_TYPE +".regional";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String title=getIntent().getStringExtra(INTENT_PARAM_TITLE);
		String groupId=getIntent().getStringExtra(INTENT_PARAM_GROUP_ID);
		// -1 is the "not supplied" marker tested below.
		long itemNum = getIntent().getLongExtra(INTENT_PARAM_ITEM_NUMBER, -1L);
		final String intentType = getIntent().getStringExtra(INTENT_PARAM_TYPE);
		final boolean multiSelect = getIntent().getBooleanExtra(INTENT_PARAM_MULTI_SELECT, false);
		if (!TextUtils.isEmpty(title))
		{
			setTitle(title);
		}

		final List<TblItems> items = new ArrayList<TblItems>();
		// A non-empty group id wins over an item number. With neither supplied, the list stays
		// empty and isEmpty reports true.
		if (!TextUtils.isEmpty(groupId))
		{
			items.addAll(AnaesthesiaBillingHelper.getItemsByFullGroupId(groupId));
		}
		else if (itemNum!=-1L)
		{
			items.add(ItemHelper.getItemByItemNum(itemNum));
		}
		
		// The captured items list never changes after this point, which is why the observer hooks
		// below do nothing and the ids can be called stable.
		ListAdapter itemsAdapter = new ListAdapter()
		{
			@Override
			public boolean areAllItemsEnabled()
			{
				return true;
			}

			@Override
			public boolean isEnabled(int position)
			{
				return true;
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer)
			{
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer)
			{
			}

			@Override
			public int getCount()
			{
				return items.size();
			}

			@Override
			public Object getItem(int position)
			{
				return items.get(position);
			}

			@Override
			public long getItemId(int position)
			{
				// The row id is the item's index, not its item number; it matches the index that
				// the checkmark tests compare.
				return items.get(position).getIndex();
			}

			@Override
			public boolean hasStableIds()
			{
				return true;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				TblItems item = items.get(position);
				View rowView = convertView;
				// reuse views
				if (rowView == null)
				{
					LayoutInflater inflater = getLayoutInflater();
					// Inflated without attaching, so the ListView can add the row itself. A
					// recycled row keeps whatever checkmark visibility it was last given.
					rowView = inflater.inflate(R.layout.cell_search_results, parent, false);
				}
				((TextView) rowView.findViewById(R.id.index)).setText(""+item.getItemNum());
				((TextView) rowView.findViewById(R.id.description)).setText(Html.fromHtml(item.getDescription()));

				// The dot colour comes from the item number and category; a corner radius of 20
				// rounds the plain drawable into a dot.
				int dotColor = ItemHelper.getItemDotColor(item.getItemNum().intValue(), item.getCategory().intValue());
				PaintDrawable pd = new PaintDrawable();
				pd.getPaint().setColor(dotColor);
				pd.setCornerRadius(20.0f);
				rowView.findViewById(R.id.dot).setBackgroundDrawable(pd);

				ImageView checkmark = (ImageView)rowView.findViewById(R.id.checkmark);
				// In multi-select mode the checkmark is removed from the layout (GONE). Otherwise
				// INVISIBLE keeps its space, so rows stay aligned whether checked or not.
				if (multiSelect)
				{
					checkmark.setVisibility(View.GONE);
				}
				else
				{
					if (TextUtils.equals(intentType, INTENT_PARAM_TYPE_CONSULTATION))
					{
						// Consultation is single-choice, so only the row whose index equals the
						// globally selected item's index is checked.
						if (item.getIndex().longValue()==ItemHelper.getSelectedItem().getIndex().longValue())
						{
							checkmark.setVisibility(View.VISIBLE);
						}
						else
						{
							checkmark.setVisibility(View.INVISIBLE);
						}
					}
					else if (TextUtils.equals(intentType, INTENT_PARAM_TYPE_ASA))
					{
						// ASA allows several picks; a row is checked if it is in the current ASA
						// modifier list.
						if (ItemHelper.hasItem(AnaesthesiaBillingHelper.getAsaModifierItems(), item))
						{
							checkmark.setVisibility(View.VISIBLE);
						}
						else
						{
							checkmark.setVisibility(View.INVISIBLE);
						}
					}
					else if (TextUtils.equals(intentType, INTENT_PARAM_TYPE_AGE))
					{
						TblItems ageItem = AnaesthesiaBillingHelper.getAgeModifierItem();
						// The null check covers the case where no age modifier has been chosen
						// yet; the match here is by index.
						if (ageItem!=null && ageItem.getIndex().longValue()==item.getIndex().longValue())
						{
							checkmark.setVisibility(View.VISIBLE);
						}
						else
						{
							checkmark.setVisibility(View.INVISIBLE);
						}
					}
					else if (TextUtils.equals(intentType, INTENT_PARAM_TYPE_AFTER_HOURS))
					{
						TblItems afterHoursItem = AnaesthesiaBillingHelper.getAfterHoursModifierItem();
						if (afterHoursItem!=null && afterHoursItem.getIndex().longValue()==item.getIndex().longValue())
						{
							checkmark.setVisibility(View.VISIBLE);
						}
						else
						{
							checkmark.setVisibility(View.INVISIBLE);
						}
					}
					else if (TextUtils.equals(intentType, INTENT_PARAM_TYPE_DIAGNOSTIC))
					{
						if (ItemHelper.hasItem(AnaesthesiaBillingHelper.getDiagnosticProcedureItems(), item))
						{
							checkmark.setVisibility(View.VISIBLE);
						}
						else
						{
							checkmark.setVisibility(View.INVISIBLE);
						}
					}
					else if (TextUtils.equals(intentType, INTENT_PARAM_TYPE_REGIONAL))
					{
						// Checked against the current regional block procedure selection via
						// ItemHelper.hasItem.
						if (ItemHelper.hasItem(AnaesthesiaBillingHelper.getRegionalBlockProcedureItem(), item))
						{
							checkmark.setVisibility(View.VISIBLE);
						}
						else
						{
							checkmark.setVisibility(View.INVISIBLE);
						}
					}
				}
				return rowView;
			}

			@Override
			public int getItemViewType(int position)
			{
				return 0;
			}

			@Override
			public int getViewTypeCount()
			{
				return 1;
			}

			@Override
			public boolean isEmpty()
			{
				return items.size() == 0;
			}
		};
		setListAdapter(itemsAdapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				// The position maps straight into items because the adapter has one view type and
				// no headers.
				TblItems selectedItem = items.get(position);
				if (TextUtils.equals(intentType, INTENT_PARAM_TYPE_CONSULTATION))
				{
					ItemHelper.setSelectedItem(selectedItem);
				}
				else if (TextUtils.equals(intentType, INTENT_PARAM_TYPE_ASA))
				{
					// ASA taps toggle membership. Age and after-hours taps act as a toggle on one
					// slot, matched by item number: tapping the item already set clears it, and
					// tapping any other item replaces it.
					AnaesthesiaBillingHelper.addOrRemoveAsaModifierItems(selectedItem);
				}
				else if (TextUtils.equals(intentType, INTENT_PARAM_TYPE_AGE))
				{
					if (AnaesthesiaBillingHelper.getAgeModifierItem()!=null && 
							AnaesthesiaBillingHelper.getAgeModifierItem().getItemNum().longValue()==selectedItem.getItemNum().longValue())
					{
						AnaesthesiaBillingHelper.setAgeModifierItem(null);
					}
					else
					{
						AnaesthesiaBillingHelper.setAgeModifierItem(selectedItem);
					}
				}
				else if (TextUtils.equals(intentType, INTENT_PARAM_TYPE_AFTER_HOURS))
				{
					if (AnaesthesiaBillingHelper.getAfterHoursModifierItem()!=null && 
							AnaesthesiaBillingHelper.getAfterHoursModifierItem().getItemNum().longValue()==selectedItem.getItemNum().longValue())
					{
						AnaesthesiaBillingHelper.setAfterHoursModifierItem(null);
					}
					else
					{
						AnaesthesiaBillingHelper.setAfterHoursModifierItem(selectedItem);
					}
				}
				else if (TextUtils.equals(intentType, INTENT_PARAM_TYPE_DIAGNOSTIC))
				{
					// Diagnostic and regional taps only add; nothing here removes them.
					AnaesthesiaBillingHelper.addDiagnosticProcedureItem(selectedItem);
				}
				else if (TextUtils.equals(intentType, INTENT_PARAM_TYPE_REGIONAL))
				{
					AnaesthesiaBillingHelper.addRegionalBlockProcedureItem(selectedItem);
				}
				
				// The screen closes after every tap, even in multi-select mode, so each pick needs
				// a fresh launch.
				finish();
				overridePendingTransition(R.anim.navigation_left_to_center, R.anim.navigation_center_to_right);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		// The action-bar home button is routed through onBackPressed, so up and back leave with
		// the same animation.
		if (id == android.R.id.home)
		{
			onBackPressed();
			overridePendingTransition(R.anim.navigation_left_to_center, R.anim.navigation_center_to_right);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Called right after super.onBackPressed finishes the activity, so this pair replaces the
		// default exit animation.
		overridePendingTransition(R.anim.navigation_left_to_center, R.anim.navigation_center_to_right);
	}
}
