/*
 * Gson holder for one entry of HotelLocalListObject's images list: a category name and id, a tag,
 * the "original" string and a nested thumbnail object.
 */
package ir.elnolin.travel.android.localhotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotelLocalListImageObject implements Serializable {
    @Expose
    @SerializedName("category")
    private String category;
    /**
     * Boxed, so it is null when the reply omits it; unbox it only after a null check.
     */
    @Expose
    @SerializedName("categoryId")
    private Integer categoryId;
    /**
     * Stored exactly as sent; nothing here parses or checks it.
     */
    @Expose
    @SerializedName("original")
    private String original;
    @Expose
    @SerializedName("tag")
    private String tag;
    /**
     * Read from "thumbnail_images" into a nested object, and null when that key is absent, so
     * check it before reading thumbnails from it.
     */
    @Expose
    @SerializedName("thumbnail_images")
    private HotelLocalListThumbnailObject thumbnailImages;

    /**
     *
     * @return
     * The category
     */
    public String getCategory() {
        return category;
    }

    /**
     *
     * @param category
     * The category
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     *
     * @return
     * The categoryId
     */
    public Integer getCategoryId() {
        return categoryId;
    }

    /**
     *
     * @param categoryId
     * The categoryId
     */
    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    /**
     *
     * @return
     * The original
     */
    public String getOriginal() {
        return original;
    }

    /**
     *
     * @param original
     * The original
     */
    public void setOriginal(String original) {
        this.original = original;
    }

    /**
     *
     * @return
     * The tag
     */
    public String getTag() {
        return tag;
    }

    /**
     *
     * @param tag
     * The tag
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     *
     * @return
     * The thumbnailImages
     */
    public HotelLocalListThumbnailObject getThumbnailImages() {
        return thumbnailImages;
    }

    /**
     *
     * @param thumbnailImages
     * The thumbnail_images
     */
    public void setThumbnailImages(HotelLocalListThumbnailObject thumbnailImages) {
        // Stores the given object itself, so later edits to it show through getThumbnailImages.
        this.thumbnailImages = thumbnailImages;
    }

}
