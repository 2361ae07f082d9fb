/*
 * Holds one train leg of a search result as mutable, serializable state: route codes and names,
 * travel date, operator, train, times, price, seats, wagon and facility flags. Most string fields
 * start as "" so their getters return a non-null value until a setter stores null. The date and
 * time getters derive display forms from the stored values rather than storing a second copy.
 */
package ir.elnolin.travel.android.train.object;

import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrainSearchResult implements Serializable {
    //Relocations
    private String source = "";
    private String destination = "";
    private String sourceName = "";
    private String destinationName = "";
    /**
     * Passed to MBDateTool.fromUnixTime by getMoveFullDate; it is 0 until set.
     */
    private long moveDate;

    //Company Info
    private String companyNumber = "";
    private String companyName = "";

    //Train Info
    private String trainNumber = "";
    /**
     * Unlike the other strings it has no "" default, so it stays null until setTrainId is called.
     */
    private String trainId;

    //Trip info
    private String depart = "";
    private String arrive = "";
    private double price;
    private int available;

    //Wagon Info
    private boolean isWagon;
    private int wagonSize;
    private String wagonTypeNumber = "";
    private String wagonTypeName = "";

    //Facilities Info
    private boolean hasMedia;
    private boolean hasAirConditioning;
    /**
     * Starts as an empty list; setExtrasFacility replaces the reference, so passing null leaves
     * this field null.
     */
    List<String> extrasFacility = new ArrayList<String>();

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        // Only this setter skips null, so destinationName keeps its previous value (initially "")
        // instead of becoming null.
        if (destinationName != null)
            this.destinationName = destinationName;
    }

    public long getMoveDate() {
        return moveDate;
    }

    public void setMoveDate(long moveDate) {
        this.moveDate = moveDate;
    }

    /**
     * Builds a fresh MBDateTool on each call and picks the Persian calendar only for
     * CalendarType.PERSIAN; every other value, including null, falls back to Gregorian before the
     * date is formatted.
     */
    public String getMoveFullDate(RangeDateAdapter.CalendarType calenderType) {
        MBDateTool dateTool = new MBDateTool();
        return dateTool.fromUnixTime(moveDate, calenderType == RangeDateAdapter.CalendarType.PERSIAN ?
                MBDateTool.EDateCalendar.PERSIAN :
                MBDateTool.EDateCalendar.GREGORIAN, true)
                .getFullDate(dateTool, false, true, false);
    }

    public String getCompanyNumber() {
        return companyNumber;
    }

    public void setCompanyNumber(String companyNumber) {
        this.companyNumber = companyNumber;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getTrainId() {
        return trainId;
    }

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    /**
     * Returns null for an empty time. The short form strips colons. The long form slices
     * characters 0-1 and 2-3 of the stored string, so it expects a colon-free "HHmm" value and
     * throws StringIndexOutOfBoundsException for anything shorter than four characters.
     */
    public String getDepart(boolean isShort) {
        if (!"".equals(depart))
            return isShort ? depart.replace(":", "") :
                    //"1430"
                    depart.substring(0, 2) + ":" + depart.substring(2, 4);//"14:30"
        return null;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    /**
     * Same rules as getDepart, applied to the stored arrival time.
     */
    public String getArrive(boolean isShort) {
        if (!"".equals(arrive))
            return isShort ? arrive.replace(":", "") :
                    //"1430"
                    arrive.substring(0, 2) + ":" + arrive.substring(2, 4);//"14:30"
        return null;
    }

    public void setArrive(String arrive) {
        this.arrive = arrive;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public boolean isWagon() {
        return isWagon;
    }

    public void setWagon(boolean wagon) {
        isWagon = wagon;
    }

    public int getWagonSize() {
        return wagonSize;
    }

    public void setWagonSize(int wagonSize) {
        this.wagonSize = wagonSize;
    }

    public String getWagonTypeNumber() {
        return wagonTypeNumber;
    }

    public void setWagonTypeNumber(String wagonTypeNumber) {
        this.wagonTypeNumber = wagonTypeNumber;
    }

    public String getWagonTypeName() {
        return wagonTypeName;
    }

    public void setWagonTypeName(String wagonTypeName) {
        this.wagonTypeName = wagonTypeName;
    }

    public boolean hasMedia() {
        return hasMedia;
    }

    public void setHasMedia(boolean hasMedia) {
        this.hasMedia = hasMedia;
    }

    public boolean hasAirConditioning() {
        return hasAirConditioning;
    }

    public void setHasAirConditioning(boolean hasAirConditioning) {
        this.hasAirConditioning = hasAirConditioning;
    }

    public List<String> getExtrasFacility() {
        return extrasFacility;
    }

    public void setExtrasFacility(List<String> extrasFacility) {
        this.extrasFacility = extrasFacility;
    }
}
