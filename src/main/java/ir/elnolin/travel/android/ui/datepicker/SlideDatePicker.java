/*
 * Collects the settings for a date-picking dialog and shows it as a DatePickerDialogFragment under
 * the tag "tagSlideDateDialogFragment". The settings are a callback, a preset year, month and day,
 * two flags, and a calendar type that defaults to Persian. The constructor removes any fragment
 * already held under that tag; the setters then fill the fields, and show() builds and displays
 * the fragment from them. The nested Builder keeps the same settings but takes the date as one
 * MBDate, and build() copies everything onto a new picker through its setters.
 */
package ir.elnolin.travel.android.ui.datepicker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;

public class SlideDatePicker {
    private DatePickerCallback listener;
    private int year;
    private int month;
    private FragmentManager fragmentManager;
    private int day;
    private boolean restrictNow;
    private boolean multiLanguage;
    private RangeDateAdapter.CalendarType calendarType = RangeDateAdapter.CalendarType.PERSIAN;

    /**
     * The removal is committed here, at construction, not in show(); when nothing is held under
     * the tag, the transaction is left uncommitted.
     */
    public SlideDatePicker(FragmentManager fragmentManager) {
        //removes previously added fragment if any
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment curOldFrag = fragmentManager.findFragmentByTag("tagSlideDateDialogFragment");
        if (curOldFrag != null) {
            transaction.remove(curOldFrag);
            transaction.commit();
        }
        this.fragmentManager = fragmentManager;
    }

    public void show() {
        // A listener is required: show() throws NullPointerException before creating any fragment
        // if setListener was never called or was given null.
        if (this.listener == null)
            throw new NullPointerException("Attempting to bind null listener to SlideDayTimePicker");
        // Year, month and day are passed as stored, so a picker whose date was never set passes 0
        // for each.
        DatePickerDialogFragment df = DatePickerDialogFragment.newInstance(listener, year, month, day, restrictNow, multiLanguage, calendarType);
        df.show(fragmentManager, "tagSlideDateDialogFragment");
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setCalendarType(RangeDateAdapter.CalendarType calendarType) {
        this.calendarType = calendarType;
    }


    public void setListener(DatePickerCallback listener) {
        this.listener = listener;
    }

    public void setMultiLanguage(boolean multiLanguage) {
        this.multiLanguage = multiLanguage;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setRestrictNow(boolean restrictNow) {
        this.restrictNow = restrictNow;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public static class Builder {
        private DatePickerCallback listener;
        private int year;
        private int month;
        private FragmentManager fragmentManager;
        private int day;
        private boolean restrictNow;
        private boolean multiLanguage;
        private RangeDateAdapter.CalendarType calendarType = RangeDateAdapter.CalendarType.PERSIAN;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }


        /**
         * Reads year, month and day from the MBDate at call time; a null date throws
         * NullPointerException here.
         */
        public Builder setDate(MBDate date){
            this.year = date.getYear();
            this.month = date.getMonth();
            this.day = date.getDay();
            return this;
        }
        public Builder setCalendarType(RangeDateAdapter.CalendarType calendarType) {
            this.calendarType = calendarType;
            return this;
        }

        public Builder setRestrictNow(boolean restrictNow) {
            this.restrictNow = restrictNow;
            return this;
        }


        public Builder setListener(DatePickerCallback listener) {
            this.listener = listener;
            return this;
        }


        public Builder setMultiLanguage(boolean multiLanguage) {
            this.multiLanguage = multiLanguage;
            return this;
        }

        /**
         * Copies every Builder field, set or not. An unset listener therefore reaches the picker
         * as null and only fails later, in show().
         */
        public SlideDatePicker build() {
            SlideDatePicker slideDatePicker = new SlideDatePicker(fragmentManager);
            slideDatePicker.setListener(listener);
            slideDatePicker.setYear(year);
            slideDatePicker.setMonth(month);
            slideDatePicker.setDay(day);
            slideDatePicker.setRestrictNow(restrictNow);
            slideDatePicker.setMultiLanguage(multiLanguage);
            slideDatePicker.setCalendarType(calendarType);
            return slideDatePicker;
        }
    }
}
