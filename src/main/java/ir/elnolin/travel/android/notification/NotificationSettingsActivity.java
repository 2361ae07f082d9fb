/*
 * Edits notification filters listed by NotificationSettingsAdapter, choosing a city or country for
 * a topic through the app's search screens. startSearch records which topic, subtopic and side are
 * being edited. It then launches the matching search activity, using the topic type's ordinal as
 * the request code. onActivityResult turns the returned extra into a City and hands it to the
 * adapter. Ok tells the adapter to store and returns RESULT_OK; cancel and back return
 * RESULT_CANCELED without storing.
 */
package ir.elnolin.travel.android.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.ui.BusMainActivity;
import ir.elnolin.travel.android.bus.ui.BusSearch;
import ir.elnolin.travel.android.flight.object.City;
import ir.elnolin.travel.android.flight.ui.FlightForeignSearch;
import ir.elnolin.travel.android.flight.ui.FlightMainActivity;
import ir.elnolin.travel.android.flight.ui.FlightSearch;
import ir.elnolin.travel.android.hotel.ui.HotelSearch;
import ir.elnolin.travel.android.notification.adapter.NotificationSettingsAdapter;
import ir.elnolin.travel.android.notification.object.TopicInfo.TopicType;
import ir.elnolin.travel.android.tour.ui.TourLocalSearch;
import ir.elnolin.travel.android.tour.ui.TourMainActivity;
import ir.elnolin.travel.android.train.ui.TrainMainActivity;
import ir.elnolin.travel.android.train.ui.TrainSearch;
import ir.elnolin.travel.android.travel_insurance.ui.TravelInsuranceMainActivity;
import ir.elnolin.travel.android.travel_insurance.ui.TravelInsuranceSearch;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.global.BaseActivity;

public class NotificationSettingsActivity extends BaseActivity {

    RecyclerView recyclerView;
    NotificationSettingsAdapter adapter;
    /**
     * Pending selection, written by startSearch and read by onActivityResult. After a result is
     * applied, topicId and subTopicId are reset to -1; -1 in either means nothing is pending.
     */
    int topicId;
    int subTopicId;
    boolean isSourceSide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_notifications_settings_toolbar);
        setSupportActionBar(toolbar);
        int color = Splash.themeTextColor;

        ImageView cancelIcon = (ImageView) toolbar.findViewById(R.id.activity_notifications_settings_toolbar_cancel_icon);
        cancelIcon.setImageDrawable(UiUtils.tintDrawable(cancelIcon.getDrawable(), color));
        ImageView okIcon = (ImageView) toolbar.findViewById(R.id.activity_notifications_settings_toolbar_ok_icon);
        okIcon.setImageDrawable(UiUtils.tintDrawable(okIcon.getDrawable(), color));

        findViewById(R.id.activity_notifications_settings_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_notifications_settings_toolbar_title)).setTextColor(Splash.themeTextColor);

        RippleView cross = (RippleView) toolbar.findViewById(R.id.activity_notifications_settings_toolbar_cancel);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        RippleView ok = (RippleView) toolbar.findViewById(R.id.activity_notifications_settings_toolbar_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result must be set before finish for the caller to receive RESULT_OK, and
                // prunedStore runs while the activity is still open.
                setResult(Activity.RESULT_OK);
                adapter.prunedStore();
                finish();
                // The slide animation replaces the default exit transition and has to follow
                // finish.
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.activity_notifications_settings_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is created once here, and both the ok button and onActivityResult use this
        // same instance.
        adapter = new NotificationSettingsAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    public void startSearch(TopicType type, int topicId, int subTopicId, boolean isSource) {
        // Stored before launching because the result arrives later, and onActivityResult needs to
        // know which filter and which side to update.
        this.isSourceSide = isSource;
        this.topicId = topicId;
        this.subTopicId = subTopicId;

        Intent intent = null;
        // Directional searches get "source" or "destination" under their own extra key; hotel and
        // insurance searches take no side.
        switch (type) {
            case FLIGHT_LOCAL:
                intent = new Intent(this, FlightSearch.class);
                intent.putExtra(FlightSearch.typeExtra, this.isSourceSide ? "source" : "destination");
                break;
            case FLIGHT_INT:
                intent = new Intent(this, FlightForeignSearch.class);
                intent.putExtra(FlightSearch.typeExtra, this.isSourceSide ? "source" : "destination");
                break;
            case HOTEL_INT:
                intent = new Intent(this, HotelSearch.class);
                break;
            case TRAIN_LOCAL:
                intent = new Intent(this, TrainSearch.class);
                intent.putExtra(TrainSearch.typeExtraKey, this.isSourceSide ? "source" : "destination");
                break;
            case BUS_LOCAL:
                intent = new Intent(this, BusSearch.class);
                intent.putExtra(BusSearch.SEARCH_TYPE_KEY, this.isSourceSide ? "source" : "destination");
                break;
            case INSURANCE_INT:
                intent = new Intent(this, TravelInsuranceSearch.class);
                break;
            case TOUR:
                intent = new Intent(this, TourLocalSearch.class);
                intent.putExtra(TourLocalSearch.KEY_TYPE, this.isSourceSide ? "source" : "destination");
                break;
            // For any other type no activity starts, but the pending ids set above stay in place.
            default:
                break;
        }
        // The request code is type.ordinal() so onActivityResult can map it back through
        // TopicType.values(). This holds only while every request this activity starts uses an
        // ordinal.
        if (intent != null)
            startActivityForResult(intent, type.ordinal());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignored when nothing is pending, including a second result after one has been applied.
        if (this.topicId == -1 || this.subTopicId == -1) return;
        // A cancelled search leaves the pending ids untouched.
        if (resultCode == RESULT_OK) {
            TopicType topicType = TopicType.values()[requestCode];
            // Starts as an empty City. Only the hotel branch fills it field by field; the other
            // branches replace it with the extra, which is null when that extra is missing.
            City city = new City();
            if (topicType == TopicType.FLIGHT_LOCAL || topicType == TopicType.FLIGHT_INT) {
                city = (City) data.getSerializableExtra(FlightMainActivity.selectedCityExtra);
            } else if (topicType == TopicType.HOTEL_INT) {
                // Hotel results carry plain codes and the city's name, not a City.
                city.setId(data.getStringExtra("code"));
                city.setTitle(data.getStringExtra("name"));
            } else if (topicType == TopicType.TRAIN_LOCAL) {
                city = (City) data.getSerializableExtra(TrainMainActivity.selectedCityKey);
            } else if (topicType == TopicType.BUS_LOCAL) {
                city = (City) data.getSerializableExtra(BusMainActivity.SELECTED_CITY_KEY);
            } else if (topicType == TopicType.INSURANCE_INT) {
                // Insurance returns a country, still carried as a City under its own key.
                city = (City) data.getSerializableExtra(TravelInsuranceMainActivity.selectedCountryKey);
            } else if (topicType == TopicType.TOUR) {
                city = (City) data.getSerializableExtra(TourMainActivity.EXTRA_SELECTED_CITY);
            }

            // The adapter gets the same ids and side that startSearch recorded.
            adapter.updateCityFilter(this.topicId, this.subTopicId, this.isSourceSide, city);
            // Both ids are cleared so that a later result without a new startSearch is ignored.
            this.topicId = this.subTopicId = -1;
        }
    }

    @Override
    public void onBackPressed() {
        // Back and the cancel icon both end here with RESULT_CANCELED, so the adapter's
        // prunedStore is not called.
        setResult(Activity.RESULT_CANCELED);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        super.onBackPressed();
    }
}
