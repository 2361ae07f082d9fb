/*
 * A RecyclerView adapter that shows the legs of a multi-leg flight, with a layover row between
 * each pair of legs. getItemCount and getItemViewType map positions so that even rows bind to leg
 * position/2 and odd rows to the stop between two neighbouring legs. onBindViewHolder fills a leg
 * row with the flight number, departure and arrival times with their weekday, the duration, place
 * names, the airline name and the logo. It fills a stop row with the gap between the legs on
 * either side. The two static helpers turn HHMM time strings plus each leg's flight date into
 * durations in seconds through the shared MBDateTool.
 */
package ir.elnolin.travel.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.FlightListConnection;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FlightConnectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context context;
    /**
     * The constructor overwrites this initial empty list with the list it is given, and every row
     * binds from that list.
     */
    List<FlightListConnection> connections = new ArrayList<>();
    /**
     * One date tool serves every bind and is passed into the static duration helpers.
     */
    MBDateTool dateTool = new MBDateTool();
    /**
     * When true, and a leg carries info, city names from that info replace the airport resource
     * lookup.
     */
    boolean showCityInfo;

    public FlightConnectionAdapter(Context context, boolean showCityInfo, List<FlightListConnection> connections){
        this.context = context;
        this.showCityInfo = showCityInfo;
        this.connections = connections;
    }

    // Flights sit at even positions, with a stop row between each pair of flights
    @Override
    public int getItemCount() {
        // With zero or one leg there is nothing to separate, so no stop rows are added; three legs
        // give 3 * 2 - 1 = 5 rows: leg, stop, leg, stop, leg.
        if (connections.size() <= 1){
            return connections.size();
        }
        return connections.size() * 2 - 1;
    }

    @Override
    public int getItemViewType(int position) {
            // Odd positions are stop rows; for example, position 3 is the stop between legs 1 and
            // 2.
            if (position % 2 == 1){
                return 1;
            }else {
                return 0;
            }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 inflates the leg layout.
        if(viewType != 1) {
            return new ConnectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_flight_list_recycler_content_foreign_connection_content, parent, false));
        }else{
            return new StopViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_flight_list_recycler_content_foreign_connection_flight_stops, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ConnectionViewHolder) {
            ConnectionViewHolder flightHolder = (ConnectionViewHolder) holder;

            // Integer division maps even rows to legs; for example, position 4 binds leg 2.
            final FlightListConnection connection = connections.get(position / 2);
            flightHolder.flightNumber.setText(String.format(Locale.ENGLISH, "%s-%s", connection.getAirline(), connection.getFlightNum()));

            // The unformatted time is read as HHMM, so "0930" gives hour 9 and minute 30; a
            // shorter or non-numeric string throws.
            int departHour = Integer.valueOf(connection.getDeparts(false).substring(0, 2));
            int departMinute = Integer.valueOf(connection.getDeparts(false).substring(2, 4));


            int arriveHour = Integer.valueOf(connection.getArrives(false).substring(0, 2));
            int arriveMinute = Integer.valueOf(connection.getArrives(false).substring(2, 4));

            MBDate flightFromDate = dateTool.fromUnixTime(connection.getFlightDate(), MBDateTool.EDateCalendar.GREGORIAN, false);
            MBDate flightToDate;
            // Arrival moves to the next day when its hour is earlier than the departure hour, or
            // when the times are equal; for example, departing 2350 and arriving 0120 shows the
            // next day's weekday for the arrival.
            if (arriveHour < departHour || (arriveHour == departHour && arriveMinute == departMinute)) {
                flightToDate = dateTool.addDays(flightFromDate, 1);
            } else {
                flightToDate = flightFromDate;
            }


            // Uses the same duration rule as the static helper, so this row agrees with any other
            // caller of getConnectionDuration.
            flightHolder.flightDuration.setText(dateTool.formatDuration(getConnectionDuration(dateTool, connection)));

            // The formatted clock time is followed by the weekday name in parentheses.
            flightHolder.departTime.setText(String.format(Locale.ENGLISH, "%s (%s)", connection.getDeparts(true), flightFromDate.getDayOfWeek(dateTool, true)));
            flightHolder.arriveTime.setText(String.format(Locale.ENGLISH, "%s (%s)", connection.getArrives(true), flightToDate.getDayOfWeek(dateTool, true)));

            if (showCityInfo && connection.getInfo() != null) {
                flightHolder.sourceName.setText(connection.getInfo().getSourceCity());
                flightHolder.destinationName.setText(connection.getInfo().getDestinationCity());
            } else if(Splash.airportResourceNames != null){
                String sourceResourceName = Splash.airportResourceNames.get(connection.getSource());
                int sourceStringResourceId = sourceResourceName == null ? 0 : context.getResources().getIdentifier(sourceResourceName, "string", context.getPackageName());
                flightHolder.sourceName.setText(sourceStringResourceId == 0 ? String.valueOf(connection.getSource()) : context.getString(sourceStringResourceId));
                String destinationResourceName = Splash.airportResourceNames.get(connection.getDestination());
                int destinationStringResourceId = destinationResourceName == null ? 0 : context.getResources().getIdentifier(destinationResourceName, "string", context.getPackageName());
                flightHolder.destinationName.setText(destinationStringResourceId == 0 ? String.valueOf(connection.getDestination()) : context.getString(destinationStringResourceId));
            }

            // A missing map, or a null or empty lookup, leaves the view empty, because TextView
            // stores null as an empty text; the check below then shows the airline code instead.
            flightHolder.airlineName.setText(Splash.airlineNames == null ? "" : Splash.airlineNames.get(connection.getAirline()));
            if (flightHolder.airlineName.getText().equals("")){
                flightHolder.airlineName.setText(connection.getAirline());
            }

            // The logo URL comes from a string resource formatted with the airline code, and
            // Picasso loads it into the image view asynchronously.
            Picasso.with(context)
                    .load(context.getString(R.string.airlines_logo_url, connection.getAirline()))
                    .into(flightHolder.airlineLogo);

            // Asks the time container to measure again now that its texts have changed.
            flightHolder.timeView.requestLayout();
        }else {
            StopViewHolder stopViewHolder = (StopViewHolder) holder;

            // A stop at odd position p sits between legs (p - 1) / 2 and (p + 1) / 2; for example,
            // position 3 uses legs 1 and 2.
            FlightListConnection prevConnection = connections.get((position - 1) / 2);
            FlightListConnection nextConnection = connections.get((position + 1) / 2);
            stopViewHolder.stopTime.setText(dateTool.formatDuration(getLayoverDuration(dateTool, prevConnection, nextConnection)));
        }
    }


    /**
     * Holds the views of one leg row, looked up once when the row is created so that rebinding
     * avoids repeated findViewById calls.
     */
    public class ConnectionViewHolder extends RecyclerView.ViewHolder {
        private TextView flightNumber;
        private TextView arriveTime;
        private TextView departTime;
        private TextView airlineName;
        private ImageView airlineLogo;
        private TextView sourceName;
        private TextView destinationName;
        private TextView flightDuration;
        private ViewGroup timeView;

        public ConnectionViewHolder(View itemView) {
            super(itemView);

            flightNumber = (TextView) itemView.findViewById(R.id.flight_number);
            arriveTime = (TextView) itemView.findViewById(R.id.arrive_time);
            departTime = (TextView) itemView.findViewById(R.id.depart_time);
            airlineName = (TextView) itemView.findViewById(R.id.airline_name);
            airlineLogo = (ImageView) itemView.findViewById(R.id.airline_logo);
            sourceName = (TextView) itemView.findViewById(R.id.source_name);
            destinationName = (TextView) itemView.findViewById(R.id.destination_name);
            flightDuration = (TextView) itemView.findViewById(R.id.flight_duration);
            timeView = (ViewGroup) itemView.findViewById(R.id.time_view);
        }
    }

    /**
     * Holds the single text view of a layover row.
     */
    public class StopViewHolder extends RecyclerView.ViewHolder {
        private TextView stopTime;

        public StopViewHolder(View itemView) {
            super(itemView);

            stopTime = (TextView) itemView.findViewById(R.id.stop_time);
        }
    }

    /**
     * Returns the leg's duration in seconds. When the leg has flight classes, it parses the
     * duration string of the first class; otherwise it derives the duration from the departure and
     * arrival clock times on the flight date.
     */
    public static long getConnectionDuration(MBDateTool dateTool, FlightListConnection connection){
        long duration;
        if (connection.getFlightClass() != null && connection.getFlightClass().size() > 0) {
            duration = dateTool.parseTimeToSeconds(connection.getFlightClass().get(0).getDuration());
        } else {
            int departHour = Integer.valueOf(connection.getDeparts(false).substring(0, 2));
            int departMinute = Integer.valueOf(connection.getDeparts(false).substring(2, 4));

            // Both ends start from the same flight date and then take their own hour and minute;
            // the arrival end gets the same next-day rollover rule used when binding.
            MBDate fromDate = dateTool.fromUnixTime(connection.getFlightDate(), MBDateTool.EDateCalendar.GREGORIAN, true);
            fromDate.setHourMinute(departHour, departMinute);


            int arriveHour = Integer.valueOf(connection.getArrives(false).substring(0, 2));
            int arriveMinute = Integer.valueOf(connection.getArrives(false).substring(2, 4));

            MBDate toDate = dateTool.fromUnixTime(connection.getFlightDate(), MBDateTool.EDateCalendar.GREGORIAN, true);
            if (arriveHour < departHour || (arriveHour == departHour && arriveMinute == departMinute)) {
                toDate = dateTool.addDays(toDate, 1);
            }
            toDate.setHourMinute(arriveHour, arriveMinute);

            // Both ends go through Unix seconds and back; for example, 2350 on day D to 0120 on
            // day D+1 gives 5400 seconds.
            Date flightFromDate = new Date(dateTool.toUnixTime(fromDate, false) * 1000L);
            Date flightToDate = new Date(dateTool.toUnixTime(toDate, false) * 1000L);
            duration = (flightToDate.getTime() - flightFromDate.getTime()) / 1000L;
        }

        return duration;
    }

    /**
     * Returns, in seconds, the time from the previous leg's arrival to the next leg's departure.
     * The arrival is built from the previous leg's flight date with next-day rollover, and the
     * departure from the next leg's own flight date.
     */
    public static long getLayoverDuration(MBDateTool dateTool, FlightListConnection prevConnection, FlightListConnection nextConnection){
        int prevDepartHour = Integer.valueOf(prevConnection.getDeparts(false).substring(0, 2));
        int prevDepartMinute = Integer.valueOf(prevConnection.getDeparts(false).substring(2, 4));


        int prevArriveHour = Integer.valueOf(prevConnection.getArrives(false).substring(0, 2));
        int prevArriveMinute = Integer.valueOf(prevConnection.getArrives(false).substring(2, 4));

        MBDate prevFlightToDate = dateTool.fromUnixTime(prevConnection.getFlightDate(), MBDateTool.EDateCalendar.GREGORIAN, true);
        // This rollover matters for overnight legs. For example, if the previous leg departs 2350
        // on day D and arrives 0120, the arrival falls on D+1, and a next departure of 0400 on D+1
        // gives 9600 seconds.
        if (prevArriveHour < prevDepartHour || (prevArriveHour == prevDepartHour && prevArriveMinute == prevDepartMinute)) {
            prevFlightToDate = dateTool.addDays(prevFlightToDate, 1);
        }
        prevFlightToDate.setHourMinute(prevArriveHour, prevArriveMinute);


        int nextDepartHour = Integer.valueOf(nextConnection.getDeparts(false).substring(0, 2));
        int nextDepartMinute = Integer.valueOf(nextConnection.getDeparts(false).substring(2, 4));
        MBDate nextFlightFromDate = dateTool.fromUnixTime(nextConnection.getFlightDate(), MBDateTool.EDateCalendar.GREGORIAN, true);
        nextFlightFromDate.setHourMinute(nextDepartHour, nextDepartMinute);


        Date stopDate = new Date(dateTool.toUnixTime(nextFlightFromDate, false) * 1000L);
        Date stopFromDate = new Date(dateTool.toUnixTime(prevFlightToDate, false) * 1000L);

        // The result is negative when the next departure comes before the previous arrival, since
        // nothing clamps the difference.
        return (stopDate.getTime() - stopFromDate.getTime()) / 1000;
    }
}
