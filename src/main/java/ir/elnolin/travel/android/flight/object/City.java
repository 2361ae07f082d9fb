/*
 * Mutable location record that converts itself to and from JSON by hand with org.json instead of
 * Gson annotations. getJson writes seventeen keys and setJson reads the same seventeen back and
 * returns this, so calls can be chained. mParentName is the one field left out of both directions
 * and survives only through its own setter. compareTo orders cities by id as plain strings.
 */
package ir.elnolin.travel.android.flight.object;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class City implements Serializable, Comparable {
	private double mAltitude;
	private String mCapital = "";
	private String mCountry = "";
	private String mCountryCode = "";
	private String mFullName = "";
	private String mIataCode = "";
	private String mIcaoCode = "";
	private String mId = "";
	private double mLatitude;
	private String mLocationId = "";
	private double mLongitude;
	private String mLocationTypeId = "";
	private String mName = "";
	private String mParentId = "";
	private String mPriority = "";
	private String mTimeZone = "";
	private String mTitle = "";
	/**
	 * Not written by getJson or read by setJson, so a City rebuilt from its own JSON keeps an
	 * empty parent name until setParentName is called.
	 */
	private String mParentName = "";

	/**
	 * Raw Comparable: a non-City argument compares as equal (0). Ids compare lexicographically
	 * through getId, so "10" sorts before "9" because '1' < '9'.
	 */
	@Override
	public int compareTo(Object object) {
		if (object instanceof City) {
			final City city = (City) object;
			return getId().compareTo(city.getId());
		}
		return 0;
	}

	public double getAltitude() {
		return mAltitude;
	}

	public String getCapital() {
		return mCapital;
	}

	public String getCountry() {
		return mCountry;
	}

	public String getCountryCode() {
		return mCountryCode;
	}

	public String getFullName() {
		return mFullName;
	}

	public String getIataCode() {
		return mIataCode;
	}

	public String getIcaoCode() {
		return mIcaoCode;
	}

	/**
	 * Replaces a null id (possible through setId) with "" and stores it, so compareTo on either
	 * side never dereferences null.
	 */
	public String getId() {
		if (mId == null)
			mId = "";
		return mId;
	}

	/**
	 * Keys are added in this order until one put fails. org.json's put rejects NaN or infinite
	 * doubles with JSONException, so a NaN latitude leaves lat and every later key out while the
	 * keys before it stay. The exception is swallowed and the partial object is still returned. A
	 * null string value removes that key instead of writing it.
	 */
	public String getJson() {
		final JSONObject object = new JSONObject();
		try {
			object.put("id", mId);
			object.put("title", mTitle);
			object.put("country", mCountry);
			object.put("capital", mCapital);
			object.put("lat", mLatitude);
			object.put("lng", mLongitude);
			object.put("altitude", mAltitude);
			object.put("locationId", mLocationId);
			object.put("CountryCode", mCountryCode);
			object.put("timeZone", mTimeZone);
			object.put("parentId", mParentId);
			object.put("iataCode", mIataCode);
			object.put("locationTypeId", mLocationTypeId);
			object.put("priority", mPriority);
			object.put("name", mName);
			object.put("fullName", mFullName);
			object.put("icaoCode", mIcaoCode);
		} catch (final JSONException e) {
		}
		return object.toString();
	}

	public double getLatitude() {
		return mLatitude;
	}

	public String getLocationId() {
		return mLocationId;
	}

	public String getLocationTypeId() {
		return mLocationTypeId;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getName() {
		return mName;
	}

	public String getParentId() {
		return mParentId;
	}

	public String getParentName() {
		return mParentName;
	}

	public String getPriority() {
		return mPriority;
	}

	public String getTimeZone() {
		return mTimeZone;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setAltitude(final double altitude) {
		mAltitude = altitude;
	}

	public void setCapital(final String capital) {
		mCapital = capital;
	}

	public void setCountry(final String country) {
		mCountry = country;
	}

	public void setCountryCode(final String countryCode) {
		mCountryCode = countryCode;
	}

	public void setFullName(final String fullName) {
		mFullName = fullName;
	}

	public void setIataCode(final String iataCode) {
		mIataCode = iataCode;
	}

	public void setIcaoCode(final String icaoCode) {
		mIcaoCode = icaoCode;
	}

	public void setId(final String id) {
		mId = id;
	}

	/**
	 * getString and getDouble throw on a missing key, and the catch stops the update there. Fields
	 * set before the failure keep their new values and the rest keep their old ones. For example,
	 * JSON without "CountryCode" updates id through altitude but not timeZone onward. The read
	 * order differs from getJson's write order (locationId comes after iataCode), which decides
	 * what a partial read sets. Malformed JSON throws in the constructor and leaves every field
	 * unchanged.
	 */
	public City setJson(final String json) {
		try {
			final JSONObject object = new JSONObject(json);
			setId(object.getString("id"));
			setTitle(object.getString("title"));
			setCountry(object.getString("country"));
			setCapital(object.getString("capital"));
			setLatitude(object.getDouble("lat"));
			setLongitude(object.getDouble("lng"));
			setAltitude(object.getDouble("altitude"));
			setCountryCode(object.getString("CountryCode"));
			setTimeZone(object.getString("timeZone"));
			setParentId(object.getString("parentId"));
			setIataCode(object.getString("iataCode"));
			setLocationId(object.getString("locationId"));
			setLocationTypeId(object.getString("locationTypeId"));
			setPriority(object.getString("priority"));
			setName(object.getString("name"));
			setFullName(object.getString("fullName"));
			setIcaoCode(object.getString("icaoCode"));
		} catch (final JSONException e) {
		}
		return this;
	}

	public void setLatitude(final double latitude) {
		mLatitude = latitude;
	}

	public void setLocationId(final String locationId) {
		mLocationId = locationId;
	}

	public void setLocationTypeId(final String locationTypeId) {
		mLocationTypeId = locationTypeId;
	}

	public void setLongitude(final double longitude) {
		mLongitude = longitude;
	}

	public void setName(final String name) {
		mName = name;
	}

	public void setParentId(final String parentId) {
		mParentId = parentId;
	}

	public void setParentName(final String parentName) {
		mParentName = parentName;
	}

	public void setPriority(final String priority) {
		mPriority = priority;
	}

	public void setTimeZone(final String timeZone) {
		mTimeZone = timeZone;
	}

	public void setTitle(final String title) {
		mTitle = title;
	}

}
