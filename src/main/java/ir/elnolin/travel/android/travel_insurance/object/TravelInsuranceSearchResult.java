/*
 * Holds one plan picked from the search results (code, titles, cover limit, destination, prices
 * and covers) and saves or restores it as a flat JSON string. getJsonString writes each scalar
 * under its own name and spreads the covers into numbered keys after a count. setJsonString reads
 * the same keys back in the same order. The round trip is partial: extras and each cover's English
 * title are never written. After a restore, extras therefore keeps its current value and the
 * English titles of the covers are null.
 */
package ir.elnolin.travel.android.travel_insurance.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelInsuranceSearchResult implements Serializable {
    private String code = "";
    private String title = "";
    private String titleEnglish = "";
    private String coverLimit = "";
    private String destinationId = "";
    private String destinationName = "";
    private String extras = "";

    private double price;
    private double discount;
    private double discountPercentage;

    /**
     * Starts as an empty list, so a fresh object writes coversSize 0. setCovers stores the
     * caller's list as is, and getCovers returns that same list, so a change made through either
     * reference shows here.
     */
    private ArrayList<InsuranceItemCover> covers = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getCoverLimit() {
        return coverLimit;
    }

    public ArrayList<InsuranceItemCover> getCovers() {
        return covers;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public double getDiscount() {
        return discount;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public String getExtras() {
        return extras;
    }

    public String getJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", getCode());
            object.put("title", getTitle());
            object.put("titleEnglish", getTitleEnglish());
            object.put("coverLimit", getCoverLimit());
            object.put("destinationId", getDestinationId());
            object.put("destinationName", getDestinationName());
            // org.json rejects NaN and infinite doubles. Such a value throws here, and the
            // returned string then holds only the keys put before it.
            object.put("discount", getDiscount());
            object.put("discountPercentage", getDiscountPercentage());
            object.put("price", getPrice());

            // Covers become numbered flat keys. With two covers, the keys are coversSize 2,
            // cover0Title, cover0CoverLimit, cover1Title and cover1CoverLimit.
            object.put("coversSize", getCovers().size());
            for (int i = 0; i < getCovers().size(); i++) {
                InsuranceItemCover cover = getCovers().get(i);
                // Locale.ENGLISH keeps the index in ASCII digits, since under a locale such as
                // Persian %d would format other digits. It also keeps the key names in both
                // methods identical whatever the device locale is.
                object.put(String.format(Locale.ENGLISH, "cover%dTitle", i), cover.getTitle());
                object.put(String.format(Locale.ENGLISH,"cover%dCoverLimit", i), cover.getPlanCoverLimit());
            }

        } catch (JSONException ignored) {

        }

        return object.toString();
    }

    public double getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleEnglish() {
        return titleEnglish;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCoverLimit(String coverLimit) {
        this.coverLimit = coverLimit;
    }

    public void setCovers(ArrayList<InsuranceItemCover> covers) {
        this.covers = covers;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    /**
     * Fields are set in key order, so a missing or mistyped key stops the restore at that point.
     * Earlier setters have already run, and later fields keep their old values. Invalid JSON
     * changes nothing.
     */
    public void setJsonString(String string) {
        try {
            JSONObject object = new JSONObject(string);
            setCode(object.getString("code"));
            setTitle(object.getString("title"));
            setTitleEnglish(object.getString("titleEnglish"));
            setCoverLimit(object.getString("coverLimit"));

            setDestinationId(object.getString("destinationId"));
            setDestinationName(object.getString("destinationName"));

            setDiscount(object.getDouble("discount"));
            setDiscountPercentage(object.getDouble("discountPercentage"));
            setPrice(object.getDouble("price"));

            int coversSize = object.getInt("coversSize");
            // The new list is filled completely and stored only after every cover parses, so a
            // failure partway keeps the old covers.
            ArrayList<InsuranceItemCover> covers = new ArrayList<>(coversSize);
            for (int i = 0; i < coversSize; i++){
                InsuranceItemCover cover = new InsuranceItemCover();
                cover.setTitle(object.getString(String.format(Locale.ENGLISH,"cover%dTitle", i)));
                cover.setPlanCoverLimit(object.getString(String.format(Locale.ENGLISH,"cover%dCoverLimit", i)));
                covers.add(cover);
            }

            setCovers(covers);
        } catch (JSONException ignored) {

        }
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleEnglish(String titleEnglish) {
        this.titleEnglish = titleEnglish;
    }

    /**
     * One cover of a saved plan. All three fields start null, and only title and planCoverLimit
     * take part in the JSON round trip.
     */
    public static class InsuranceItemCover implements Serializable {
        private String title;
        private String titleEnglish;
        private String planCoverLimit;

        public String getPlanCoverLimit() {
            return planCoverLimit;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleEnglish() {
            return titleEnglish;
        }

        public void setPlanCoverLimit(String planCoverLimit) {
            this.planCoverLimit = planCoverLimit;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleEnglish(String titleEnglish) {
            this.titleEnglish = titleEnglish;
        }
    }
}
