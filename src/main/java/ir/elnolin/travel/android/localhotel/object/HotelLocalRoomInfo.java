/*
 * Describes one room's guests: an adult count that starts at 2, and a child count kept beside a
 * list of child ages.
 */
package ir.elnolin.travel.android.localhotel.object;

import java.io.Serializable;
import java.util.ArrayList;

public class HotelLocalRoomInfo implements Serializable {

    private int nAdult=2;
    private int nChilds=0;
    /**
     * Only addChild and removeChild update the count and this list together. setnChilds and
     * setChildrenAges each change one side, so the two can differ.
     */
    private ArrayList<Integer> mChildrenAges=new ArrayList<>();

    public HotelLocalRoomInfo() {

    }

    public void addChild(int age){
        nChilds++;
        mChildrenAges.add(age);
    }

    public ArrayList<Integer> getChildrenAges(){
        return mChildrenAges;
    }

    public int getnAdult() {
        return nAdult;
    }

    public int getnChilds() {
        return nChilds;
    }

    /**
     * Decrements first, removes the last age only if one exists, then clamps the count at 0, so
     * calling it on a room with no children leaves 0 and an empty list.
     */
    public void removeChild() {
        nChilds--;
        if(mChildrenAges.size()>0){
            mChildrenAges.remove(mChildrenAges.size()-1);
        }
        nChilds=Math.max(0,nChilds);

    }

    public void setChildrenAges(ArrayList<Integer> childrenAges) {
        mChildrenAges = childrenAges;
    }

    public void setnAdult(int nAdult) {
        this.nAdult = nAdult;
    }

    /**
     * Only 0 clears the ages; any other value leaves the list at its old length.
     */
    public void setnChilds(int nChilds) {
        this.nChilds = nChilds;
        if (nChilds == 0) {
            mChildrenAges.clear();
        }
    }
}
