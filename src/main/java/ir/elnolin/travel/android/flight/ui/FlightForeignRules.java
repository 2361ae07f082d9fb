/*
 * Loads and lists the fare rules of a foreign flight. onCreate themes the toolbar and reads a JSON
 * request from the intent's data extra. It posts that request to FlightApi.getFlightRules and
 * keeps the call in rulesCall so onDestroy can cancel it. On a 200 reply, each rule category of
 * each returned flight becomes one row in rollItems, the list the adapter already holds, and the
 * list replaces the message and progress views. Other statuses and failures leave a message on
 * screen and hide the progress view.
 */
package ir.elnolin.travel.android.flight.ui;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.wang.avi.AVLoadingIndicatorView;

import ir.elnolin.travel.android.adapter.FlightRulesAdapter;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.CategoryRules;
import ir.elnolin.travel.android.flight.object.FlightForeignRollsObject;
import ir.elnolin.travel.android.flight.object.FlightSegment;
import ir.elnolin.travel.android.flight.server.FlightApi;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FlightForeignRules extends BaseActivity {

    /**
     * Raw JSON from the launching intent, sent unchanged as the request body.
     */
    String responseData = "";
    RecyclerView rulesList;
    /**
     * Backing list shared with rulesAdapter. Rows are added in place and the adapter is then
     * notified, so replacing this list would detach it from the adapter.
     */
    ArrayList<FlightSegment> rollItems = new ArrayList<>();
    FlightRulesAdapter rulesAdapter;
    MyTextTextView messageText;
    AVLoadingIndicatorView progressView;
    /**
     * Kept so that onDestroy can cancel a request that is still running.
     */
    Call<List<FlightForeignRollsObject>> rulesCall;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes Retrofit report onFailure for a cancelled call, which the callback
        // ignores.
        if (rulesCall != null) {
            rulesCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_foreign_rolls);
        messageText = (MyTextTextView) findViewById(R.id.activity_flight_foreign_rolls_text);
        progressView = (AVLoadingIndicatorView) findViewById(R.id.activity_flight_foreign_rolls_progress);

        int textColor = Splash.themeTextColor;

        ImageView backIcon = (ImageView) findViewById(R.id.activity_flight_foreign_rolls_toolbar_back_icon);
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), textColor));

        findViewById(R.id.activity_flight_foreign_rolls_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_flight_foreign_rolls_toolbar_title)).setTextColor(Splash.themeTextColor);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.activity_flight_foreign_rolls_toolbar);
        setSupportActionBar(toolbar);

        responseData = getIntent().getStringExtra("data");

        RippleView backButton = (RippleView) toolbar.findViewById(R.id.activity_flight_foreign_rolls_toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rulesList = (RecyclerView) findViewById(R.id.activity_flight_foreign_rolls_recycler);
        // The adapter is bound to the still-empty list, and rows appear once the reply arrives.
        rulesAdapter = new FlightRulesAdapter(this, rollItems);
        rulesList.setAdapter(rulesAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(FlightForeignRules.this);
        rulesList.setLayoutManager(mLayoutManager);
        rulesList.setItemAnimator(new DefaultItemAnimator());

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.connectTimeout(60, TimeUnit.SECONDS);
        httpClient.readTimeout(60, TimeUnit.SECONDS);
        // Headers are added per request with the Splash.authorization current at send time.
        httpClient.addInterceptor(new Interceptor()
        {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder();
                Splash.addRequestHeaders(FlightForeignRules.this, Splash.authorization, requestBuilder);

                return chain.proceed(requestBuilder.build());
            }
        });

        OkHttpClient client = httpClient.build();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(getString(R.string.base_url, ""));
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        builder.client(client);

        Retrofit retrofit = builder.build();
        FlightApi method = retrofit.create(FlightApi.class);

        RequestBody info = RequestBody.create(
                MediaType.parse("application/json"), responseData);

        Call<List<FlightForeignRollsObject>> call = method.getFlightRules(info);
        rulesCall = call;

        call.enqueue(new Callback<List<FlightForeignRollsObject>>() {
            @Override
            public void onResponse(Call<List<FlightForeignRollsObject>> call, Response<List<FlightForeignRollsObject>> response) {
                if (response.code() == 200) {
                    List<FlightForeignRollsObject> resp = response.body();
                    // Flattens the reply: a flight with three rule categories yields three rows,
                    // each repeating that flight's source, destination and airline. FlightSegment
                    // setters carry rule data here: flightNumber holds the source, carrier the
                    // destination, origin the airline, destination the category and date the rule
                    // text.
                    for (FlightForeignRollsObject each : resp) {
                        List<CategoryRules> details = each.getDetails();
                        for (CategoryRules detail : details) {
                            FlightSegment item = new FlightSegment();
                            item.setFlightNumber(each.getSource());
                            item.setCarrier(each.getDestination());
                            item.setOrigin(each.getAirline());
                            item.setDestination(detail.getCategory());
                            item.setDate(detail.getRules());

                            rollItems.add(item);
                        }
                    }

                    // Success hides the message and spinner and shows the list, even when the
                    // reply produced no rows.
                    messageText.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    rulesList.setVisibility(View.VISIBLE);
                    rulesAdapter.notifyDataSetChanged();
                } else {
                    // A non-200 status shows a no-record message plus a note, hides the progress
                    // view and leaves the list hidden.
                    messageText.setText(getString(R.string.no_record_found) + "\n" + getString(R.string.foreign_hotel_rules_note));
                    progressView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<FlightForeignRollsObject>> call, Throwable throwable) {
                // A cancelled call comes from onDestroy, so the callback returns without touching
                // the views of the destroyed activity.
                if (call.isCanceled()) {
                    return;
                }
                messageText.setText(getString(R.string.message_error_in_received_data_try_again));
                progressView.setVisibility(View.GONE);
            }
        });
    }
}
