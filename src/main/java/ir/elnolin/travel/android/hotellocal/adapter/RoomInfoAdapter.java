/*
 * Shows a list of ready-made text lines, one per row, and reports a tap as a pair: the parent
 * position given to setListener and the index of the tapped row. The caller sets the listener
 * after construction; until then, taps do nothing.
 */
package ir.elnolin.travel.android.hotellocal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.component.MyTextTextView;

import java.util.ArrayList;
import java.util.List;

public class RoomInfoAdapter extends RecyclerView.Adapter<RoomInfoAdapter.RoomInfoViewHolder> {

    private List<String> items = new ArrayList<>();
    private Context context;
    /**
     * Stays 0 until setListener is called.
     */
    private int parentPosition = 0;
    private RoomClickListener listener;

    public RoomInfoAdapter(Context context, List<String> items) {
        this.context = context;
        // The caller's list is kept as given, replacing the empty default, so it must not be null.
        this.items = items;
    }

    public void setListener(int parentPosition, RoomClickListener listener) {
        this.parentPosition = parentPosition;
        this.listener = listener;
    }

    @Override
    public RoomInfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_hotel_local_choosse_room_info_recycler_content, viewGroup, false);
        return new RoomInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RoomInfoViewHolder holder, final int position) {
        holder.title.setText(items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pairs the adapter-wide parent position with the row position captured when this
                // row was bound.
                if (listener != null)
                    listener.onRoomClick(parentPosition, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface RoomClickListener {
        void onRoomClick(int parent, int position);
    }

    public class RoomInfoViewHolder extends RecyclerView.ViewHolder {
        private MyTextTextView title;

        public RoomInfoViewHolder(View itemView) {
            super(itemView);
            title = (MyTextTextView) itemView.findViewById(R.id.activity_hotel_local_choosse_room_info_recycler_content_title);
        }
    }
}
