/*
 * Keeps the list of rooms for a search, starting with one default room, and turns that list into a
 * JSON room array and into guest totals.
 */
package ir.elnolin.travel.android.localhotel.object;

import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelLocalRoomManager implements Serializable {
    ArrayList<HotelLocalRoomInfo> mRooms = new ArrayList<>();

    public HotelLocalRoomManager(){
        addRoom(new HotelLocalRoomInfo());
    }

    public void addRoom(HotelLocalRoomInfo roomInfo){
        mRooms.add(roomInfo);
    }

    /**
     * Each room becomes {roomId: 0, adultCount, childAge: [ages]}. The child count is not sent, so
     * the length of the age list is what the request carries. With no rooms the result is an empty
     * array.
     */
    public JSONArray getJsonArray() throws JSONException{
        JSONArray array = new JSONArray();

        for(HotelLocalRoomInfo room : mRooms){
            JSONObject request = new JSONObject();
            request.put("roomId", 0);
            request.put("adultCount", room.getnAdult());
            JSONArray ageArray = new JSONArray();
            for(Integer age : room.getChildrenAges()){
                // Unboxes each age, so a null entry in the list throws NullPointerException here.
                ageArray.put((int)age);
            }
            request.put("childAge", ageArray);
            array.put(request);
        }
        return array;
    }

    public int getOverallGuestsCount() {
        Pair<Integer, Integer> separated = getSeparateGuestsCount();
        return separated.first + separated.second;
    }

    public ArrayList<HotelLocalRoomInfo> getRooms() {
        return mRooms;
    }

    /**
     * Sums nAdult and nChilds across rooms. For example, a room with 2 adults and 0 children plus
     * a room with 1 adult and 2 children give (3, 2), and getOverallGuestsCount then returns 5.
     */
    public Pair<Integer,Integer> getSeparateGuestsCount() {
        int nAdults = 0;
        int nChilds = 0;
        for (HotelLocalRoomInfo roomInfo : mRooms) {
            nAdults += roomInfo.getnAdult();
            nChilds += roomInfo.getnChilds();
        }
        return new Pair<>(nAdults, nChilds);
    }

    public void removeAllRooms() {
        mRooms.clear();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0..size-1, and shifts every later room
     * down one place.
     */
    public void removeRoom(int index) {
        mRooms.remove(index);
    }
}
