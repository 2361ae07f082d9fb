/*
 * Shows the rooms of a HotelLocalRoomManager as editable rows in a RecyclerView, with one extra
 * row at the end that holds an add button. Each room row writes picker changes straight into its
 * HotelLocalRoomInfo, so the manager's room list is the only state and rows just mirror it.
 * Changing the child count rebuilds that room's child-age pickers through a full refresh. Removing
 * a room does nothing when only one remains. The context is captured in onCreateViewHolder and
 * read during binding, so a holder must be created before any bind.
 */
package ir.elnolin.travel.android.hotellocal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;
import com.travijuu.numberpicker.library.NumberPicker;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.localhotel.object.HotelLocalRoomInfo;
import ir.elnolin.travel.android.localhotel.object.HotelLocalRoomManager;
import ir.elnolin.travel.android.ui.Splash;

import java.util.Locale;

public class LocalRoomInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with the caller and edited in place by every listener below; the adapter keeps no
     * copy of the rooms.
     */
    HotelLocalRoomManager roomManager;
    /**
     * Set from the parent in onCreateViewHolder and used by onBindViewHolder for strings and
     * inflation.
     */
    Context context;

    public LocalRoomInfoAdapter(HotelLocalRoomManager roomManager) {
        this.roomManager = roomManager;
    }

    // one row per room, followed by a single "add room" row
    @Override
    public int getItemViewType(int position) {
        // Type 0 is a room row and type 1 the add row; with 2 rooms, positions 0 and 1 are rooms
        // and position 2 is the add row.
        if (position < roomManager.getRooms().size()) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Any type other than 1 gets a room row, matching the two values getItemViewType returns.
        if (viewType != 1) {
            View v = LayoutInflater.from(context).inflate(R.layout.row_roominfo, parent, false);
            return new RoomInfoHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.row_roominfo_add_new, parent, false);
            return new AddRoomHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RoomInfoHolder) {
            RoomInfoHolder roomInfoHolder = (RoomInfoHolder) holder;
            // Only room holders reach this branch, and they sit at positions below the room count,
            // so the index is in range.
            final HotelLocalRoomInfo room = roomManager.getRooms().get(position);

            // Rooms are numbered from 1, so position 0 shows the room string followed by 1.
            roomInfoHolder.roomTitle.setText(String.format(Locale.ENGLISH, "%s %d", context.getString(R.string.room), position + 1));

            // The listener keeps the position from this bind; the full refresh after a removal
            // rebinds every row so the kept positions stay correct.
            roomInfoHolder.removeRoomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list always keeps at least one room.
                    if (roomManager.getRooms().size() == 1) {
                        return;
                    }

                    roomManager.removeRoom(position);

                    // A full refresh is needed because every later room is renumbered and its
                    // removal listener must pick up its new position.
                    notifyDataSetChanged();
                }
            });

            roomInfoHolder.adultTitle.setText(context.getString(R.string.adult));
            roomInfoHolder.adultPicker.setValue(room.getnAdult());
            roomInfoHolder.adultPicker.setValueChangedListener(new ValueChangedListener() {
                @Override
                public void valueChanged(int i, ActionEnum actionEnum) {
                    // Only the model is updated; nothing else in the row depends on the adult
                    // count, so no refresh follows.
                    room.setnAdult(i);
                }
            });

            roomInfoHolder.childTitle.setText(context.getString(R.string.child));
            roomInfoHolder.childPicker.setValue(room.getnChilds());
            roomInfoHolder.childPicker.setValueChangedListener(new ValueChangedListener() {
                @Override
                public void valueChanged(int i, ActionEnum actionEnum) {
                    // Brings the child list to the picker value: going from 1 to 3 calls addChild
                    // twice, and going from 3 to 1 calls removeChild twice. The loops stop only
                    // when getnChilds reaches i, so they rely on each call changing that count by
                    // one.
                    if (i == 0) {
                        room.setnChilds(0);
                    } else if (i < room.getnChilds()) {
                        while (room.getnChilds() > i) {
                            room.removeChild();
                        }
                    } else if (i > room.getnChilds()) {
                        while (room.getnChilds() < i) {
                            room.addChild(3);
                        }
                    }

                    // Rebinds so the age rows below match the new child count.
                    notifyDataSetChanged();
                }
            });

            // Holders are recycled, so the age rows from an earlier bind are cleared before new
            // ones are added.
            roomInfoHolder.childAgesLayout.removeAllViews();
            roomInfoHolder.childAgesLayout.setVisibility(room.getnChilds() == 0 ? View.GONE : View.VISIBLE);

            // One LayoutParams object serves every age row; the margins are in raw pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = 10;
            layoutParams.setMarginStart(5);
            layoutParams.setMarginEnd(5);
            layoutParams.bottomMargin = 5;

            // Reads getChildrenAges().get(i) for each child, so the ages list must be at least
            // getnChilds long.
            for (int i = 0; i < room.getnChilds(); ++i) {
                // Copied into a final local so the listener can capture it; inside the listener, i
                // is the new picker value, not the loop index.
                final int index = i;
                View childView = LayoutInflater.from(context).inflate(R.layout.view_roominfo_count_pair,
                        roomInfoHolder.childAgesLayout, false);
                ((TextView) childView.findViewById(R.id.title)).setText(context.getString(R.string.child_age, i+1));
                NumberPicker childAgePicker = childView.findViewById(R.id.counter);
                // configurePicker sets a range of 1 to 4, and the two calls after it widen that to
                // 1 to 17, so they must come after it.
                configurePicker(childAgePicker);
                childAgePicker.setMin(1);
                childAgePicker.setMax(17);
                childAgePicker.setValue(room.getChildrenAges().get(i));
                childAgePicker.setValueChangedListener(new ValueChangedListener() {
                    @Override
                    public void valueChanged(int i, ActionEnum actionEnum) {
                        // Replaces the age stored for this child with the new picker value.
                        room.getChildrenAges().set(index, i);
                    }
                });
                roomInfoHolder.childAgesLayout.addView(childView, layoutParams);
            }

        } else {
            ((AddRoomHolder) holder).addRoomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new room goes where the add row was: with 2 rooms it is inserted at
                    // position 2, and the add row moves to position 3.
                    roomManager.addRoom(new HotelLocalRoomInfo());
                    notifyItemInserted(roomManager.getRooms().size() - 1);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One more than the room count for the add row, so an empty manager still shows the add
        // button.
        return roomManager.getRooms().size() + 1;
    }

    /**
     * Shared picker defaults of step 1, range 1 to 4 and no focus; callers change min or max
     * afterwards where they need another range.
     */
    private void configurePicker(NumberPicker picker) {
        picker.setFocusable(false);
        picker.setUnit(1);
        picker.setMin(1);
        picker.setMax(4);
    }

    /**
     * Holds the trailing row; its click listener is set in onBindViewHolder.
     */
    public class AddRoomHolder extends RecyclerView.ViewHolder {

        public Button addRoomButton;

        public AddRoomHolder(View itemView) {
            super(itemView);
            addRoomButton = itemView.findViewById(R.id.add_new);
        }
    }

    /**
     * Looks up the row's views once and applies the theme colors.
     */
    public class RoomInfoHolder extends RecyclerView.ViewHolder {

        public TextView roomTitle;

        public View removeRoomView;
        public TextView adultTitle;
        public NumberPicker adultPicker;
        public TextView childTitle;
        public NumberPicker childPicker;
        public LinearLayout childAgesLayout;

        public RoomInfoHolder(View itemView) {
            super(itemView);

            // The Splash theme colors are read when the holder is built, so a later change affects
            // only holders created after it.
            itemView.findViewById(R.id.room_parent).setBackgroundColor(Splash.themeBackgroundColor);
            roomTitle = (TextView) itemView.findViewById(R.id.room_title);
            roomTitle.setTextColor(Splash.themeTextColor);

            removeRoomView = itemView.findViewById(R.id.remove_room);
            ((TextView) removeRoomView.findViewById(R.id.remove_room_title)).setTextColor(Splash.themeTextColor);
            ((TextView) removeRoomView.findViewById(R.id.remove_room_icon)).setTextColor(Splash.themeTextColor);
            
            View adultView = itemView.findViewById(R.id.activity_roominfo_adult_view);
            adultTitle = (TextView) adultView.findViewById(R.id.title);
            adultPicker = (NumberPicker) adultView.findViewById(R.id.counter);
            configurePicker(adultPicker);

            View childView = itemView.findViewById(R.id.activity_roominfo_child_view);
            childTitle = (TextView) childView.findViewById(R.id.title);
            childPicker = (NumberPicker) childView.findViewById(R.id.counter);
            configurePicker(childPicker);
            // Children may be zero, while adults keep the minimum of 1 from configurePicker.
            childPicker.setMin(0);

            childAgesLayout = (LinearLayout) itemView.findViewById(R.id.activity_roominfo_child_ages_view);
        }
    }
}
