package ir.elnolin.travel.android.hotel.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.adapter2.HotelListAdapter;
import ir.elnolin.travel.android.hotel.object.HotelListObject;
import ir.elnolin.travel.android.ui.EndlessScrollListener;

import java.util.ArrayList;

/**
 * Shows hotel results. The object returned by getActivity() must implement HotelListListener, or the cast in
 * onCreateView throws ClassCastException.
 */
public class HotelListFragment extends Fragment implements HotelListAdapter.OnItemClickListener {

    RecyclerView recyclerView;
    HotelListListener listener;
    HotelListAdapter adapter;
    ArrayList<HotelListObject> hotels;
    boolean pendingUpdate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotels_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        listener = (HotelListListener) getActivity();

        // A list given to setHotels before the view existed is used here; otherwise the adapter
        // starts empty.
        adapter = new HotelListAdapter(view.getContext(), pendingUpdate ? hotels : new ArrayList<HotelListObject>(), this);
        recyclerView.setAdapter(adapter);
        // Every load-more is forwarded to the listener; the page number is not passed on.
        recyclerView.setOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                listener.onLoadMore();
            }
        });

        return view;
    }

    @Override
    public void onItemClick(int position) {
        listener.onItemSelected(position);
    }

    /**
     * Before the adapter exists only the latest list is kept. After that the adapter always gets
     * the whole list, and newData only decides whether scrollToPosition(0) also runs on the recycler.
     */
    public void setHotels(ArrayList<HotelListObject> hotels, boolean newData) {
        // Keep the list until the view and its adapter exist
        if (adapter == null) {
            pendingUpdate = true;
            this.hotels = hotels;
            return;
        }

        adapter.setHotels(hotels);
        adapter.notifyDataSetChanged();
        if (newData)
            recyclerView.scrollToPosition(0);
    }

    public interface HotelListListener {
        void onItemSelected(int position);

        void onLoadMore();
    }
}
