/*
 * Holds a compact Serializable view of one tour: text for names, dates, duration, URL and
 * remaining count, two boolean flags, and the new start price as a double. Values are stored and
 * returned unchanged by plain accessors.
 */
package ir.elnolin.travel.android.tour.object;

import java.io.Serializable;

/**
 * No serialVersionUID and no toString are declared, so printing an instance gives Object's class
 * name and hash form.
 */
public class TourSearchResult implements Serializable {
    /**
     * These five text fields start as the empty string, so their getters return "" rather than
     * null before any setter runs. startDate, endDate, remain and tourid still start as null.
     */
    private String duration="";
    private String sourceName="";
    private String destinationName="";
    private String persianName="";
    private String toururl="";
    /**
     * Both flags start false when never set. Their accessors are isLastmoment/setLastmoment and
     * isSpecialOffer/setSpecialOffer, matching these capitalised fields.
     */
    private boolean Lastmoment;
    private boolean SpecialOffer;
    private String startDate;
    private String endDate;
    private String remain;
    /**
     * The price is numeric here, unlike the String in TourSearchObject, so copying from that class
     * needs parsing; for example "1500000" becomes 1500000.0. It starts at 0.0.
     */
    private double newStartPrice;
    private String tourid;

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean isLastmoment() {
        return Lastmoment;
    }

    public void setLastmoment(boolean lastmoment) {
        Lastmoment = lastmoment;
    }

    public double getNewStartPrice() {
        return newStartPrice;
    }

    public void setNewStartPrice(double newStartPrice) {
        this.newStartPrice = newStartPrice;
    }

    public String getPersianName() {
        return persianName;
    }

    public void setPersianName(String persianName) {
        this.persianName = persianName;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public boolean isSpecialOffer() {
        return SpecialOffer;
    }

    public void setSpecialOffer(boolean specialOffer) {
        SpecialOffer = specialOffer;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getTourid() {
        return tourid;
    }

    public void setTourid(String tourid) {
        this.tourid = tourid;
    }

    public String getToururl() {
        return toururl;
    }

    public void setToururl(String toururl) {
        this.toururl = toururl;
    }
}
