/*
 * Shows a confirmed flight booking and lets the user fetch its ticket PDF or share its details.
 * onCreate reads the search info, search result and order id from the launching intent and binds
 * them to the screen. The show-ticket button runs GetTicketTask, which GETs the order's payment
 * record. Its onPostExecute builds a JSON body around the record's officialFactorId and calls
 * initFilterMaps, which posts that body to get a ticket code. A 200 reply starts a PdfDownloader
 * for the order, and that downloader's onStarted and onResult callbacks drive this activity's
 * loading dialog and event logging.
 */
package ir.elnolin.travel.android.flight.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.FlightSearchInfo;
import ir.elnolin.travel.android.flight.object.FlightSearchResultTwoWay;
import ir.elnolin.travel.android.flight.object.FlightTicketObject;
import ir.elnolin.travel.android.flight.server.FlightApi;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.PdfDownloader;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.component.MyButton;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;
import ir.elnolin.travel.android.ui.main.SelectServicesActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FlightBooking extends BaseActivity implements PdfDownloader.DownloadListener
{
    /**
     * Filled from the launching intent in onCreate. orderId is also the tracking code shown on
     * screen, the path segment of the GetTicket request and the id given to PdfDownloader.
     */
    FlightSearchInfo searchInfo;
    FlightSearchResultTwoWay searchResult;
    String orderId = "";
    private Integer day = 0;
    /**
     * Dialog shown while the PDF downloads. onStarted creates it and onResult dismisses it, so
     * onResult relies on onStarted having run first. GetTicketTask keeps a separate dialog of its
     * own.
     */
    LoadingDialog loadingDialog;

    /**
     * Posts the JSON held in requestBody to FlightApi.getTicketCode and, on a 200 reply, starts
     * downloading the ticket PDF for orderId with the returned code. It reads requestBody from the
     * field, so the caller must assign it before calling; GetTicketTask.onPostExecute does so.
     */
    private void initFilterMaps() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // Connect and read each give up after 60 seconds.
        httpClient.connectTimeout(60, TimeUnit.SECONDS);
        httpClient.readTimeout(60, TimeUnit.SECONDS);
        // Headers are added when each request is sent, so Splash.authorization is read at that moment
        // rather than when the client is built.
        httpClient.addInterceptor(new Interceptor()
        {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder();
                Splash.addRequestHeaders(FlightBooking.this, Splash.authorization, requestBuilder);

                return chain.proceed(requestBuilder.build());
            }
        });

        OkHttpClient client = httpClient.build();

        Retrofit.Builder builder = new Retrofit.Builder();
        // The base URL is the base_url string resource formatted with an empty argument, and Gson
        // turns the reply into a FlightTicketObject.
        builder.baseUrl(getString(R.string.base_url, ""));
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        builder.client(client);

        Retrofit retrofit = builder.build();
        FlightApi method = retrofit.create(FlightApi.class);

        Call<FlightTicketObject> call = method.getTicketCode(RequestBody.create(
                MediaType.parse("application/json"), requestBody));

        call.enqueue(new Callback<FlightTicketObject>() {
            @Override
            public void onResponse(Call<FlightTicketObject> call, Response<FlightTicketObject> response) {
                if (response.code() == 200) {
                    String ticketCode = response.body().getTicket_code();
                    PdfDownloader downloader = new PdfDownloader(FlightBooking.this, String.valueOf(orderId), ticketCode);
                    downloader.setListener(FlightBooking.this);
                    // This activity is the listener, so the download's start and end arrive at
                    // onStarted and onResult.
                    downloader.start();
                } else {
                    // Any status other than 200 logs a payment error and shows a try-again
                    // message. The dialog's accept button only dismisses it.
                    EventsManager.logEvent(FlightBooking.this, EventsManager.EventType.FLIGHT_PAYMENT, EventsManager.EventResult.ERROR);
                    final MessageDialog dialog = new MessageDialog(FlightBooking.this, getString(R.string.message_error_in_received_data_try_again));
                    dialog.show(FlightBooking.this);
                    dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<FlightTicketObject> call, Throwable throwable) {
                // A transport failure shows the same message but, unlike the non-200 branch, logs
                // no event.
                final MessageDialog dialog = new MessageDialog(FlightBooking.this, getString(R.string.message_error_in_received_data_try_again));
                dialog.show(FlightBooking.this);
                dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Body sent by initFilterMaps; it stays empty until GetTicketTask.onPostExecute fills it.
     */
    String requestBody = "";

    /**
     * Fetches one order's payment record on a background thread, then on the main thread turns it
     * into the ticket-code request. The token and order id are captured at construction, so each
     * button press uses the values current at that moment.
     */
    private class GetTicketTask extends AsyncTask<Void, String, String> {
        private String authToken;
        private String orderId;
        private LoadingDialog loadingDialog;

        public GetTicketTask(String token, String orderId) {
            authToken = token;
            this.orderId = orderId;
            loadingDialog = new LoadingDialog(FlightBooking.this);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show(FlightBooking.this);
        }

        @Override
        protected void onPostExecute(String result) {
            // The task's own dialog closes before parsing. A parse failure logs BANK_NOT_PAID and
            // stops, so no ticket request is sent.
            loadingDialog.dismiss();
            JSONObject data = new JSONObject();
            JSONObject obj;
            int officialFactorId = 0;

            try {
                obj = new JSONObject(result);
            } catch (JSONException e) {
                EventsManager.logEvent(FlightBooking.this, EventsManager.EventType.FLIGHT_PAYMENT, EventsManager.EventResult.BANK_NOT_PAID);
                return;
            }

            try {
                // officialFactorId is read only when both flags are present
                obj.getBoolean("hasHotelVoucher");
                obj.getBoolean("hasVehicleTicket");
                // If either flag or the id is missing or has the wrong type, the exception is
                // swallowed and factor_id stays 0. For example, a network failure makes
                // doInBackground return {}, which parses, fails at hasHotelVoucher, and still
                // sends factor_id 0.
                officialFactorId = obj.getInt("officialFactorId");
            } catch (Exception ex) {
            }

            try {
                data.put("fakhar_api", true);
                data.put("_type", "tour_ticket");
                data.put("factor_id", officialFactorId);
                data.put("print_fee", Splash.printFee);
                // The field must be set before initFilterMaps runs, since that method reads it.
                requestBody = data.toString();
                initFilterMaps();
            } catch (JSONException e) {
                EventsManager.logEvent(FlightBooking.this, EventsManager.EventType.FLIGHT_PAYMENT, EventsManager.EventResult.BANK_NOT_PAID);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            OkHttpClient client;
            String url;

            client = new OkHttpClient();
            // The URL is the tour_url resource formatted with Payments/GetTicket/ plus the order
            // id, so order 1234 gives a path ending in Payments/GetTicket/1234.
            url = getString(R.string.tour_url, "Payments/GetTicket/" + orderId);

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.get();
            Splash.addRequestHeaders(FlightBooking.this, authToken, requestBuilder);

            Request request = requestBuilder.build();

            String res;
            try {
                // execute blocks this background thread. Any exception, including one from a
                // missing body, is replaced by an empty JSON object, so a failed request still
                // reaches onPostExecute as {}.
                res = client.newCall(request).execute().body().string();
            } catch (final Exception e) {
                res = new JSONObject().toString();
            }

            return res;
        }
    }

    @Override
    public void onBackPressed() {
        // After this activity finishes, the app restarts at Splash when Splash.settings is null
        // and at SelectServicesActivity otherwise. NEW_TASK together with CLEAR_TASK drops the
        // whole existing task, so going back cannot return here.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();

        Intent intent;
        if (Splash.settings == null) {
            intent = new Intent(FlightBooking.this, Splash.class);
        } else {
            intent = new Intent(FlightBooking.this, SelectServicesActivity.class);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_booking);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_flight_booking_toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        searchInfo = (FlightSearchInfo) intent.getSerializableExtra("searchInfo");
        searchResult = (FlightSearchResultTwoWay) intent.getSerializableExtra("searchResult");
        orderId = (String) intent.getSerializableExtra("orderId");

        View fli = findViewById(R.id.content_flight_info);
        FlightPassengerList.bindFlightInfo(fli, searchInfo, searchResult);

        findViewById(R.id.activity_flight_booking_parent).setBackgroundColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_flight_booking_title)).setTextColor(Splash.themeTextColor);

        MyButton button = (MyButton) findViewById(R.id.activity_flight_booking_show_ticket);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is made on each press because an AsyncTask instance can be executed
                // only once.
                new GetTicketTask(Splash.authorization, orderId).execute();
            }
        });

        final MyTextTextView trackingCode = (MyTextTextView) findViewById(R.id.activity_flight_booking_trackingcode);
        // The displayed tracking code is the order id, and the share text reads it back from this
        // view.
        trackingCode.setText(orderId);

        FloatingActionButton shareButton = (FloatingActionButton) findViewById(R.id.activity_flight_booking_share);
        shareButton.setBackgroundTintList(ColorStateList.valueOf(Splash.themeBackgroundColor));
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventsManager.logShare(FlightBooking.this, EventsManager.ServiceType.FLIGHT, orderId);
                // The share text covers only the departing leg: PNR, source, destination,
                // take-off, flight number and date, one per line, with the date in the calendar
                // type chosen for the search.
                String pnrText = getString(R.string.pnr) + ": " + trackingCode.getText().toString();
                String sourceText = getString(R.string.source) + ": " + searchResult.getDepartResult().getSourceName();
                String destinationText = getString(R.string.destination) + ": " + searchResult.getDepartResult().getDestinationName();
                String takeOffText = getString(R.string.take_off) + ": " + searchResult.getDepartResult().getDeparts(true);
                String flightNumText = getString(R.string.flight_number) + ": " + searchResult.getDepartResult().getFlightNum();
                String flightDate = getString(R.string.flight_date) + ": " + searchResult.getDepartResult().getFlightFullDate(searchInfo.getCalendarType());
                String message = pnrText + "\n" + sourceText + "\n" + destinationText + "\n" + takeOffText + "\n" + flightNumText + "\n" + flightDate + "\n";

                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                i.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(i, getString(R.string.share_ticket)));
            }
        });
    }

    @Override
    public void onStarted() {

        // PdfDownloader callback: shows a dialog for the download and logs the ticket-view
        // request.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show(this);
        EventsManager.logEvent(this, EventsManager.EventType.FLIGHT_TICKET_VIEW, EventsManager.EventResult.REQUEST);
    }

    @Override
    public void onResult(boolean succesful) {
        // Closes the dialog opened in onStarted and logs success or error for the ticket view.
        loadingDialog.dismiss();
        if(succesful) {
            EventsManager.logEvent(this, EventsManager.EventType.FLIGHT_TICKET_VIEW, EventsManager.EventResult.SUCCESS);
        } else {
            EventsManager.logEvent(this, EventsManager.EventType.FLIGHT_TICKET_VIEW, EventsManager.EventResult.ERROR);
        }
    }
}
