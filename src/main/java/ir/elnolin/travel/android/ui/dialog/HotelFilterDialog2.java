/*
 * Builds a hotel filter dialog whose widgets edit the passed HotelLocalFilterInfo object directly,
 * so the caller's object already holds every change the user makes. The name box writes the query,
 * the offer toggle writes the offer flag, five star views edit a collection of star numbers, and
 * two chip clouds edit the facility and region maps. Region labels come from the static cache
 * HotelLocalFilterInfo.allRegions. When that cache is empty, RegionsTask posts the destination to
 * the server, refills the cache and only then binds the region chips. The caller shows the dialog,
 * wires the accept and dismiss buttons from the getters, and reads the result back through
 * getFilterInfo.
 */
package ir.elnolin.travel.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.adroitandroid.chipcloud.Chip;
import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.ChipListener;
import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.localhotel.object.HotelLocalFilterInfo;
import ir.elnolin.travel.android.ui.Splash;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelFilterDialog2 {

    private Dialog dialog;
    private HotelLocalFilterInfo filterInfo;
    private String destination;

    /**
     * regionsGroup stays null until bindRegions runs, which can happen after the constructor
     * returns when regions must be fetched first.
     */
    ChipCloud facilitiesGroup, regionsGroup;
    private RippleView acceptButton, dismissButton;

    /**
     * filterInfo must be non-null, because its query, offer flag, stars and facilities are read
     * right away to set the initial widget state.
     */
    public HotelFilterDialog2(Context context, String destination, HotelLocalFilterInfo filterInfo) {

        dialog = new Dialog(context, R.style.TransparentDialog);
        dialog.setContentView(R.layout.dialog_hotel_filter);

        acceptButton = (RippleView) dialog.findViewById(R.id.dialog_hotel_filter_accept);
        dismissButton = (RippleView) dialog.findViewById(R.id.dialog_hotel_filter_dismiss);

        this.destination = destination;

        this.filterInfo = filterInfo;

        TextView header = (TextView) dialog.findViewById(R.id.dialog_hotel_filter_header);
        // Header colours come from the static theme values held on Splash rather than from the
        // layout.
        header.setBackgroundColor(Splash.themeBackgroundColor);
        header.setTextColor(Splash.themeTextColor);

        final EditText name = (EditText) dialog.findViewById(R.id.dialog_hotel_filter_name);
        name.setText(this.filterInfo.getQuery());
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole box text is stored after every edit, so the query always matches what
                // is shown, including an empty string once the box is cleared.
                HotelFilterDialog2.this.filterInfo.setQuery(name.getText().toString());
            }
        });

        final ToggleButton offerButton = (ToggleButton) dialog.findViewById(R.id.dialog_hotel_filter_offer);
        offerButton.setTypeface(Typeface.createFromAsset(dialog.getContext().getAssets(), "IRANSans.ttf"));
        offerButton.setChecked(this.filterInfo.isOffer());
        offerButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // offerButton.isChecked() gives the same value as the isChecked parameter here, so
                // the filter flag simply follows the toggle.
                HotelFilterDialog2.this.filterInfo.setOffer(offerButton.isChecked());
            }
        });

        // stars
        final int[] starsId = new int[]{R.id.dialog_hotel_filter_star1,
                R.id.dialog_hotel_filter_star2,
                R.id.dialog_hotel_filter_star3,
                R.id.dialog_hotel_filter_star4,
                R.id.dialog_hotel_filter_star5};
        // Each star view stands for the star number i + 1 (1 to 5), and that number is kept as an
        // Integer in the view's tag.
        for (int i = 0; i < starsId.length; i++) {
            final TextView starView = (TextView) dialog.findViewById(starsId[i]);
            starView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the selected state first, because both the background colour and the
                    // drawable are then chosen from the new state.
                    starView.setSelected(!starView.isSelected());
                    starView.setBackgroundColor(starView.isSelected() ? Splash.buttonsBackgroundColor : ContextCompat.getColor(dialog.getContext(), R.color.light_gray));
                    starView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, starView.isSelected() ? R.drawable.star_enable : R.drawable.star_disable, 0);

                    if(starView.isSelected()){
                        // The contains check stops a star from being added twice. On deselect, the
                        // argument's static type is Object, so the matching value (for example 3)
                        // is removed, never the item at a position.
                        if(!HotelFilterDialog2.this.filterInfo.getStars().contains(starView.getTag())){
                            HotelFilterDialog2.this.filterInfo.getStars().add( (Integer) starView.getTag());
                        }
                    }else{
                        if(HotelFilterDialog2.this.filterInfo.getStars().contains(starView.getTag())){
                            HotelFilterDialog2.this.filterInfo.getStars().remove(starView.getTag());
                        }
                    }
                }
            });

            // Set filter data
            if(this.filterInfo.getStars().contains(i + 1)) {
                // Only stars already in the filter are drawn as selected at startup. The others
                // keep the layout's default look, which matches the grey used when a star is
                // deselected. Setting this state directly does not run the click listener.
                starView.setBackgroundColor(Splash.buttonsBackgroundColor);
                starView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.star_enable, 0);
                starView.setSelected(true);
            }
            // The tag is set after the listener is attached, which works because the listener
            // reads it only when the view is clicked.
            starView.setTag(i + 1);
        }

        // HOTEL FILTER REGIONS
        if (HotelLocalFilterInfo.allRegions.size() == 0) {
            // The fetch runs asynchronously, so the region chips and regionsGroup appear only
            // after the request finishes.
            loadRegions();
        } else {
            // A filled cache from an earlier load is bound synchronously, with no network call.
            bindRegions();
        }

        // HOTEL FILTER FACILITIES
        facilitiesGroup = (ChipCloud) dialog.findViewById(R.id.facilities_group);
        // A selected chip uses the theme's button colours, the same colours as a selected star.
        facilitiesGroup.setSelectedColor(Splash.buttonsBackgroundColor);
        facilitiesGroup.setSelectedFontColor(Splash.buttonsTextColor);

        LinkedHashMap<String, Boolean> map = this.filterInfo.getFacilities();
        // When the filter reports everything selected, no chip is highlighted, so "all" is shown
        // as an empty selection rather than as every chip lit.
        Boolean isAllSelected = this.filterInfo.isAllSelected(false);
        for (String key : map.keySet()) {
            facilitiesGroup.addChip(key);
            // addChip appends, so the new chip is the last child. Its tag keeps the facility key
            // so the listener can map a chip index back to the map entry.
            Chip chip = (Chip) facilitiesGroup.getChildAt(facilitiesGroup.getChildCount() - 1);
            // chips are only marked individually when not everything is selected
            if (!isAllSelected && map.get(key)) {
                chip.select();
            }
            chip.setTag(key);
        }

        facilitiesGroup.setChipListener(new ChipListener() {
            @Override
            public void chipDeselected(int i) {
                //User Unselect Chip
                Chip chip = (Chip) facilitiesGroup.getChildAt(i);
                // Deselecting a chip sets only that key to false in the filter.
                HotelFilterDialog2.this.filterInfo.changeFacilityStatus((String) chip.getTag(), false);
            }

            @Override
            public void chipSelected(int i) {
                // If the filter is in the all-selected state, it first leaves that state through
                // selectAllFacilities(false), then marks the tapped chip. Picking one chip out of
                // "all" therefore narrows the filter to that chip.
                if (HotelFilterDialog2.this.filterInfo.isAllSelected(false)) {
                    HotelFilterDialog2.this.filterInfo.selectAllFacilities(false);
                }
                //User Select Chip
                Chip chip = (Chip) facilitiesGroup.getChildAt(i);
                HotelFilterDialog2.this.filterInfo.changeFacilityStatus((String) chip.getTag(), true);
            }
        });

        // Select-all sets the filter state and then clears every visible chip highlight, matching
        // the way "all" is displayed at startup.
        RippleView selectAllRegions = (RippleView) dialog.findViewById(R.id.dialog_hotel_filter_regions_select_all);
        selectAllRegions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotelFilterDialog2.this.filterInfo.selectAllRegions(true);
                // regions may not be loaded yet
                if (regionsGroup != null) {
                    for (int i = 0; i < regionsGroup.getChildCount(); i++) {
                        Chip chip = (Chip) regionsGroup.getChildAt(i);
                        chip.deselect();
                    }
                }
            }
        });

        // facilitiesGroup is assigned earlier in the constructor, so unlike the regions handler
        // this one needs no null check.
        RippleView selectAllFacilities = (RippleView) dialog.findViewById(R.id.dialog_hotel_filter_facilities_select_all);
        selectAllFacilities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotelFilterDialog2.this.filterInfo.selectAllFacilities(true);
                for (int i = 0; i < facilitiesGroup.getChildCount(); i++) {
                    Chip chip = (Chip) facilitiesGroup.getChildAt(i);
                    chip.deselect();
                }
            }
        });
    }

    private void loadRegions() {
        // Each call starts a new task, and the task calls bindRegions on the UI thread when it
        // succeeds.
        new RegionsTask().execute();
    }

    private void bindRegions() {
        // Called from the constructor or from onPostExecute, both on the UI thread, so it can
        // safely touch views. It hides the loading view in both cases.
        dialog.findViewById(R.id.regions_group_loading).setVisibility(View.GONE);

        regionsGroup = (ChipCloud) dialog.findViewById(R.id.regions_group);
        regionsGroup.setSelectedColor(Splash.buttonsBackgroundColor);
        regionsGroup.setSelectedFontColor(Splash.buttonsTextColor);
        LinkedHashMap<String, Boolean> map = filterInfo.getRegions();
        Boolean isAllSelected = filterInfo.isAllSelected(true);
        for (String key : map.keySet()) {
            // The chip shows the region name looked up in the cache by code, while the tag keeps
            // the code so the listeners update the filter by key.
            regionsGroup.addChip(HotelLocalFilterInfo.allRegions.get(key));
            Chip chip = (Chip) regionsGroup.getChildAt(regionsGroup.getChildCount() - 1);
            if (!isAllSelected && map.get(key)) {
                chip.select();
            }
            chip.setTag(key);
        }

        // Uses the same rule as the facility chips: selecting a chip while all regions are
        // selected first leaves that state, and deselecting sets the single code to false.
        regionsGroup.setChipListener(new ChipListener() {
            @Override
            public void chipDeselected(int i) {
                //User Unselect Chip
                Chip chip = (Chip) regionsGroup.getChildAt(i);
                filterInfo.changeRegionStatus((String) chip.getTag(), false);
            }

            @Override
            public void chipSelected(int i) {
                if (filterInfo.isAllSelected(true)) {
                    filterInfo.selectAllRegions(false);
                }
                //User Select Chip
                Chip chip = (Chip) regionsGroup.getChildAt(i);
                filterInfo.changeRegionStatus((String) chip.getTag(), true);
            }
        });
    }

    public void dismiss() {
        // dismiss is skipped when the dialog is not showing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public RippleView getAcceptButton() {
        return acceptButton;
    }

    public RippleView getDismissButton() {
        return dismissButton;
    }

    public HotelLocalFilterInfo getFilterInfo() {
        return filterInfo;
    }

    public void show() {
        dialog.show();
    }

    // Fetches the region names for the destination and caches them in HotelLocalFilterInfo.allRegions
    private class RegionsTask extends AsyncTask<Void, LinkedHashMap<String, String>, Boolean> {
        /**
         * Filled on the worker thread in doInBackground and read in onPostExecute, which runs
         * after doInBackground finishes.
         */
        private final LinkedHashMap<String, String> loadedRegions = new LinkedHashMap<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work starts, so the loading view is
            // visible while the request is in flight.
            dialog.findViewById(R.id.regions_group_loading).setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Allows up to 100 seconds each for connecting and for reading the response.
            builder.connectTimeout(100, TimeUnit.SECONDS);
            builder.readTimeout(100, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();

            MediaType mediaType = MediaType.parse("application/json");
            // The endpoint URL is built by formatting the tour_url string resource with the path
            // search/regions.
            String urlConst = dialog.getContext().getString(R.string.tour_url, "search/regions");

            JSONObject jsonParam = new JSONObject();
            try {
                // The body is a JSON object with a fixed scope of international and the dialog's
                // destination.
                jsonParam.put("scope", "international");
                jsonParam.put("destination", destination);
            } catch (JSONException e) {
            }

            RequestBody body = RequestBody.create(mediaType, jsonParam.toString());
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(urlConst);
            requestBuilder.post(body);
            // Headers, including the authorization value kept on Splash, are added through the
            // shared Splash helper.
            Splash.addRequestHeaders(dialog.getContext(), Splash.authorization, requestBuilder);
            Request request = requestBuilder.build();
            try {
                // A blocking call, which is allowed here because doInBackground runs off the UI
                // thread.
                Response response = client.newCall(request).execute();
                // The response must be a top-level JSON array of objects that each have code and
                // name. A network error, a non-array body or a missing field is caught below and
                // yields false.
                JSONArray array = new JSONArray(response.body().string());
                // Filled off the cache; onPostExecute swaps it in only when every entry parsed, so
                // a failure leaves the cache untouched.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // If a code appears twice, the later name wins but the entry keeps its first
                    // position, because re-putting a key does not change a LinkedHashMap's order.
                    loadedRegions.put(object.getString("code"), object.getString("name"));
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On success the cache is replaced and chips are bound. An empty array still counts as
            // success, leaving the cache empty, so the next dialog fetches again. On failure only
            // the loading view is hidden, and regionsGroup stays null.
            if (result) {
                HotelLocalFilterInfo.allRegions.clear();
                HotelLocalFilterInfo.allRegions.putAll(loadedRegions);
                bindRegions();
            } else dialog.findViewById(R.id.regions_group_loading).setVisibility(View.GONE);
        }
    }
}
