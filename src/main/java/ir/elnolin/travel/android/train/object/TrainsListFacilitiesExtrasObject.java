/*
 * Serializable type that declares no fields or methods.
 */
package ir.elnolin.travel.android.train.object;

import java.io.Serializable;

public class TrainsListFacilitiesExtrasObject implements Serializable {

}
