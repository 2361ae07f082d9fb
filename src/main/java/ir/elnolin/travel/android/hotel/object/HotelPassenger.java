/*
 * Collects one guest's details for a hotel booking together with the room they are placed in. It
 * carries no Gson annotations, so it is filled through its setters rather than from a response. It
 * is Serializable so it can be serialized as a plain value.
 */
package ir.elnolin.travel.android.hotel.object;

import ir.elnolin.travel.android.flight.object.PassengerInfo;

import java.io.Serializable;

@SuppressWarnings("unused")
public class HotelPassenger implements Serializable {

    /**
     * Age is free text and is stored next to ageType. Nothing here checks that the two agree, so
     * whatever sets them must keep them consistent.
     */
    private String age;
    /**
     * Reuses the age-type enum from the flight package, so changing PassengerInfo.EAgeType also
     * affects hotel guests.
     */
    private PassengerInfo.EAgeType ageType;
    private String family;
    private String gender;
    private String name;
    /**
     * passengerNum and roomNum default to 0 until set. Together with roomTitle, they place this
     * guest in a particular room of the booking.
     */
    private int passengerNum;
    private int roomNum;
    private String roomTitle;

    public String getAge()
    {
        return age;
    }

    public void setAge(String age)
    {
        this.age = age;
    }

    public PassengerInfo.EAgeType getAgeType()
    {
        return ageType;
    }

    public void setAgeType(PassengerInfo.EAgeType ageType)
    {
        this.ageType = ageType;
    }

    public String getFamily()
    {
        return family;
    }

    public void setFamily(String family)
    {
        this.family = family;
    }

    public String getGender()
    {
        return gender;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getPassengerNum()
    {
        return passengerNum;
    }

    public void setPassengerNum(int passengerNum)
    {
        this.passengerNum = passengerNum;
    }

    public int getRoomNum()
    {
        return roomNum;
    }

    public void setRoomNum(int roomNum)
    {
        this.roomNum = roomNum;
    }

    public String getRoomTitle()
    {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle)
    {
        this.roomTitle = roomTitle;
    }
}
