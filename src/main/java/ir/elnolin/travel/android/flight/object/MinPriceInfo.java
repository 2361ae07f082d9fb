/*
 * Holds a minimum price for a date, stored as strings, and derives short forms for display.
 * getShortPrice divides the parsed price by ten, then scales the result into thousands or millions
 * with a suffix matching the chosen calendar language.
 */
package ir.elnolin.travel.android.flight.object;

import java.io.Serializable;
import java.util.Locale;

public class MinPriceInfo implements Serializable
{
    private String mPrice;
    private String mGregorianDate;
    private String mPersianDate;

    public MinPriceInfo()
    {
        mPrice = "";
        mGregorianDate = "";
        mPersianDate = "";
    }

    public String getGregorianDate()
    {
        return mGregorianDate;
    }

    public String getPersianDate()
    {
        return mPersianDate;
    }

    public String getPrice()
    {
        return mPrice;
    }

    public String getShortGregorianDate()
    {
        // Keeps only the last five characters; for example, "abcdefghij" becomes "fghij". A null
        // value gives "", and a value shorter than five characters is returned whole.
        return mGregorianDate == null ? "" : mGregorianDate.length() < 5 ? mGregorianDate : mGregorianDate.substring(mGregorianDate.length() - 5);
    }

    public String getShortPersianDate()
    {
        // Follows the same rule as getShortGregorianDate.
        return mPersianDate == null ? "" : mPersianDate.length() < 5 ? mPersianDate : mPersianDate.substring(mPersianDate.length() - 5);
    }

    /**
     * For example, "25000000" divided by ten is 2,500,000. That is at least one million, so it is
     * divided again to 2.5, truncated to 2, and gives "2 MT" (or the Persian suffix). A value of
     * one billion or more after the first division gets no scaling and no suffix. Text that cannot
     * be parsed falls through and is returned unchanged.
     */
    public String getShortPrice(boolean persianCal)
    {
        String prefix = "";
        double price = 0;

        if (mPrice == null)
            return "";

        try
        {
            price = Double.valueOf(mPrice) / 10;
            if (price < 1000)
            {
                prefix = persianCal ? " \u062a" : " T";
            }
            else if (price < 1000000)
            {
                price /= 1000;
                prefix = persianCal ? " \u0647\u200c\u062a" : " TT";
            }
            else if (price < 1000000000)
            {
                price /= 1000000;
                prefix = persianCal ? " \u0645\u200c\u062a" : " MT";
            }

            return String.format(Locale.ENGLISH, "%d%s", (int) price, prefix);
        }
        catch (Exception e)
        {
        }

        return mPrice;
    }

    public void setGregorianDate(String gregorianDate)
    {
        mGregorianDate = gregorianDate;
    }

    public void setPersianDate(String persianDate)
    {
        mPersianDate = persianDate;
    }

    public void setPrice(String price)
    {
        mPrice = price;
    }
}
