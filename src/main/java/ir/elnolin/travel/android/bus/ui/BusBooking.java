/*
 * Shows a completed bus booking and lets the user share it or fetch its printable ticket. onCreate
 * reads the search info, chosen trip, booking object and order id from the starting Intent and
 * fills the screen. bookingObject and searchResult are used directly, so the Intent has to carry
 * them. The show-ticket button runs TicketFetchTask, which loads the order's ticket data off the
 * main thread and may store a print request in ticketJson. It then calls initFilterMaps, which
 * posts that JSON and, on a 200 reply, hands the ticket code to a PdfDownloader whose onStarted
 * and onResult callbacks open and close this activity's loading dialog.
 */
package ir.elnolin.travel.android.bus.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.object.BusPaymentBookResponseObject;
import ir.elnolin.travel.android.bus.object.BusSearchInfo;
import ir.elnolin.travel.android.bus.object.BusSearchResult;
import ir.elnolin.travel.android.flight.object.FlightTicketObject;
import ir.elnolin.travel.android.flight.server.FlightApi;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.PdfDownloader;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.global.BaseActivity;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.main.SelectServicesActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class BusBooking extends BaseActivity implements PdfDownloader.DownloadListener {
    BusSearchInfo searchInfo;
    BusSearchResult searchResult;
    BusPaymentBookResponseObject bookingObject;
    String orderId;
    /**
     * Created in onStarted and closed in onResult, so the downloader has to report onStarted
     * before onResult. TicketFetchTask keeps a separate dialog of its own.
     */
    LoadingDialog loadingDialog;
    /**
     * Request body for the ticket-code call. It stays empty until TicketFetchTask finds a voucher,
     * and after that it keeps the last value set, even when a later tap finds no voucher.
     */
    String ticketJson = "";

    /**
     * Builds a new OkHttp client and Retrofit service on every call, then posts ticketJson as
     * application/json to getTicketCode. It runs from TicketFetchTask.onPostExecute after
     * ticketJson is updated. The reply comes back through the enqueued callback.
     */
    private void initFilterMaps() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Allows up to 60 seconds to connect and up to 60 seconds for each read.
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);
        // Headers are added inside intercept, so Splash.authorization is read when each request is
        // made, not when the client is built.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();

                Request.Builder requestBuilder = original.newBuilder();
                Splash.addRequestHeaders(getApplicationContext(), Splash.authorization, requestBuilder);
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });
        final OkHttpClient httpClient = builder.build();

        Retrofit.Builder builder1 = new Retrofit.Builder();
        builder1.baseUrl(getApplicationContext().getString(R.string.base_url, ""));
        builder1.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        builder1.client(httpClient);
        FlightApi server = builder1.build().create(FlightApi.class);

        Call<FlightTicketObject> printCall = server.getTicketCode(RequestBody.create(MediaType.parse("application/json"), ticketJson));

        printCall.enqueue(new Callback<FlightTicketObject>() {
            // Network or conversion failures show the error dialog without logging an event,
            // unlike a non-200 reply.
            @Override
            public void onFailure(Call<FlightTicketObject> call, Throwable t) {
                final MessageDialog dialog = new MessageDialog(BusBooking.this,
                        getApplicationContext().getString(R.string.message_error_in_received_data_try_again));

                dialog.show(BusBooking.this);
                dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call<FlightTicketObject> call, retrofit2.Response<FlightTicketObject> response) {
                // Only status 200 counts as success. Any other status, including other 2xx codes,
                // logs a BUS_PAYMENT error and shows the same dialog.
                if (response.code() == 200) {
                    String ticketCode = response.body().getTicket_code();

                    // The downloader reports back to this activity through onStarted and onResult.
                    PdfDownloader pdfDownloader = new PdfDownloader(getApplicationContext(), orderId, ticketCode);
                    pdfDownloader.setListener(BusBooking.this);
                    pdfDownloader.start();
                } else {

                    EventsManager.logEvent(getApplicationContext(), EventsManager.EventType.BUS_PAYMENT, EventsManager.EventResult.ERROR);
                    final MessageDialog dialog = new MessageDialog(BusBooking.this,
                            getApplicationContext().getString(R.string.message_error_in_received_data_try_again));

                    dialog.show(BusBooking.this);
                    dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();

        Intent intent = new Intent(BusBooking.this, Splash.instance == null ? Splash.class : SelectServicesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_booking);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_bus_booking_toolbar);
        setSupportActionBar(toolbar);

        View mainContainer = findViewById(R.id.activity_bus_booking_parent);
        mainContainer.setBackgroundColor(Splash.themeBackgroundColor);

        TextView headerTextView = (TextView) findViewById(R.id.activity_bus_booking_title);
        headerTextView.setTextColor(Splash.themeTextColor);


        Intent intent = getIntent();
        // The share button reads both of these again later; its date line uses searchInfo's
        // calendar type.
        searchInfo = (BusSearchInfo) intent.getSerializableExtra("searchInfo");
        searchResult = (BusSearchResult) intent.getSerializableExtra("searchResult");

        View busInfoContainer = findViewById(R.id.content_bus_info);
        BusPassengersList.bindBusInfo(busInfoContainer, searchResult, searchInfo);

        bookingObject = (BusPaymentBookResponseObject) intent.getSerializableExtra("bookingObject");
        // The same order id builds the GetTicket URL and is handed to the PdfDownloader.
        orderId = getIntent().getExtras().getString("orderId");

        Button showTicketBtn = (Button) findViewById(R.id.activity_bus_booking_show_ticket);
        showTicketBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is needed on each tap because an AsyncTask can execute only once.
                // Splash.authorization is read at tap time.
                new TicketFetchTask(Splash.authorization, orderId).execute();
            }
        });

        final MyTextTextView trackingCodeView = (MyTextTextView) findViewById(R.id.activity_bus_booking_tracking_code);
        trackingCodeView.setText(bookingObject.getTicketNumber());

        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.activity_bus_booking_share);
        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Splash.appBackgroundColor));
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventsManager.logShare(BusBooking.this, EventsManager.ServiceType.BUS, bookingObject.getTransactionId());
                String text = getString(R.string.ticket_number) + ": " + bookingObject.getTicketNumber();
                text += "\n" + getString(R.string.source) + ": " + searchResult.getSourceName();
                text += "\n" + getString(R.string.destination) + ": " + searchResult.getDestinationName();
                // getDepart(true) shows the time as HH:MM, so "0830" appears as "08:30".
                text += "\n" + getString(R.string.depart_time) + ": " + searchResult.getDepart(true);
                text += "\n" + getString(R.string.bus) + searchResult.getBusType();
                text += "\n" + getString(R.string.bus_company) + ":" + searchResult.getCompanyName();
                text += "\n" + (getString(R.string.depart_date) + ": " + searchResult.getMoveFullDate(searchInfo.getCalendarType())) + "\n";
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_ticket)));
            }
        });
    }

    @Override
    public void onResult(boolean isSuccessful) {
        loadingDialog.dismiss();
        EventsManager.logEvent(BusBooking.this, EventsManager.EventType.BUS_TICKET_VIEW, isSuccessful ? EventsManager.EventResult.SUCCESS : EventsManager.EventResult.ERROR);
    }

    @Override
    public void onStarted() {
        // Each download gets a new dialog that replaces the field, so onResult closes the most
        // recent one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show(this);
        EventsManager.logEvent(BusBooking.this, EventsManager.EventType.BUS_TICKET_VIEW, EventsManager.EventResult.REQUEST);
    }

    /**
     * Fetches the order's ticket details on a background thread, then decides on the main thread
     * what initFilterMaps will send. Its own loadingDialog covers only this fetch.
     */
    private class TicketFetchTask extends AsyncTask<Void, String, String> {
        private LoadingDialog loadingDialog;

        /**
         * Both values are captured when the task is built, so later changes to
         * Splash.authorization do not affect a running task.
         */
        private String token, orderId;

        public TicketFetchTask(String token, String orderId) {
            this.token = token;
            this.orderId = orderId;
            loadingDialog = new LoadingDialog(BusBooking.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient();

            // tour_url is formatted with the path Payments/GetTicket/ followed by the order id.
            String url = getString(R.string.tour_url, "Payments/GetTicket/" + orderId);

            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.get();
            Splash.addRequestHeaders(BusBooking.this, token, builder);
            Request request = builder.build();

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {

            }
            // Any failure, including a response without a body, yields "{}". That parses cleanly,
            // so onPostExecute sees no voucher instead of an error.
            return new JSONObject().toString();
        }

        @Override
        protected void onPostExecute(String result) {
            loadingDialog.dismiss();
            int fId = 0;
            JSONObject resultObj = null;
            boolean hasBusVoucher = false;
            try {
                // A body that is not a JSON object throws here and jumps to the outer catch, which
                // logs BANK_NOT_PAID and skips initFilterMaps.
                resultObj = new JSONObject(result);

                // the voucher flag only counts when the factor id could be read as well
                try {
                    boolean voucher = resultObj.getBoolean("hasBusVoucher");
                    fId = resultObj.getInt("officialFactorId");
                    hasBusVoucher = voucher;
                } catch (Exception e) {

                }

                if (hasBusVoucher) {
                    JSONObject json = new JSONObject();
                    json.put("fakhar_api", true);
                    json.put("_type", "bus_ticket");
                    // The print fee is read from Splash when the result arrives, not when the task
                    // starts.
                    json.put("print_fee", Splash.printFee);
                    json.put("is_factor", true);
                    json.put("factor_id", fId);
                    ticketJson = json.toString();
                }
                // Runs whether or not a voucher was found, so the ticket-code request is sent
                // either way, with an unchanged ticketJson when there is no voucher.
                initFilterMaps();
            } catch (JSONException e) {
                EventsManager.logEvent(BusBooking.this, EventsManager.EventType.BUS_PAYMENT, EventsManager.EventResult.BANK_NOT_PAID);
            }
        }

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before doInBackground starts, and dismissed first thing in
            // onPostExecute.
            loadingDialog.show(BusBooking.this);
        }
    }
}
