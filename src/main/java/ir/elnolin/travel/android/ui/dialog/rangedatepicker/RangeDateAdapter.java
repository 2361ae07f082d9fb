/*
 * Backs a vertically scrolling calendar that shows every month from minDate to maxDate and lets
 * the user pick either one day or a start and an end day. initialize precomputes each month's row
 * count, day count and starting cell. getPositionInfo then maps every adapter position to either a
 * month header or a week row of seven cells. onBindViewHolder turns each cell into a date and
 * styles it against the min and max bounds, today's date and the current selection, which are all
 * cached as (day, month index) pairs. Clicks go to onClick, which updates the selection, notifies
 * the listener, clamps and recomputes positions through updateSelection, and redraws every row.
 */
package ir.elnolin.travel.android.ui.dialog.rangedatepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;

import java.util.Calendar;
import java.util.Locale;

public class RangeDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public enum CalendarType {

        PERSIAN("p"),
        GREGORIAN("g");

        String eventName = "";

        private CalendarType(String eName) {
            eventName = eName;
        }

        /**
         * Returns the one-letter code rather than the constant name, so GREGORIAN prints as g.
         */
        public String toString() {
            return eventName;
        }
    }

    public enum DateSelectionType {
        SINGLE,
        MULTIPLE
    }

    public enum SelectedCellType {
        SINGLE,
        RANGE_START,
        RANGE_MIDDLE,
        RANGE_END
    }

    /**
     * NORMAL cells are black and are the only enabled ones. DISABLE cells fall before minDate or
     * after maxDate and are grey. FADE cells are padding outside the month's days and get
     * transparent text.
     */
    public enum DateColorStyle {
        NORMAL,
        DISABLE,
        FADE;

    }

    /**
     * These are per-month tables indexed by month offset from minDate. weekCounts holds the week
     * rows plus one header position, monthStartDays holds the day-cell count, and
     * monthStartWeekDays holds the 1-based cell number where day 1 sits.
     */
    private int[] weekCounts;
    private int[] monthStartDays;
    private int[] monthStartWeekDays;

    private Context context;
    private CalendarType calendarType = CalendarType.PERSIAN;
    private DateSelectionType selectionType = DateSelectionType.SINGLE;
    /**
     * Only the range constructor can set this; it shows the moon text on minDate's cell.
     */
    private boolean hasMarker = false;
    /**
     * True while a range has a start but no end, so the next later click closes the range.
     */
    private boolean rangeOpen = false;
    private int monthCount = 0;
    /**
     * Total week rows across all months; adding one header per month gives getItemCount.
     */
    private int extraRows = 0;
    private MBDateTool dateTool = new MBDateTool();

    private MBDate selectedDate;

    private MBDate rangeStart;
    private MBDate rangeEnd;
    private MBDate minDate;
    private MBDate maxDate;
    /**
     * The date zero days from now in the adapter's calendar; its cell is painted red when it is
     * enabled.
     */
    private MBDate anchorDate;

    private final int primaryColor;
    private final int accentColor;
    /**
     * Band color for the days between the range ends: primaryColor blended 40% toward white.
     */
    private final int middleColor;


    Typeface typeface;

    /**
     * Each pair is (day of month, month index from minDate). updateSelection turns a missing date
     * into (-1, -1), which no month index matches.
     */
    private Pair<Integer, Integer> selectedPos;
    private Pair<Integer, Integer> rangeStartPos;
    private Pair<Integer, Integer> rangeEndPos;
    private Pair<Integer, Integer> anchorPos;
    private Pair<Integer, Integer> minDatePos;
    private Pair<Integer, Integer> maxDatePos;


    private DateSelectionListener listener;

    public interface DateSelectionListener {
        public void onDateSelected(MBDate date);

        public void onRangeSelected(MBDate start, MBDate end);

    }

    /**
     * Mixes each RGB channel linearly and drops the inputs' alpha. For example, channel 32 blended
     * toward 255 at ratio 0.4 gives 32*0.6 + 255*0.4 = 121.2, truncated to 121.
     */
    private static int blendColors(int from, int to, float ratio) {
        final float inverseRatio = 1f - ratio;

        final int r = (int) ((from >> 16 & 0xff) * inverseRatio + (to >> 16 & 0xff) * ratio);
        final int g = (int) ((from >> 8 & 0xff) * inverseRatio + (to >> 8 & 0xff) * ratio);
        final int b = (int) ((from & 0xff) * inverseRatio + (to & 0xff) * ratio);

        // The result is always fully opaque
        return 0xff000000 | (r << 16 & 0xff0000) | (g << 8 & 0xff00) | (b & 0xff);
    }

    //Single mode
    public RangeDateAdapter(Context context, MBDate minDate, MBDate maxDate, MBDate selectedDate) {
        this.context = context;
        primaryColor = Splash.buttonsBackgroundColor;
        accentColor = Splash.buttonsTextColor;
        middleColor = blendColors(primaryColor, Color.WHITE, 0.4f);

        this.selectionType = DateSelectionType.SINGLE;
        // The calendar of minDate alone decides between Persian and Gregorian layout, click
        // decoding and marker logic.
        this.calendarType = minDate.getCalendar() == MBDateTool.EDateCalendar.PERSIAN ? CalendarType.PERSIAN : CalendarType.GREGORIAN;
        this.hasMarker = false;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.selectedDate = selectedDate;

        // initialize must come last, because it reads minDate, maxDate and the selection fields
        // set above.
        initialize();
    }

    /**
     * Range mode: clicks pick a start and then an end, and showTodayMarker enables the moon text
     * on minDate's cell.
     */
    public RangeDateAdapter(Context context, boolean showTodayMarker, boolean startRightToLeft, MBDate minDate, MBDate maxDate, MBDate rangeStart, MBDate rangeEnd) {
        this.context = context;
        primaryColor = Splash.buttonsBackgroundColor;
        accentColor = Splash.buttonsTextColor;
        middleColor = blendColors(primaryColor, Color.WHITE, 0.4f);

        this.selectionType = DateSelectionType.MULTIPLE;
        this.calendarType = minDate.getCalendar() == MBDateTool.EDateCalendar.PERSIAN ? CalendarType.PERSIAN : CalendarType.GREGORIAN;
        this.hasMarker = showTodayMarker;
        this.minDate = minDate;
        this.maxDate = maxDate;
        // initialize assigns anchorDate again in the same way.
        this.anchorDate = calendarType == CalendarType.PERSIAN ? dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0) : dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 0);
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;


        initialize();
    }

    /**
     * The month index is the number of months from minDate to the date, both passed through
     * addMonths with 0, so the pair locates a day inside the month list.
     */
    private Pair<Integer, Integer> getCellPosition(MBDate date) {
        MBDate month = dateTool.addMonths(date, 0);
        MBDate minD = dateTool.addMonths(minDate, 0);
        int monthPos = dateTool.monthsBetween(minD, month);
        return Pair.create(date.getDay(), monthPos);
    }

    /**
     * Each month takes weekCounts[x] positions: one header (flagged true, row -1) followed by rows
     * 0 upward. With weekCounts {6, 5}, position 6 is month 1's header and position 8 is month 1,
     * row 8 - (11 - 5) - 1 = 1. Positions past the end give (false, (-1, -1)).
     */
    private Pair<Boolean, Pair<Integer, Integer>> getPositionInfo(int position) {
        Boolean flag = false;
        int lastPos = 0;
        for (int x = 0; x < weekCounts.length; x++) {
            if (position == lastPos)
                return Pair.create(true, Pair.create(x, -1));

            int nextPos = lastPos + weekCounts[x];
            if (position < nextPos)
                return Pair.create(flag, Pair.create(x, position - (nextPos - weekCounts[x]) - 1));

            lastPos = nextPos;
        }

        return Pair.create(flag, Pair.create(-1, -1));
    }


    /**
     * The typeface must be loaded here, because both view holders read it when they are created.
     */
    private void initialize() {
        typeface = Typeface.createFromAsset(context.getAssets(), "IRANSans.ttf");
        monthCount = dateTool.monthsBetween(minDate, maxDate) + 1;
        weekCounts = new int[monthCount];
        monthStartDays = new int[monthCount];
        monthStartWeekDays = new int[monthCount];
        extraRows = 0;
        MBDate firstOfMonth = minDate;
        for (int x = 0; x < monthCount; x++) {
            Pair<Integer, Integer> dayWeekDay = firstOfMonth.getDayAndWeekDay(dateTool);
            // A month starting at cell 4 with 30 day cells spans 4 + 3 = 33 cells, which is
            // ceil(33 / 7) = 5 rows.
            double total = dayWeekDay.first + (dayWeekDay.second - 1);
            int counts = (int) Math.ceil(total / 7);
            // The extra position is the month header.
            weekCounts[x] = counts + 1;
            monthStartDays[x] = dayWeekDay.first;
            monthStartWeekDays[x] = dayWeekDay.second;
            // Each pass advances one month from the previous value, so entry x describes month x
            // after minDate.
            firstOfMonth = dateTool.addMonths(firstOfMonth, 1);
            extraRows += counts;
        }
        anchorDate = calendarType == CalendarType.PERSIAN ? dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0) : dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 0);
        // The anchor, min and max cell positions are fixed once per initialize, while selection
        // positions change on every click.
        anchorPos = getCellPosition(anchorDate);
        minDatePos = getCellPosition(minDate);
        maxDatePos = getCellPosition(maxDate);

        updateSelection();
    }

    /**
     * Rebuilds the cached selection positions after any change to the selected date or the range
     * ends, clamping each date into [minDate, maxDate] first.
     */
    private void updateSelection() {
        selectedPos = null;
        rangeStartPos = null;
        rangeEndPos = null;

        if (selectedDate != null) {
            if (selectedDate.compare(minDate) < 0)
                selectedDate = minDate;
            else {
                if (selectedDate.compare(maxDate) > 0)
                    selectedDate = maxDate;
            }
            selectedPos = getCellPosition(selectedDate);
        }
        if (rangeStart != null) {
            if (rangeStart.compare(minDate) < 0)
                rangeStart = minDate;
            else {
                if (rangeStart.compare(maxDate) > 0)
                    rangeStart = maxDate;
            }
            rangeStartPos = getCellPosition(rangeStart);
        }
        if (rangeEnd != null) {
            if (rangeEnd.compare(minDate) < 0)
                rangeEnd = minDate;
            else {
                if (rangeEnd.compare(maxDate) > 0)
                    rangeEnd = maxDate;
            }
            // An end on or before the start is dropped, so only the start cell stays highlighted.
            if (rangeEnd.compare(rangeStart) <= 0)
                rangeEnd = null;
            else
                rangeEndPos = getCellPosition(rangeEnd);
        } else {
            // This is set only when no end was given: true when a start exists without an end.
            rangeOpen = (rangeStart != null);
        }

        // onBindViewHolder reads .first and .second without null checks, so every position must be
        // a pair.
        if (selectedPos == null)
            selectedPos = Pair.create(-1, -1);
        if (rangeStartPos == null)
            rangeStartPos = Pair.create(-1, -1);
        if (rangeEndPos == null)
            rangeEndPos = Pair.create(-1, -1);
    }

    //Get position of a specific date beginning from beginning of the calendar
    public int getDatePosition(MBDate date) {
        // Returns the adapter position of the date's week row. For example, day 10 with weekday
        // value 4, one month after minDate and weekCounts[0] = 6, gives week (10 + 4 - 2) / 7 = 1
        // and position 6 + 1 + 1 = 8; the 1 skips the month header.
        Pair<Integer, Integer> dateWeekDay = date.getDayAndWeekDay(dateTool);
        int week = (date.getDay() + dateWeekDay.second - 1 - 1) / 7;
        int months = dateTool.monthsBetween(minDate, date);
        int offset = 0;
        for (int x = 0; x < months; x++)
            offset += weekCounts[x];

        return (offset + 1 + week);

    }

    public void setDateSelectionListener(DateSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        Pair<Boolean, Pair<Integer, Integer>> posInfo = getPositionInfo(position);
        // 1 marks a month header and 2 a week row; onCreateViewHolder and onBindViewHolder branch
        // on these values.
        return posInfo.first ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 1)
            return new DayRowViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.range_date_view_row, parent, false));
        else
            return new MonthViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.range_date_view_month, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        Pair<Boolean, Pair<Integer, Integer>> posInfo = getPositionInfo(pos);
        int month = posInfo.second.first;
        // For a header or a row, month is the offset from minDate, so this is the month being
        // drawn.
        MBDate firstOfMonth = dateTool.addMonths(minDate, month);
        if (holder.getItemViewType() == 1) {
            MonthViewHolder mHolder = (MonthViewHolder) holder;
            mHolder.monthText.setText(firstOfMonth.getFullDate(dateTool, true, false));
            // Persian headers align right to match the right-to-left rows.
            mHolder.monthText.setGravity(Gravity.CENTER_VERTICAL | (firstOfMonth.getCalendar() == MBDateTool.EDateCalendar.PERSIAN ? Gravity.RIGHT : Gravity.LEFT));
        } else {
            int row = posInfo.second.second;
            // from is the zero-based index of the row's first cell. mFrom to mTo are the 1-based
            // cells holding days; for example, 30 days starting at cell 4 occupy cells 4 to 33.
            int from = row * 7;
            int mFrom = monthStartWeekDays[month];
            int mTo = mFrom + monthStartDays[month] - 1;

            // These cell numbers use this month's mFrom, so they are only meaningful when the
            // paired month index equals month, which is the only case where the code below uses
            // them. Note that for min and max the names are swapped: minDay and maxDay hold month
            // indexes.
            int rStart = rangeStartPos.second, rDayStart = mFrom + rangeStartPos.first - 1;
            int rEnd = rangeEndPos.second, rDayEnd = mFrom + rangeEndPos.first - 1;
            int selected = selectedPos.second, selectedDay = mFrom + selectedPos.first - 1;
            int anchor = anchorPos.second, anchorDay = mFrom + anchorPos.first - 1;
            int minD = mFrom + minDatePos.first - 1, minDay  = minDatePos.second;
            int maxD = mFrom + maxDatePos.first - 1, maxDay  = maxDatePos.second;




            DayRowViewHolder dHolder = (DayRowViewHolder) holder;
            int dayNo = from + 1;
            for (int x = from; x < from + 7; x++, dayNo++) {
                View view = dHolder.dayViews[x - from];
                TextView txv = dHolder.dayTexts[x - from];
                TextView mtxv = dHolder.moonTexts[x - from];

                // Cell number within the month grid; Persian rows run right to left
                int sign = 0;
                if (calendarType == CalendarType.PERSIAN) {
                    // For row 1, x runs 7 to 13 and sign runs 14 down to 8, so the leftmost view
                    // shows the highest cell.
                    sign = (row * 2 + 1) * 7;
                    sign = sign - x;
                } else {
                    sign = dayNo;
                }
                DateColorStyle style = DateColorStyle.NORMAL;
                // With mFrom 4, cell 4 is day 1. Earlier cells give zero or negative days, and
                // addDays then yields a date in the previous month; those cells are FADE.
                int dayOfMonth = sign - mFrom + 1;
                MBDate date = dateTool.addDays(firstOfMonth, dayOfMonth - 1);
                // onClick casts this tag back to long to rebuild the clicked date.
                view.setTag(dateTool.toUnixDate(date));

                view.setOnClickListener(this);

                // dayOfMonth > 0 keeps leading padding cells, which hold earlier dates, out of the
                // match.
                if (hasMarker && dayOfMonth > 0 && date.isEqualDate(minDate)) {
                        mtxv.setVisibility(View.VISIBLE);

                } else
                    mtxv.setVisibility(View.INVISIBLE);

                String dayText = "";
                if (sign >= mFrom && sign <= mTo) {
                    dayText = String.format(Locale.ENGLISH, "%d", dayOfMonth);
                    // Only the first and last months have cells outside the bounds, so only they
                    // can disable day cells.
                    if ((minDay == month && sign < minD)
                            || (maxDay == month && sign > maxD))
                        style = DateColorStyle.DISABLE;
                } else {
                    style = DateColorStyle.FADE;
                }

                int foreColor;
                switch (style) {
                    case DISABLE:
                        foreColor = Color.GRAY;
                        break;
                    case FADE:
                        // Transparent text hides padding cells, and they also carry no day number.
                        foreColor = Color.TRANSPARENT;
                        break;
                    default:
                        foreColor = Color.BLACK;
                        break;
                }

                // Today's cell is red only when enabled; a selection below overrides it with
                // accentColor.
                if (anchor == month && anchorDay == sign && style == DateColorStyle.NORMAL) {

                        foreColor = Color.RED;
                }

                // The range ends are projected onto this month's cell numbers. In months after the
                // start month, every cell is past the start (-1); in months before it, none is
                // (1000); in the start month itself, the start cell is used. The end is projected
                // the same way in reverse, so a range from month 0 to month 2 makes every enabled
                // cell of month 1 part of the middle band.
                int rStartSign = 1000;
                int rEndSign = -1;

                if (month > rStart)
                    rStartSign = -1;
                else if (month < rStart)
                    rStartSign = 1000;
                else
                    rStartSign = rDayStart;

                if (month < rEnd) {
                    rEndSign = 1000;
                } else {
                    if (month > rEnd)
                        rEndSign = -1;
                    else
                        rEndSign = rDayEnd;
                }

                int backColor;
                SelectedCellType type = SelectedCellType.SINGLE;
                if (selectionType == DateSelectionType.SINGLE) {
                    // The selected cell takes the primary background with accent text; every other
                    // cell gets a transparent background.
                    if (selected == month && selectedDay == sign) {
                        backColor = primaryColor;
                        foreColor = accentColor;
                        type = SelectedCellType.SINGLE;
                    } else
                        backColor = Color.TRANSPARENT;
                } else {
                    // If one cell is both start and end, RANGE_START wins.
                    if (rStartSign == sign || rEndSign == sign) {
                        backColor = primaryColor;
                        foreColor = accentColor;
                        type = rStartSign == sign ? SelectedCellType.RANGE_START : SelectedCellType.RANGE_END;
                    } else {
                        // The band needs both ends set: while a range is open, rEnd is -1 and
                        // nothing is filled between.
                        if (style != DateColorStyle.DISABLE && rStart != -1 && rEnd != -1 && (sign > rStartSign && sign < rEndSign)) {
                            backColor = middleColor;
                            foreColor = accentColor;
                            type = SelectedCellType.RANGE_MIDDLE;
                        } else
                            backColor = Color.TRANSPARENT;
                    }
                }

                Drawable drawable = null;
                // Unselected cells keep type SINGLE and so get a transparent ripple background.
                switch (type) {

                    case SINGLE:
                        drawable = UiUtils.createRippleDrawable(context,backColor, backColor);
                        UiUtils.setBackgroundCompat(view, drawable);
                        break;

                    case RANGE_START:
                        // The corner flags used for the start in one calendar are used for the end
                        // in the other, matching the mirrored Persian row order.
                        if (calendarType == CalendarType.PERSIAN)
                            drawable = UiUtils.createCornerStateDrawable(context,backColor, backColor, 0, false, false, true, false);
                        else
                            drawable = UiUtils.createCornerStateDrawable(context,backColor, backColor, 0, true, false, false, false);
                        UiUtils.setBackgroundCompat(view, drawable);

                        break;

                    case RANGE_MIDDLE:
                        drawable = UiUtils.createRippleDrawable(backColor, backColor);
                        UiUtils.setBackgroundCompat(view, drawable);
                        break;
                    case RANGE_END:
                        if (calendarType == CalendarType.PERSIAN)
                            drawable = UiUtils.createCornerStateDrawable(context,backColor, backColor, 0, true, false, false, false);
                        else
                            drawable = UiUtils.createCornerStateDrawable(context,backColor, backColor, 0, false, false, true, false);
                        UiUtils.setBackgroundCompat(view, drawable);
                        break;
                }


                txv.setTextColor(foreColor);
                mtxv.setTextColor(foreColor);
                txv.setText(dayText);
                // Disabled views deliver no clicks, so padding and out-of-bounds cells cannot be
                // selected.
                view.setEnabled(style == DateColorStyle.NORMAL);

            }
        }
    }

    @Override
    public int getItemCount() {
        // Equals the sum of weekCounts, one header plus the week rows per month, which
        // getPositionInfo walks.
        return monthCount + extraRows;
    }

    public MBDate getSelectedDate() {
        return selectedDate;
    }

    public MBDate getRangeEnd() {
        return rangeEnd;
    }

    public MBDate getRangeStart() {
        return rangeStart;
    }

    @Override
    public void onClick(View view) {
        long tag = (long) view.getTag();
        // The tag is decoded in the adapter's own calendar, so the date matches the one the cell
        // was drawn from.
        MBDate date = dateTool.fromUnixTime(tag, calendarType == CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
        if (selectionType == DateSelectionType.SINGLE) {
            selectedDate = date;
            if (listener != null)
                listener.onDateSelected(selectedDate);
        } else {
            // Clicks cycle through two states. With no open range, a click starts a new range and
            // clears the end. With an open range, a click on or before the start moves the start;
            // a later click sets the end and closes the range. The listener gets a null end while
            // the range is open.
            if (!rangeOpen) {
                rangeStart = date;
                rangeEnd = null;
                rangeOpen = true;
            } else {
                if (date.compare(rangeStart) <= 0) {
                    rangeStart = date;
                    rangeEnd = null;
                } else {
                    rangeEnd = date;
                    rangeOpen = false;
                }
            }
            if (listener != null)
                listener.onRangeSelected(rangeStart, rangeEnd);
        }


        // updateSelection must run before the redraw, since onBindViewHolder reads only the cached
        // positions, not the dates.
        updateSelection();
        notifyDataSetChanged();
    }


    /**
     * This inner class reads the adapter's typeface, which initialize sets during construction.
     */
    public class MonthViewHolder extends RecyclerView.ViewHolder {
        private TextView monthText;
        private View monthView;

        public MonthViewHolder(View itemView) {
            super(itemView);
            monthView = itemView.findViewById(R.id.month_view);
            monthView.setBackgroundColor(Color.TRANSPARENT);
            monthText = (TextView) itemView.findViewById(R.id.month);
            monthText.setTypeface(typeface);
            monthText.setTextSize(18);
            monthText.setTextColor(Color.BLACK);
        }
    }

    /**
     * Array index is the on-screen cell order from left to right; onBindViewHolder maps each index
     * to a cell number, which is reversed for Persian.
     */
    public class DayRowViewHolder extends RecyclerView.ViewHolder {
        private View[] dayViews = new View[7];
        private TextView[] dayTexts = new TextView[7];
        private TextView[] moonTexts = new TextView[7];

        public DayRowViewHolder(View itemView) {
            super(itemView);
            int[] dayIds = {R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6, R.id.day7};
            for (int x = 0; x < dayIds.length; x++) {
                dayViews[x] = itemView.findViewById(dayIds[x]);

                dayTexts[x] = (TextView) dayViews[x].findViewById(R.id.day);
                dayTexts[x].setGravity(Gravity.CENTER);
                dayTexts[x].setTypeface(typeface);
                dayTexts[x].setTextSize(15);
                moonTexts[x] = (TextView) dayViews[x].findViewById(R.id.moon);
                moonTexts[x].setTextSize(15);
                moonTexts[x].setGravity(Gravity.CENTER);
            }
        }
    }
}
