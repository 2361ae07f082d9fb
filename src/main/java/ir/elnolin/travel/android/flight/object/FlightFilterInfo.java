/*
 * Holds filter choices for flight search results: a flag per airline, a flag per departure-time
 * range, and a provider type. Two static collections are shared by every instance as master lists.
 * selectAllAirlines and selectAllDepartTimes copy their keys into this instance's maps with a
 * single state. includeAirline and includeDepartTime then test results against those maps. The
 * static lists must be filled before construction or a selectAll call, because both take a
 * snapshot of them at that moment.
 */
package ir.elnolin.travel.android.flight.object;

import android.text.TextUtils;

import ir.elnolin.travel.android.flight.object.FlightSearchResult.EProviderType;
import ir.elnolin.travel.android.ui.Types.ScopeType;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public class FlightFilterInfo implements Serializable {
	/**
	 * Only its keys are used here. Each key must have the form "start-end" in whole hours (for
	 * example "6-12"), because includeDepartTime splits on '-' and multiplies each part by 3600.
	 */
	public static final LinkedHashMap<String, String> mAllDepartsTime;
	/**
	 * Shared by all instances and not final; reset() on any instance clears it for every one.
	 */
	public static LinkedHashSet<String> allAirlines;
	private LinkedHashMap<String, Boolean> mAirlines;
	private LinkedHashMap<String, Boolean> mDepartTimes;
	private EProviderType mProviderType;
	private ScopeType mScopeType;

	static {
		mAllDepartsTime = new LinkedHashMap<String, String>();
		allAirlines = new LinkedHashSet<String>();

	}

	/**
	 * When the static lists are still empty, both maps start empty; getAirlines and getDepartTimes
	 * later rebuild them as all-true.
	 */
	public FlightFilterInfo(final ScopeType scopeType) {
		mScopeType = scopeType;
		mProviderType = EProviderType.ALL;
		selectAllAirlines(true);
		selectAllDepartTimes(true);
	}

	/**
	 * Adds a new key when the airline is not yet in the map. includeAirline expects every airline
	 * code it looks up to be a key here, because a null lookup cannot unbox to boolean.
	 */
	public void changeAirlineStatus(final String airline, final boolean enable) {
		mAirlines.put(airline, enable);
	}

	public void changeDepartStatus(final String departTime, final boolean enable) {
		mDepartTimes.put(departTime, enable);
	}

	/**
	 * Rebuilding as all-selected on an empty map means a filter emptied by reset() reads as
	 * "everything allowed" rather than "nothing allowed".
	 */
	public LinkedHashMap<String, Boolean> getAirlines() {
		if (mAirlines.size() == 0)
			selectAllAirlines(true);
		return mAirlines;
	}

	public LinkedHashMap<String, Boolean> getDepartTimes() {
		if (mDepartTimes.size() == 0)
			selectAllDepartTimes(true);
		return mDepartTimes;
	}

	public EProviderType getProviderType() {
		return mProviderType;

	}

	public ScopeType getScopeType() {
		return mScopeType;
	}

	/**
	 * The provider check runs before allSelected, so a provider mismatch rejects a result even
	 * when every airline is selected. Otherwise each leg passes if any of its connection airlines
	 * is enabled, or, with no connections, if its own airline code is enabled. For example, a
	 * departure via airlines A and B with only B enabled returns true. The return leg is read only
	 * when the departure leg fails, so mReturnResult must be non-null in that case.
	 */
	public boolean includeAirline(final FlightSearchResultTwoWay searchResult, final boolean allSelected) {
		if ((mProviderType != EProviderType.ALL) && (searchResult.mDepartResult.getProviderType() != mProviderType))
			return false;
		if (allSelected)
			return true;
		if (searchResult.mDepartResult.hasConnection()) {
			for (final FlightListConnection flightListConnection : searchResult.mDepartResult.getConnection()) {
				if (mAirlines.get(flightListConnection.getAirline()))
					return true;
			}
		} else if (mAirlines.get(searchResult.getDepartResult().getAirlineCode()))
			return true;
		if (searchResult.mReturnResult.hasConnection()) {
			for (final FlightListConnection flightListConnection : searchResult.mReturnResult.getConnection()) {
				if (mAirlines.get(flightListConnection.getAirline()))
					return true;
			}
		} else if (!TextUtils.isEmpty(searchResult.getReturnResult().getAirlineCode()) && mAirlines.get(searchResult.getReturnResult().getAirlineCode()))
			return true;
		return false;
	}

	/**
	 * departTime needs two-digit hours at index 0-1 and minutes at 3-4. "14:30" gives 14*3600 +
	 * 30*60 = 52200 seconds, which falls inside "12-18" (43200 to 64800), so that range's flag is
	 * returned. Both bounds are inclusive, so "12:00" matches both "6-12" and "12-18", and the
	 * first in insertion order wins. A time covered by no range returns false.
	 */
	public boolean includeDepartTime(final String departTime) {
		final String hours = departTime.substring(0, 2);
		final String minute = departTime.substring(3, 5);
		final int total = (Integer.valueOf(hours) * 3600) + (Integer.valueOf(minute) * 60);
		for (final String time : mDepartTimes.keySet()) {
			final int start = Integer.valueOf(time.split("-")[0]) * 3600;
			final int end = Integer.valueOf(time.split("-")[1]) * 3600;
			if ((total >= start) && (total <= end))
				return mDepartTimes.get(time);

		}
		return false;
	}

	// True when every entry shares the same state (all checked or all unchecked).
	public boolean isAllSelected(final Boolean isAirlines) {
		final int size = isAirlines ? mAirlines.size() : mDepartTimes.size();
		// Both flags start at 1. A checked entry clears unSelect and an unchecked entry clears
		// selected, so only a mix clears both. {true, false} returns false, while an empty map
		// returns true.
		int selected = 1;
		int unSelect = 1;
		if (size > 0) {
			for (final String key : isAirlines ? mAirlines.keySet() : mDepartTimes.keySet()) {
				if (isAirlines ? mAirlines.get(key) : mDepartTimes.get(key))
					unSelect = 0;
				else
					selected = 0;
			}
			if ((selected == 0) && (unSelect == 0))
				return false;
		}
		return true;
	}

	/**
	 * Clears the shared allAirlines but not mAllDepartsTime. Afterwards getDepartTimes rebuilds
	 * every range, while getAirlines rebuilds an empty map until allAirlines is filled again.
	 */
	public void reset() {
		allAirlines.clear();
		mAirlines.clear();
		mDepartTimes.clear();
	}

	public void selectAllAirlines(final boolean isSelected) {
		// Replaces the map instead of clearing it, so a map obtained earlier from getAirlines no
		// longer reflects later changes.
		mAirlines = new LinkedHashMap<String, Boolean>();
		if (allAirlines != null)
			for (final String airline : allAirlines) {
				mAirlines.put(airline, isSelected);
			}
	}

	public void selectAllDepartTimes(final boolean isSelected) {
		mDepartTimes = new LinkedHashMap<String, Boolean>();
		for (final String starTime : mAllDepartsTime.keySet())
			mDepartTimes.put(starTime, isSelected);
	}

	public void setProviderType(final EProviderType providerType) {
		mProviderType = providerType;
	}
}
