package ir.elnolin.travel.android.localhotel.ui;

import ir.elnolin.travel.android.blackswan.R;

/**
 * The terminals near a hotel, shown like the near areas: the same "lat", "lon" and "title" lists,
 * under its own title.
 */
public class HotelLocalNearTerminalsLocation extends HotelLocalNearAreaLocation {

    @Override
    protected int getTitleResource() {
        return R.string.hotel_local_near_terminals;
    }
}
