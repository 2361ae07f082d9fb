/*
 * Shows a filter dialog that edits a FlightFilterInfo in place: a segmented control for the
 * provider type, chip clouds for airlines and departure times, and a select-all button for each
 * cloud. Every listener writes straight into the FlightFilterInfo passed to the constructor, and
 * getFilterInfo hands that same object back, so changes are stored as soon as they are made,
 * whether or not the user accepts. The accept and dismiss buttons get no click handling here and
 * are only exposed through getters. Each chip carries its filter key as its tag, which lets the
 * listeners map a chip index back to that key.
 */
package ir.elnolin.travel.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.adroitandroid.chipcloud.Chip;
import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.ChipListener;
import com.andexert.library.RippleView;

import info.hoang8f.android.segmented.SegmentedGroup;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.FlightFilterInfo;
import ir.elnolin.travel.android.flight.object.FlightSearchResult;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.Types;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class FlightFilterDialog {

    private Dialog dialog;
    private RippleView acceptButton;
    private RippleView dismissButton;
    /**
     * Shared with the caller rather than copied; the UI listeners mutate it directly.
     */
    private FlightFilterInfo filterInfo;
    ChipCloud airlinesGroup;
    ChipCloud departTimesGroup;

    public FlightFilterDialog(Context c, FlightFilterInfo filterInfo) {
        dialog = new Dialog(c, R.style.TransparentDialog);
        dialog.setContentView(R.layout.dialog_flight_list_filter);
        acceptButton = (RippleView) dialog.findViewById(R.id.activity_flight_list_filter_accept);
        dismissButton = (RippleView) dialog.findViewById(R.id.activity_flight_list_filter_dismiss);
        this.filterInfo = filterInfo;

        TextView filterHeader = (TextView) dialog.findViewById(R.id.dialog_flightlist_filter_header);
        filterHeader.setBackgroundColor(Splash.themeBackgroundColor);
        filterHeader.setTextColor(Splash.themeTextColor);

        SegmentedGroup typeSegment = (SegmentedGroup) dialog.findViewById(R.id.dialog_flightlist_filter_type);
        typeSegment.setTintColor(Splash.buttonsBackgroundColor, Splash.buttonsTextColor);

        int checkedId = 0;
        // Maps the stored provider type to its segment. A type outside the three cases leaves
        // checkedId at 0, and a null type makes the enum switch throw NullPointerException.
        switch (filterInfo.getProviderType()) {
            case ALL:
                checkedId = R.id.dialog_flightlist_filter_both;
                break;
            case SYSTEM:
                checkedId = R.id.dialog_flightlist_filter_airline;
                break;
            case CHARTER:
                checkedId = R.id.dialog_flightlist_filter_agent;
                break;
        }
        typeSegment.check(checkedId);
        // The listener is attached after check(), so the initial selection does not write back
        // into filterInfo.
        typeSegment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.dialog_flightlist_filter_agent:
                        FlightFilterDialog.this.filterInfo.setProviderType(FlightSearchResult.EProviderType.CHARTER);
                        break;
                    case R.id.dialog_flightlist_filter_airline:
                        FlightFilterDialog.this.filterInfo.setProviderType(FlightSearchResult.EProviderType.SYSTEM);
                        break;
                    // Covers the both segment and any other id, so an unrecognized id falls back
                    // to ALL.
                    default:
                        FlightFilterDialog.this.filterInfo.setProviderType(FlightSearchResult.EProviderType.ALL);
                }
            }
        });

        airlinesGroup = (ChipCloud) dialog.findViewById(R.id.airlines_group);
        airlinesGroup.setSelectedColor(Splash.buttonsBackgroundColor);
        airlinesGroup.setSelectedFontColor(Splash.buttonsTextColor);

        LinkedHashMap<String, Boolean> all = filterInfo.getAirlines();
        // When every airline is selected, no chip is marked one by one; select() is called only for a
        // partial selection. Throughout this class, true in isAllSelected goes with airlines and
        // false with depart times.
        Boolean allSelected = filterInfo.isAllSelected(true);

        HashMap<String, String> allAirlineNames;
        // Display names come from the local or the foreign airline table, depending on the scope.
        // A code that is missing from the chosen table makes get() return null, and that null is
        // passed on as the label.
        if (filterInfo.getScopeType() == Types.ScopeType.LOCAL)
            allAirlineNames = Splash.airlineNames;
        else
            allAirlineNames = Splash.foreignAirlineNames;

        for (String key : all.keySet()) {
            airlinesGroup.addChip(allAirlineNames.get(key));

            // Takes the last child as the chip just added, so its selection and tag are set before
            // the next chip is appended.
            Chip chip = (Chip) airlinesGroup.getChildAt(airlinesGroup.getChildCount() - 1);
            if (!allSelected && all.get(key))
                chip.select();
            chip.setTag(key);
        }
        airlinesGroup.setChipListener(new ChipListener() {
            @Override
            public void chipDeselected(int index) {
                Chip deselectedChip = (Chip) airlinesGroup.getChildAt(index);
                FlightFilterDialog.this.filterInfo.changeAirlineStatus((String) deselectedChip.getTag(), false);
            }

            @Override
            public void chipSelected(int index) {
                // While the all state holds, no chip is shown as picked. The first tap therefore
                // clears that state with selectAllAirlines(false) and then records the tapped
                // airline as true. For example, with four airlines all selected, tapping the third
                // runs the reset and then changeAirlineStatus for the third airline's key.
                if (filterInfo.isAllSelected(true))
                    filterInfo.selectAllAirlines(false);

                Chip selectedChip = (Chip) airlinesGroup.getChildAt(index);
                FlightFilterDialog.this.filterInfo.changeAirlineStatus((String) selectedChip.getTag(), true);
            }
        });

        departTimesGroup = (ChipCloud) dialog.findViewById(R.id.depart_times_group);
        LinkedHashMap<String, Boolean> allTimes = filterInfo.getDepartTimes();
        Boolean isAllSelected = filterInfo.isAllSelected(false);
        for (String key : allTimes.keySet()) {
            // Labels come from the static mAllDepartsTime table, looked up by the same keys that
            // filterInfo holds for depart times.
            departTimesGroup.addChip(FlightFilterInfo.mAllDepartsTime.get(key));

            Chip chip = (Chip) departTimesGroup.getChildAt(departTimesGroup.getChildCount() - 1);
            if (!isAllSelected && allTimes.get(key))
                chip.select();
            chip.setTag(key);
        }
        departTimesGroup.setChipListener(new ChipListener() {
            @Override
            public void chipDeselected(int index) {
                Chip deselectedChip = (Chip) departTimesGroup.getChildAt(index);
                FlightFilterDialog.this.filterInfo.changeDepartStatus((String) deselectedChip.getTag(), false);
            }

            @Override
            public void chipSelected(int index) {
                // Mirrors the airline listener: a tap made while every depart time counts as
                // selected first clears that state, then records this time as true.
                if (filterInfo.isAllSelected(false))
                    filterInfo.selectAllDepartTimes(false);

                Chip selectedChip = (Chip) departTimesGroup.getChildAt(index);
                FlightFilterDialog.this.filterInfo.changeDepartStatus((String) selectedChip.getTag(), true);
            }
        });

        RippleView selectAllAirlinesButton = (RippleView) dialog.findViewById(R.id.dialog_flightlist_sort_airline_select_all);
        selectAllAirlinesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks every airline selected in filterInfo, then clears every chip's highlight,
                // because the all state is shown by no chip being highlighted.
                FlightFilterDialog.this.filterInfo.selectAllAirlines(true);
                for (int i = 0; i < airlinesGroup.getChildCount(); i++) {
                    Chip chip = (Chip) airlinesGroup.getChildAt(i);
                    chip.deselect();
                }
            }
        });

        RippleView selectAllDepartTimesButton = (RippleView) dialog.findViewById(R.id.dialog_flightlist_sort_times_select_all);
        selectAllDepartTimesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies the same reset to depart times: flag everything selected, then deselect
                // each chip on screen.
                FlightFilterDialog.this.filterInfo.selectAllDepartTimes(true);
                for (int i = 0; i < departTimesGroup.getChildCount(); i++) {
                    Chip chip = (Chip) departTimesGroup.getChildAt(i);
                    chip.deselect();
                }
            }
        });
    }

    public void dismiss() {
        // Guarded so that calling dismiss on a hidden dialog does nothing.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    public RippleView getAcceptButton() {
        return acceptButton;
    }

    public RippleView getDismissButton() {
        return dismissButton;
    }

    public FlightFilterInfo getFilterInfo() {
        return this.filterInfo;
    }

    public void show() {
        dialog.show();
    }

}
