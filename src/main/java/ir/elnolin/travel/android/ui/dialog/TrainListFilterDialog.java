/*
 * Builds a filter dialog over a TrainFilterInfo and edits that object in place: wagon type through
 * a segmented group, and companies and departure times through chip clouds, each with a select-all
 * button. In the model's "all" state no chip is shown as selected. Tapping a chip while "all" is
 * set leaves that state first, then marks that single key. The caller wires the accept and dismiss
 * buttons through the getters and reads the edited model through getFilterInfo. Colours come from
 * static theme fields in Splash.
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
import ir.elnolin.travel.android.train.object.TrainFilterInfo;
import ir.elnolin.travel.android.ui.Splash;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class TrainListFilterDialog {
    private RippleView acceptButton;
    private RippleView dismissButton;
    private Dialog dialog;
    /**
     * The caller's own object, stored without copying, so every listener's change is visible to
     * the caller at once.
     */
    private TrainFilterInfo filterInfo;
    /**
     * Each chip's tag holds its model key, which lets the listeners map a chip index back to the
     * map entry.
     */
    ChipCloud companiesCloud, departTimesCloud;

    public TrainListFilterDialog(Context context, TrainFilterInfo filterInfo) {
        this.dialog = new Dialog(context, R.style.TransparentDialog);
        this.dialog.setContentView(R.layout.dialog_trains_list_filter);
        this.acceptButton = (RippleView) this.dialog.findViewById(R.id.dialog_trains_list_filter_accept);
        this.dismissButton = (RippleView) this.dialog.findViewById(R.id.dialog_trains_list_filter_dismiss);
        this.filterInfo = filterInfo;
        TextView header = (TextView) this.dialog.findViewById(R.id.dialog_trains_list_filter_header);
        header.setBackgroundColor(Splash.themeBackgroundColor);
        header.setTextColor(Splash.themeTextColor);
        SegmentedGroup segmentedGroup = (SegmentedGroup) this.dialog.findViewById(R.id.dialog_trains_list_filter_type);
        segmentedGroup.setTintColor(Splash.themeBackgroundColor, Splash.themeTextColor);
        int checkedId = 0;
        switch (this.filterInfo.getWagonType()) {
            case ALL:
                checkedId = R.id.dialog_trains_list_filter_both;
                break;
            case SALON:
                checkedId = R.id.dialog_trains_list_filter_salon;
                break;
            case WAGON:
                checkedId = R.id.dialog_trains_list_filter_wagon;
                break;
        }
        // The checked button is set before the listener is attached, so this initial state is not
        // written back to the model.
        segmentedGroup.check(checkedId);
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // Any id other than salon or wagon, including the "both" button, maps to ALL.
                    if (checkedId == R.id.dialog_trains_list_filter_salon) {
                        TrainListFilterDialog.this.filterInfo.setWagonType(TrainFilterInfo.EWagonType.SALON);
                    } else if (checkedId == R.id.dialog_trains_list_filter_wagon) {
                        TrainListFilterDialog.this.filterInfo.setWagonType(TrainFilterInfo.EWagonType.WAGON);
                    } else {
                        TrainListFilterDialog.this.filterInfo.setWagonType(TrainFilterInfo.EWagonType.ALL);
                    }
                }
            });
        this.companiesCloud = (ChipCloud) this.dialog.findViewById(R.id.companies_group);
        LinkedHashMap<String, Boolean> companies = this.filterInfo.getCompanies();
        // Across this class, true means the companies group and false means the departure times
        // group.
        Boolean isAllCompaniesSelected = this.filterInfo.isAllSelected(true);
        HashMap<String, String> allCompanies = Splash.trainCompanyNames;
        // Chips are added in the map's insertion order, so the chip indexes follow the key order
        // of getCompanies().
        for (String key : companies.keySet()) {
            // Each company key needs an entry in trainCompanyNames naming an existing string
            // resource; getIdentifier returns 0 otherwise and getString then throws.
            this.companiesCloud.addChip(context.getString(context.getResources().getIdentifier(allCompanies.get(key), "string", context.getPackageName())));
            // The chip just added is the last child of the cloud.
            Chip tmpChip = (Chip) this.companiesCloud.getChildAt(this.companiesCloud.getChildCount() - 1);
            // select() is applied only to companies picked one by one; when isAllSelected is true it is
            // applied to none. A null map value would throw on unboxing.
            if (!isAllCompaniesSelected.booleanValue() && companies.get(key).booleanValue()) {
                tmpChip.select();
            }
            tmpChip.setTag(key);
        }
        this.companiesCloud.setChipListener(new ChipListener() {
                @Override
                public void chipDeselected(int i) {
                    Chip tmpChip = (Chip) TrainListFilterDialog.this.companiesCloud.getChildAt(i);
                    TrainListFilterDialog.this.filterInfo.changeCompanyStatus((String) tmpChip.getTag(), false);
                }

                @Override
                public void chipSelected(int i) {
                    // Leaves the "all" state through selectAllCompanies(false) before marking only
                    // this chip's key as true.
                    if (TrainListFilterDialog.this.filterInfo.isAllSelected(true)) {
                        TrainListFilterDialog.this.filterInfo.selectAllCompanies(false);
                    }
                    Chip tmpChip = (Chip) TrainListFilterDialog.this.companiesCloud.getChildAt(i);
                    TrainListFilterDialog.this.filterInfo.changeCompanyStatus((String) tmpChip.getTag(), true);
                }
            });
        this.departTimesCloud = (ChipCloud) this.dialog.findViewById(R.id.depart_times_group);
        LinkedHashMap<String, Boolean> departTimes = this.filterInfo.getDepartTimes();
        Boolean isAllDepartsSelected = this.filterInfo.isAllSelected(false);
        for (String key2 : departTimes.keySet()) {
            // The chip label is looked up in TrainFilterInfo.allDepartsTime by key, while the tag
            // keeps the raw key.
            this.departTimesCloud.addChip(TrainFilterInfo.allDepartsTime.get(key2));
            Chip tmpChip2 = (Chip) this.departTimesCloud.getChildAt(this.departTimesCloud.getChildCount() - 1);
            // Same rule as for companies: in the "all" state no chip is selected.
            if (!isAllDepartsSelected.booleanValue() && departTimes.get(key2).booleanValue()) {
                tmpChip2.select();
            }
            tmpChip2.setTag(key2);
        }
        this.departTimesCloud.setChipListener(new ChipListener() {
                @Override
                public void chipDeselected(int i) {
                    Chip tmpChip = (Chip) TrainListFilterDialog.this.departTimesCloud.getChildAt(i);
                    TrainListFilterDialog.this.filterInfo.changeDepartStatus((String) tmpChip.getTag(), false);
                }

                @Override
                public void chipSelected(int i) {
                    // Same order as for companies: leave the "all" state, then mark this key.
                    if (TrainListFilterDialog.this.filterInfo.isAllSelected(false)) {
                        TrainListFilterDialog.this.filterInfo.selectAllDepartTimes(false);
                    }
                    Chip tmpChip = (Chip) TrainListFilterDialog.this.departTimesCloud.getChildAt(i);
                    TrainListFilterDialog.this.filterInfo.changeDepartStatus((String) tmpChip.getTag(), true);
                }
            });
        ((RippleView) this.dialog.findViewById(R.id.dialog_trains_list_sort_companies_select_all)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The model is set to all first, then deselect() runs on every chip, matching the
                    // constructor, where the all state applies select() to no chip.
                    TrainListFilterDialog.this.filterInfo.selectAllCompanies(true);
                    for (int i = 0; i < TrainListFilterDialog.this.companiesCloud.getChildCount(); i++) {
                        ((Chip) TrainListFilterDialog.this.companiesCloud.getChildAt(i)).deselect();
                    }
                }
            });
        ((RippleView) this.dialog.findViewById(R.id.dialog_trains_list_sort_times_select_all)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same order as for companies: set the model to all, then clear every chip.
                    TrainListFilterDialog.this.filterInfo.selectAllDepartTimes(true);
                    for (int i = 0; i < TrainListFilterDialog.this.departTimesCloud.getChildCount(); i++) {
                        ((Chip) TrainListFilterDialog.this.departTimesCloud.getChildAt(i)).deselect();
                    }
                }
            });
    }

    /**
     * Dismisses only while the dialog is showing, so calling it twice does nothing.
     */
    public void dismiss() {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * The dialog wires no handler to this button; the caller attaches one and reads
     * getFilterInfo() inside it.
     */
    public RippleView getAcceptButton() {
        return this.acceptButton;
    }

    public RippleView getDismissButton() {
        return this.dismissButton;
    }

    public TrainFilterInfo getFilterInfo() {
        return this.filterInfo;
    }

    public void show() {
        this.dialog.show();
    }
}
