/*
 * Holds one deal's image URL, click-through link and title, which DealAdapter reads when binding a
 * row; each field stays null until its setter is called.
 */
package ir.elnolin.travel.android.ui.main;

public class DealItem {

    private String imageUrl;
    private String link;
    private String title;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
