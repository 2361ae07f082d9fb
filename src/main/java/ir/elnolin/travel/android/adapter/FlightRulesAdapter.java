/*
 * Shows one row per FlightSegment in a RecyclerView, with the flight number, carrier, airline
 * logo, airline name, destination and date. onBindViewHolder fills the holder's views from the
 * segment at the row's position. It loads the logo through Picasso from a URL built from the
 * segment's origin code, then hides parts of the row when the values behind them are empty. The
 * airline name is looked up in the static Splash.foreignAirlineNames with the same origin code.
 */
package ir.elnolin.travel.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.FlightSegment;
import ir.elnolin.travel.android.ui.Splash;

import java.util.ArrayList;
import java.util.Locale;

public class FlightRulesAdapter extends RecyclerView.Adapter<FlightRulesAdapter.RollsViewHolder>
{
    private ArrayList<FlightSegment> flights = new ArrayList<>();
    /**
     * Used both to start the Picasso request and to format the logo URL string resource.
     */
    private Context context;


    public FlightRulesAdapter(Context context, ArrayList<FlightSegment> items)
    {
        this.context = context;
        this.flights = items;
    }


    @Override
    public void onBindViewHolder(RollsViewHolder holder, int position) {
        FlightSegment items = flights.get(position);

        // The views named source and dest receive the flight number and the carrier, not places.
        holder.sourceView.setText(items.getFlightNumber());
        holder.destView.setText(items.getCarrier());

        // Show Airline Logo and name
        Picasso.with(context)
            .load(context.getString(R.string.airlines_logo_url, items.getOrigin()))
            .into(holder.airlineLogo);

        // When the name table is null, the name part is empty, so a segment with origin code XY
        // shows " (XY)".
        holder.airlineNameView.setText(String.format(Locale.ENGLISH, "%s (%s)", (Splash.foreignAirlineNames == null) ? "" : Splash.foreignAirlineNames.get(items.getOrigin()), items.getOrigin()));
        holder.kindView.setText(flights.get(position).getDestination());

        holder.infoView.setText(flights.get(position).getDate());

        // RecyclerView reuses holders, so each bind sets both visibility states; otherwise a row
        // hidden for one segment would stay hidden for the next. For example, an empty number and
        // carrier with an origin set keeps airLayout but hides srcDstLayout, while all three empty
        // hides airLayout.
        if (TextUtils.isEmpty(items.getFlightNumber()) && TextUtils.isEmpty(items.getCarrier())
                                                              && TextUtils.isEmpty(items.getOrigin()))
        {
            holder.airLayout.setVisibility(View.GONE);
        } else {

            holder.airLayout.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(items.getFlightNumber()) && TextUtils.isEmpty(items.getCarrier())) {
                holder.srcDstLayout.setVisibility(View.GONE);
            } else {
                holder.srcDstLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RollsViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_flight_foreign_rolls_content,
                        parent, false);
        return new RollsViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return flights.size();
    }

    public class RollsViewHolder extends RecyclerView.ViewHolder
    {
        private TextView sourceView;
        private TextView destView;
        private ImageView airlineLogo;
        private TextView airlineNameView;
        private TextView kindView;
        private TextView infoView;
        /**
         * Hidden only when the flight number, carrier and origin are all empty.
         */
        private View airLayout;
        /**
         * Hidden when the flight number and carrier are both empty, even if the origin is set.
         */
        private View srcDstLayout;

        public RollsViewHolder(View itemView)
        {
            super(itemView);

            sourceView = (TextView) itemView.findViewById(R.id.activity_flight_foreign_rolls_content_source);
            destView = (TextView) itemView.findViewById(R.id.activity_flight_foreign_rolls_content_dest);

            airlineLogo = (ImageView) itemView.findViewById(R.id.activity_flight_foreign_rolls_content_airline_logo);
            airlineNameView = (TextView) itemView.findViewById(R.id.activity_flight_foreign_rolls_content_airline);

            infoView = (TextView) itemView.findViewById(R.id.activity_flight_foreign_rolls_content_info);
            kindView = (TextView) itemView.findViewById(R.id.activity_flight_foreign_rolls_content_kind);

            airLayout = itemView.findViewById(R.id.activity_flight_foreign_rolls_content_src_dst_air_layout);
            srcDstLayout = itemView.findViewById(R.id.activity_flight_foreign_rolls_content_src_dst_layout);
        }
    }
}
