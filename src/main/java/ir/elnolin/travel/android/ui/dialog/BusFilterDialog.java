/*
 * Builds a filter dialog with four chip groups: companies, source terminals, destination terminals
 * and departure times. Each group mirrors one map of keys to selected flags held by the passed
 * BusFilterInfo. The constructor adds one chip per key, tags the chip with that key, and
 * highlights it only when its group is not in the all-selected state, so an all-selected group
 * shows no highlighted chips. Chip listeners and each group's select-all button write straight
 * back into the same BusFilterInfo, which the caller reads through getFilterInfo. The accept and
 * dismiss buttons get no listeners here, so the caller attaches them before calling show.
 */
package ir.elnolin.travel.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.adroitandroid.chipcloud.Chip;
import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.ChipListener;
import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.object.BusFilterInfo;
import ir.elnolin.travel.android.bus.object.BusFilterInfo.EBusFilterSelectionType;
import ir.elnolin.travel.android.ui.Splash;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class BusFilterDialog {

	private Dialog dialog;
	/**
	 * Handed to the caller without listeners; tapping them does nothing until the caller sets
	 * some.
	 */
	private RippleView acceptButton, dismissButton;
	ChipCloud companiesCloud, sourceTerminalsCloud, destinationTerminalsCloud, departTimesCloud;
	/**
	 * This is the caller's own object, not a copy. Every chip tap changes it at once, so the
	 * caller's reference shows the edits even if the dialog is dismissed without accepting.
	 */
	private BusFilterInfo filterInfo;

	public BusFilterDialog(Context context, BusFilterInfo filterInfo) {

		this.dialog = new Dialog(context, R.style.TransparentDialog);
		this.dialog.setContentView(R.layout.dialog_bus_list_filter);
		acceptButton = (RippleView) dialog
				.findViewById(R.id.dialog_bus_list_filter_accept);
		dismissButton = (RippleView) dialog
				.findViewById(R.id.dialog_bus_list_filter_dismiss);
		this.filterInfo = filterInfo;

		// Set header color
		TextView header = (TextView)dialog.findViewById(R.id.bus_filter_header);
		header.setBackgroundColor(Splash.themeBackgroundColor);
		header.setTextColor(Splash.themeTextColor);

		// Companies
		companiesCloud = (ChipCloud) dialog.findViewById(R.id.companies_group);
		companiesCloud.setSelectedColor(Splash.buttonsBackgroundColor);
		companiesCloud.setSelectedFontColor(Splash.buttonsTextColor);
		LinkedHashMap<String, Boolean> companiesList = filterInfo.getCompanies();
		// Read once before the loop. When true, every chip stays unselected, because an empty
		// highlight stands for all. When false, only keys whose flag is true are highlighted. Each
		// flag is unboxed, so a key mapped to null would throw.
		Boolean isAllSelected = filterInfo
				.isAllSelected(EBusFilterSelectionType.COMPANY);
		for (Iterator<String> iter = companiesList.keySet().iterator(); iter
				.hasNext();) {
			String company = iter.next();

			companiesCloud.addChip(company);
			// addChip appends, so the newest chip is the last child. The listener later reads
			// chips back by child index, so each chip's key is kept in its tag.
			Chip c = (Chip) companiesCloud.getChildAt(companiesCloud.getChildCount() - 1);
			// If not all are selected and chip is selected from previous selecting, then toggle chip
			if(!isAllSelected && companiesList.get(company))
				c.select();
			c.setTag(company);
		}
		companiesCloud.setChipListener(new ChipListener() {

			@Override
			public void chipDeselected(int index) { // Deselect
				Chip c = (Chip) companiesCloud.getChildAt(index);
				filterInfo.changeCompanyStatus((String) c.getTag(), false);
			}

			@Override
			public void chipSelected(int index) { // Select
				// Leaving the all-selected state clears every flag first, then sets only the
				// tapped key. Example: companies A, B and C are all selected and the user taps B,
				// so the map ends as A=false, B=true, C=false.
				if(filterInfo.isAllSelected(EBusFilterSelectionType.COMPANY))
					filterInfo.selectAllCompanies(false);
				Chip c = (Chip) companiesCloud.getChildAt(index);
				filterInfo.changeCompanyStatus((String) c.getTag(), true);
			}
		});

		// Source terminals
		sourceTerminalsCloud = (ChipCloud) dialog
				.findViewById(R.id.source_terminals_group);
		sourceTerminalsCloud.setSelectedColor(Splash.buttonsBackgroundColor);
		sourceTerminalsCloud.setSelectedFontColor(Splash.buttonsTextColor);
		LinkedHashMap<String, Boolean> sourceTerminalsList = filterInfo
				.getSourceTerminals();
		isAllSelected = filterInfo
				.isAllSelected(EBusFilterSelectionType.SOURCE_TERMINAL);
		for (Iterator<String> iter = sourceTerminalsList.keySet().iterator(); iter
				.hasNext();) {
			String source = iter.next();

			sourceTerminalsCloud.addChip(source);
			Chip c = (Chip) sourceTerminalsCloud.getChildAt(sourceTerminalsCloud.getChildCount() - 1);
			// If not all are selected and chip is selected from previous selecting, then toggle chip
			if(!isAllSelected && sourceTerminalsList.get(source))
				c.select();
			c.setTag(source);
		}
		sourceTerminalsCloud.setChipListener(new ChipListener() {

			@Override
			public void chipDeselected(int index) { // Deselect
				Chip c = (Chip) sourceTerminalsCloud.getChildAt(index);
				filterInfo.changeSourceTerminalStatus((String) c.getTag(), false);
			}

			@Override
			public void chipSelected(int index) { // Select
				// Same switch out of the all-selected state as for companies, applied to source
				// terminals.
				if(filterInfo.isAllSelected(EBusFilterSelectionType.SOURCE_TERMINAL))
					filterInfo.selectAllSourceTerminals(false);
				Chip c = (Chip) sourceTerminalsCloud.getChildAt(index);
				filterInfo.changeSourceTerminalStatus((String) c.getTag(), true);
			}
		});

		// Destination terminals
		destinationTerminalsCloud = (ChipCloud) dialog
				.findViewById(R.id.dest_terminals_group);
		destinationTerminalsCloud
				.setSelectedColor(Splash.buttonsBackgroundColor);
		destinationTerminalsCloud
				.setSelectedFontColor(Splash.buttonsTextColor);
		LinkedHashMap<String, Boolean> destinationTerminalsList = filterInfo
				.getDestinationTerminals();
		isAllSelected = filterInfo
				.isAllSelected(EBusFilterSelectionType.DESTINATION_TERMINAL);
		for (Iterator<String> iter = destinationTerminalsList.keySet()
				.iterator(); iter.hasNext();) {
			String source = iter.next();

			destinationTerminalsCloud.addChip(source);
			Chip c = (Chip) destinationTerminalsCloud.getChildAt(destinationTerminalsCloud.getChildCount() - 1);
			// If not all are selected and chip is selected from previous selecting, then toggle chip
			if(!isAllSelected && destinationTerminalsList.get(source))
				c.select();
			c.setTag(source);
		}
		destinationTerminalsCloud.setChipListener(new ChipListener() {

			@Override
			public void chipDeselected(int index) { // Deselect
				Chip c = (Chip) destinationTerminalsCloud.getChildAt(index);
				filterInfo.changeDestinationTerminalStatus((String) c.getTag(), false);
			}

			@Override
			public void chipSelected(int index) { // Select
				// Same switch out of the all-selected state, applied to destination terminals.
				if(filterInfo.isAllSelected(EBusFilterSelectionType.DESTINATION_TERMINAL))
					filterInfo.selectAllDestinationTerminals(false);
				Chip c = (Chip) destinationTerminalsCloud.getChildAt(index);
				filterInfo.changeDestinationTerminalStatus((String) c.getTag(), true);
			}
		});

		// Departure times
		departTimesCloud = (ChipCloud) dialog.findViewById(R.id.depart_times_group);
		departTimesCloud.setSelectedColor(Splash.buttonsBackgroundColor);
		departTimesCloud.setSelectedFontColor(Splash.buttonsTextColor);
		LinkedHashMap<String, Boolean> departTimeList = filterInfo.getDepartTimes();
		isAllSelected = filterInfo.isAllSelected(EBusFilterSelectionType.DEPART_TIME);
		for (Iterator<String> iter = departTimeList.keySet().iterator(); iter
				.hasNext();) {
			String departTime = iter.next();

			// The chip shows the text that allDepartsTime maps this key to, while the tag keeps
			// the raw key. So changeDepartStatus receives the key, not the shown label.
			departTimesCloud.addChip(BusFilterInfo.allDepartsTime
					.get(departTime));
			Chip c = (Chip) departTimesCloud.getChildAt(departTimesCloud.getChildCount() - 1);
			// If not all are selected and chip is selected from previous selecting, then toggle chip
			if(!isAllSelected && departTimeList.get(departTime))
				c.select();
			c.setTag(departTime);
		}
		departTimesCloud.setChipListener(new ChipListener() {

			@Override
			public void chipDeselected(int index) { // Deselect
				Chip c = (Chip) departTimesCloud.getChildAt(index);
				filterInfo.changeDepartStatus((String) c.getTag(), false);
			}

			@Override
			public void chipSelected(int index) { // Select
				if(filterInfo.isAllSelected(EBusFilterSelectionType.DEPART_TIME))
					filterInfo.selectAllDepartTimes(false);
				Chip c = (Chip) departTimesCloud.getChildAt(index);
				filterInfo.changeDepartStatus((String) c.getTag(), true);
			}
		});

		// Select all companies button
		((RippleView) dialog
				.findViewById(R.id.dialog_bus_list_sort_companies_select_all))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Sets every company to true in the model, then removes every chip's
						// highlight, keeping the rule that an all-selected group shows no
						// highlighted chips.
						filterInfo.selectAllCompanies(true);
						for(int i = 0; i < companiesCloud.getChildCount(); i++)
							((Chip) companiesCloud.getChildAt(i)).deselect();
					}
				});

		// Select all source terminals button
		((RippleView) dialog
				.findViewById(R.id.dialog_bus_list_sort_source_terminals_select_all))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Same reset as for companies: the model is all true and no chip is
						// highlighted.
						filterInfo.selectAllSourceTerminals(true);
						for(int i = 0; i < sourceTerminalsCloud.getChildCount(); i++)
							((Chip) sourceTerminalsCloud.getChildAt(i)).deselect();
					}
				});

		// Select all destination terminals button
		((RippleView) dialog
				.findViewById(R.id.dialog_bus_list_sort_dest_terminals_select_all))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Same reset for destination terminals.
						filterInfo.selectAllDestinationTerminals(true);
						for(int i = 0; i < destinationTerminalsCloud.getChildCount(); i++)
							((Chip) destinationTerminalsCloud.getChildAt(i)).deselect();
					}
				});

		// Select all depart times button
		((RippleView) dialog
				.findViewById(R.id.dialog_bus_list_sort_times_select_all))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Same reset for departure times.
						filterInfo.selectAllDepartTimes(true);
						for(int i = 0; i < departTimesCloud.getChildCount(); i++)
							((Chip) departTimesCloud.getChildAt(i)).deselect();
					}
				});
	}

	/**
	 * Checks isShowing first, so calling it on an already closed dialog does nothing.
	 */
	public void dismiss() {
		if (dialog.isShowing())
			dialog.dismiss();
	}

	public RippleView getAcceptButton() {
		return acceptButton;
	}

	public BusFilterInfo getFilterInfo(){
		// Returns the object passed to the constructor, now carrying any edits made in the dialog.
		return filterInfo;
	}

	public RippleView getDismissButton() {
		return dismissButton;
	}

	public void show() {
		dialog.show();
	}
}
