/*
 * Lays out a bus seat map as a RecyclerView where each item is one row of up to four seat cards,
 * and lets the user pick seats for a fixed number of passengers. Each inner list of seatRows feeds
 * one card slot across all rows, so the row at position p shows element p of every list, and null
 * marks an empty slot. The constructor decides once whether rows hold three or four seats and how
 * many rows exist. Binding reads that state and the shared selectedSeats set, which click handlers
 * change before asking for the row to be redrawn, and getSelectedSeats hands the chosen seat
 * numbers to the caller.
 */
package ir.elnolin.travel.android.bus.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.object.BusSeatInfo;
import ir.elnolin.travel.android.ui.Splash;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public class BusPassengersSeatsListAdapter extends RecyclerView.Adapter<BusPassengersSeatsListAdapter.SeatViewHolder> {

    private Context context;
    private ESeatsOrderType seatsOrderType;
    /**
     * Indexed as seatRows[slot][row]. There can be at most four lists, since binding maps lists 0
     * to 3 onto the four cards, and each list must be at least as long as the first or
     * get(position) fails for later rows.
     */
    private ArrayList<ArrayList<BusSeatInfo>> seatRows;

    private int columnCount = 0; // number of seats in the first seat list
    /**
     * Upper bound on selectedSeats: once the set holds this many numbers, further picks are
     * refused with a toast.
     */
    private int passengerCount;
    /**
     * Holds seat numbers rather than row positions, so a selection survives rebinding and
     * recycling of the row's views.
     */
    private HashSet<Integer> selectedSeats;

    /**
     * seatRows must hold at least one list, since the row count is read from its first element.
     * Example: the lists [1,2,null], [null,null,null] and [3,4,5] give THREE_IN_ROW because the
     * second list is all null, and they give three rows.
     */
    public BusPassengersSeatsListAdapter(Context context, int passengerCount, ArrayList<ArrayList<BusSeatInfo>> seatRows) {
        this.context = context;
        this.seatRows = seatRows;
        this.passengerCount = passengerCount;
        this.selectedSeats = new HashSet<>(this.passengerCount);

        // Starts as four-in-row and drops to three at the first list whose every element is null;
        // a list with even one seat counts as filled.
        boolean fourSeatsInRow = true;
        for (int i = 0; i < seatRows.size(); i++) {
            boolean emptyList = true;
            for (int j = 0; j < this.seatRows.get(i).size(); j++) {
                if (this.seatRows.get(i).get(j) != null) {
                    emptyList = false;
                    break;
                }
            }

            // a seat list without any seat means only three seats in a row
            if (emptyList) {
                fourSeatsInRow = false;
                break;
            }
        }

        // Decided once here, so binding hides the second card on every row of a three-in-row
        // layout.
        seatsOrderType = fourSeatsInRow ? ESeatsOrderType.FOUR_IN_ROW : ESeatsOrderType.THREE_IN_ROW;
        columnCount = seatRows.get(0).size();
    }

    /**
     * Fills one row. For each seat list i, element position goes into card i+1 and shows an empty
     * slot, a pickable seat with a check mark when it is selected, or a taken seat with its
     * occupant's gender icon.
     */
    @Override
    public void onBindViewHolder(SeatViewHolder holder, final int position) {
        if (seatsOrderType == ESeatsOrderType.THREE_IN_ROW) {
            holder.seatCard2.setVisibility(View.GONE);
        } else {
            holder.seatCard2.setVisibility(View.VISIBLE);
        }

        // With fewer than four lists there is no data for the fourth card, so it is removed, and
        // the loop below never reaches it.
        if (seatRows.size() < 4) {
            holder.seatCard4.setVisibility(View.GONE);
        }

        for (int i = 0; i < seatRows.size(); i++) {
            CardView seatCard = null;
            TextView seatNumberText = null;
            TextView passengerGenderText = null;

            // Picks the views for slot i. Holders are recycled between rows, so every property
            // below must be set again on each bind.
            switch (i) {
                case 0:
                    seatCard = holder.seatCard1;
                    seatNumberText = holder.seatNumber1;
                    passengerGenderText = holder.passengerGender1;
                    break;

                case 1:
                    seatCard = holder.seatCard2;
                    seatNumberText = holder.seatNumber2;
                    passengerGenderText = holder.passengerGender2;
                    break;

                case 2:
                    seatCard = holder.seatCard3;
                    seatNumberText = holder.seatNumber3;
                    passengerGenderText = holder.passengerGender3;
                    break;

                case 3:
                    seatCard = holder.seatCard4;
                    seatNumberText = holder.seatNumber4;
                    passengerGenderText = holder.passengerGender4;
                    break;

            }

            // Reset on each bind because the holder may have shown another row before.
            seatNumberText.setBackgroundColor(ContextCompat.getColor(context, R.color.trans_gray));
            final BusSeatInfo seat = seatRows.get(i).get(position);

            if (seat == null) {
                // Apart from the second card in three-in-row, INVISIBLE, not GONE, keeps the
                // slot's width so the other seats stay in their columns. A hidden card gets no
                // clicks, so a listener left from an earlier bind cannot fire.
                seatCard.setVisibility(seatsOrderType == ESeatsOrderType.THREE_IN_ROW && i == 1 ? View.GONE : View.INVISIBLE);
            } else {
                seatCard.setVisibility(View.VISIBLE);
                // Locale.ENGLISH keeps the seat number in ASCII digits whatever the device locale.
                seatNumberText.setText(String.format(Locale.ENGLISH, "%d", seat.getSeatNumber()));

                if (seat.isAvailable()) {
                    seatCard.setCardBackgroundColor(Splash.themeBackgroundColor);
                    passengerGenderText.setTextColor(Splash.themeTextColor);

                    // The check icon marks seats already in selectedSeats; unselected seats get an
                    // empty string, so a recycled view drops an old mark.
                    String passengerGenderString = selectedSeats.contains(seat.getSeatNumber()) ? context.getString(R.string.icons_check) : "";
                    passengerGenderText.setText(passengerGenderString);

                    seatCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Selecting is allowed only while fewer than passengerCount seats are
                            // chosen, and deselecting is always allowed. Example: with 2
                            // passengers and seats 5 and 6 chosen, tapping 7 shows the toast,
                            // while tapping 5 removes it.
                            boolean isSelected = selectedSeats.contains(seat.getSeatNumber());

                            if (!isSelected && passengerCount == selectedSeats.size()) {
                                Toast.makeText(context, context.getString(R.string.message_bus_seats_equal_passengers_count), Toast.LENGTH_SHORT).show();
                            } else {
                                if (!isSelected) {
                                    selectedSeats.add(seat.getSeatNumber());
                                } else {
                                    selectedSeats.remove(seat.getSeatNumber());
                                }

                                // Rebinds this row so the check icon follows the new selection
                                // state.
                                notifyItemChanged(position);
                            }
                        }
                    });
                } else {
                    // a recycled card may still hold the listener of an available seat
                    seatCard.setOnClickListener(null);
                    seatCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.light_gray));
                    passengerGenderText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));

                    String passengerGender = "";
                    // A taken seat shows who holds it: a male or female icon, or the ban icon for
                    // any other gender value.
                    switch (seat.getGender()) {
                        case MALE:
                            passengerGender = context.getString(R.string.icons_male);
                            break;

                        case FEMALE:
                            passengerGender = context.getString(R.string.icons_female);
                            break;

                        default:
                            passengerGender = context.getString(R.string.icons_ban);
                            break;
                    }

                    passengerGenderText.setText(passengerGender);
                }
            }
        }
    }

    @Override
    public SeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_bus_passenger_seats_recycler_content, parent, false);
        return new SeatViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        // One item per element of the first seat list, which is one item per row.
        return columnCount;
    }

    /**
     * Returns a new list, so callers can change it without touching the adapter's selection; the
     * order follows HashSet iteration, not the order in which seats were tapped.
     */
    public ArrayList<Integer> getSelectedSeats() {
        ArrayList<Integer> selectedSeatList = new ArrayList<>();
        for (Integer seat : selectedSeats) {
            selectedSeatList.add(seat);
        }

        return selectedSeatList;
    }

    /**
     * Holds the four card slots of one row and their seat-number and gender-icon text views,
     * looked up once when the row view is inflated.
     */
    public class SeatViewHolder extends RecyclerView.ViewHolder {

        private CardView seatCard1;
        private CardView seatCard2;
        private CardView seatCard3;
        private CardView seatCard4;

        private TextView seatNumber1;
        private TextView seatNumber2;
        private TextView seatNumber3;
        private TextView seatNumber4;

        private TextView passengerGender1;
        private TextView passengerGender2;
        private TextView passengerGender3;
        private TextView passengerGender4;

        public SeatViewHolder(View view) {
            super(view);

            seatCard1 = (CardView) view.findViewById(R.id.seat_1);
            seatCard2 = (CardView) view.findViewById(R.id.seat_2);
            seatCard3 = (CardView) view.findViewById(R.id.seat_3);
            seatCard4 = (CardView) view.findViewById(R.id.seat_4);

            seatNumber1 = (TextView) view.findViewById(R.id.seat_number_1);
            // The seat number's text color is set only here, because binding changes just its
            // background, so every row keeps this theme color.
            seatNumber1.setTextColor(Splash.themeTextColor);
            seatNumber2 = (TextView) view.findViewById(R.id.seat_number_2);
            seatNumber2.setTextColor(Splash.themeTextColor);
            seatNumber3 = (TextView) view.findViewById(R.id.seat_number_3);
            seatNumber3.setTextColor(Splash.themeTextColor);
            seatNumber4 = (TextView) view.findViewById(R.id.seat_number_4);
            seatNumber4.setTextColor(Splash.themeTextColor);

            passengerGender1 = (TextView) view.findViewById(R.id.passenger_gender_1);
            passengerGender1.setTextColor(Splash.themeTextColor);
            passengerGender2 = (TextView) view.findViewById(R.id.passenger_gender_2);
            passengerGender2.setTextColor(Splash.themeTextColor);
            passengerGender3 = (TextView) view.findViewById(R.id.passenger_gender_3);
            passengerGender3.setTextColor(Splash.themeTextColor);
            passengerGender4 = (TextView) view.findViewById(R.id.passenger_gender_4);
            passengerGender4.setTextColor(Splash.themeTextColor);
        }
    }

    /**
     * Row layout, chosen in the constructor from the seat lists.
     */
    private enum ESeatsOrderType {
        FOUR_IN_ROW,
        THREE_IN_ROW
    }

}
