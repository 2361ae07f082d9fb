/*
 * Describes one offer: an image URL, a title, a JSON parameter string, and a type string that
 * OfferAdapter matches to choose the screen to open. It is Serializable so the whole offer can
 * travel as an intent extra.
 */
package ir.elnolin.travel.android.ui.main;

import java.io.Serializable;

public class Offer implements Serializable{

    private String imageUrl;
    private String jsonParam;
    private String title;
    private String type;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJsonParam() {
        return jsonParam;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setJsonParam(String jsonParam) {
        this.jsonParam = jsonParam;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
