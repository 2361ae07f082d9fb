/*
 * Keeps the list of rooms for a hotel search, starting with one default room of two adults, and
 * derives guest totals and the JSON room payload from it. getSeparateGuestsCount sums adults and
 * children over every room, and getOverallGuestsCount adds that pair together.
 */
package ir.elnolin.travel.android.hotel.object;

import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelRoomManager implements Serializable {
    ArrayList<HotelRoomInfo> mRooms = new ArrayList<>();

    public HotelRoomManager() {
        addRoom( new HotelRoomInfo() );
    }

    public void addRoom(HotelRoomInfo roomInfo) {
        mRooms.add( roomInfo );
    }

    /**
     * Builds one object per room. For a room with 2 adults and one child aged 5 it emits
     * {"adults":2,"childs_count":1,"childs":[{"age":5}]}. childs_count comes from the stored
     * count, not from the length of the ages list.
     */
    public JSONArray getJsonArray() throws JSONException {
        JSONArray array = new JSONArray();

        for (HotelRoomInfo hotelRoomInfo : mRooms) {
            final JSONObject jsonObject = new JSONObject();

            jsonObject.put( "adults", hotelRoomInfo.getnAdult() );
            jsonObject.put( "childs_count", hotelRoomInfo.getnChilds() );
            JSONArray childrenArray = new JSONArray();

            for (int age : hotelRoomInfo.getChildrenAges()) {
                final JSONObject child = new JSONObject();
                child.put( "age", age );
                childrenArray.put( child );
            }

            jsonObject.put( "childs", childrenArray );
            array.put( jsonObject );
        }

        return array;
    }

    public int getOverallGuestsCount() {
        int count = 0;
        Pair<Integer, Integer> separateGuestsCount = getSeparateGuestsCount();
        count += separateGuestsCount.first;
        count += separateGuestsCount.second;

        return count;
    }

    public ArrayList<HotelRoomInfo> getRooms() {
        return mRooms;
    }

    public Pair<Integer, Integer> getSeparateGuestsCount() {
        int adults = 0;
        int childs = 0;

        for (HotelRoomInfo hotelRoomInfo : mRooms) {
            adults += hotelRoomInfo.getnAdult();
            childs += hotelRoomInfo.getnChilds();
        }

        return new Pair<>( adults, childs );
    }

    /**
     * Leaves no rooms at all, so guest counts become 0 and getJsonArray returns an empty array.
     */
    public void removeAllRooms() {
        mRooms.clear();
    }

    /**
     * The index must lie in 0..size-1, otherwise ArrayList throws IndexOutOfBoundsException.
     */
    public void removeRoom(int index) {
        mRooms.remove( index );
    }
}
