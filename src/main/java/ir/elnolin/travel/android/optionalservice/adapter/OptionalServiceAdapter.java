/*
 * Shows one row per passenger, each with the passenger's Persian name and a spinner that lists
 * every optional service. Binding fills the spinner from the service list and preselects the
 * service whose code the passenger already holds. A selection then writes that service's name,
 * code and price into the passenger's PassengerInfo, so the caller's passenger list carries the
 * choices.
 */
package ir.elnolin.travel.android.optionalservice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.PassengerInfo;
import ir.elnolin.travel.android.train.object.TrainProvisionOptionalService;

import java.util.ArrayList;

public class OptionalServiceAdapter extends RecyclerView.Adapter<OptionalServiceAdapter.OptionalServiceViewHolder>{
    private Context context;
    /**
     * Both lists are the references passed in; the passenger list sets the row count and receives
     * every selection.
     */
    private ArrayList<PassengerInfo> passengers;
    private ArrayList<TrainProvisionOptionalService> services;

    public OptionalServiceAdapter(Context context,ArrayList<TrainProvisionOptionalService> optionalServices, ArrayList<PassengerInfo> passengerInfoes){
        this.context = context;
        this.services = optionalServices;
        this.passengers = passengerInfoes;

    }
    public class OptionalServiceViewHolder extends RecyclerView.ViewHolder{

        private TextView passengerNameView;
        private Spinner serviceSpinner;

        public OptionalServiceViewHolder(View itemView) {
            super(itemView);
            serviceSpinner = (Spinner) itemView.findViewById(R.id.activity_train_provision_recycler_spinner);
            passengerNameView = (TextView) itemView.findViewById(R.id.activity_train_provision_recycler_textName);
        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row view itself.
     */
    @Override
    public OptionalServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_train_list_optional_service_recycler_content, parent, false);
        return new OptionalServiceViewHolder(v);
    }



    /**
     * Needs a non-empty service list, since entry 0 is read first; when that entry's code is 0 the
     * spinner is disabled and its name list stays empty.
     */
    @Override
    public void onBindViewHolder(final OptionalServiceViewHolder holder, final int position) {
        ArrayList<String> optionalServiceName = new ArrayList<String>();
        if(services.get(0).getCode() == 0){
            holder.serviceSpinner.setEnabled(false);
        }else {
            // Names are added in service order, so spinner position i matches services.get(i) in
            // the listener below.
            for(int i = 0; i < services.size() ; i++){
                String name = services.get(i).getName();
                // String.valueOf turns a null name into the text null, and every question mark is
                // replaced by the given letter before display.
                name = String.valueOf(name).replace("?" , "ک" );
                optionalServiceName.add(name);
            }
        }
        holder.passengerNameView.setText("خدمات: " +passengers.get(position).getFirstNamePersian()+" "+
                passengers.get(position).getLastNamePersian());
        ArrayAdapter<String> servicesAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, optionalServiceName);
        servicesAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        holder.serviceSpinner.setAdapter(servicesAdapter);
        // The passenger's stored service is selected again, since a rebound row or a new
        // adapter fires the selection of the spinner's position.
        int selected = 0;
        // With no match, selected stays 0; with duplicate codes the last match wins, so codes 0,
        // 5, 5 with a stored code of 5 give index 2.
        for (int i = 0; i < services.size(); i++)
            if (services.get(i).getCode() == passengers.get(position).getOptionalServicesCode())
                selected = i;
        // Passing false selects the entry without animation.
        holder.serviceSpinner.setSelection(selected, false);
        holder.serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // The spinner position indexes services directly, so the row's passenger gets that
                // service's name, code and price.
                passengers.get(position).setOptionalServicesName(services.get(i).getName());
                passengers.get(position).setOptionalServicesCode(services.get(i).getCode());
                passengers.get(position).setOptionalServicesPrice(services.get(i).getPrice());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected the passenger's service is cleared to an empty name, code
                // 0 and price 0.
                passengers.get(position).setOptionalServicesName("");
                passengers.get(position).setOptionalServicesCode(0);
                passengers.get(position).setOptionalServicesPrice(0.0F);

            }
        });

    }

    /**
     * Rows follow the passenger list, not the service list.
     */
    @Override
    public int getItemCount() {
        return passengers.size();
    }
}
