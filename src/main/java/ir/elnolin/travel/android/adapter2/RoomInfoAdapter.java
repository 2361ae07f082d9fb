/*
 * Edits the room layout of a hotel search through a shared HotelRoomManager. Each room is a row
 * with adult and child counters and one age picker per child. The list ends with one extra row
 * holding an add-room button. Every change writes straight into the room's HotelRoomInfo.
 * Structural changes, such as adding or removing rooms or changing child counts, then refresh the
 * list so titles, positions and age rows are rebuilt. Context is captured in onCreateViewHolder,
 * so binding always happens after at least one holder has been created.
 */
package ir.elnolin.travel.android.adapter2;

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
import ir.elnolin.travel.android.hotel.object.HotelRoomInfo;
import ir.elnolin.travel.android.hotel.object.HotelRoomManager;
import ir.elnolin.travel.android.ui.Splash;

import java.util.Locale;

public class RoomInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    HotelRoomManager roomManager;
    /**
     * Set from the parent in onCreateViewHolder and then used by onBindViewHolder for strings and
     * inflation.
     */
    Context context;

    public RoomInfoAdapter(HotelRoomManager roomManager) {
        this.roomManager = roomManager;
    }

    /**
     * Counters step by 1 within 1 to 4 and are not focusable. Callers may override min or max
     * afterwards, as the child counter and age pickers do.
     */
    private void configurePicker(NumberPicker picker) {
        picker.setFocusable(false);
        picker.setUnit(1);
        picker.setMin(1);
        picker.setMax(4);
    }

    /**
     * Positions below the room count are rooms (type 0), and the final extra position is the add
     * row (type 1). For example, 2 rooms give types 0, 0, 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < roomManager.getRooms().size())
            return 0;
        else
            return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        context = parent.getContext();
        RecyclerView.ViewHolder item;
        if (viewType == 1)
            item = new AddRoomViewHolder(LayoutInflater.from(context).inflate(R.layout.row_roominfo_add_new, parent, false));
        else
            item = new RoomViewHolder(LayoutInflater.from(context).inflate(R.layout.row_roominfo, parent, false));
        return item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RoomViewHolder) {
            final RoomViewHolder roomViewHolder = (RoomViewHolder) holder;
            final HotelRoomInfo info = roomManager.getRooms().get(position);
            // Room titles are numbered from 1, by position.
            roomViewHolder.roomTitle.setText(String.format(Locale.ENGLISH, "%s %d", context.getString(R.string.room), position + 1));
            roomViewHolder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last remaining room cannot be removed.
                    if (roomManager.getRooms().size() == 1)
                        return;
                    // Uses the position captured at bind. The full refresh that follows rebinds
                    // every row, so the remaining rooms get new titles and new captured positions.
                    roomManager.removeRoom(position);
                    notifyDataSetChanged();
                }
            });

            roomViewHolder.adultLabel.setText(context.getString(R.string.adult));
            roomViewHolder.adultPicker.setValue(info.getnAdult());
            roomViewHolder.adultPicker.setValueChangedListener(new ValueChangedListener() {
                @Override
                public void valueChanged(int value, ActionEnum action) {
                    info.setnAdult(value);
                }
            });

            roomViewHolder.childLabel.setText(context.getString(R.string.child));
            roomViewHolder.childPicker.setValue(info.getnChilds());
            roomViewHolder.childPicker.setValueChangedListener(new ValueChangedListener() {
                @Override
                public void valueChanged(int value, ActionEnum action) {
                    // Brings the child list to the new count. Zero resets it through setnChilds. A
                    // lower count calls removeChild until the sizes match, and a higher count
                    // calls addChild(3) once per new child, so going from 1 to 3 adds two. The
                    // refresh then rebuilds the age rows.
                    if (value == 0)
                        info.setnChilds(0);
                    else if (value < info.getnChilds()) {
                        while (info.getnChilds() > value)
                            info.removeChild();
                    } else if (value > info.getnChilds()) {
                        while (info.getnChilds() < value)
                            info.addChild(3);
                    }
                    notifyDataSetChanged();
                }
            });

            // The holder may be recycled, so old age rows are removed before the current children
            // are inflated.
            roomViewHolder.childAgesLayout.removeAllViews();
            roomViewHolder.childAgesLayout.setVisibility(info.getnChilds() == 0 ? View.GONE : View.VISIBLE);
            // One params object is shared by all age rows. The margins are raw pixel values.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = 10;
            lp.setMarginStart(5);
            lp.setMarginEnd(5);
            lp.bottomMargin = 5;

            for (int i = 0; i < info.getnChilds(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.view_roominfo_count_pair, roomViewHolder.childAgesLayout, false);
                TextView title = (TextView) view.findViewById(R.id.title);
                title.setText(context.getString(R.string.child_age, i + 1));

                NumberPicker picker = (NumberPicker) view.findViewById(R.id.counter);
                // Applies the shared setup, then widens the range to 1 to 12 for ages.
                configurePicker(picker);
                picker.setMin(1);
                picker.setMax(12);
                // The ages list must hold at least getnChilds entries, or this lookup throws.
                picker.setValue(info.getChildrenAges().get(i));
                // A final copy of the loop index, so each listener writes to its own child's slot.
                final int ageIndex = i;
                picker.setValueChangedListener(new ValueChangedListener() {
                    @Override
                    public void valueChanged(int value, ActionEnum action) {
                        info.getChildrenAges().set(ageIndex, value);
                    }
                });

                roomViewHolder.childAgesLayout.addView(view, lp);
            }
        } else {
            AddRoomViewHolder addRoomView = (AddRoomViewHolder) holder;
            addRoomView.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new room takes the index the add row had, so it is announced as inserted
                    // there. The add row moves down one place. For example, with 2 rooms the new
                    // room is at 2 and the add row moves to 3.
                    roomManager.addRoom(new HotelRoomInfo());
                    notifyItemInserted(roomManager.getRooms().size() - 1);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One more than the room count for the trailing add row.
        return roomManager.getRooms().size() + 1;
    }

    public class RoomViewHolder extends RecyclerView.ViewHolder {
        public TextView roomTitle;
        public NumberPicker adultPicker, childPicker;
        public TextView adultLabel, childLabel;
        public LinearLayout childAgesLayout;
        public View removeView;

        public RoomViewHolder(View v) {
            super(v);
            View roomParent = v.findViewById(R.id.room_parent);
            // Theme colors from Splash are applied once, when the holder is created, not on each
            // bind.
            roomParent.setBackgroundColor(Splash.themeBackgroundColor);

            roomTitle = (TextView) v.findViewById(R.id.room_title);
            roomTitle.setTextColor(Splash.themeTextColor);

            removeView = v.findViewById(R.id.remove_room);
            ((TextView) removeView.findViewById(R.id.remove_room_title)).setTextColor(Splash.themeTextColor);
            ((TextView) removeView.findViewById(R.id.remove_room_icon)).setTextColor(Splash.themeTextColor);

            View adultView = v.findViewById(R.id.activity_roominfo_adult_view);
            adultLabel = (TextView) adultView.findViewById(R.id.title);
            adultPicker = (NumberPicker) adultView.findViewById(R.id.counter);
            configurePicker(adultPicker);

            View childView = v.findViewById(R.id.activity_roominfo_child_view);
            childLabel = (TextView) childView.findViewById(R.id.title);
            childPicker = (NumberPicker) childView.findViewById(R.id.counter);
            configurePicker(childPicker);
            // Children may be zero, while adults keep the shared minimum of 1.
            childPicker.setMin(0);

            childAgesLayout = (LinearLayout) v.findViewById(R.id.activity_roominfo_child_ages_view);
        }
    }

    public class AddRoomViewHolder extends RecyclerView.ViewHolder {
        public Button addButton;

        public AddRoomViewHolder(View v) {
            super(v);
            addButton = (Button) v.findViewById(R.id.add_new);
        }
    }

}
