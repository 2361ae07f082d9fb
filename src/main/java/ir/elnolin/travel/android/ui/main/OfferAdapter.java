/*
 * Shows a finite list of Offer cards, one per entry, each with a Picasso-loaded image and a title
 * from layout_destination_item. Clicking a card maps the offer's type string to the matching
 * service's main activity and starts it with the offer attached as a Serializable extra under
 * "offer". Both flight types open the flight screen and both hotel types open the hotel screen. A
 * type outside the known set makes the click do nothing.
 */
package ir.elnolin.travel.android.ui.main;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.ui.BusMainActivity;
import ir.elnolin.travel.android.flight.ui.FlightMainActivity;
import ir.elnolin.travel.android.hotel.ui.HotelMainActivity;
import ir.elnolin.travel.android.tour.ui.TourMainActivity;
import ir.elnolin.travel.android.train.ui.TrainMainActivity;
import ir.elnolin.travel.android.travel_insurance.ui.TravelInsuranceMainActivity;

import java.util.List;

public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.OfferViewHolder> {

    private Context context;
    private List<Offer> offers;

    public OfferAdapter(Context context, List<Offer> offers) {
        this.context = context;
        this.offers = offers;
    }

    @Override
    public int getItemCount() {
        // Unlike the deal and magazine adapters, the count is the real list size, so positions
        // index the list directly without wrapping.
        return offers.size();
    }

    @Override
    public void onBindViewHolder(final OfferViewHolder holder, int position) {
        if (offers.size() == 0) return;
        // The position is used as-is; it stays in range because the count equals the list size.
        final Offer offer = offers.get(position);
        Picasso.with(context)
                .load(offer.getImageUrl())
                .into(holder.image);
        holder.title.setText(offer.getTitle());
         holder.root.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   // Stays null when no case matches, which skips the
                                                   // launch below.
                                                   Intent intent = null;
                                                   // Switching on a String calls its hashCode, so an
                                                   // offer whose type is null throws
                                                   // NullPointerException on click.
                                                   switch (offer.getType()) {
                                                       // Local and international flights open the same
                                                       // activity; the attached offer still carries the
                                                       // original type.
                                                       case "local_flight":
                                                           intent = new Intent(context, FlightMainActivity.class);
                                                           break;
                                                       case "international_flight":
                                                           intent = new Intent(context, FlightMainActivity.class);
                                                           break;
                                                       case "local_bus":
                                                           intent = new Intent(context, BusMainActivity.class);
                                                           break;
                                                       case "local_train":
                                                           intent = new Intent(context, TrainMainActivity.class);
                                                           break;
                                                       case "insurance":
                                                           intent = new Intent(context, TravelInsuranceMainActivity.class);
                                                           break;
                                                       case "local_hotel":
                                                           intent = new Intent(context, HotelMainActivity.class);
                                                           break;
                                                       // As with flights, both hotel kinds share one
                                                       // activity.
                                                       case "international_hotel":
                                                           intent = new Intent(context, HotelMainActivity.class);
                                                           break;
                                                       case "tour":
                                                           intent = new Intent(context, TourMainActivity.class);
                                                           break;
                                                   }
                                                   if (intent != null) {
                                                       // The target activity receives the whole serialized
                                                       // offer and has to read it under this same key,
                                                       // "offer".
                                                       intent.putExtra("offer", offer);
                                                       context.startActivity(intent);
                                                   }
                                               }
                                           });
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView add the row itself while still
        // applying the parent's layout parameters.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.layout_destination_item, parent, false);
        return new OfferViewHolder(v);
    }

    /**
     * Looks up the card's root, image and title views once, so each bind avoids repeated lookups.
     */
    public class OfferViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private ImageView image;
        private TextView title;

        public OfferViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            image = itemView.findViewById(R.id.dest_image);
            title = itemView.findViewById(R.id.dest_title);
        }
    }
}
