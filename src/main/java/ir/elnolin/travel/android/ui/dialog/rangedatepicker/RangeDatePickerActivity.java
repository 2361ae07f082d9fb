/*
 * Runs a full-screen date picker that returns either one date or a start and end date to the
 * activity that launched it. onCreate reads the mode flags and dates from the intent extras, fills
 * in defaults, wires the buttons and then calls refreshCalendar. refreshCalendar converts all held
 * dates to the Persian or Gregorian calendar and builds a fresh RangeDateAdapter for the list. The
 * adapter calls back onDateSelected, which ends the activity with one date, or onRangeSelected,
 * which only stores the pair and redraws the header through updateHeader. The held MBDate fields
 * are shared by all these methods, and they are the values the confirm button sends back.
 */
package ir.elnolin.travel.android.ui.dialog.rangedatepicker;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.util.Calendar;
import java.util.Locale;

public class RangeDatePickerActivity extends BaseActivity implements RangeDateAdapter.DateSelectionListener {

    /**
     * Mode flags, read once from the intent extras; only persian changes later, when the calendar
     * switch is tapped.
     */
    boolean rangeMode;
    boolean persian;
    boolean multiLanguage;
    boolean flightMode;
    boolean showMoonOnStart;

    /**
     * Bounds and selections of the calendar. refreshCalendar converts all of them to the chosen
     * calendar, and any of the three selections may be null.
     */
    MBDate minDate;
    MBDate maxDate;
    MBDate selectedDate;
    MBDate selectedStartDate;
    MBDate selectedEndDate;

    RangeDateAdapter adapter;

    MBDateTool dateTool = new MBDateTool();

    /**
     * Scrolls so the row before the given date is at the top, never above position 1. For a date
     * at position 5 it scrolls to 4, and for position 0 or 1 it scrolls to 1. A null date leaves
     * the list where it is.
     */
    private void scrollToDate(MBDate data) {
        if (data == null) {
            return;
        }
        RecyclerView listView = findViewById(R.id.recycler);
        listView.scrollToPosition(Math.max(1, adapter.getDatePosition(data) - 1));
    }

    /**
     * Rebuilds the whole calendar for the current value of persian. It must run after the header
     * views and both buttons are found, since updateHeader writes to them.
     */
    private void refreshCalendar() {

        // Takes the selection from the old adapter first, so a calendar switch keeps the dates the
        // user already picked.
        if (adapter != null) {
            selectedDate = adapter.getSelectedDate();
            selectedStartDate = adapter.getRangeStart();
            selectedEndDate = adapter.getRangeEnd();
        }

        // multi language
        RelativeLayout rl = findViewById(R.id.switch_calendar);
        TextView icon = findViewById(R.id.switch_calendar_icon);
        icon.setTextColor(Splash.themeTextColor);
        TextView txt = findViewById(R.id.switch_calendar_title);
        txt.setTextColor(Splash.themeTextColor);
        if (multiLanguage) {
            rl.setVisibility(View.VISIBLE);
            txt.setText(getString(persian ? R.string.gregorian : R.string.shamsi));
        } else {
            rl.setVisibility(View.GONE);
        }

        // calendar header
        String[] weekDays = new String[]{"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};
        int fontLen = 12;
        if (persian) {
            fontLen = 11;
            weekDays = new String[]{"جمعه", "پنجشنبه", "چهارشنبه", "سه\u200cشنبه", "دوشنبه", "یکشنبه", "شنبه"};
        }

        /// change calendar
        MBDateTool.EDateCalendar calendar;
        if (persian)
            calendar = MBDateTool.EDateCalendar.PERSIAN;
        else
            calendar = MBDateTool.EDateCalendar.GREGORIAN;

        // Only minDate's calendar is checked, so all held dates are taken to share one calendar.
        // The default dates made in onCreate are Gregorian and are converted here on the first
        // call when persian is set.
        if (minDate.getCalendar() != calendar) {
            minDate = dateTool.convertCalendar(minDate, calendar);
            maxDate = dateTool.convertCalendar(maxDate, calendar);
            if (selectedDate != null)
                selectedDate = dateTool.convertCalendar(selectedDate, calendar);
            if (selectedStartDate != null)
                selectedStartDate = dateTool.convertCalendar(selectedStartDate, calendar);
            if (selectedEndDate != null)
                selectedEndDate = dateTool.convertCalendar(selectedEndDate, calendar);
        }

        // calendar header date
        updateHeader();


        // calendar header days
        LinearLayout header = findViewById(R.id.header_week_days);
        // Old labels are removed so that repeated calls do not add a second row of day names.
        header.removeAllViews();
        // Zero width with weight 1 gives each of the seven labels an equal share of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.topMargin = 4;
        for (int i = 0; i < weekDays.length; i++) {

            TextView nItemTextView = new MyTextTextView(this);
            nItemTextView.setGravity(Gravity.CENTER);
            nItemTextView.setText(weekDays[i]);
            int color = Color.BLACK;
            nItemTextView.setTextColor(color);
            nItemTextView.setTextSize(fontLen);

            header.addView(nItemTextView, params);
        }

        // A new adapter is made on every call. Range mode passes the start and end pair, and
        // single mode passes only the one selected date.
        if (rangeMode)
            adapter = new RangeDateAdapter(RangeDatePickerActivity.this, showMoonOnStart, flightMode, minDate, maxDate, selectedStartDate, selectedEndDate);
        else
            adapter = new RangeDateAdapter(RangeDatePickerActivity.this, minDate, maxDate, selectedDate);
        adapter.setDateSelectionListener(this);

        final RecyclerView listView = findViewById(R.id.recycler);
        listView.setAdapter(adapter);
        scrollToDate(rangeMode ? selectedStartDate : selectedDate);
    }

    TextView headerStartTitle;
    TextView headerStartDay;
    TextView headerStartMonthYear;
    TextView headerEndTitle;
    TextView headerEndDay;
    TextView headerEndMonthYear;

    Button confirmButton;
    Button tomorrowButton;

    /**
     * Fills the start and end columns of the range header and sets the button labels from the
     * current selection. Blank day and month texts are written first, so a date that is null shows
     * nothing.
     */
    private void updateHeader() {
        headerStartTitle.setText(getString(flightMode ? R.string.depart : R.string.check_in_date));
        headerStartDay.setText("");
        headerStartMonthYear.setText("");
        if (selectedStartDate != null) {
            headerStartDay.setText(String.format(Locale.ENGLISH, "%d", selectedStartDate.getDay()));
            headerStartMonthYear.setText(selectedStartDate.getFullDate(dateTool, true, false));
        }

        headerEndTitle.setText(getString(flightMode ? R.string.returnn : R.string.check_out_date));
        headerEndDay.setText("");
        headerEndMonthYear.setText("");
        if (selectedEndDate != null) {
            headerEndDay.setText(String.format(Locale.ENGLISH, "%d", selectedEndDate.getDay()));
            headerEndMonthYear.setText(selectedEndDate.getFullDate(dateTool, true, false));
        }

        // Nights are counted only for stays, not flights. For a start on the 10th and an end on
        // the 13th, the confirm label is the ok string followed by 3 and the night string in
        // brackets; with zero nights no suffix is added.
        int nights = 0;
        if (!flightMode && selectedStartDate != null && selectedEndDate != null)
            nights = dateTool.daysBetween(dateTool.toUnixDate(selectedStartDate), dateTool.toUnixDate(selectedEndDate));

        confirmButton.setText(rangeMode
                ? String.format(
                Locale.ENGLISH,
                "%s%s",
                getString(R.string.ok),
                nights != 0 ? String.format(
                        Locale.ENGLISH,
                        " (%s %s)",
                        nights,
                        getString(R.string.night)) : "")
                : getString(R.string.range_date_today));


        // In single mode the confirm button becomes a today button and the tomorrow button is
        // shown; in range mode the tomorrow button is hidden.
        tomorrowButton.setVisibility(rangeMode ? View.GONE : View.VISIBLE);
        tomorrowButton.setText(getString(R.string.range_date_tomorrow));
    }

    /**
     * Ends the picker with the chosen date under the key mSelectedDate. It is called by the
     * adapter in single mode and by the today and tomorrow buttons.
     */
    @Override
    public void onDateSelected(MBDate data) {
        Intent intent = new Intent();
        intent.putExtra("mSelectedDate", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Only stores the new pair and redraws the header; the activity stays open until the confirm
     * button sends the range.
     */
    @Override
    public void onRangeSelected(MBDate s, MBDate e) {
        selectedStartDate = s;
        selectedEndDate = e;
        updateHeader();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_range_date_picker);
        setSupportActionBar(findViewById(R.id.toolbar));

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                onBackPressed();
            }
        });
        int primaryColor = Splash.themeTextColor;
        ImageView close = findViewById(R.id.close_icon);
        Drawable drawable = UiUtils.tintDrawable(close.getDrawable(), primaryColor);
        close.setImageDrawable(drawable);

        // The launching intent must carry extras, since getExtras is used without a check. Each
        // date extra may be absent, and then it reads as null.
        Bundle extras = getIntent().getExtras();
        rangeMode = extras.getBoolean("mRangeMode");
        persian = extras.getBoolean("isPersian");
        multiLanguage = extras.getBoolean("mMultiLanguage");
        flightMode = extras.getBoolean("mFlightMode");
        showMoonOnStart = extras.getBoolean("mShowMoonOnStart");
        minDate = (MBDate) extras.getSerializable("mMinDate");
        maxDate = (MBDate) extras.getSerializable("mMaxDate");
        selectedDate = (MBDate) extras.getSerializable("mSelectedDate");
        selectedStartDate = (MBDate) extras.getSerializable("mSelectedStartDate");
        selectedEndDate = (MBDate) extras.getSerializable("mSelectedEndDate");

        final TextView title = findViewById(R.id.title);
        title.setTextColor(Splash.themeTextColor);
        title.setText(getString(
                rangeMode
                        ? flightMode
                        ? R.string.select_depart_return_date
                        : R.string.select_check_in_out_date
                        : R.string.select_date
        ));
        findViewById(R.id.toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);

        title.setTextColor(Splash.themeTextColor);

        findViewById(R.id.header_range).setVisibility(
                rangeMode ? View.VISIBLE : View.GONE);

        // These views must be found before refreshCalendar runs at the end of onCreate, because
        // updateHeader writes to them without a null check.
        headerStartTitle = findViewById(R.id.header_range_start_title);
        headerStartDay = findViewById(R.id.header_range_start_day);
        headerStartMonthYear = findViewById(R.id.header_range_start_month_year);
        headerEndTitle = findViewById(R.id.header_range_end_title);
        headerEndDay = findViewById(R.id.header_range_end_day);
        headerEndMonthYear = findViewById(R.id.header_range_end_month_year);

        findViewById(R.id.switch_calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the calendar and rebuilds everything; refreshCalendar converts the held
                // dates to match.
                persian = !persian;
                refreshCalendar();
            }
        });

        confirmButton = findViewById(R.id.button1);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In range mode nothing happens until both ends are picked. In single mode the
                // button returns today's date in the calendar now shown.
                if (rangeMode) {
                    if (selectedStartDate != null && selectedEndDate != null) {
                        Intent intent = new Intent();
                        intent.putExtra("mSelectedStartDate", selectedStartDate);
                        intent.putExtra("mSelectedEndDate", selectedEndDate);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    onDateSelected((persian ? dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0) : dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 0)));
                }
            }
        });

        tomorrowButton = findViewById(R.id.button2);
        tomorrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the date one day ahead, in the calendar now shown.
                onDateSelected((persian ? dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR, 1) : dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 1)));
            }
        });

        // Defaults: the earliest date is today, or yesterday when showMoonOnStart is set. The
        // latest date is two years ahead, and the single selection is 90 days ahead.
        if (minDate == null) {
            minDate = dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, showMoonOnStart ? -1 : 0);
        }
        if (maxDate == null) {
            maxDate = dateTool.getDateFromNow(Calendar.YEAR, 2);
        }
        if (selectedDate == null) {
            selectedDate = dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 90);
        }

        // An end date on or before the start is dropped, so the user must pick the end again.
        if (selectedStartDate != null && selectedEndDate != null && selectedEndDate.compare(selectedStartDate) <= 0) {
            selectedEndDate = null;
        }

        // The layout manager is set here, once, so the adapter set by each refreshCalendar call
        // has one to lay out and scroll with.
        RecyclerView listView = findViewById(R.id.recycler);
        listView.setLayoutManager(new LinearLayoutManager(RangeDatePickerActivity.this));
        listView.setItemAnimator(new DefaultItemAnimator());

        refreshCalendar();
    }
}
