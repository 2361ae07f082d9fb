/*
 * Describes one bus seat as a serializable bean: its number, whether it can be booked, and the
 * gender tied to it. A new seat starts as seat 0, available, with Gender NONE.
 */
package ir.elnolin.travel.android.bus.object;

import java.io.Serializable;

public class BusSeatInfo implements Serializable {
    int mSeatNumber = 0;
    boolean mIsAvailable = true;
    Gender mGender = Gender.NONE;

    public Gender getGender() {
        return mGender;
    }

    public int getSeatNumber() {
        return mSeatNumber;
    }

    public boolean isAvailable() {
        return mIsAvailable;
    }

    public void setAvailable(boolean available) {
        mIsAvailable = available;
    }

    public void setGender(Gender gender) {
        mGender = gender;
    }

    public void setSeatNumber(int seatNumber) {
        mSeatNumber = seatNumber;
    }

    public enum Gender {
        MALE,
        FEMALE,
        NONE,
    }
}
