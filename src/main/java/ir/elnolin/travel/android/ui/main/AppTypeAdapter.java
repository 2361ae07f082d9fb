/*
 * Binds a list of Splash.AppType values to rows inflated from layout_app_type_item. Each row gets
 * a title from getTitle and colours from Splash, and its click passes that row's value to the
 * listener. The list is kept by reference, so whoever changes it must notify the adapter. The
 * holder caches the row's root and title views so that binding does not search the view tree
 * again.
 */
package ir.elnolin.travel.android.ui.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.Splash;

import java.util.ArrayList;

/**
 * The home service menu: one row per enabled service with its name. A tap hands the service to
 * the listener, which opens that service's main screen.
 */
public class AppTypeAdapter extends RecyclerView.Adapter<AppTypeAdapter.AppTypeViewHolder> {

    /**
     * Tapping a row calls this with that row's value. The listener may be null, and then taps do
     * nothing.
     */
    public interface OnAppTypeSelectedListener {
        void onServiceSelected(Splash.AppType appType);
    }

    private Context context;
    private ArrayList<Splash.AppType> appTypes;
    private OnAppTypeSelectedListener listener;

    // The third argument is false at every call and its meaning is not known, so it changes
    // nothing here.
    public AppTypeAdapter(Context context, ArrayList<Splash.AppType> appTypes, boolean unused,
                          OnAppTypeSelectedListener listener) {
        this.context = context;
        this.appTypes = appTypes;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return appTypes.size();
    }

    @Override
    public AppTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.layout_app_type_item, parent, false);
        return new AppTypeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AppTypeViewHolder holder, int position) {
        // The value is final so that the click listener captures this position's value. The
        // listener is set again on each bind, so a recycled row reports its new value, not the one
        // it first showed.
        final Splash.AppType appType = appTypes.get(position);
        holder.title.setText(getTitle(appType));
        // Colours are read from Splash on each bind, so rows bound later pick up any change to
        // those values.
        holder.title.setTextColor(Splash.buttonsTextColor);
        holder.root.setBackgroundColor(Splash.buttonsBackgroundColor);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onServiceSelected(appType);
            }
        });
    }

    private String getTitle(Splash.AppType appType) {
        // FLIGHT and INTERNATIONALFLIGHT share the flight title, so both rows read the same. Any
        // value not listed shows its constant name, so a constant named X shows as "X".
        switch (appType) {
            case FLIGHT:
            case INTERNATIONALFLIGHT:
                return context.getString(R.string.app_type_flight);
            case HOTEL:
                return context.getString(R.string.app_type_hotel);
            case TRAIN:
                return context.getString(R.string.app_type_train);
            case BUS:
                return context.getString(R.string.app_type_bus);
            case TOUR:
                return context.getString(R.string.app_type_tour);
            case TRAVEL_INSURANCE:
                return context.getString(R.string.app_type_travel_insurance);
            case CUSTOM_TAB:
                return context.getString(R.string.app_type_custom_tab);
            default:
                return appType.name();
        }
    }

    public class AppTypeViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private TextView title;

        public AppTypeViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder. onBindViewHolder then uses these fields for every value
            // the row shows.
            root = itemView.findViewById(R.id.app_type_item_root);
            title = itemView.findViewById(R.id.app_type_item_title);
        }
    }
}
