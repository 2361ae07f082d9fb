/*
 * Shows a dialog whose title displays the chosen date, with OK and Cancel buttons and an optional
 * switch between the Persian and Gregorian calendars. The year, month and day wheels live in a
 * child DatePickerFragment placed in R.id.dialogFragment. newInstance stores the callback in a
 * static field and the initial values in the arguments. onCreate reads the arguments, then
 * onCreateView builds selectedDate, binds views, wires listeners and calls setCalendarType, which
 * refreshes the title and creates the child. The child reports each wheel change through
 * onDayChanged, and OK hands the current selection to the callback.
 */
package ir.elnolin.travel.android.ui.datepicker;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;

public class DatePickerDialogFragment extends DialogFragment implements DatePickerFragment.DayChangedListener {
    /**
     * Static, so each newInstance call replaces the callback seen by every instance of this
     * dialog; it is not kept in the arguments Bundle.
     */
    private static DatePickerCallback listener;
    private Button cancelButton;
    /**
     * Starts as PERSIAN but is overwritten from the arguments in onCreate before any view is
     * built.
     */
    RangeDateAdapter.CalendarType calendarType = RangeDateAdapter.CalendarType.PERSIAN;
    MBDateTool dateTool = new MBDateTool();
    private Button okButton;
    private boolean restrictNow;
    private View switchCalendarView;
    private TextView titleView;
    /**
     * Real year and 1-based month and day, kept equal to the fields of selectedDate; they become
     * the child picker's initial values and the values OK sends.
     */
    private int selectedYear, selectedMonth, selectedDay;
    private boolean multiLanguage;
    private MBDate selectedDate;

    /**
     * The calendar type is stored by ordinal and read back with values()[ordinal], so both sides
     * must see the same enum order; a null calendarType throws on ordinal().
     */
    public static DatePickerDialogFragment newInstance(DatePickerCallback theListener, int initialYear, int initialMonth, int initialDay, boolean restrictNow, boolean multiLanguage, RangeDateAdapter.CalendarType calendarType) {
        listener = theListener;
        DatePickerDialogFragment frag = new DatePickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt("initialYear", initialYear);
        args.putInt("initialMonth", initialMonth);
        args.putInt("initialDay", initialDay);
        args.putBoolean("restrictNow", restrictNow);
        args.putBoolean("multiLanguage", multiLanguage);
        args.putInt("calendarType", calendarType.ordinal());
        frag.setArguments(args);
        return frag;
    }

    /**
     * Shows the switch and start-aligns the title only when multiLanguage is set, and labels the
     * switch with the other calendar. It converts the selection only when the type really changes.
     * The first call from onCreateView passes the current type, so it just draws the title and
     * child. Switching from PERSIAN to GREGORIAN converts selectedDate to Gregorian and copies its
     * year, month and day into the fields.
     */
    private void setCalendarType(RangeDateAdapter.CalendarType calendarType) {
        TextView switchTitle = (TextView) this.switchCalendarView.findViewById(R.id.switchCalendarTitle);
        if (this.multiLanguage) {
            this.switchCalendarView.setVisibility(View.VISIBLE);
            this.titleView.setGravity(Gravity.START);
            this.titleView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        } else {
            this.switchCalendarView.setVisibility(View.GONE);
            this.titleView.setGravity(Gravity.CENTER);
            this.titleView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        }
        switchTitle.setTextColor(Color.BLACK);
        // The switch label names the calendar the user can switch to
        switchTitle.setText(getString(calendarType == RangeDateAdapter.CalendarType.PERSIAN ? R.string.gregorian : R.string.shamsi));
        if (this.calendarType != calendarType) {
            this.calendarType = calendarType;
            this.selectedDate = this.dateTool.convertCalendar(this.selectedDate, this.calendarType == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN);
            this.selectedYear = this.selectedDate.getYear();
            this.selectedMonth = this.selectedDate.getMonth();
            this.selectedDay = this.selectedDate.getDay();
        }
        // The title and the new child both read the converted fields, so the conversion above has
        // to come first.
        updateTitle();
        showDatePicker();
    }

    private void bindViews(View view) {
        this.titleView = (TextView) view.findViewById(R.id.dialogTitle);
        this.okButton = (Button) view.findViewById(R.id.okButton);
        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        this.okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialogs_buttons_font_size));
        this.cancelButton = (Button) view.findViewById(R.id.cancelButton);
        this.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialogs_buttons_font_size));
        this.switchCalendarView = view.findViewById(R.id.switchCalendar);
    }

    private void setListeners() {
        this.okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (DatePickerDialogFragment.listener == null) {
                    throw new NullPointerException("Listener no longer exists for mOkButton");
                }
                // The callback runs before dismiss, and dismiss is skipped when the fragment is no
                // longer attached to an activity.
                DatePickerDialogFragment.listener.onDateSelected(DatePickerDialogFragment.this.calendarType, DatePickerDialogFragment.this.selectedYear, DatePickerDialogFragment.this.selectedMonth, DatePickerDialogFragment.this.selectedDay);
                if (DatePickerDialogFragment.this.isAdded()) {
                    DatePickerDialogFragment.this.dismiss();
                }
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (DatePickerDialogFragment.listener == null) {
                    throw new NullPointerException("Listener no longer exists for mCancelButton");
                }
                DatePickerDialogFragment.listener.onCancel();
                if (DatePickerDialogFragment.this.isAdded()) {
                    DatePickerDialogFragment.this.dismiss();
                }
            }
        });
        this.switchCalendarView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles to the other calendar; setCalendarType then converts the selection and
                // rebuilds the wheels.
                DatePickerDialogFragment.this.setCalendarType(DatePickerDialogFragment.this.calendarType == RangeDateAdapter.CalendarType.PERSIAN ? RangeDateAdapter.CalendarType.GREGORIAN : RangeDateAdapter.CalendarType.PERSIAN);
            }
        });
    }

    private void showDatePicker() {
        // A fresh child is built on each call and replace() keeps only one in the container. The
        // child may clamp its initial values and report them back through onDayChanged.
        DatePickerFragment frag = DatePickerFragment.newInstance(this.selectedYear, this.selectedMonth, this.selectedDay, this.restrictNow, this.calendarType);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.dialogFragment, frag);
        transaction.commit();
    }

    private void readArguments() {
        Bundle args = getArguments();
        this.selectedYear = args.getInt("initialYear");
        this.selectedMonth = args.getInt("initialMonth");
        this.selectedDay = args.getInt("initialDay");
        this.restrictNow = args.getBoolean("restrictNow");
        this.multiLanguage = args.getBoolean("multiLanguage");
        this.calendarType = RangeDateAdapter.CalendarType.values()[args.getInt("calendarType")];
    }

    private void updateTitle() {
        // Reads selectedDate, which onCreateView() builds before the first call.
        String title = this.selectedDate.getFullDate(this.dateTool, false, true, false);
        // Digits are localised only for the Persian calendar; the Gregorian title keeps Western
        // digits.
        if (this.calendarType == RangeDateAdapter.CalendarType.PERSIAN) {
            title = UiUtils.toPersianDigits(title);
        }
        this.titleView.setText(title);
    }

    @Override
    public void onDestroyView() {
        // Keep a retained dialog from being dismissed along with its view
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_date_time_slide_picker, container);
        // Built from the argument values in the current calendar before setCalendarType runs,
        // because both the conversion and updateTitle read it.
        this.selectedDate = new MBDate(this.calendarType == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN,
                selectedYear, selectedMonth, selectedDay, 0, 0, 0);
        bindViews(view);
        setListeners();
        setCalendarType(this.calendarType);
        return view;
    }

    @Override
    public void onDayChanged(MBDate date) {
        // Called by the child on every wheel change and on its initial clamp; the child's date
        // object replaces selectedDate, so later conversions start from it.
        this.selectedYear = date.getYear();
        this.selectedMonth = date.getMonth();
        this.selectedDay = date.getDay();
        this.selectedDate = date;
        updateTitle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the selection fields across configuration changes.
        // onDestroyView relies on this flag to keep the dialog from being dismissed along with its
        // view.
        setRetainInstance(true);
        // Fills the selection fields that the view setup in onCreateView() reads.
        readArguments();
        setStyle(1, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled (for example with Back), not on the Cancel button,
        // which calls dismiss(); so the callback's onCancel fires once per cancellation.
        super.onCancel(dialog);
        if (listener == null) {
            throw new NullPointerException("Listener no longer exists in onCancel()");
        }
        listener.onCancel();
    }
}
