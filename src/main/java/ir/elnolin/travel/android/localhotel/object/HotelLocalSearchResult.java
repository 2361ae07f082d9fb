/*
 * Serializable record for one local hotel search result; only hotel id and name have accessors
 * here. The name, source, destination, Persian name and tour URL fields start as empty strings,
 * while hotelid, dates and remain start null and the primitives start at zero or false.
 */
package ir.elnolin.travel.android.localhotel.object;

import java.io.Serializable;

public class HotelLocalSearchResult implements Serializable {
    private double newStartPrice;
    private String hotelname = "";
    private String hotelid;
    private String sourceName = "";
    private String endDate;
    private String startDate;
    private String destinationName = "";
    private String persianName = "";
    private boolean SpecialOffer;
    private boolean Lastmoment;
    private String remain;

    private long langitude;
    private long latitude;

    private String toururl = "";


    public String getHotelid() {
        return hotelid;
    }

    public void setHotelid(String hotelid) {
        this.hotelid = hotelid;
    }

    public String getHotelname() {
        return hotelname;
    }

    public void setHotelname(String hotelname) {
        this.hotelname = hotelname;
    }
}
