/*
 * Shows a booked train trip and lets the user fetch its ticket as a PDF or share the trip details
 * as text. onCreate reads the search info, search result and order id from the launching intent,
 * themes the toolbar and wires two buttons. The ticket button starts a chain of two background
 * requests. TicketTask looks up the order's ticket, and only when the response reports a ticket
 * with an official factor id does it start ReportTask, whose response body goes to PdfDownloader.
 * The activity is the downloader's listener, so onStarted and onResult show and dismiss a loading
 * dialog around the download and log its outcome.
 */
package ir.elnolin.travel.android.train.ui;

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
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.train.object.TrainSearchInfo;
import ir.elnolin.travel.android.train.object.TrainSearchResultTwoWay;
import ir.elnolin.travel.android.ui.PdfDownloader;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;
import ir.elnolin.travel.android.ui.main.SelectServicesActivity;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainBooking extends BaseActivity implements PdfDownloader.DownloadListener {

    TrainSearchInfo searchInfo;
    TrainSearchResultTwoWay searchResult;
    /**
     * The order id comes from the intent extras and is used both for the ticket lookup and in the
     * shared text.
     */
    String orderId;
    /**
     * Holds the last request body built by ReportTask, written from its background thread.
     */
    String ticketJson = "";
    /**
     * Dialog for the PDF download only, since each task keeps its own. It is created in onStarted,
     * so onResult relies on onStarted having run first.
     */
    LoadingDialog loader;

    /**
     * Called by PdfDownloader when a download begins; logs a REQUEST event for the ticket view.
     */
    @Override
    public void onStarted() {
        loader = new LoadingDialog(this);
        loader.show(this);
        EventsManager.logEvent(this, EventsManager.EventType.TRAIN_TICKET_VIEW, EventsManager.EventResult.REQUEST);
    }

    /**
     * Called by PdfDownloader when it finishes; success picks the SUCCESS event, anything else
     * logs ERROR.
     */
    @Override
    public void onResult(boolean success) {
        loader.dismiss();
        if (success) {
            EventsManager.logEvent(this, EventsManager.EventType.TRAIN_TICKET_VIEW, EventsManager.EventResult.SUCCESS);
        } else {
            EventsManager.logEvent(this, EventsManager.EventType.TRAIN_TICKET_VIEW, EventsManager.EventResult.ERROR);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
        // Restarts at Splash when it has no train company names loaded, otherwise at the service
        // selection screen. For example, a null trainCompanyNames leads to Splash.
        Intent i = new Intent(TrainBooking.this, Splash.trainCompanyNames == null ? Splash.class : SelectServicesActivity.class);
        // NEW_TASK together with CLEAR_TASK starts the target as the root of a fresh task,
        // dropping this screen and everything beneath it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_booking);
        Toolbar toolbar = findViewById(R.id.activity_train_booking_toolbar);
        setSupportActionBar(toolbar);
        View toolbarParent = findViewById(R.id.activity_train_booking_toolbar_parent);
        // Colours come from static theme values held by Splash, so Splash must have set them
        // before this screen opens.
        toolbarParent.setBackgroundColor(Splash.themeBackgroundColor);
        TextView title = findViewById(R.id.activity_train_booking_toolbar_title);
        title.setTextColor(Splash.themeTextColor);
        Intent intent = getIntent();
        // Both objects arrive serialized in the intent; searchResult must be non-null because
        // fillTrainInfo and the tracking code below read its depart result.
        searchInfo = (TrainSearchInfo) intent.getSerializableExtra("searchInfo");
        searchResult = (TrainSearchResultTwoWay) intent.getSerializableExtra("searchResult");
        TrainPassengersList.fillTrainInfo(findViewById(R.id.content_train_info), searchResult, searchInfo);
        // getExtras() is dereferenced directly, so the launching intent must carry extras.
        orderId = getIntent().getExtras().getString("orderId");
        Button showTicket = findViewById(R.id.activity_train_booking_show_ticket);
        showTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splash.authorization is read when the button is clicked, not when the screen is
                // created.
                new TicketTask(Splash.authorization, orderId).execute();
            }
        });
        MyTextTextView trackingCodeBox = findViewById(R.id.activity_train_booking_tracking_code);
        // The tracking code shown is the depart result's company number.
        trackingCodeBox.setText(searchResult.getDepartResult().getCompanyNumber());

        FloatingActionButton share = findViewById(R.id.activity_train_booking_share);
        share.setBackgroundTintList(ColorStateList.valueOf(Splash.themeBackgroundColor));
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventsManager.logShare(TrainBooking.this, EventsManager.ServiceType.TRAIN, String.valueOf(orderId));
                String content = "";
                content += getString(R.string.order_number) + ": " + orderId + "\n";
                // Only the depart result goes into the text; any return leg of the two-way result
                // is left out.
                content += getString(R.string.source) + ": " + searchResult.getDepartResult().getSourceName() + "\n";
                content += getString(R.string.destination) + ": " + searchResult.getDepartResult().getDestinationName() + "\n";
                content += getString(R.string.depart_time) + ": " + searchResult.getDepartResult().getDepart(false)+ "\n";
                content += getString(R.string.arrive_time) + ": " + searchResult.getDepartResult().getArrive(false)+ "\n";
                content += getString(R.string.train_number) + ": " + searchResult.getDepartResult().getTrainNumber()+ "\n";
                // The date is formatted in the calendar type chosen in the search info.
                content += getString(R.string.depart_date) + ": " + searchResult.getDepartResult().getMoveFullDate(searchInfo.getCalendarType()) + "\n";

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share_ticket)));
            }
        });
    }

    // <editor-fold defaultstate="collapsed" desc="Implementation">
    private class ReportTask extends AsyncTask<Void, String, String> {
        private String token;
        private String factorId;
        private LoadingDialog loader;

        /**
         * Runs on the main thread, because TicketTask starts this task from its onPostExecute, so
         * the dialog is built there.
         */
        public ReportTask(String token, String factorId) {
            this.token = token;
            this.factorId = factorId;
            loader = new LoadingDialog(TrainBooking.this);
        }

        @Override
        protected void onPreExecute() {
            loader.show(TrainBooking.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            JSONObject o = new JSONObject();
            try {
                // factorId is put as a string, so an id of 1234 gives the body
                // {"officialFactorId":"1234"}.
                o.put("officialFactorId", factorId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ticketJson = o.toString();
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), ticketJson);
            Request.Builder builder = new Request.Builder();
            // The reports string resource is formatted with the report path to give the full URL.
            String url = TrainBooking.this.getString(R.string.reports, "reports/TrainReport/Ticket");
            builder.url(url);
            builder.post(body);
            // Splash adds the request headers, including the given token.
            Splash.addRequestHeaders(TrainBooking.this, token, builder);
            Request request = builder.build();
            try {
                return client.newCall(request).execute().body().string();
            } catch (Exception e) {
                // Any failure yields "{}", which onPostExecute still hands to PdfDownloader as the
                // response.
                return new JSONObject().toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            loader.dismiss();
            // The factor id and the raw response body go to the downloader, and this activity
            // receives its start and result callbacks.
            PdfDownloader downloader = new PdfDownloader(TrainBooking.this, String.valueOf(factorId), result);
            downloader.setListener(TrainBooking.this);
            downloader.start();
        }
    }

    private class TicketTask extends AsyncTask<Void, String, String> {
        private String token;
        private String orderId;
        private LoadingDialog loader;

        public TicketTask(String token, String orderId) {
            this.token = token;
            this.orderId = orderId;
            loader = new LoadingDialog(TrainBooking.this);
        }

        @Override
        protected void onPreExecute() {
            loader.show(TrainBooking.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            // GET to the tour_url resource formatted with the ticket path; an order id of 57 gives
            // the path Payments/GetTicket/57.
            String url = TrainBooking.this.getString(R.string.tour_url, "Payments/GetTicket/" + orderId);
            builder.url(url);
            builder.get();
            Splash.addRequestHeaders(TrainBooking.this, token, builder);
            Request request = builder.build();
            try {
                return client.newCall(request).execute().body().string();
            } catch (Exception e) {
                // Any failure becomes "{}". That parses without error, but lacks the fields, so
                // onPostExecute stops the chain.
                return new JSONObject().toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            loader.dismiss();
            JSONObject o;
            try {
                // A response that is not a JSON object logs an error and ends the chain here.
                o = new JSONObject(result);
            } catch (JSONException e1) {
                EventsManager.logEvent(TrainBooking.this, EventsManager.EventType.TRAIN_TICKET_VIEW, EventsManager.EventResult.ERROR);
                return;
            }
            int officialOrderId = 0;
            try {
                // If hasTrainTicket is missing, not a boolean or false, the chain stops before the
                // id is read.
                if (!o.getBoolean("hasTrainTicket")) {
                    EventsManager.logEvent(TrainBooking.this, EventsManager.EventType.TRAIN_TICKET_VIEW, EventsManager.EventResult.ERROR);
                    return;
                }
                // getInt accepts a number or a numeric string, so 1234 and "1234" both give 1234,
                // which is turned back into a string for ReportTask.
                officialOrderId = o.getInt("officialFactorId");
            } catch (Exception e) {
                // missing fields stop the chain
                EventsManager.logEvent(TrainBooking.this, EventsManager.EventType.TRAIN_TICKET_VIEW, EventsManager.EventResult.ERROR);
                return;
            }
            // The report request runs only when the ticket response has both fields.
            new ReportTask(Splash.authorization, String.valueOf(officialOrderId)).execute();
        }
    }
    // </editor-fold>
}
