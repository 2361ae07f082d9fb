/*
 * Shows a hotel filter dialog that edits a HotelFilterInfo in place through a name field, an offer
 * toggle, five star buttons, a region chip cloud and a facility chip cloud. Each control's
 * listener writes straight into the shared filterInfo, which getFilterInfo returns; the accept and
 * dismiss buttons are only exposed through getters. Region names live in the static
 * HotelFilterInfo.allRegions cache. When that cache is empty, RegionsLoadTask posts the
 * destination to the regions endpoint off the main thread, and bindRegions builds the region chips
 * once the load succeeds; otherwise the chips are bound at once. In isAllSelected, true refers to
 * regions and false to facilities.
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
import ir.elnolin.travel.android.hotel.object.HotelFilterInfo;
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

public class HotelFilterDialog {

    private Dialog dialog;
    private RippleView acceptButton;
    private RippleView dismissButton;
    private HotelFilterInfo filterInfo;
    private String destination;
    /**
     * Package-visible and assigned only inside bindRegions. That happens either during
     * construction, when the cache is already filled, or later from the load task's onPostExecute.
     */
    ChipCloud regionsGroup;
    ChipCloud facilitiesGroup;

    public HotelFilterDialog(Context c, String destination, HotelFilterInfo filterInfo) {
        dialog = new Dialog(c, R.style.TransparentDialog);
        dialog.setContentView(R.layout.dialog_hotel_filter);
        acceptButton = (RippleView) dialog.findViewById(R.id.dialog_hotel_filter_accept);
        dismissButton = (RippleView) dialog.findViewById(R.id.dialog_hotel_filter_dismiss);
        this.destination = destination;
        this.filterInfo = filterInfo;

        TextView filterHeader = (TextView) dialog.findViewById(R.id.dialog_hotel_filter_header);
        filterHeader.setBackgroundColor(Splash.themeBackgroundColor);
        filterHeader.setTextColor(Splash.themeTextColor);

        final EditText hotelNameEditText = (EditText) dialog.findViewById(R.id.dialog_hotel_filter_name);
        hotelNameEditText.setText(filterInfo.getQuery());
        // afterTextChanged copies the whole field text into the query on every edit, so filterInfo
        // always matches what is typed; the other two callbacks are left empty.
        hotelNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                HotelFilterDialog.this.filterInfo.setQuery(hotelNameEditText.getText().toString());
            }
        });

        final ToggleButton offerButton = (ToggleButton) dialog.findViewById(R.id.dialog_hotel_filter_offer);
        offerButton.setTypeface(Typeface.createFromAsset(dialog.getContext().getAssets(), "IRANSans.ttf"));
        // The initial state is set before the listener is attached, so restoring it does not write
        // back into filterInfo.
        offerButton.setChecked(filterInfo.isOffer());
        offerButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                HotelFilterDialog.this.filterInfo.setOffer(offerButton.isChecked());
            }
        });

        // Position i in this array is star rating i + 1, which is the value stored as each
        // button's tag.
        int[] starsResId = new int[]{R.id.dialog_hotel_filter_star1,
                R.id.dialog_hotel_filter_star2,
                R.id.dialog_hotel_filter_star3,
                R.id.dialog_hotel_filter_star4,
                R.id.dialog_hotel_filter_star5};

        for (int i = 0; i < starsResId.length; i++) {
            final TextView button = (TextView) dialog.findViewById(starsResId[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the selection, then derives the color and star icon from the new
                    // state: a selected button gets the theme button color and the enabled star,
                    // an unselected one gets light gray and the disabled star.
                    button.setSelected(!button.isSelected());
                    button.setBackgroundColor(button.isSelected() ? Splash.buttonsBackgroundColor : ContextCompat.getColor(dialog.getContext(), R.color.light_gray));
                    button.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                            0,
                            button.isSelected() ? R.drawable.star_enable : R.drawable.star_disable,
                            0);
                    // The contains checks keep each rating in the stars collection at most once.
                    // Passing the tag as an Object calls remove(Object), which removes the rating
                    // value; on a List, an int argument would call remove(int) and drop an element
                    // by position instead.
                    if (button.isSelected()) {
                        if (!HotelFilterDialog.this.filterInfo.getStars().contains(button.getTag()))
                            HotelFilterDialog.this.filterInfo.getStars().add((Integer) button.getTag());
                    } else {
                        if (HotelFilterDialog.this.filterInfo.getStars().contains(button.getTag()))
                            HotelFilterDialog.this.filterInfo.getStars().remove(button.getTag());
                    }
                }
            });

            // Restores ratings already in the filter; for example, a stored 4 highlights the
            // fourth button (i = 3). Buttons whose rating is not stored keep the layout's default
            // look.
            if (filterInfo.getStars().contains(i + 1)) {
                button.setBackgroundColor(Splash.buttonsBackgroundColor);
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.star_enable, 0);
                button.setSelected(true);
            }
            // The tag is set after the listener is created but before the dialog can receive a
            // click, so the listener always finds the rating.
            button.setTag(i + 1);
        }

        // The region cache is static and shared by every dialog, and the network call runs only
        // when the cache is empty.
        if (HotelFilterInfo.allRegions.size() == 0)
            loadRegions();
        else
            bindRegions();

        facilitiesGroup = (ChipCloud) dialog.findViewById(R.id.facilities_group);
        facilitiesGroup.setSelectedColor(Splash.buttonsBackgroundColor);
        facilitiesGroup.setSelectedFontColor(Splash.buttonsTextColor);

        LinkedHashMap<String, Boolean> all = filterInfo.getFacilities();
        // Facility chips are labelled directly by their keys. A chip is pre-selected only when the
        // filter holds a partial selection and that facility is true.
        Boolean isAllSelected = filterInfo.isAllSelected(false);
        for (String key : all.keySet()) {
            facilitiesGroup.addChip(key);

            Chip chip = (Chip) facilitiesGroup.getChildAt(facilitiesGroup.getChildCount() - 1);
            if (!isAllSelected && all.get(key))
                chip.select();

            chip.setTag(key);
        }

        facilitiesGroup.setChipListener(new ChipListener() {
            @Override
            public void chipDeselected(int index) {
                Chip chip = (Chip) facilitiesGroup.getChildAt(index);
                HotelFilterDialog.this.filterInfo.changeFacilityStatus((String) chip.getTag(), false);
            }

            @Override
            public void chipSelected(int index) {
                // A tap made while all facilities count as selected first calls
                // selectAllFacilities(false), then records the tapped facility as true through
                // changeFacilityStatus.
                if (filterInfo.isAllSelected(false))
                    filterInfo.selectAllFacilities(false);

                Chip chip = (Chip) facilitiesGroup.getChildAt(index);
                HotelFilterDialog.this.filterInfo.changeFacilityStatus((String) chip.getTag(), true);
            }
        });

        RippleView selectAllRegionsButton = (RippleView) dialog.findViewById(R.id.dialog_hotel_filter_regions_select_all);
        selectAllRegionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter is updated even before any region chips exist, so the flag is already
                // set if bindRegions runs afterwards.
                HotelFilterDialog.this.filterInfo.selectAllRegions(true);
                // regions chips exist only after they have been loaded
                if (regionsGroup == null)
                    return;
                for (int i = 0; i < regionsGroup.getChildCount(); i++) {
                    Chip chip = (Chip) regionsGroup.getChildAt(i);
                    chip.deselect();
                }
            }
        });

        RippleView selectAllFacilitiesButton = (RippleView) dialog.findViewById(R.id.dialog_hotel_filter_facilities_select_all);
        selectAllFacilitiesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags every facility as selected, then clears each chip's highlight to match.
                HotelFilterDialog.this.filterInfo.selectAllFacilities(true);
                for (int i = 0; i < facilitiesGroup.getChildCount(); i++) {
                    Chip chip = (Chip) facilitiesGroup.getChildAt(i);
                    chip.deselect();
                }
            }
        });
    }

    private void loadRegions() {
        // execute() runs the task on AsyncTask's default executor; onPreExecute shows the loading
        // view first.
        new RegionsLoadTask().execute();
    }

    private void bindRegions() {
        // Runs on the main thread, called both from the constructor and from onPostExecute, so
        // hiding the loading view here covers both paths.
        dialog.findViewById(R.id.regions_group_loading).setVisibility(View.GONE);
        regionsGroup = (ChipCloud) dialog.findViewById(R.id.regions_group);

        regionsGroup.setSelectedColor(Splash.buttonsBackgroundColor);
        regionsGroup.setSelectedFontColor(Splash.buttonsTextColor);

        // Chips come from the keys in filterInfo's region map, with labels looked up in the shared
        // cache; a key missing from the cache gives a null label.
        LinkedHashMap<String, Boolean> regions = filterInfo.getRegions();
        Boolean isAllSelected = filterInfo.isAllSelected(true);
        for (String key : regions.keySet()) {
            regionsGroup.addChip(HotelFilterInfo.allRegions.get(key));

            Chip chip = (Chip) regionsGroup.getChildAt(regionsGroup.getChildCount() - 1);
            if (!isAllSelected && regions.get(key))
                chip.select();
            chip.setTag(key);
        }

        regionsGroup.setChipListener(new ChipListener() {
            @Override
            public void chipDeselected(int index) {
                Chip chip = (Chip) regionsGroup.getChildAt(index);
                HotelFilterDialog.this.filterInfo.changeRegionStatus((String) chip.getTag(), false);
            }

            @Override
            public void chipSelected(int index) {
                // Follows the same rule as facilities: a tap while all regions count as selected
                // clears that state before marking this region true.
                if (filterInfo.isAllSelected(true))
                    filterInfo.selectAllRegions(false);

                Chip chip = (Chip) regionsGroup.getChildAt(index);
                HotelFilterDialog.this.filterInfo.changeRegionStatus((String) chip.getTag(), true);
            }
        });
    }

    public void dismiss() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    public RippleView getAcceptButton() {
        return acceptButton;
    }

    public RippleView getDismissButton() {
        return dismissButton;
    }

    public HotelFilterInfo getFilterInfo() {
        return this.filterInfo;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Fetches the region list for this destination into the shared cache. Only a true result binds
     * the chips. On failure the loading view is hidden and regionsGroup stays null.
     */
    private class RegionsLoadTask extends AsyncTask<Void, LinkedHashMap<String, String>, Boolean> {
        /**
         * Filled on the background thread and copied into the shared cache only in onPostExecute,
         * so a failed or partial parse never touches HotelFilterInfo.allRegions.
         */
        private final LinkedHashMap<String, String> loadedRegions = new LinkedHashMap<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.findViewById(R.id.regions_group_loading).setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Connecting and reading each get 100 seconds before the call fails into the false
            // result.
            builder.connectTimeout(100, TimeUnit.SECONDS);
            builder.readTimeout(100, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();

            MediaType JSON = MediaType.parse("application/json");
            // base_url is a format string, and the endpoint path is substituted into it.
            String url = dialog.getContext().getString(R.string.base_url, "search/regions");
            JSONObject json = new JSONObject();
            try {
                json.put("scope", "international");
                json.put("destination", HotelFilterDialog.this.destination);
            } catch (JSONException ignored) {

            }

            RequestBody body = RequestBody.create(JSON, json.toString());
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(body);
            // Splash.addRequestHeaders adds the request headers, given the context and
            // Splash.authorization, before the request is built.
            Splash.addRequestHeaders(dialog.getContext(), Splash.authorization, requestBuilder);
            Request request = requestBuilder.build();

            try {
                Response response = client.newCall(request).execute();
                // Success depends only on parsing: the body must be a JSON array in which every
                // element has code and name, and each element becomes a code-to-name entry in
                // insertion order.
                JSONArray regions = new JSONArray(response.body().string());
                for (int i = 0; i < regions.length(); i++) {
                    JSONObject region = regions.getJSONObject(i);
                    loadedRegions.put(region.getString("code"), region.getString("name"));
                }
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean succeeded) {
            super.onPostExecute(succeeded);
            if (succeeded) {
                // Clearing before putAll replaces the cache wholesale with the fresh list instead
                // of merging into it.
                HotelFilterInfo.allRegions.clear();
                HotelFilterInfo.allRegions.putAll(loadedRegions);
                bindRegions();
            } else
                dialog.findViewById(R.id.regions_group_loading).setVisibility(View.GONE);
        }
    }
}
