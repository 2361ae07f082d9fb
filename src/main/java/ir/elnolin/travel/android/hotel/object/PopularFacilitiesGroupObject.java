package ir.elnolin.travel.android.hotel.object;

import java.io.Serializable;

/**
 * One popular facility group: its id (the group key of popularfacilities.json, also sent in the
 * hotel search filter), its name and its icon-font glyph. Filled through the setters by Splash.
 */
public class PopularFacilitiesGroupObject implements Serializable {
    private String id;
    private String name;
    private String icon;

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
