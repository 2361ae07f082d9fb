package ir.elnolin.travel.android.flight.object;

import java.io.Serializable;

/**
 * Element type of FlightOrderBookResponseObject's passenger list. Nothing reads or writes a
 * passenger's fields through it, so it holds none; the booking request itself is built as JSON
 * from PassengerInfo.
 */
public class FlightOrderBookRequestPassengerObject implements Serializable {
}
