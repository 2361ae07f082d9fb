/*
 * Wraps an enum of two languages whose toString returns each constant's short code instead of its
 * name.
 */
package ir.elnolin.travel.android.hotel.server;

public class HotelOffersManager {

public enum LanguageType {
    PERSIAN("fa"),
    ENGLISH("en");

    String eventName = "";

    LanguageType(String name) {
        this.eventName = name;
    }

    @Override
    public String toString() {
        return eventName;
    }
}
}
