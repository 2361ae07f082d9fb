/*
 * Wraps a hotel search reply: the hotels under "data", a session id, and a total count. Callers
 * read the list and can reuse the session id.
 */
package ir.elnolin.travel.android.hotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class HotelListResponseObject implements Serializable {

    /**
     * Has no default value, unlike the lists in HotelListObject, so getList returns null when
     * "data" is absent.
     */
    @Expose
    @SerializedName("data")
    private List<HotelListObject> list;
    @Expose
    @SerializedName("session_id")
    private String sessionId;
    /**
     * Taken from the server and not derived from the list's size. It may exceed the number of
     * hotels in this reply.
     */
    @Expose
    @SerializedName("total")
    private int total;


    public List<HotelListObject> getList() {
        return list;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<HotelListObject> list) {
        this.list = list;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
