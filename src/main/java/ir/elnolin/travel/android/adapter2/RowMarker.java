/*
 * Declares an empty marker interface with no members to implement.
 */
package ir.elnolin.travel.android.adapter2;

public interface RowMarker {
}
