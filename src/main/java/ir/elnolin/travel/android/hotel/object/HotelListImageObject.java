/*
 * Describes one hotel image as Gson reads it: a category, the full-size address under original, a
 * label, and a nested set of thumbnail sizes. Plain getters and setters expose these fields.
 */
package ir.elnolin.travel.android.hotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class HotelListImageObject implements Serializable {

    @Expose
    @SerializedName("category")
    private String category;
    @Expose
    @SerializedName("original")
    private String original;
    /**
     * The JSON key is "mType" even though the field and its accessors are called tag, so getTag
     * returns whatever the server sent under "mType".
     */
    @Expose
    @SerializedName("mType")
    private String tag;
    /**
     * Null when the image entry has no "thumbnail_images" object, so callers must check it before
     * reading large, mid or small.
     */
    @Expose
    @SerializedName("thumbnail_images")
    private HotelListThumbnailObject thumbnailImages;


    public String getCategory() {
        return category;
    }

    public String getOriginal() {
        return original;
    }

    public String getTag() {
        return tag;
    }

    public HotelListThumbnailObject getThumbnailImages() {
        return thumbnailImages;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setThumbnailImages(HotelListThumbnailObject thumbnailImages) {
        this.thumbnailImages = thumbnailImages;
    }

}
