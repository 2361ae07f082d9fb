/*
 * Turns a hotel's cancellation tiers into a multi-line penalty message for the user. Gson fills
 * ratios, where each tier pairs a days-before-check-in threshold with a fraction of the cost, and
 * fills info. getCancelStatusMessage walks the tiers and turns each threshold into a date counted
 * back from check-in. It prints each penalty as that fraction times the total cost, formatted for
 * the current currency.
 */
package ir.elnolin.travel.android.hotel.object;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HotelProvisionPoliciesObject implements Serializable {
    @SerializedName("ratios")
    @Expose
    private List<Ratios> ratios = null;
    @SerializedName("info")
    @Expose
    private List<String> info = null;

    /**
     * Returns "" when no tiers were parsed. Tiers are read in list order, and each line uses the
     * previous tier's fraction, so the text runs from earliest to latest date only when ratios is
     * ordered by decreasing days_remaining. Example: tiers (7, 0.3) and (2, 1.0) with ten days
     * left give "no penalty before check-in minus 7", then "0.3 × cost before check-in minus 2",
     * then "not refundable after".
     */
    public String getCancelStatusMessage(Context context, RangeDateAdapter.CalendarType calendarType, long checkInDateTimeStamp, float totalCost) {

        if (ratios == null) {
            return "";
        }
        String message = "";
        float lastRatio = 0;
        float ratio = 0.0f;
        int dayCnt;
        int daysLeftTillCheckIn;

        MBDateTool tool = new MBDateTool();

        // Whole days from today to check-in; a tier applies only while at least its day count
        // remains.
        daysLeftTillCheckIn = tool.daysBetween(tool.toUnixDate(tool.getDateFromNow(Calendar.DAY_OF_YEAR, 0)), checkInDateTimeStamp);

        new GlobalParametersManager(context);
        DecimalFormat formatter;
        // IRR amounts print with no decimals and other currencies with up to two. US symbols make
        // the grouping separator a comma and the decimal point a dot.
        if (GlobalParametersManager.getCurrency().eventName.equals("IRR")) {
            formatter = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
        } else {
            formatter = new DecimalFormat("#,###,###.##", DecimalFormatSymbols.getInstance(Locale.US));
        }

        for (int i = 0; i < ratios.size(); i++) {
            ratio = ratios.get(i).getRatio();
            dayCnt = ratios.get( i ).getDaysRemaining();

            if (daysLeftTillCheckIn >= dayCnt) {
                MBDate d = tool.fromUnixTime(checkInDateTimeStamp, calendarType == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
                d = tool.addDays(d, -dayCnt);
                // Before the first applicable tier the running fraction is still zero, so that
                // date carries no penalty.
                if (lastRatio == 0.0)
                    message += context.getString( R.string.before_date_no_penalty, d.getDate() );
                else
                    message += context.getString( R.string.before_date_penalty, d.getDate(), formatter.format( lastRatio * totalCost ) );
                message += "\r\n";
                lastRatio = ratio;
            }
        }
        // If no tier's threshold could be reached, the booking is reported as non-cancellable.
        // Otherwise the closing clause uses the last applicable fraction: a partial penalty below
        // 1, no refund at 1 or more.
        if (TextUtils.isEmpty(message)) {
            return context.getString( R.string.not_cancellable_not_refundable );
        } else if (lastRatio < 1.0) {
            message += context.getString( R.string.after_date_penalty, formatter.format( lastRatio * totalCost ) );
        } else {
            message += context.getString( R.string.after_date_not_refundable );
        }

        return message;
    }

    public List<String> getInfo() {
        return info;
    }

    public List<Ratios> getRatios() {
        return ratios;
    }

    public void setInfo(List<String> info) {
        this.info = info;
    }

    public void setRatios(List<Ratios> ratios) {
        this.ratios = ratios;
    }

    public class Ratios implements Serializable {
        @SerializedName("days_remaining")
        @Expose
        private int daysRemaining;
        @SerializedName("ratio")
        @Expose
        private float ratio;

        public int getDaysRemaining() {
            return daysRemaining;
        }

        public float getRatio() {
            return ratio;
        }

        public void setDaysRemaining(int daysRemaining) {
            this.daysRemaining = daysRemaining;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }
    }
}
