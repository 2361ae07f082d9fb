/*
 * Holds a calendar date and time of day, tagged as Persian or Gregorian, and turns it into display
 * strings. Instances are built from numbers or from slash-separated text, and the month is stored
 * 1-based. Weekday and month-length queries take an MBDateTool that turns a Persian date into
 * Gregorian, then read java.util.Calendar. Formatting methods pick Persian or English month and
 * weekday names by the stored calendar. Time fields take part only in time formatting and the time
 * comparisons.
 */
package ir.elnolin.travel.android.ui.component.date;

import android.util.Pair;

import ir.elnolin.travel.android.ui.UiUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MBDate implements Serializable {
    /**
     * Tells which calendar mYear/mMonth/mDay are counted in; no conversion happens when it is set,
     * and compare and the isEqual methods never look at it.
     */
    MBDateTool.EDateCalendar mCalendar;
    /**
     * Day of month, 1-based; it is passed straight to Calendar.set as the day.
     */
    int mDay;
    int mHour;
    int mMinute;
    /**
     * Month stored 1-based: getFullDate subtracts 1 for getMonthOfYear's 0-based index, and the
     * weekday methods subtract 1 for Calendar's 0-based month.
     */
    int mMonth;
    int mSecond;
    int mYear;

    public MBDate(MBDate date, int hour, int minute, int second) {
        // Copies only the calendar and year/month/day from the source; its time fields are
        // replaced by the arguments.
        this(date.getCalendar(), date.getYear(), date.getMonth(), date.getDay());
        this.mHour = hour;
        this.mMinute = minute;
        this.mSecond = second;
    }

    public MBDate(MBDateTool.EDateCalendar calendar, int year, int month, int day) {
        this.mCalendar = calendar;
        this.mYear = year;
        this.mMonth = month;
        this.mDay = day;
        this.mSecond = 0;
        this.mMinute = 0;
        this.mHour = 0;
    }

    public MBDate(MBDateTool.EDateCalendar calendar, int year, int month, int day, int hour, int minute, int second) {
        this(calendar, year, month, day);
        this.mHour = hour;
        this.mMinute = minute;
        this.mSecond = second;
    }

    public MBDate(MBDateTool.EDateCalendar calendar, String date, int hour, int minute, int second) {
        // Parses a date-only string such as "1402/05/07", then overwrites the zeroed time with the
        // given hour, minute and second.
        this(calendar, date, false);
        this.mHour = hour;
        this.mMinute = minute;
        this.mSecond = second;
    }

    /**
     * When time is true the text must carry year, month, day, hour and minute, and seconds always
     * start at 0.
     */
    public MBDate(MBDateTool.EDateCalendar calendar, String date, boolean time) {
        this.mCalendar = calendar;
        // If parsing rejects the token count, the array keeps its zeros and the date becomes
        // 0/0/0; a non-numeric token makes Integer.parseInt throw NumberFormatException instead.
        int[] result = new int[5];
        if (time) {
            parseDateTime(date, result);
        } else {
            parseDate(date, result);
        }
        this.mYear = result[0];
        this.mMonth = result[1];
        this.mDay = result[2];
        this.mSecond = 0;
        this.mMinute = 0;
        this.mHour = 0;
        if (time) {
            this.mHour = result[3];
            this.mMinute = result[4];
        }
    }

    private boolean parseDate(String input, int[] output) {
        String[] columns = UiUtils.tokenize(input, "/");
        // Exactly three tokens are needed, read in year, month, day order.
        if (columns.length != 3) {
            return false;
        }
        output[0] = Integer.parseInt(columns[0]);
        output[1] = Integer.parseInt(columns[1]);
        output[2] = Integer.parseInt(columns[2]);
        return true;
    }

    private boolean parseDateTime(String input, int[] output) {
        // Needs exactly five tokens from the given delimiters: year, month, day, hour, minute;
        // seconds cannot be supplied this way.
        String[] columns = UiUtils.tokenize(input, "/ :");
        if (columns.length != 5) {
            return false;
        }
        output[0] = Integer.parseInt(columns[0]);
        output[1] = Integer.parseInt(columns[1]);
        output[2] = Integer.parseInt(columns[2]);
        output[3] = Integer.parseInt(columns[3]);
        output[4] = Integer.parseInt(columns[4]);
        return true;
    }

    /**
     * The current time formatted in UTC. ".000Z" is fixed text, so the milliseconds are always
     * zero. Locale.ENGLISH keeps ASCII digits on any device locale.
     */
    public static String getCancelationDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(Calendar.getInstance().getTime()) + ".000Z";
    }

    /**
     * month is a 0-based index (0 is the first month); any value outside 0..11 leaves the
     * placeholder "-".
     */
    public static String getMonthOfYear(int month, boolean abbreviate, MBDateTool.EDateCalendar calendarType) {
        String result = "-";
        if (calendarType == MBDateTool.EDateCalendar.PERSIAN) {
            switch (month) {
                case 0:
                    result = "فروردین";
                    break;
                case 1:
                    result = "اردیبهشت";
                    break;
                case 2:
                    result = "خرداد";
                    break;
                case 3:
                    result = "تیر";
                    break;
                case 4:
                    result = "مرداد";
                    break;
                case 5:
                    result = "شهریور";
                    break;
                case 6:
                    result = "مهر";
                    break;
                case 7:
                    result = "آبان";
                    break;
                case 8:
                    result = "آذر";
                    break;
                case 9:
                    result = "دی";
                    break;
                case 10:
                    result = "بهمن";
                    break;
                case 11:
                    result = "اسفند";
                    break;
            }
        } else {
            switch (month) {
                case 0:
                    result = "January";
                    break;
                case 1:
                    result = "February";
                    break;
                case 2:
                    result = "March";
                    break;
                case 3:
                    result = "April";
                    break;
                case 4:
                    result = "May";
                    break;
                case 5:
                    result = "June";
                    break;
                case 6:
                    result = "July";
                    break;
                case 7:
                    result = "August";
                    break;
                case 8:
                    result = "September";
                    break;
                case 9:
                    result = "October";
                    break;
                case 10:
                    result = "November";
                    break;
                case 11:
                    result = "December";
                    break;
            }
        }
        // Keeps at most the first three characters, so "September" gives "Sep", while a shorter
        // name or "-" is returned whole.
        return abbreviate ? result.substring(0, Math.min(3, result.length())) : result;
    }

    /**
     * Orders by year, then month, then day, returning 1, -1 or 0; time fields and the calendar are
     * ignored, so two dates from different calendars compare by raw numbers.
     */
    public int compare(MBDate date2) {
        if (this.mYear > date2.getYear()) {
            return 1;
        }
        if (this.mYear < date2.getYear()) {
            return -1;
        }
        if (this.mMonth > date2.getMonth()) {
            return 1;
        }
        if (this.mMonth < date2.getMonth()) {
            return -1;
        }
        if (this.mDay > date2.getDay()) {
            return 1;
        }
        return this.mDay < date2.getDay() ? -1 : 0;
    }

    public MBDateTool.EDateCalendar getCalendar() {
        return this.mCalendar;
    }

    public String getDate() {
        return getDate("/");
    }

    public String getDate(String separator) {
        // Month and day are zero-padded to two digits but the year is not, e.g. year 1402, month
        // 5, day 7 with "/" gives "1402/05/07".
        return String.format(Locale.ENGLISH, "%d%s%02d%s%02d", this.mYear, separator, this.mMonth, separator, this.mDay);
    }

    public String getDateFlight() {
        // Same pattern as getDate, with "-" as the default separator.
        return getDate("-");
    }

    public String getDateFlight(String separator) {
        return String.format(Locale.ENGLISH, "%d%s%02d%s%02d", this.mYear, separator, this.mMonth, separator, this.mDay);
    }

    public String getDateTime() {
        // Omits seconds; hour 9, minute 5 end the string with " 09:05".
        return String.format(Locale.ENGLISH, "%d/%02d/%02d %02d:%02d", this.mYear, this.mMonth, this.mDay, this.mHour, this.mMinute);
    }

    public int getDay() {
        return this.mDay;
    }

    public Pair<Integer, Integer> getDayAndWeekDay(MBDateTool tool) {
        Calendar cal = Calendar.getInstance();
        // The copy handed back by the tool gets day 1, so the weekday computed below belongs to
        // the first day of this month.
        MBDate date = tool.addDays(this, 0);
        date.setDay(1);
        if (this.mCalendar == MBDateTool.EDateCalendar.PERSIAN) {
            date = tool.convertCalendar(date, MBDateTool.EDateCalendar.GREGORIAN);
        }
        // Calendar months are 0-based, hence the -1. DAY_OF_WEEK runs 1 = Sunday ... 7 =
        // Saturday.
        cal.set(date.getYear(), date.getMonth() - 1, date.getDay());
        int weekDay = cal.get(Calendar.DAY_OF_WEEK);
        int maxDays;
        // For Persian, Saturday (7) becomes 1 and Friday (6) becomes 7. The month length comes
        // from the tool using the unconverted Persian year and month. For Gregorian, it is the
        // actual maximum of DAY_OF_MONTH.
        if (this.mCalendar == MBDateTool.EDateCalendar.PERSIAN) {
            // Shift the Sunday-based weekday so that Saturday becomes the first day
            weekDay = ((weekDay + 1) % 8) != 0 ? weekDay + 1 : 1;
            // Called on this object, not on the converted copy, so the year and month passed are
            // still Persian.
            maxDays = tool.daysInMonth(getYear(), getMonth());
        } else {
            // Calendar.getInstance() keeps the current time of day, but only date fields matter
            // for DAY_OF_MONTH's actual maximum.
            maxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        // First is the month's length, second is the weekday of its first day: Saturday-first 1..7
        // for Persian, Calendar's Sunday-first 1..7 for Gregorian.
        return new Pair<>(maxDays, weekDay);
    }

    public int getDayOfWeek(MBDateTool tool) {
        Calendar cal = Calendar.getInstance();
        MBDate date = this;
        if (this.mCalendar == MBDateTool.EDateCalendar.PERSIAN) {
            date = tool.convertCalendar(date, MBDateTool.EDateCalendar.GREGORIAN);
        }
        // Only the date fields are set; the instance keeps the current time of day, which does not
        // affect DAY_OF_WEEK.
        cal.set(date.getYear(), date.getMonth() - 1, date.getDay());
        // 0 = Saturday ... 6 = Friday
        return cal.get(Calendar.DAY_OF_WEEK) % 7;
    }

    /**
     * Both calendars use the same Saturday-based index from getDayOfWeek(tool), so only the labels
     * differ; the abbreviate flag picks a short form.
     */
    public String getDayOfWeek(MBDateTool tool, boolean abbreviate) {
        String day = "-";
        int dayOfWeek = getDayOfWeek(tool);
        if (this.mCalendar == MBDateTool.EDateCalendar.PERSIAN) {
            switch (dayOfWeek) {
                case 0:
                    return abbreviate ? "ش" : "شنبه";
                case 1:
                    return abbreviate ? "1ش" : "یکشنبه";
                case 2:
                    return abbreviate ? "2ش" : "دوشنبه";
                case 3:
                    return abbreviate ? "3ش" : "سه\u200cشنبه";
                case 4:
                    return abbreviate ? "4ش" : "چهارشنبه";
                case 5:
                    return abbreviate ? "5ش" : "پنجشنبه";
                case 6:
                    return abbreviate ? "ج" : "جمعه";
            }
        } else {
            switch (dayOfWeek) {
                case 0:
                    return abbreviate ? "Sat" : "Saturday";
                case 1:
                    return abbreviate ? "Sun" : "Sunday";
                case 2:
                    return abbreviate ? "Mon" : "Monday";
                case 3:
                    return abbreviate ? "Tue" : "Tuesday";
                case 4:
                    return abbreviate ? "Wed" : "Wednesday";
                case 5:
                    return abbreviate ? "Thu" : "Thursday";
                case 6:
                    return abbreviate ? "Fri" : "Friday";
            }
        }
        return day;
    }

    public String getFullDate(MBDateTool dateHelper, boolean includeYear, boolean abbreviate) {
        // Shows no weekday and no time; because the day number is printed only with includeDay,
        // this form yields just the month name and optionally the year.
        return getFullDate(dateHelper, false, false, includeYear, false, abbreviate);
    }

    public String getFullDate(MBDateTool dateHelper, boolean includeTime, boolean includeYear, boolean abbreviate) {
        // Includes the weekday and day number, with any time placed after the date.
        return getFullDate(dateHelper, false, includeTime, includeYear, true, abbreviate);
    }

    public String getFullDate(MBDateTool dateHelper, boolean timeBeforeDate, boolean includeTime, boolean includeYear, boolean includeDay, boolean abbreviate) {
        String strWeekDay = "";
        // The weekday is followed by the Persian comma "،" for Persian dates and "," otherwise.
        if (includeDay) {
            strWeekDay = String.format(Locale.ENGLISH, "%s%s", getDayOfWeek(dateHelper, abbreviate), this.mCalendar == MBDateTool.EDateCalendar.PERSIAN ? "،" : ",");
        }
        String strMonth = getMonthOfYear(getMonth() - 1, abbreviate, this.mCalendar);
        if (timeBeforeDate) {
            // Time first as "HH:mm، " (always the Persian comma), then weekday, " d ", month name
            // and " yyyy", each part empty when its flag is off.
            return String.format(Locale.ENGLISH, "%s%s%s%s%s", includeTime ? String.format(Locale.ENGLISH, "%02d:%02d، ", getHour(), getMinute()) : "", strWeekDay, includeDay ? String.format(Locale.ENGLISH, " %d ", getDay()) : "", strMonth, includeYear ? String.format(Locale.ENGLISH, " %d", getYear()) : "");
        }
        // Same parts with the time moved to the end as "، HH:mm".
        return String.format(Locale.ENGLISH, "%s%s%s%s%s", strWeekDay, includeDay ? String.format(Locale.ENGLISH, " %d ", getDay()) : "", strMonth, includeYear ? String.format(Locale.ENGLISH, " %d", getYear()) : "", includeTime ? String.format(Locale.ENGLISH, "، %02d:%02d", getHour(), getMinute()) : "");
    }

    public int getHour() {
        return this.mHour;
    }

    public int getMinute() {
        return this.mMinute;
    }

    public int getMonth() {
        return this.mMonth;
    }

    public String getPersianFullTimeAsDuration(boolean showSec) {
        // Zero parts are dropped and non-empty parts are joined with " و ": hour 2, minute 0,
        // second 5 with showSec gives "2 ساعت و 5 ثانیه"; all zeros give an empty string.
        return String.format(Locale.ENGLISH, "%s%s%s%s%s", this.mHour == 0 ? "" : String.format(Locale.ENGLISH, "%d ساعت", this.mHour), (this.mHour == 0 || this.mMinute == 0) ? "" : " و ", this.mMinute == 0 ? "" : String.format(Locale.ENGLISH, "%d دقیقه", this.mMinute), (!showSec || (this.mHour == 0 && this.mMinute == 0) || this.mSecond == 0) ? "" : " و ", (!showSec || this.mSecond == 0) ? "" : String.format(Locale.ENGLISH, "%d ثانیه", this.mSecond));
    }

    public int getSecond() {
        return this.mSecond;
    }

    public String getTime(boolean seconds) {
        // Two-digit fields, e.g. 9:05:30 gives "09:05" or "09:05:30" when seconds is true.
        return String.format(Locale.ENGLISH, "%02d:%02d%s", this.mHour, this.mMinute, seconds ? String.format(Locale.ENGLISH, ":%02d", this.mSecond) : "");
    }

    public int getTimeInSeconds(boolean includeSeconds) {
        // Seconds since midnight from the stored fields: 1:30:15 gives 3600 + 1800 + 15 = 5415, or
        // 5400 without seconds.
        return (this.mHour * 3600) + (this.mMinute * 60) + (includeSeconds ? this.mSecond : 0);
    }

    public int getYear() {
        return this.mYear;
    }

    public boolean isEqualDate(MBDate date) {
        return this.mYear == date.getYear() && this.mMonth == date.getMonth() && this.mDay == date.getDay();
    }

    public boolean isEqualDateTime(MBDate date) {
        // Seconds and the calendar are not compared.
        return this.mYear == date.getYear() && this.mMonth == date.getMonth() && this.mDay == date.getDay() && this.mHour == date.getHour() && this.mMinute == date.getMinute();
    }

    public boolean isEqualTime(MBDate date) {
        // Compares hour and minute only; date and seconds are ignored.
        return this.mHour == date.getHour() && this.mMinute == date.getMinute();
    }

    /**
     * Setters store values as given with no range check, so an out-of-range month makes
     * getMonthOfYear return "-".
     */
    public void setDay(int day) {
        this.mDay = day;
    }

    public void setHour(int hour) {
        this.mHour = hour;
    }

    public void setHourMinute(int hour, int minute) {
        // Seconds are left unchanged.
        this.mHour = hour;
        this.mMinute = minute;
    }

    public void setMinute(int minute) {
        this.mMinute = minute;
    }

    public void setMonth(int month) {
        this.mMonth = month;
    }

    public void setSecond(int second) {
        this.mSecond = second;
    }

    public void setYear(int year) {
        this.mYear = year;
    }

    public void setYearMonthDay(int year, int month, int day) {
        // Time fields and the calendar are left unchanged.
        this.mYear = year;
        this.mMonth = month;
        this.mDay = day;
    }
}
