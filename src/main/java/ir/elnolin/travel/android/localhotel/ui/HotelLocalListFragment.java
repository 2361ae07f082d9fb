/*
 * Displays a scrolling list of hotels and passes row taps and end-of-list events to the hosting
 * activity through HotelLocalListCallback. Hotels can arrive through setHotels before or after the
 * view exists. If they arrive first, they are kept in the fields and handed to the adapter in
 * onCreateView. Otherwise the adapter gets the new list at once and can jump back to the top.
 */
package ir.elnolin.travel.android.localhotel.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.hotellocal.adapter.HotelListAdapter;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListObject;
import ir.elnolin.travel.android.ui.EndlessScrollListener;

import java.util.ArrayList;

public class HotelLocalListFragment extends Fragment implements HotelListAdapter.HotelClickListener {
    RecyclerView recyclerView;
    ArrayList<HotelLocalListObject> hotels;
    HotelLocalListCallback searchFragment;
    HotelListAdapter hotelAdapter;
    /**
     * Set to true once any list has been handed over; onCreateView reads it to choose between the
     * stored list and an empty one.
     */
    boolean hasPendingHotels;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotels_local_list, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The host activity must implement HotelLocalListCallback, or this cast throws
        // ClassCastException while the view is being created.
        searchFragment = (HotelLocalListCallback) getActivity();

        // hotels handed over before the view existed are shown now
        hotelAdapter = new HotelListAdapter(view.getContext(), hasPendingHotels ? hotels : new ArrayList<HotelLocalListObject>(), this);
        recyclerView.setAdapter(hotelAdapter);

        // EndlessScrollListener calls onLoadMore as the list nears its end; this fragment only
        // reports it, and fetching the next page is left to the activity.
        recyclerView.setOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page) {
                searchFragment.onEndReached();
            }
        });

        return view;
    }

    @Override
    public void onHotelClick(int position) {
        // Passes the adapter position of the tapped row unchanged.
        searchFragment.onPageRequested(position);
    }

    /**
     * With reset true the list scrolls back to the first row after the swap; with false the
     * current scroll position is kept.
     */
    public void setHotels(ArrayList<HotelLocalListObject> hotels, boolean reset) {
        // A null adapter means onCreateView has not run yet, so the list is only stored for it.
        if (hotelAdapter == null) {
            hasPendingHotels = true;
            this.hotels = hotels;
        } else {
            hasPendingHotels = true;
            this.hotels = hotels;
            hotelAdapter.setHotels(hotels);
            hotelAdapter.notifyDataSetChanged();
            if (reset) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    public interface HotelLocalListCallback {
        void onPageRequested(int position);

        void onEndReached();
    }
}
