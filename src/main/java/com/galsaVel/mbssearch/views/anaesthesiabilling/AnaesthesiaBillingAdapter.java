/*
 * Builds the fixed, top-to-bottom list of cells for the anaesthesia billing screen. The list runs
 * from the patient label through consultation, initiation and timing, then modifier and procedure
 * rows, then fees, date, hospital, favourites and the send-bill cell. Modifier and procedure rows
 * come from two maps returned by AnaesthesiaBillingHelper, keyed by category strings, and a
 * missing key simply drops that group. The constructor runs the build once after the superclass is
 * set up, and the label and send-bill cells are kept so the overridden getters can hand them to
 * the superclass.
 */
package com.galsaVel.mbssearch.views.anaesthesiabilling;

import com.galsaVel.mbssearch.model.AnaesthesiaBillingHelper;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.AbstractItemDetailAdapter;
import com.galsaVel.mbssearch.views.cells.AddFavouritesCell;
import com.galsaVel.mbssearch.views.cells.AddModifiersCell;
import com.galsaVel.mbssearch.views.cells.AddPatientLabelCell;
import com.galsaVel.mbssearch.views.cells.AddProceduresCell;
import com.galsaVel.mbssearch.views.cells.AnaesthesiaItemCell;
import com.galsaVel.mbssearch.views.cells.AnaesthesiaItemsCell;
import com.galsaVel.mbssearch.views.cells.ConsultationCell;
import com.galsaVel.mbssearch.views.cells.GapCell;
import com.galsaVel.mbssearch.views.cells.HospitalCell;
import com.galsaVel.mbssearch.views.cells.InitiationCell;
import com.galsaVel.mbssearch.views.cells.InsuranceCell;
import com.galsaVel.mbssearch.views.cells.MyFeeCell;
import com.galsaVel.mbssearch.views.cells.SectionHeaderCell;
import com.galsaVel.mbssearch.views.cells.SendBillCell;
import com.galsaVel.mbssearch.views.cells.SeparatorCell;
import com.galsaVel.mbssearch.views.cells.ServiceDateCell;
import com.galsaVel.mbssearch.views.cells.TimeCell;
import com.galsaVel.mbssearch.views.cells.TotalTimeCell;

import java.util.List;
import java.util.Map;

public class AnaesthesiaBillingAdapter extends AbstractItemDetailAdapter
{
	/**
	 * Stays null until addBillingCells first runs, so the getter returns null if it is called
	 * during the superclass constructor; later runs keep the same cell.
	 */
	private AddPatientLabelCell addPatientLabelCell;
	@Override
	public AddPatientLabelCell getAddPatientLabelCell()
	{
		return addPatientLabelCell;
	}

	/**
	 * Unlike the label cell, this is replaced by a fresh instance on every run of addBillingCells,
	 * so the getter returns the cell from the latest run.
	 */
	private SendBillCell sendBillCell;
	@Override
	public SendBillCell getSendBillCell()
	{
		return sendBillCell;
	}
	public AnaesthesiaBillingAdapter(AnaesthesiaBillingActivity activity, TblItems billItem)
	{
		super(activity, billItem);

		// Runs only after super returns, so both cell fields are still null during the superclass
		// constructor.
		addBillingCells(activity);
	}

	public void addBillingCells(AnaesthesiaBillingActivity activity)
	{
		// This cell and the send-bill cell are kept in fields because the overridden getters hand
		// them out. The label cell is made once, so the label it holds survives each rebuild.
		if (addPatientLabelCell == null)
		{
			addPatientLabelCell = new AddPatientLabelCell(activity, true);
		}
		addCell(addPatientLabelCell);
		addCell(new SeparatorCell(activity));
		addCell(new ConsultationCell(activity));
		addCell(new SeparatorCell(activity));
		addCell(new InitiationCell(activity));
		addCell(new SeparatorCell(activity));
		addCell(new TimeCell(activity, true));
		addCell(new TimeCell(activity, false));
		addCell(new TotalTimeCell(activity));
		addCell(new SectionHeaderCell(activity, "MODIFIERS"));
		addCell(new AddModifiersCell(activity));
		
		Map<String, List<TblItems>> modifiers = AnaesthesiaBillingHelper.getModifierItems();
		List<TblItems> asaItems = modifiers.get("asa");
		// ASA and "other" rows need a non-empty list, but age and after-hours rows need only a
		// present key. If "age" maps to an empty list, an Age cell is still added, while an empty
		// "asa" list adds no ASA cell.
		if (asaItems != null && asaItems.size()!=0)
		{
			addCell(new AnaesthesiaItemsCell(activity, "ASA", asaItems));
		}
		List<TblItems> ageItems = modifiers.get("age");
		if (ageItems != null)
		{
			addCell(new AnaesthesiaItemsCell(activity, "Age", ageItems));
		}
		List<TblItems> afterHoursItems = modifiers.get("afterHours");
		if (afterHoursItems != null)
		{
			addCell(new AnaesthesiaItemsCell(activity, "After hours", afterHoursItems));
		}
		List<TblItems> otherItems = modifiers.get("other");
		if (otherItems!=null && otherItems.size()!=0)
		{
			// Only this group gets the extra false argument; the three groups above use the
			// shorter constructor.
			addCell(new AnaesthesiaItemsCell(activity, "Other", otherItems, false));
		}
		addCell(new SectionHeaderCell(activity, "PROCEDURES"));
		addCell(new AddProceduresCell(activity));

		// Procedures differ from modifiers: each item gets its own AnaesthesiaItemCell rather than
		// one group cell. For example, two "regional" items produce two "Regional Block" rows, in
		// list order.
		Map<String, List<TblItems>> procedures = AnaesthesiaBillingHelper.getProcedureItems();
		List<TblItems> diagnosticItems = procedures.get("diagnostic");
		if (diagnosticItems!=null && diagnosticItems.size()!=0)
		{
			for (TblItems diagnosticItem : diagnosticItems)
			{
				addCell(new AnaesthesiaItemCell(activity, "Diagnostic/Therapeutic", diagnosticItem));
			}
		}
		List<TblItems> regionalItems = procedures.get("regional");
		if (regionalItems!=null && regionalItems.size()!=0)
		{
			for (TblItems regionalItem : regionalItems)
			{
				addCell(new AnaesthesiaItemCell(activity, "Regional Block", regionalItem));
			}
		}
		List<TblItems> otherProcedureItems = procedures.get("other");
		if (otherProcedureItems!=null && otherProcedureItems.size()!=0)
		{
			for (TblItems otherProcedureItem : otherProcedureItems)
			{
				// As with the "other" modifiers, only the "other" procedure rows pass the extra
				// false argument.
				addCell(new AnaesthesiaItemCell(activity, "Other", otherProcedureItem, false));
			}
		}
		
		addCell(new SeparatorCell(activity));
		addCell(new InsuranceCell(activity, true));
		addCell(new MyFeeCell(activity, true));
		addCell(new GapCell(activity, true));
		addCell(new SeparatorCell(activity));
		addCell(new ServiceDateCell(activity));
		addCell(new HospitalCell(activity));
		addCell(new SeparatorCell(activity));
		addCell(new AddFavouritesCell(activity, true));
		// Assigned before addCell so the field and the listed cell are the same object.
		sendBillCell = new SendBillCell(activity, true);
		addCell(sendBillCell);
		addCell(new SeparatorCell(activity));
	}
}
