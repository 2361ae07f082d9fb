/*
 * Holds one tour type as four text values with plain accessors, and a toString that lists them.
 * TourSearchObject keeps an array of these.
 */
package ir.elnolin.travel.android.tour.object;

import java.io.Serializable;

public class TourType implements Serializable {
    private String userId;

    private String name;

    private String userTimeZone;

    private String tourTypeId;

    public String getUserId ()
    {
        return userId;
    }

    public void setUserId (String userId)
    {
        this.userId = userId;
    }

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getUserTimeZone ()
    {
        return userTimeZone;
    }

    public void setUserTimeZone (String userTimeZone)
    {
        this.userTimeZone = userTimeZone;
    }

    public String getTourTypeId ()
    {
        return tourTypeId;
    }

    public void setTourTypeId (String tourTypeId)
    {
        this.tourTypeId = tourTypeId;
    }

    @Override
    public String toString()
    {
        // Joins the four fields in declaration order and prints "null" for any unset one. For
        // example, setting only name to "x" gives "ClassPojo [userId = null, name = x,
        // userTimeZone = null, tourTypeId = null]".
        return "ClassPojo [userId = "+userId+", name = "+name+", userTimeZone = "+userTimeZone+", tourTypeId = "+tourTypeId+"]";
    }
}
