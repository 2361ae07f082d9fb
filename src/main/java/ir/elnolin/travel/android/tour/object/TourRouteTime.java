/*
 * An empty type with no fields or methods; TourSearchObject keeps arrays of it.
 */
package ir.elnolin.travel.android.tour.object;

public class TourRouteTime {
}
