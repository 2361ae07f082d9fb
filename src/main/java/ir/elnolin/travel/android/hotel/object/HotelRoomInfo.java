/*
 * Client-side occupancy for one room in a search: adult count, child count and the children's
 * ages, starting at two adults and no children.
 */
package ir.elnolin.travel.android.hotel.object;

import java.io.Serializable;
import java.util.ArrayList;

public class HotelRoomInfo implements Serializable {
    private int nAdult = 2;
    private int nChilds = 0;
    private ArrayList<Integer> mChildrenAges = new ArrayList<>();

    public void addChild(int age) {
        nChilds++;
        mChildrenAges.add(age);
    }

    public ArrayList<Integer> getChildrenAges() {
        return mChildrenAges;
    }

    public int getnAdult() {
        return nAdult;
    }

    public int getnChilds() {
        return nChilds;
    }

    /**
     * Drops the most recently added age and clamps the count at zero, so calling this on a room
     * with no children leaves 0 rather than -1.
     */
    public void removeChild() {
        nChilds--;
        if (mChildrenAges.size() > 0)
            mChildrenAges.remove(mChildrenAges.size() - 1);
        nChilds = Math.max(0, nChilds);
    }

    public void setChildrenAges(ArrayList<Integer> childrenAges) {
        mChildrenAges = childrenAges;
    }

    public void setnAdult(int nAdult) {
        this.nAdult = nAdult;
    }

    /**
     * Only a count of zero clears the ages list; any other value leaves the list as it was.
     */
    public void setnChilds(int nChilds) {
        this.nChilds = nChilds;
        if (this.nChilds == 0) {
            this.mChildrenAges.clear();
        }
    }
}
