/*
 * Shows three NumberPickers for year, month and day in one calendar system, using lists from
 * MBDateTool as their displayed values. Picker positions are 0-based indexes into those lists. The
 * fields hold the real year and a 1-based month and day. onCreate takes the parent fragment as the
 * DayChangedListener. onCreateView reads the arguments, falls back to today for an invalid date,
 * builds the lists, clamps the selection and wires the pickers. A year change rebuilds the month
 * list and, if its length changes, the day list; a month change rebuilds the day list; every
 * change reports a new MBDate to the listener.
 */
package ir.elnolin.travel.android.ui.datepicker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.component.CustomNumberPicker;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;

import java.util.Calendar;

public class DatePickerFragment extends Fragment {
    MBDateTool dateTool;
    /**
     * Displayed strings for each picker; the length of each array sets the picker's range and is
     * the upper bound used when clamping month and day.
     */
    String[] dayValues;
    private DayChangedListener listener;
    RangeDateAdapter.CalendarType calendarType;
    String[] monthValues;
    boolean restrictNow;
    /**
     * Month and day are 1-based and year is the real year; picker positions are these minus 1, or
     * minus the first listed year.
     */
    int selectedDay;
    int selectedMonth;
    int selectedYear;
    String[] yearValues;

    public interface DayChangedListener {
        void onDayChanged(MBDate date);
    }

    public static final DatePickerFragment newInstance(int initialYear, int initialMonth, int initialDay, boolean restrictNow, RangeDateAdapter.CalendarType calendarType) {
        DatePickerFragment frag = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("initialYear", initialYear);
        args.putInt("initialMonth", initialMonth);
        args.putInt("initialDay", initialDay);
        args.putBoolean("restrictNow", restrictNow);
        args.putInt("calendarType", calendarType.ordinal());
        frag.setArguments(args);
        return frag;
    }

    /**
     * Sets focusability on the first EditText child only and stops there; if the picker has no
     * EditText child, nothing changes.
     */
    private void setEditTextFocusable(NumberPicker picker, boolean flag) {
        int childCount = picker.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = picker.getChildAt(i);
            if (view instanceof EditText) {
                ((EditText) view).setFocusable(flag);
                return;
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        this.dateTool = new MBDateTool();
        this.selectedYear = getArguments().getInt("initialYear");
        this.selectedMonth = getArguments().getInt("initialMonth");
        this.selectedDay = getArguments().getInt("initialDay");
        this.restrictNow = getArguments().getBoolean("restrictNow");
        this.calendarType = RangeDateAdapter.CalendarType.values()[getArguments().getInt("calendarType")];
        // Today's date in the chosen calendar, an offset of 0 days; used only when the given date
        // is invalid.
        MBDate currentDate = this.calendarType == RangeDateAdapter.CalendarType.PERSIAN ? this.dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0) : this.dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 0);
        MBDateTool.EDateCalendar type = this.calendarType == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN;
        // An invalid initial date (for example day 31 in a 30-day month) is replaced by today's
        // date as a whole, not field by field.
        if (!this.dateTool.isValidDate(new MBDate(type, this.selectedYear, this.selectedMonth, this.selectedDay))) {
            this.selectedYear = currentDate.getYear();
            this.selectedMonth = currentDate.getMonth();
            this.selectedDay = currentDate.getDay();
        }
        this.yearValues = this.dateTool.getYearList(type, 100, this.restrictNow ? 0 : 10);
        // The month and day lists depend on the selected year and month and on restrictNow, so
        // they must be built after the date is settled.
        this.monthValues = this.dateTool.getMonthList(type, this.selectedYear, this.restrictNow);
        this.dayValues = this.dateTool.getDayList(type, this.selectedYear, this.selectedMonth, this.restrictNow);
        // Clamp the initial selection to the available month and day ranges
        boolean isSelectionChanged = false;
        // Clamping example: month 12 with a 6-entry month list becomes 6; day 31 with a 30-entry
        // day list becomes 30.
        if (this.selectedMonth > this.monthValues.length) {
            this.selectedMonth = this.monthValues.length;
            isSelectionChanged = true;
        }
        if (this.selectedDay > this.dayValues.length) {
            this.selectedDay = this.dayValues.length;
            isSelectionChanged = true;
        }
        // Clamping changed the date the parent shows, so report it at once. Unlike the picker
        // callbacks this call has no null check and relies on the listener set in onCreate().
        if (isSelectionChanged) {
            this.listener.onDayChanged(new MBDate(type, this.selectedYear, this.selectedMonth, this.selectedDay));
        }
        // Inflates through a Holo Light themed context so the pickers take that theme whatever the
        // activity's theme is.
        View view = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light)).inflate(R.layout.dialog_date_time_fragment_date, parent, false);
        final NumberPicker yearPicker = (CustomNumberPicker) view.findViewById(R.id.yearPicker);
        setEditTextFocusable(yearPicker, false);
        yearPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        yearPicker.setDisplayedValues(this.yearValues);
        yearPicker.setMinValue(0);
        yearPicker.setMaxValue(this.yearValues.length - 1);
        // Converts the year to a position by subtracting the first listed year; with a list
        // starting at 2000 and year 2010 this gives position 10. This assumes the list holds
        // consecutive ascending numeric years.
        yearPicker.setValue(this.selectedYear - Integer.valueOf(this.yearValues[0]).intValue());
        final NumberPicker monthPicker = (CustomNumberPicker) view.findViewById(R.id.monthPicker);
        setEditTextFocusable(monthPicker, false);
        monthPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDisplayedValues(this.monthValues);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(this.monthValues.length - 1);
        // Turns the 1-based month into a 0-based picker position.
        monthPicker.setValue(this.selectedMonth - 1);
        final NumberPicker dayPicker = (CustomNumberPicker) view.findViewById(R.id.dayPicker);
        setEditTextFocusable(dayPicker, false);
        dayPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setDisplayedValues(this.dayValues);
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(this.dayValues.length - 1);
        dayPicker.setValue(this.selectedDay - 1);
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker spinner, int oldVal, int newVal) {
                // The year comes from the displayed string at the new position, not from the index
                // itself.
                DatePickerFragment.this.selectedYear = Integer.valueOf(spinner.getDisplayedValues()[newVal]).intValue();
                DatePickerFragment.this.monthValues = DatePickerFragment.this.dateTool.getMonthList(type, DatePickerFragment.this.selectedYear, DatePickerFragment.this.restrictNow);
                // If the old month is past the new list's end, it moves to the last month; for
                // example month 12 with a 6-month list becomes 6.
                if (DatePickerFragment.this.selectedMonth - 1 >= DatePickerFragment.this.monthValues.length) {
                    DatePickerFragment.this.selectedMonth = DatePickerFragment.this.monthValues.length;
                }
                // The range is collapsed to one position before new displayed values are set, so
                // the old range never indexes past the end of a shorter array; the real range is
                // set afterwards.
                monthPicker.setValue(0);
                monthPicker.setMaxValue(0);
                monthPicker.setDisplayedValues(DatePickerFragment.this.monthValues);
                monthPicker.setMinValue(0);
                monthPicker.setMaxValue(DatePickerFragment.this.monthValues.length - 1);
                monthPicker.setValue(DatePickerFragment.this.selectedMonth - 1);
                // The day picker is rebuilt only if the day count changed; otherwise the current
                // day position is kept as it is.
                int tmpDayValuesLength = DatePickerFragment.this.dayValues.length;
                DatePickerFragment.this.dayValues = DatePickerFragment.this.dateTool.getDayList(type, DatePickerFragment.this.selectedYear, DatePickerFragment.this.selectedMonth, DatePickerFragment.this.restrictNow);
                if (DatePickerFragment.this.dayValues.length != tmpDayValuesLength) {
                    // Clamps the day to the new last day; for example day 30 when the new month
                    // has 29 days becomes 29.
                    if (DatePickerFragment.this.selectedDay >= DatePickerFragment.this.dayValues.length) {
                        DatePickerFragment.this.selectedDay = DatePickerFragment.this.dayValues.length;
                    }
                    dayPicker.setValue(0);
                    dayPicker.setMaxValue(0);
                    dayPicker.setDisplayedValues(DatePickerFragment.this.dayValues);
                    dayPicker.setMinValue(0);
                    dayPicker.setMaxValue(DatePickerFragment.this.dayValues.length - 1);
                    dayPicker.setValue(DatePickerFragment.this.selectedDay - 1);
                }
                // Reports the combined date after both lists are updated, so the parent title
                // matches what the wheels show.
                if (DatePickerFragment.this.listener != null) {
                    DatePickerFragment.this.listener.onDayChanged(new MBDate(type, DatePickerFragment.this.selectedYear, DatePickerFragment.this.selectedMonth, DatePickerFragment.this.selectedDay));
                }
            }
        });
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Position newVal maps to month newVal + 1.
                DatePickerFragment.this.selectedMonth = newVal + 1;
                DatePickerFragment.this.dayValues = DatePickerFragment.this.dateTool.getDayList(type, DatePickerFragment.this.selectedYear, DatePickerFragment.this.selectedMonth, DatePickerFragment.this.restrictNow);
                // Moving from a 31-day month to a 30-day month with day 31 selected moves the
                // selection to day 30 before the picker is rebuilt.
                if (DatePickerFragment.this.selectedDay >= DatePickerFragment.this.dayValues.length) {
                    DatePickerFragment.this.selectedDay = DatePickerFragment.this.dayValues.length;
                }
                // Same collapse-then-resize order as the month rebuild, so a shorter day list is
                // never indexed past its end.
                dayPicker.setValue(0);
                dayPicker.setMaxValue(0);
                dayPicker.setDisplayedValues(DatePickerFragment.this.dayValues);
                dayPicker.setMinValue(0);
                dayPicker.setMaxValue(DatePickerFragment.this.dayValues.length - 1);
                dayPicker.setValue(DatePickerFragment.this.selectedDay - 1);
                if (DatePickerFragment.this.listener != null) {
                    DatePickerFragment.this.listener.onDayChanged(new MBDate(type, DatePickerFragment.this.selectedYear, DatePickerFragment.this.selectedMonth, DatePickerFragment.this.selectedDay));
                }
            }
        });
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only the day changes here; year and month stay as they are, so no list needs
                // rebuilding.
                DatePickerFragment.this.selectedDay = newVal + 1;
                if (DatePickerFragment.this.listener != null) {
                    DatePickerFragment.this.listener.onDayChanged(new MBDate(type, DatePickerFragment.this.selectedYear, DatePickerFragment.this.selectedMonth, DatePickerFragment.this.selectedDay));
                }
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getParentFragment() must return a DayChangedListener; the cast is done here so a wrong host fails at
            // once instead of on the first change.
            this.listener = (DayChangedListener) getParentFragment();
        } catch (ClassCastException e) {
            // Rethrows with a message that names the interface the parent must implement.
            throw new ClassCastException("Calling fragment must implement DayFragment.DayChangedListener interface");
        }
    }
}
