/*
 * Holds one bus trip returned by a search as a serializable bean, so it can be passed between
 * screens as an Intent extra. String fields start empty and numbers at zero; only busId starts as
 * null. getJsonString and setJsonString carry sixteen of the fields through a JSON string, under
 * keys that match the field names. Provider, currency, the float prices, departure, expire and
 * description are not in that JSON, so a round trip leaves those fields on the receiving object
 * with whatever values it already had.
 */
package ir.elnolin.travel.android.bus.object;

import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BusSearchResult implements Serializable {
    private String id = "";
    private String companyName = "";
    private String busType = "";
    private String source = "";
    private String destination = "";
    private String sourceName = "";
    private String destinationName = "";
    private String sourceTerminalName = "";
    private String destinationTerminalName = "";
    /**
     * getDepart(true) reads this as hours in the first two characters and minutes in the next two.
     */
    private String depart = "";
    /**
     * Passed as Unix time to MBDateTool.fromUnixTime by getMoveFullDate; it is written as a JSON
     * number and read back with getLong.
     */
    private long moveDate;
    /**
     * Has no default, so it is null until set. org.json drops a key whose value is null, so
     * getJsonString then leaves busId out, and setJsonString reads the absent key back as null.
     */
    private String busId;
    private double discount;
    /**
     * price and discount are doubles and are the only pricing fields carried in the JSON form.
     */
    private double price;
    private int remain;
    /**
     * From here through description, getJsonString writes none of these fields, so they survive
     * only through Java serialization or the setters.
     */
    private String providerName = "";
    private int providerId;
    private float priceWithoutDiscount;
    private float oldPrice;
    private float price_currency;
    private String currency = "";
    private String departure = "";
    private String expire = "";
    private String description = "";
    private String companyCode = "";

    public String getBusId() {
        return busId;
    }

    public String getBusType() {
        return busType;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDepart() {
        return depart;
    }

    /**
     * With groupedNum set and a non-empty value, puts a colon after the first two characters and
     * keeps only the first four, so "0830" becomes "08:30". In that case the value needs at least
     * four characters. With groupedNum false, or an empty value, the stored text is returned
     * unchanged.
     */
    public String getDepart(boolean groupedNum) {
        if (groupedNum && depart.length() > 0)
            return depart.substring(0, 2) + ":" + depart.substring(2, 4);
        else
            return depart;
    }

    public String getDeparture() {
        return departure;
    }

    public String getDescription() {
        return description;
    }

    public String getDestination() {
        return destination;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public String getDestinationTerminalName() {
        return destinationTerminalName;
    }

    public double getDiscount() {
        return discount;
    }

    public String getExpire() {
        return expire;
    }

    public String getId() {
        return id;
    }

    /**
     * Builds a new JSON object on each call and returns its text. A JSONException, such as the one
     * org.json raises for a NaN discount or price, is swallowed, and the keys put before it are
     * still returned.
     */
    public String getJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", getId());
            jsonObject.put("companyName", getCompanyName());
            jsonObject.put("companyCode", getCompanyCode());
            jsonObject.put("busType", getBusType());
            jsonObject.put("source", getSource());
            jsonObject.put("destination", getDestination());
            jsonObject.put("sourceName", getSourceName());
            jsonObject.put("destinationName", getDestinationName());
            jsonObject.put("sourceTerminalName", getSourceTerminalName());
            jsonObject.put("destinationTerminalName", getDestinationTerminalName());
            jsonObject.put("depart", getDepart());
            jsonObject.put("moveDate", getMoveDate());
            jsonObject.put("busId", getBusId());
            jsonObject.put("discount", getDiscount());
            jsonObject.put("price", getPrice());
            jsonObject.put("remain", getRemain());
        } catch (JSONException e) {

        }
        return jsonObject.toString();
    }

    public long getMoveDate() {
        return this.moveDate;
    }

    /**
     * Converts moveDate with a new MBDateTool on each call. PERSIAN selects the Persian calendar,
     * and every other CalendarType formats as Gregorian.
     */
    public String getMoveFullDate(RangeDateAdapter.CalendarType type) {
        MBDateTool moveDateTool = new MBDateTool();
        return moveDateTool.fromUnixTime(this.moveDate, type == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true)
                .getFullDate(moveDateTool, false, true, false);
    }

    public float getOldPrice() {
        return oldPrice;
    }

    public double getPrice() {
        return price;
    }

    public float getPriceWithoutDiscount() {
        return priceWithoutDiscount;
    }

    public float getPrice_currency() {
        return price_currency;
    }

    public int getProviderId() {
        return providerId;
    }

    public String getProviderName() {
        return providerName;
    }

    public int getRemain() {
        return remain;
    }

    public String getSource() {
        return source;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceTerminalName() {
        return sourceTerminalName;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public void setDestinationTerminalName(String destinationTerminalName) {
        this.destinationTerminalName = destinationTerminalName;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Reads the same keys getJsonString writes. Keys are read one at a time, so a missing or
     * mistyped key throws at that step, except a missing or null busId, which sets busId to null.
     * Fields set before it keep their new values, and fields
     * after it keep their previous ones. Input that is not a JSON object changes nothing.
     */
    public void setJsonString(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            setId(jsonObject.getString("id"));
            setCompanyName(jsonObject.getString("companyName"));
            setCompanyCode(jsonObject.getString("companyCode"));
            setBusType(jsonObject.getString("busType"));
            setSource(jsonObject.getString("source"));
            setDestination(jsonObject.getString("destination"));
            setSourceName(jsonObject.getString("sourceName"));
            setDestinationName(jsonObject.getString("destinationName"));
            setSourceTerminalName(jsonObject.getString("sourceTerminalName"));
            setDestinationTerminalName(jsonObject.getString("destinationTerminalName"));
            setDepart(jsonObject.getString("depart"));
            // getLong also accepts values it can coerce to a long, such as a numeric string.
            setMoveDate(jsonObject.getLong("moveDate"));
            setBusId(jsonObject.isNull("busId") ? null : jsonObject.getString("busId"));
            setDiscount(jsonObject.getDouble("discount"));
            setPrice(jsonObject.getDouble("price"));
            setRemain(jsonObject.getInt("remain"));
        } catch (JSONException e) {

        }
    }

    public void setMoveDate(long moveDate) {
        this.moveDate = moveDate;
    }

    public void setOldPrice(float oldPrice) {
        this.oldPrice = oldPrice;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriceWithoutDiscount(float priceWithoutDiscount) {
        this.priceWithoutDiscount = priceWithoutDiscount;
    }

    public void setPrice_currency(float price_currency) {
        this.price_currency = price_currency;
    }

    public void setProviderId(int providerId) {
        this.providerId = providerId;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setSourceTerminalName(String sourceTerminalName) {
        this.sourceTerminalName = sourceTerminalName;
    }
}
