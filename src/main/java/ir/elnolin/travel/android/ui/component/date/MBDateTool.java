/*
 * Converts dates between the Persian and Gregorian calendars, moves them to and from Unix seconds,
 * does day and month arithmetic, and builds strings and picker lists. Conversion between the two
 * calendars passes through a Julian Day Number: Gregorian dates go through gregorianToJulianDay
 * and julianDayToPersian, Persian ones through persianToJulianDay and julianDayToGregorian, with
 * early dates routed to Julian-calendar formulas. Work done with java.util.Calendar, such as
 * adding days or making Unix time, first turns a Persian date into a Gregorian one and converts
 * back afterwards, copying time fields by hand because convertDate carries only year, month and
 * day. The public dateFormat field is the only instance state and is rewritten by every
 * formatDateTime call.
 */
package ir.elnolin.travel.android.ui.component.date;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MBDateTool {

    public enum EDateCalendar {
        PERSIAN,
        GREGORIAN
    }

    /**
     * Uses the Persian month layout for any calendar: months 1 to 6 have 31 days, 7 to 11 have 30,
     * and month 12 has 30 only in a year isLeapYear accepts, else 29; a month outside 1 to 12
     * yields 0.
     */
    public int daysInMonth(int year, int month) {
        if ((month > 0) && (month < 7))
            return 31;
        if ((month > 6) && (month < 12))
            return 30;
        if (month == 12)
            return isLeapYear(year) ? 30 : 29;
        return 0;
    }

    /**
     * Both arguments are Unix seconds; the millisecond gap is divided by one day's milliseconds
     * and truncated toward zero, so a gap of 90000 seconds gives 1 and an earlier second argument
     * gives a negative count.
     */
    public int daysBetween(long unixTime1, long unixTime2) {
        Date a = new Date(unixTime1 * 1000);
        Date b = new Date(unixTime2 * 1000);
        return (int) ((b.getTime() - a.getTime()) / (1000 * 60 * 60 * 24));
    }

    /**
     * value is in seconds; leftover seconds are dropped and the day part is left out when zero.
     * Example: 90061 gives 1 day with 3661 left, 1 hour with 61 left, 1 minute, so "1d 1h 1m";
     * 3600 gives "1h 0m".
     */
    public String formatDuration(long value) {
        // Calculate days, remaining hours and remaining minutes
        long days = value / 86400;
        long remainingHours = value % 86400;
        long hours = remainingHours / 3600;
        long remainingMinutes = remainingHours % 3600;

        // Calculate remaining minutes
        long minutes = remainingMinutes / 60;

        // Format the values into a string
        String formattedDuration = String.format(Locale.ENGLISH,
                "%s%s%s", days == 0 ? "" : String.format(Locale.ENGLISH, "%dd ", days), String.format(Locale.ENGLISH, "%dh", hours), String.format(Locale.ENGLISH, " %dm", minutes));
        return formattedDuration;
    }

    /**
     * Midnight of the date read as UTC, in seconds.
     */
    public long toUnixDate(MBDate date) {
        return toUnixTime(date, true);
    }

    /**
     * The fields are read as UTC wall-clock time. The Calendar is not cleared, so its milliseconds
     * keep the current instant's value, but the integer division by 1000 drops them. For a Persian
     * input, hour, minute and second are read from the converted object, which convertCalendar
     * builds from year, month and day only, not from the input.
     */
    public long toUnixTime(MBDate date, boolean time_zero) {
        if (date.getCalendar() != EDateCalendar.GREGORIAN) {
            date = convertCalendar(date, EDateCalendar.GREGORIAN);
        }
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // MBDate months are 1-based while Calendar.MONTH is 0-based, hence the minus one.
        c.set(date.getYear(), date.getMonth()-1, date.getDay(), time_zero ? 0 : date.getHour(), time_zero ? 0 : date.getMinute(), time_zero ? 0 : date.getSecond());
        return c.getTimeInMillis()/1000;
    }

    /**
     * Fields are read in Asia/Tehran local time. SECOND is cleared before reading, so the second
     * field is 0 even when time_zero is false; with time_zero every time field is 0. For a Persian
     * result only the date is converted, and hour, minute and second are set on it afterwards.
     */
    public MBDate fromUnixTime(long unixTime, EDateCalendar calendar, boolean time_zero) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tehran"));
        c.setTimeInMillis(unixTime*1000);
        c.set(Calendar.SECOND, 0);
        // Forces the calendar fields to be recomputed
        long time = c.getTimeInMillis();

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH)+1;
        int day = c.get(Calendar.DATE);

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        int hour2 = 0;
        int minute2 = 0;
        int second = 0;

        if (!time_zero) {
            hour2 = c.get(Calendar.HOUR_OF_DAY);
            minute2 = c.get(Calendar.MINUTE);
            second = c.get(Calendar.SECOND);
        }
        if (calendar == EDateCalendar.GREGORIAN ) {
            return new MBDate(EDateCalendar.GREGORIAN, year, month, day, hour2, minute2, second);
        } else {
            MBDate mbDate = convertDate(year, month, day, EDateCalendar.GREGORIAN, EDateCalendar.PERSIAN);
            mbDate.setHourMinute(hour2, minute2);
            mbDate.setSecond(second);
            return mbDate;
        }
    }

    /**
     * A Persian date takes a detour through Gregorian fields, since the day arithmetic is done by
     * java.util.Calendar.
     */
    public MBDate addDays(MBDate date, int days) {
        if (date.getCalendar() == EDateCalendar.PERSIAN) {
            return addDaysPersian(date, days);
        } else {
            return addDaysGregorian(date, days);
        }
    }

    /**
     * Splits months into whole years and a remainder. Java's truncating division keeps the
     * remainder between -11 and 11, so one carry in either direction normalizes the month.
     * Example: month 11 plus 3 gives month 14, then year + 1 and month 2; month 2 minus 15 gives
     * year - 1 and month -1, then year - 2 and month 11. The day is reset to 1, so the result is
     * valid in a month of any length.
     */
    public MBDate addMonths(MBDate date, int months) {
        int year = date.getYear() + (months / 12);
        int month = date.getMonth() + (months % 12);
        MBDate rDate;
        rDate = new MBDate(date.getCalendar(), year, month, date.getDay());
        if (rDate.getMonth() < 1) {
            rDate.setYear(rDate.getYear() - 1);
            rDate.setMonth(12 + rDate.getMonth());
        }
        if (rDate.getMonth() > 12) {
            rDate.setYear(rDate.getYear() + 1);
            rDate.setMonth(rDate.getMonth() - 12);
        }
        rDate.setDay(1);
        return rDate;
    }

    /**
     * Persian leap rule over a 2820-year cycle anchored at year 474; modulo floors, so years
     * before 474 also wrap into the cycle. Example: 1399 gives (1437 * 682) mod 2816 = 66, below
     * 682, so it is leap; 1400 gives 748, not leap.
     */
    public boolean isLeapYear(int year) {
        double epyear = modulo(year - 474L, 2820.0) + 474L;
        return modulo((epyear + 38) * 682, 2816.0) < 682;
    }

    /**
     * Only year, month and day are passed on, so the time of day is lost; callers that need it
     * copy it themselves.
     */
    public MBDate convertCalendar(MBDate date, EDateCalendar to) {
        return convertDate(date.getYear(), date.getMonth(), date.getDay(), date.getCalendar(), to);
    }

    /**
     * Counts month steps and ignores the day of month; dates in different calendars give 0.
     * Example: month 11 of one year to month 2 of the next gives 12 - 9 = 3, and swapping the
     * arguments gives -3.
     */
    public int monthsBetween(MBDate date1, MBDate date2) {
        if (date1.getCalendar() != date2.getCalendar())
            return 0;
        int year = date2.getYear() - date1.getYear();
        int month = date2.getMonth() - date1.getMonth();
        return year * 12 + month;
    }

    // Parses "days:hours:minutes" or "hours:minutes" into seconds
    public int parseTimeToSeconds(String time) {
        // Three parts are read as days, hours and minutes; any other count is read as hours and
        // minutes from the first two parts. "1:02:30" gives 86400 + 7200 + 1800 = 95400. A part
        // that is not a number throws NumberFormatException, and a string with no colon throws
        // ArrayIndexOutOfBoundsException when ts[1] is read.
        String[] ts = time.split(":");
        int days = (ts.length == 3)? Integer.valueOf(ts[0]) : 0;
        int hours = (ts.length == 3)? Integer.valueOf(ts[1]) : Integer.valueOf(ts[0]);
        int minutes = (ts.length == 3)? Integer.valueOf(ts[2]) : Integer.valueOf(ts[1]);
        return days*24*60*60 + hours*60*60 + minutes * 60;
    }

    /**
     * The list runs in ascending order from back years before the current year in the chosen
     * calendar to front years after it, back + 1 + front entries. Example: current year 1403, back
     * 2 and front 1 give "1401" through "1404".
     */
    public String[] getYearList(EDateCalendar calendar, int back, int front) {
        int cYear = (calendar == EDateCalendar.PERSIAN)? getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0).getYear() : getDateFromNow(Calendar.DAY_OF_YEAR, 0).getYear();
        String[] items = new String[back+1+front];
        int start = cYear - back;
        for (int i = start; i < (cYear + 1 + front); i++ ) {
            items[i-start] = String.format(Locale.ENGLISH, "%d", i);
        }
        return items;
    }

    /**
     * When current is set and year and month are today's, the list stops at today's day so later
     * days are not offered; otherwise it has daysInMonth entries, which follow the Persian layout.
     * Example: on day 17 of the current month this gives "1" through "17".
     */
    public String[] getDayList(EDateCalendar calendar, int year, int month, boolean current) {
        MBDate date = (calendar == EDateCalendar.PERSIAN)? getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0) : getDateFromNow(Calendar.DAY_OF_YEAR, 0);
        int days = current && (date.getYear() == year) && (date.getMonth() == month) ? date.getDay() : daysInMonth(year, month);
        String[] items = new String[days];
        for (int i = 0; i < days; i++ ) {
            items[i] = String.format(Locale.ENGLISH, "%d", i+1);
        }
        return items;
    }

    /**
     * Month names come from MBDate.getMonthOfYear with a zero-based index. When current is set and
     * year is this year, only months up to the current one are listed.
     */
    public String[] getMonthList(EDateCalendar calendar, int year, boolean current) {
        MBDate date = (calendar == EDateCalendar.PERSIAN)? getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0) : getDateFromNow(Calendar.DAY_OF_YEAR, 0);
        int months = current && (year == date.getYear()) ? date.getMonth() : 12;
        String[] items = new String[months];
        for (int i = 0; i < months; i++ ) {
            items[i] = MBDate.getMonthOfYear(i, false, calendar);
        }
        return items;
    }

    /**
     * Rewritten by each formatDateTime call; it keeps the last pattern used.
     */
    public String dateFormat = "";

    /**
     * Time fields are copied across both conversions because convertCalendar keeps only the date;
     * addDaysGregorian carries the time through its Calendar.
     */
    private MBDate addDaysPersian(MBDate date, int days) {
        MBDate gregorianDate = convertCalendar(date, EDateCalendar.GREGORIAN);
        gregorianDate.setHourMinute(date.getHour(), date.getMinute());
        gregorianDate.setSecond(date.getSecond());
        gregorianDate = addDaysGregorian(gregorianDate, days);
        MBDate persianDate = convertCalendar(gregorianDate, EDateCalendar.PERSIAN);
        persianDate.setHour(gregorianDate.getHour());
        persianDate.setMinute(gregorianDate.getMinute());
        persianDate.setSecond(gregorianDate.getSecond());
        return persianDate;
    }

    /**
     * Uses a Calendar in the default time zone. Adding to DAY_OF_YEAR rolls over month and year
     * ends, so day 20 of month 12 plus 30 days gives day 19 of month 1 of the next year. The
     * Calendar's milliseconds stay at the current instant's value and are never read back.
     */
    private MBDate addDaysGregorian(MBDate date, int duration) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, date.getYear());
        calendar.set(Calendar.MONTH, date.getMonth() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, date.getDay());
        calendar.set(Calendar.HOUR_OF_DAY, date.getHour());
        calendar.set(Calendar.MINUTE, date.getMinute());
        calendar.set(Calendar.SECOND, date.getSecond());

        // Add days to the date
        calendar.add(Calendar.DAY_OF_YEAR, duration);

        // Build a new MBDate from the resulting date
        int newYear = calendar.get(Calendar.YEAR);
        int newMonth = calendar.get(Calendar.MONTH) + 1; // Calendar months are 0-indexed
        int newDay = calendar.get(Calendar.DAY_OF_MONTH);
        int newHour = calendar.get(Calendar.HOUR_OF_DAY);
        int newMinute = calendar.get(Calendar.MINUTE);
        int newSecond = calendar.get(Calendar.SECOND);

        return new MBDate(EDateCalendar.GREGORIAN,newYear, newMonth, newDay, newHour, newMinute, newSecond);
    }

    /**
     * The same calendar returns a new MBDate with no conversion. Otherwise the date becomes a
     * Julian Day Number, which is split back into year, month and day through the array ret. A
     * Persian day above 28 is split into 28 plus a remainder, and the two are summed again before
     * use, so the value passed on is the original day.
     */
    public MBDate convertDate(int y, int m, int d, EDateCalendar fromCalendar, EDateCalendar toCalendar) {
        if (fromCalendar == toCalendar) {
            return new MBDate(toCalendar, y, m, d);
        }
        int pDay = 0;
        if ((fromCalendar == EDateCalendar.PERSIAN) && (d > 28)) {
            pDay = d - 28;
            d = 28;
        }
        int ret[] = new int[3];
        long jul;
        if (toCalendar == EDateCalendar.PERSIAN) {
            jul = gregorianToJulianDay(y, m, d + pDay);
            julianDayToPersian(jul, ret);
        } else {
            jul = persianToJulianDay(y, m, d + pDay);
            julianDayToGregorian(jul, ret);
        }
        return new MBDate(toCalendar, ret[0], ret[1], ret[2]);
    }

    /**
     * Zero counts as positive.
     */
    private int sign(double x) {
        return (x < 0) ? -1 : 1;
    }

    /**
     * Rounds the magnitude up and keeps the sign, so 1.2 gives 2 and -1.2 gives -2; here it only
     * gets positive day counts.
     */
    private int ceilToInt(double x) {
        return (int) (-sign(x) * Math.floor(-Math.abs(x)));
    }

    /**
     * Floored modulo: the result takes the sign of b, so modulo(-1, 2820) is 2819 where Java's %
     * would give -1.
     */
    private long modulo(double a, double b) {
        return (long) (a - b * Math.floor(a / b));
    }

    /**
     * Years are shifted so that cycles start at year 474, and negative years shift by one less so
     * there is no year zero. Each earlier month adds 31 days up to month 7 and 30 plus six extra
     * days after that, so months 7 and 8 start after 186 and 216 days. The floor term adds the
     * leap days before the year, and each whole 2820-year cycle adds 1029983 days.
     */
    private long persianToJulianDay(int year, int month, int day) {
        int epbase = (year >= 0)? (year - 474) : (year - 473);
        long epyear = 474 + epbase % 2820;

        return (long) (day +
                ((month <= 7)? ((month - 1) * 31) : ((month - 1) * 30 + 6)) +
                Math.floor(((epyear * 682) - 110) / 2816.0) +
                (epyear - 1) * 365 +
                Math.floor(epbase / 2820.0) * 1029983 +
                1948320L);
    }

    /**
     * The year comes from the offset since Persian 475/1/1: whole cycles first, then the year
     * inside the cycle, with the cycle's last day handled on its own. A computed year at or below
     * zero is moved down one, so there is no year zero. The day of year then picks the month, and
     * the day is the distance from that month's first day. Example: day of year 200 is past 186,
     * so the month is ceil(194 / 30) = 7 and the day is 200 - 186 = 14.
     */
    private void julianDayToPersian(long julianDay, int[] ret) {
        long jdn = julianDay;
        long depoch = jdn - persianToJulianDay(475, 1, 1);
        long cycle = (long) Math.floor(depoch / 1029983.0);
        long cyear = depoch % 1029983;
        long ycycle;

        if (cyear == 1029982) {
            ycycle = 2820;
        } else {
            long aux1 = (long) Math.floor(cyear / 366.0);
            long aux2 = cyear % 366;
            ycycle = (long) Math.floor(
                    ((2134 * aux1) + (2816 * aux2) + 2815) / 1028522
            ) + aux1 + 1;
        }

        ret[0] = (int) (ycycle + (2820 * cycle) + 474);
        if (ret[0] <= 0) {
            ret[0]--;
        }

        // 1-based day of the year within ret[0].
        jdn = 1 + jdn - persianToJulianDay(ret[0], 1, 1);

        if (jdn <= 186) {
            ret[1] = ceilToInt((double) jdn / 31);
        } else {
            ret[1] = ceilToInt((double) (jdn - 6) / 30);
        }

        jdn = julianDay;
        ret[2] = (int) (1 + jdn - persianToJulianDay(ret[0], ret[1], 1));
    }

    /**
     * Dates after 14 October 1582 use the Gregorian formula and earlier ones the Julian-calendar
     * formula. All divisions are integer and truncate toward zero; f is -1 only for January and
     * February, e.g. (1 - 14) / 12 = -1 but (3 - 14) / 12 = 0, which counts those two months with
     * the previous year.
     */
    private long gregorianToJulianDay(int y, int m, int d) {
        if ((y > 1582) || ((y == 1582) && ((m > 10) || ((m == 10) && (d > 14))))) {
            long f = (m - 14) / 12;
            long g = y + 4800 + f;
            long a = d - 32075 + 1461 * g / 4 + 367 * (m - 2 - f * 12) / 12 -
                    3 * ((y + 4900 + f) / 100) / 4;
            return a;
        } else {
            long jd = julianDateToJulianDay(y, m, d);
            return jd;
        }
    }

    /**
     * Day numbers above 2299160 are inverted with the Gregorian formula and smaller ones with the
     * Julian-calendar one; ret receives year, month and day. The intermediate month counts from
     * March, and month / 11 is 1 only for its last two values, which become January and February
     * with the year raised by one.
     */
    private void julianDayToGregorian(long julianDay, int[] ret) {
        if (julianDay > 2299160) {
            long x = julianDay + 68569;
            long z = 4 * x / 146097;
            x -= (146097 * z + 3) / 4;
            long year = 4000 * (x + 1) / 1461001;
            x -= 1461 * year / 4 - 31;
            long month = 80 * x / 2447;
            long day = x - 2447 * month / 80;
            x = month / 11;
            month = month + 2 - 12 * x;
            year = 100 * (z - 49) + year + x;
            ret[0] = (int) year;
            ret[1] = (int) month;
            ret[2] = (int) day;
        } else {
            julianDayToJulian(julianDay, ret);
        }
    }

    /**
     * Turns a Julian-calendar date into a day number with integer arithmetic; (m - 9) / 7 is -1
     * only for January and February and 0 for other months.
     */
    private long julianDateToJulianDay(int y, int m, int d) {
        long gJulianDayEpoch = (367 * y) -
                ((7 * (y + 5001 + ((m - 9) / 7))) / 4) +
                ((275 * m) / 9) +
                d + 1729777;
        return gJulianDayEpoch;
    }

    /**
     * Inverse of julianDateToJulianDay: k counts blocks of 1461 days, n is the year within the
     * block, and the March-based month count is folded back as in julianDayToGregorian.
     */
    private void julianDayToJulian(long julianDay, int[] ret) {
        long jd = julianDay;
        long jd0 = jd + 1402;
        long k = (jd0 - 1) / 1461;
        long l = jd0 - 1461 * k;
        long n = (l - 1) / 365 - l / 1461;
        long i = l - 365 * n + 30;
        long j = 80 * i / 2447;
        long day = i - 2447 * j / 80;
        i = j / 11;
        long month = j + 2 - 12 * i;
        long year = 4 * k + n + i - 4716;
        ret[0] = (int) year;
        ret[1] = (int) month;
        ret[2] = (int) day;
    }

    /**
     * The UTC calendar only hands back the milliseconds it was given, so the fields come from the
     * Asia/Tehran calendar. The trailing ".000Z" is fixed text, and with time_zero the time part
     * reads 00:00:00.
     */
    public String formatIsoTimestamp(long unixTime, EDateCalendar calendar, boolean time_zero) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(unixTime*1000);

        long time = c.getTimeInMillis();
        c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tehran"));
        c.setTimeInMillis(time);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        int hour = 0;
        int minute = 0;
        int second = 0;

        if (!time_zero) {
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
            second = c.get(Calendar.SECOND);
        }

        if (calendar == EDateCalendar.GREGORIAN ) {
            return String.format(Locale.ENGLISH, "%d-%02d-%02dT%02d:%02d:%02d.000Z", year, month, day, hour, minute, second);
        } else {
            MBDate mbDate = convertDate(year, month, day, EDateCalendar.GREGORIAN, EDateCalendar.PERSIAN);
            mbDate.setHourMinute(hour, minute);
            mbDate.setSecond(second);
            return String.format(Locale.ENGLISH, "%d-%02d-%02dT%02d:%02d:%02d.000Z", mbDate.getYear(), mbDate.getMonth(), mbDate.getDay(), mbDate.getHour(), mbDate.getMinute(), mbDate.getSecond());
        }
    }


    /**
     * Reads the same Asia/Tehran fields as formatIsoTimestamp but stores the pattern in dateFormat
     * first: date only when time_zero, else with time and ".00Z". String.format ignores the extra
     * time arguments under the date-only pattern.
     */
    public String formatDateTime(long unixTime, EDateCalendar calendar, boolean time_zero) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(unixTime*1000);

        long time = c.getTimeInMillis();
        c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tehran"));
        c.setTimeInMillis(time);

        dateFormat = "%d-%02d-%02d";
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        int hour = 0;
        int minute = 0;
        int second = 0;

        if (!time_zero) {
            dateFormat = "%d-%02d-%02dT%02d:%02d:%02d.00Z";
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
            second = c.get(Calendar.SECOND);
        }

        if (calendar == EDateCalendar.GREGORIAN ) {
            return String.format(Locale.ENGLISH, dateFormat, year, month, day, hour, minute, second);
        } else {
            MBDate mbDate = convertDate(year, month, day, EDateCalendar.GREGORIAN, EDateCalendar.PERSIAN);
            mbDate.setHourMinute(hour, minute);
            mbDate.setSecond(second);
            return String.format(Locale.ENGLISH, dateFormat, mbDate.getYear(), mbDate.getMonth(), mbDate.getDay(), mbDate.getHour(), mbDate.getMinute(), mbDate.getSecond());
        }
    }

    /**
     * Checks the Persian month layout whatever the date's calendar: months 1 to 6 allow up to 31
     * days, 7 to 11 up to 30, and day 30 of month 12 only in a leap year, so 12/30 passes in 1399
     * but fails in 1400. The year is not range-checked.
     */
    public boolean isValidDate(MBDate date) {
        if ((date.getMonth() < 1) || (date.getMonth() > 12) || (date.getDay() < 1))
            return false;
        if ((date.getMonth() <= 6) && (date.getDay() > 31))
            return false;
        if ((date.getMonth() < 12) && (date.getMonth() > 6) && (date.getDay() > 30))
            return false;
        if ((date.getMonth() == 12) && (date.getDay() > 30))
            return false;
        if ((date.getMonth() == 12) && (date.getDay() == 30) && !isLeapYear(date.getYear()))
            return false;
        return true;
    }

    /**
     * flag is a Calendar field constant, and amount is added to it from the current instant in the
     * default time zone. For example, (Calendar.DAY_OF_YEAR, 0) gives now and (Calendar.MONTH, -1)
     * one month back; the result is always Gregorian.
     */
    public MBDate getDateFromNow(int flag, int amount) {
        Calendar calendar = Calendar.getInstance();

        Date date = new Date();
        calendar.setTime(date);

        // Add the amount to the given calendar field
        calendar.add(flag, amount);

        // Build a new MBDate from the resulting date
        int newYear = calendar.get(Calendar.YEAR);
        int newMonth = calendar.get(Calendar.MONTH) + 1; // Calendar months are 0-indexed
        int newDay = calendar.get(Calendar.DAY_OF_MONTH);
        int newHour = calendar.get(Calendar.HOUR_OF_DAY);
        int newMinute = calendar.get(Calendar.MINUTE);
        int newSecond = calendar.get(Calendar.SECOND);

        return new MBDate(EDateCalendar.GREGORIAN,newYear, newMonth, newDay, newHour, newMinute, newSecond);
    }

    /**
     * The time is copied over by hand because convertCalendar carries only the date.
     */
    public MBDate getPersianDateFromNow(int flag, int amount) {
        MBDate mbDate = getDateFromNow(flag, amount);
        MBDate pDate = convertCalendar(mbDate, EDateCalendar.PERSIAN);
        pDate.setHour(mbDate.getHour());
        pDate.setMinute(mbDate.getMinute());
        pDate.setSecond(mbDate.getSecond());
        return pDate;
    }

}
