/*
 * Receives the result of a date dialog: a calendar type with year, month and day, or a cancel that
 * does nothing unless overridden.
 */
package ir.elnolin.travel.android.ui.datepicker;

import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;

public abstract class DatePickerCallback {
    public void onCancel() {
    }

    public abstract void onDateSelected(RangeDateAdapter.CalendarType calendarType, int year, int month, int day);
}
