/*
 * Binds saved passengers into RecyclerView rows. onCreateViewHolder inflates a row, and
 * PassengerViewHolder finds its three text views once. onBindViewHolder then fills them from the
 * PassengerInfo at that position. getPassenger reads the same list, so a position taken from a
 * tapped row maps back to the passenger it shows.
 */
package ir.elnolin.travel.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.PassengerInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Read-only rows of saved passengers for the picker: English name, Persian name and the national
 * id, or the passport number when there is none. The list is the caller's and is read live.
 */
public class PassengerListAdapter2 extends RecyclerView.Adapter<PassengerListAdapter2.PassengerViewHolder> {

    private Context context;
    private ArrayList<PassengerInfo> passengers;

    public PassengerListAdapter2(Context context, ArrayList<PassengerInfo> passengers) {
        this.context = context;
        this.passengers = passengers;
    }

    /**
     * Reads the list the rows are bound from, so the position of a shown row returns that row's
     * passenger while the list is unchanged.
     */
    public PassengerInfo getPassenger(int position) {
        return passengers.get(position);
    }

    @Override
    public void onBindViewHolder(PassengerViewHolder holder, int position) {
        PassengerInfo passenger = passengers.get(position);
        // Both names are joined with one space; String.format prints a null part as the text
        // "null".
        holder.englishNameView.setText(String.format(Locale.ENGLISH, "%s %s", passenger.getFirstNameEnglish(), passenger.getLastNameEnglish()));
        holder.persianNameView.setText(String.format(Locale.ENGLISH, "%s %s", passenger.getFirstNamePersian(), passenger.getLastNamePersian()));
        // A null or empty docId falls back to the passport number. For example, docId "" with
        // passport "X123" shows X123, while docId "0012345678" is shown even when a passport
        // number exists.
        String docId = passenger.getDocId() == null || passenger.getDocId().equals("") ? passenger.getPassportNum() : passenger.getDocId();
        holder.docIdView.setText(docId);
    }

    @Override
    public PassengerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.activity_flight_latest_passengers_recycler_content, parent, false);
        return new PassengerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return passengers.size();
    }

    /**
     * An inner holder that looks its views up once at creation, so each bind only sets text.
     */
    public class PassengerViewHolder extends RecyclerView.ViewHolder {

        private TextView englishNameView;
        private TextView persianNameView;
        private TextView docIdView;

        public PassengerViewHolder(View itemView) {
            super(itemView);

            englishNameView = (TextView) itemView.findViewById(
                    R.id.activity_flight_latest_passengers_recycler_content_name_english);

            persianNameView = (TextView) itemView.findViewById(
                    R.id.activity_flight_latest_passengers_recycler_content_name_persian);

            docIdView = (TextView) itemView.findViewById(
                    R.id.activity_flight_latest_passengers_recycler_content_docid);
        }
    }
}
