/*
 * Facility flags of a train list entry, mapped in two ways: media and airConditioning carry Gson
 * names, while extras and the catch-all map carry Jackson annotations. Under Jackson, any key
 * without a matching property is stored in additionalProperties by setAdditionalProperty and
 * written back out as a top-level key by getAdditionalProperties.
 */
package ir.elnolin.travel.android.train.object;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainsListFacilitiesObject implements Serializable {


    @Expose
    @SerializedName("media")
    private boolean media;
    @Expose
    @SerializedName("air_conditioning")
    private boolean airConditioning;
    /**
     * Stays null until it is set or read from "extras", so callers must handle null rather than an
     * empty list.
     */
    @JsonProperty("extras")
    private List<String> extras = null;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    {
        media = false;
        airConditioning = false;
    }

    public boolean isMedia() {
        return media;
    }

    public void setMedia(boolean media) {
        this.media = media;
    }

    public boolean isAirConditioning() {
        return airConditioning;
    }

    public void setAirConditioning(boolean airConditioning) {
        this.airConditioning = airConditioning;
    }

    @JsonProperty("extras")
    public List<String> getExtras() {
        return extras;
    }

    @JsonProperty("extras")
    public void setExtras(List<String> extras) {
        this.extras = extras;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
