/*
 * Pairs a facilities title with the list of facility groups shown under it. Both fields stay null
 * until their setters run, and the class implements Serializable.
 */
package ir.elnolin.travel.android.hotel.object;

import java.io.Serializable;
import java.util.ArrayList;

public class PopularFacilitiesObject implements Serializable {
    private String title;
    private ArrayList<PopularFacilitiesGroupObject> arrayList;

    public ArrayList<PopularFacilitiesGroupObject> getArrayList() {
        return arrayList;
    }

    public String getTitle() {
        return title;
    }

    public void setArrayList(ArrayList<PopularFacilitiesGroupObject> arrayList) {
        this.arrayList = arrayList;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
