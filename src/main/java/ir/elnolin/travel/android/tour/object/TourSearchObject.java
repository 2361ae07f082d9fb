/*
 * Holds one tour record as a mutable Serializable bean. Each scalar value is kept as a String,
 * including dates, prices, counts and yes/no flags, and three values are arrays. Each setter
 * stores the given reference without checks or copying, and each getter returns that same
 * reference, so callers share arrays with the object. No constructor is declared, so every field
 * starts as null until its setter runs. toString joins all fields into one line.
 */
package ir.elnolin.travel.android.tour.object;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure.
 * Adding, removing or retyping a field therefore stops earlier serialized instances from
 * deserializing.
 */
public class TourSearchObject implements Serializable {
    /**
     * Dates are held as text. Nothing here parses or validates them, so startDate and endDate keep
     * whatever format the caller supplied, and no order between them is enforced.
     */
    private String startDate;

    private String sourceCityEnglishName;

    /**
     * count, capacity and remain are numbers kept as text, so a caller must parse them. For
     * example, setRemain("3") followed by Integer.parseInt(getRemain()) gives 3, while null or ""
     * would throw NumberFormatException at that parse.
     */
    private String count;

    /**
     * lastMoment, specialOffer, isOnline, multiVehicle, prePaid, isActive and isLocal are flags
     * stored as String, not boolean. How true and false are written depends entirely on the
     * caller, and each starts as null.
     */
    private String lastMoment;

    private String displayPriority;

    private String endDate;

    private String specialOffer;

    private String destiantionCityEnglishName;

    private String vehicleTypesId;

    private String isOnline;

    private String multiVehicle;

    private String tourFeateure;

    /**
     * An array of TourType entries that may be null or empty. The stored array is the same
     * instance the caller passed in.
     */
    private TourType[] tourType;

    private String description;

    private String capacity;

    /**
     * Each start price has two forms: oldStartPrice and newStartPrice as values, and
     * oldStartPriceText and newStartPriceText as separate strings. Setting one never updates the
     * other.
     */
    private String oldStartPrice;

    private String newStartPriceText;

    private String destiantionCityPersianName;

    private String prePaid;

    private String newStartPrice;

    private String tourUrl;

    private String durationNight;

    private String priceType;

    private String agentId;

    private String festivalName;

    private String festivalId;

    private String isActive;

    private String englishName;

    /**
     * TourRouteTime has no fields, so this array carries only its length and which slots are null.
     */
    private TourRouteTime[] tourRouteTimeList;

    private String duration;

    private String remain;

    private String agentName;

    private String persianName;

    /**
     * vehicleType is a String array kept apart from vehicleTypesId, and nothing here keeps the two
     * consistent.
     */
    private String[] vehicleType;

    private String isLocal;

    private String oldStartPriceText;

    private String tourId;

    private String sourceCityPersianName;

    public String getStartDate ()
    {
        return startDate;
    }

    public void setStartDate (String startDate)
    {
        this.startDate = startDate;
    }

    public String getSourceCityEnglishName ()
    {
        return sourceCityEnglishName;
    }

    public void setSourceCityEnglishName (String sourceCityEnglishName)
    {
        this.sourceCityEnglishName = sourceCityEnglishName;
    }

    public String getCount ()
    {
        return count;
    }

    public void setCount (String count)
    {
        this.count = count;
    }

    public String getLastMoment ()
    {
        return lastMoment;
    }

    public void setLastMoment (String lastMoment)
    {
        this.lastMoment = lastMoment;
    }

    public String getDisplayPriority ()
    {
        return displayPriority;
    }

    public void setDisplayPriority (String displayPriority)
    {
        this.displayPriority = displayPriority;
    }

    public String getEndDate ()
    {
        return endDate;
    }

    public void setEndDate (String endDate)
    {
        this.endDate = endDate;
    }

    public String getSpecialOffer ()
    {
        return specialOffer;
    }

    public void setSpecialOffer (String specialOffer)
    {
        this.specialOffer = specialOffer;
    }

    public String getDestiantionCityEnglishName ()
    {
        return destiantionCityEnglishName;
    }

    public void setDestiantionCityEnglishName (String destiantionCityEnglishName)
    {
        this.destiantionCityEnglishName = destiantionCityEnglishName;
    }

    public String getVehicleTypesId ()
    {
        return vehicleTypesId;
    }

    public void setVehicleTypesId (String vehicleTypesId)
    {
        this.vehicleTypesId = vehicleTypesId;
    }

    public String getIsOnline ()
    {
        return isOnline;
    }

    public void setIsOnline (String isOnline)
    {
        this.isOnline = isOnline;
    }

    public String getMultiVehicle ()
    {
        return multiVehicle;
    }

    public void setMultiVehicle (String multiVehicle)
    {
        this.multiVehicle = multiVehicle;
    }

    public String getTourFeateure ()
    {
        return tourFeateure;
    }

    public void setTourFeateure (String tourFeateure)
    {
        this.tourFeateure = tourFeateure;
    }

    /**
     * Returns the stored array itself, so changing an element through the result also changes this
     * object.
     */
    public TourType[] getTourType ()
    {
        return tourType;
    }

    /**
     * Keeps the caller's array reference, so later changes the caller makes to that array show
     * through getTourType.
     */
    public void setTourType (TourType[] tourType)
    {
        this.tourType = tourType;
    }

    public String getDescription ()
    {
        return description;
    }

    public void setDescription (String description)
    {
        this.description = description;
    }

    public String getCapacity ()
    {
        return capacity;
    }

    public void setCapacity (String capacity)
    {
        this.capacity = capacity;
    }

    public String getOldStartPrice ()
    {
        return oldStartPrice;
    }

    public void setOldStartPrice (String oldStartPrice)
    {
        this.oldStartPrice = oldStartPrice;
    }

    public String getNewStartPriceText ()
    {
        return newStartPriceText;
    }

    public void setNewStartPriceText (String newStartPriceText)
    {
        this.newStartPriceText = newStartPriceText;
    }

    public String getDestiantionCityPersianName ()
    {
        return destiantionCityPersianName;
    }

    public void setDestiantionCityPersianName (String destiantionCityPersianName)
    {
        this.destiantionCityPersianName = destiantionCityPersianName;
    }

    public String getPrePaid ()
    {
        return prePaid;
    }

    public void setPrePaid (String prePaid)
    {
        this.prePaid = prePaid;
    }

    public String getNewStartPrice ()
    {
        return newStartPrice;
    }

    public void setNewStartPrice (String newStartPrice)
    {
        this.newStartPrice = newStartPrice;
    }

    public String getTourUrl ()
    {
        return tourUrl;
    }

    public void setTourUrl (String tourUrl)
    {
        this.tourUrl = tourUrl;
    }

    public String getDurationNight ()
    {
        return durationNight;
    }

    public void setDurationNight (String durationNight)
    {
        this.durationNight = durationNight;
    }

    public String getPriceType ()
    {
        return priceType;
    }

    public void setPriceType (String priceType)
    {
        this.priceType = priceType;
    }

    public String getAgentId ()
    {
        return agentId;
    }

    public void setAgentId (String agentId)
    {
        this.agentId = agentId;
    }

    public String getFestivalName ()
    {
        return festivalName;
    }

    public void setFestivalName (String festivalName)
    {
        this.festivalName = festivalName;
    }

    public String getFestivalId ()
    {
        return festivalId;
    }

    public void setFestivalId (String festivalId)
    {
        this.festivalId = festivalId;
    }

    public String getIsActive ()
    {
        return isActive;
    }

    public void setIsActive (String isActive)
    {
        this.isActive = isActive;
    }

    public String getEnglishName ()
    {
        return englishName;
    }

    public void setEnglishName (String englishName)
    {
        this.englishName = englishName;
    }

    public TourRouteTime[] getTourRouteTimeList() {
        // Returns the array reference from the last setTourRouteTimeList call, or null if it was
        // never set.
        return tourRouteTimeList;
    }

    public void setTourRouteTimeList(TourRouteTime[] tourRouteTimeList) {
        this.tourRouteTimeList = tourRouteTimeList;
    }

    public String getDuration ()
    {
        return duration;
    }

    public void setDuration (String duration)
    {
        this.duration = duration;
    }

    public String getRemain ()
    {
        return remain;
    }

    public void setRemain (String remain)
    {
        this.remain = remain;
    }

    public String getAgentName ()
    {
        return agentName;
    }

    public void setAgentName (String agentName)
    {
        this.agentName = agentName;
    }

    public String getPersianName ()
    {
        return persianName;
    }

    public void setPersianName (String persianName)
    {
        this.persianName = persianName;
    }

    public String[] getVehicleType ()
    {
        // The returned array is the stored one, so modifying its elements changes what later calls
        // to getVehicleType see.
        return vehicleType;
    }

    public void setVehicleType (String[] vehicleType)
    {
        // Stores the reference as given. Passing null clears the value, and nothing forces the
        // array's length to match anything else in the record.
        this.vehicleType = vehicleType;
    }

    public String getIsLocal ()
    {
        return isLocal;
    }

    public void setIsLocal (String isLocal)
    {
        this.isLocal = isLocal;
    }

    public String getOldStartPriceText ()
    {
        return oldStartPriceText;
    }

    public void setOldStartPriceText (String oldStartPriceText)
    {
        this.oldStartPriceText = oldStartPriceText;
    }

    public String getTourId ()
    {
        return tourId;
    }

    public void setTourId (String tourId)
    {
        this.tourId = tourId;
    }

    public String getSourceCityPersianName ()
    {
        return sourceCityPersianName;
    }

    public void setSourceCityPersianName (String sourceCityPersianName)
    {
        this.sourceCityPersianName = sourceCityPersianName;
    }

    /**
     * Builds one line by string concatenation in field-declaration order, and any unset field
     * prints as "null". The three arrays print through Object.toString as a type marker, "@" and a
     * hex hash code, not as their elements.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [startDate = "+startDate+", sourceCityEnglishName = "+sourceCityEnglishName+", count = "+count+", lastMoment = "+lastMoment+", displayPriority = "+displayPriority+", endDate = "+endDate+", specialOffer = "+specialOffer+", destiantionCityEnglishName = "+destiantionCityEnglishName+", vehicleTypesId = "+vehicleTypesId+", isOnline = "+isOnline+", multiVehicle = "+multiVehicle+", tourFeateure = "+tourFeateure+", tourType = "+tourType+", description = "+description+", capacity = "+capacity+", oldStartPrice = "+oldStartPrice+", newStartPriceText = "+newStartPriceText+", destiantionCityPersianName = "+destiantionCityPersianName+", prePaid = "+prePaid+", newStartPrice = "+newStartPrice+", tourUrl = "+tourUrl+", durationNight = "+durationNight+", priceType = "+priceType+", agentId = "+agentId+", festivalName = "+festivalName+", festivalId = "+festivalId+", isActive = "+isActive+", englishName = "+englishName+", tourRouteTimeList = "+tourRouteTimeList+", duration = "+duration+", remain = "+remain+", agentName = "+agentName+", persianName = "+persianName+", vehicleType = "+vehicleType+", isLocal = "+isLocal+", oldStartPriceText = "+oldStartPriceText+", tourId = "+tourId+", sourceCityPersianName = "+sourceCityPersianName+"]";
    }
}
