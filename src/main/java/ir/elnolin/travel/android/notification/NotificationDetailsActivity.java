/*
 * Shows one notification. The title, date and topic come first from the NotificationDetails in the
 * intent; FetchDetailsTask then asks the server for the full record by id. While the task runs, a
 * loading layout replaces the content. A null result leaves an error message in that layout. A
 * parsed result replaces details, renders the subtitle and HTML body, and stores the notification
 * as read through a BackgroundTask. onNewIntent repeats this path for a newly delivered
 * notification, and back returns the current details as the result.
 */
package ir.elnolin.travel.android.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.wang.avi.AVLoadingIndicatorView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.database.TravelDbHelper;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.notification.object.NotificationDetails;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.BackgroundTask;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDetailsActivity extends BaseActivity {

    /**
     * FetchDetailsTask toggles the loading layout and the content layout as a pair.
     */
    ViewGroup loadingLayout;
    TextView loadingText;
    AVLoadingIndicatorView loadingProgress;
    ViewGroup contentLayout;
    /**
     * Holds the intent's copy at first, then the server copy once a fetch succeeds. It is null if
     * the intent had no extra, in which case populateViews does nothing and no fetch starts.
     */
    NotificationDetails details;

    private void fetchDetails(String notificationId) {
        // Uses the shared authorization token from Splash. Each call starts a fresh task.
        FetchDetailsTask task = new FetchDetailsTask(NotificationDetailsActivity.this, notificationId, Splash.authorization);
        task.execute();
    }

    private void initFilterMaps() {
        // Runs only after a successful fetch, so it renders the server copy.
        if (details == null) return;
        findViewById(R.id.activity_notifications_details_sub_title_ver_bar).setBackgroundColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_notifications_details_sub_title)).setText(details.getSubtitle());
        // The subtitle row is hidden when the subtitle is null, empty or only whitespace. For
        // example, "  " trims to "" and gives GONE.
        if (details.getSubtitle() != null && !TextUtils.isEmpty(details.getSubtitle().trim()))
            findViewById(R.id.activity_notifications_details_sub_title_view).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.activity_notifications_details_sub_title_view).setVisibility(View.GONE);

        // Any exception in this block, such as one from a null body, is swallowed. The WebView
        // then gets no new content, while the subtitle set above stays.
        try {
            WebView webView = (WebView) findViewById(R.id.activity_notifications_details_webview);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // The settings are applied before loadDataWithBaseURL so they govern this load, with
            // JavaScript off for the server-supplied HTML.
            webView.getSettings().setJavaScriptEnabled(false);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.getSettings().setLoadsImagesAutomatically(true);

            String body = details.getBody();
            // "&amp;" is replaced first, so double-escaped text is fully unescaped: "&amp;lt;"
            // becomes "&lt;" and then "<". "&nbsp;" becomes U+200C, not a normal space.
            body = body.replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "\'").replace("&nbsp;", "\u200c");
            // The body goes in as a %s argument, so percent signs inside it are not parsed; only
            // the template's own "%%" becomes the literal % in max-width. The style loads IRANSans
            // from the app's assets and lays the text out right-to-left and justified.
            webView.loadDataWithBaseURL(null, String.format(Locale.ENGLISH, "<html><head><style>img{display: inline; height: auto; max-width: 100%%;} @font-face {font-family: \"CustomFont\"; src: url(\"file:///android_asset/IRANSans.ttf\");} body{font-family: \"CustomFont\"; text-align:justify; direction: rtl; text-align-last: right; -ms-text-align-last: right;} </style></head><body>%s</body></html>", body), "text/html", "utf-8", "");
        } catch (Exception ignored) {
        }
    }

    private void populateViews() {
        // Fills the header from whatever details holds, then starts a fetch for the same id.
        if (details == null) return;
        ((TextView) findViewById(R.id.activity_notifications_details_title)).setText(details.getTitle());
        ((TextView) findViewById(R.id.activity_notifications_details_date)).setText(details.getDate(new MBDateTool()));
        final TextView topic = (TextView) findViewById(R.id.activity_notifications_details_topic);
        topic.setBackground(UiUtils.createRoundedButtonBackground(this));
        topic.setTextColor(Splash.buttonsTextColor);
        topic.setText(details.getOfficialTopicType(this));
        // Hides the topic badge when getOfficialTopicType gives empty text.
        topic.setVisibility(topic.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);

        fetchDetails(details.getId());
    }

    @Override
    public void onBackPressed() {
        // The caller gets details as it stands now: the server copy with its read flag set after a
        // successful fetch, otherwise the intent's copy or null.
        Intent data = new Intent();
        data.putExtra("notificationItem", details);
        setResult(Activity.RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_details);
        // getSerializableExtra returns null when the extra is absent.
        details = (NotificationDetails) getIntent().getSerializableExtra("notificationItem");

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_notifications_details_toolbar);
        setSupportActionBar(toolbar);
        int color = Splash.themeTextColor;

        ImageView backIcon = (ImageView) toolbar.findViewById(R.id.activity_notifications_details_toolbar_back_icon);
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), color));

        RippleView back = (RippleView) toolbar.findViewById(R.id.activity_notifications_details_toolbar_back);
        findViewById(R.id.activity_notifications_details_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_notifications_details_toolbar_title)).setTextColor(Splash.themeTextColor);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // These must be looked up before populateViews, because the fetch it starts shows and
        // hides these views in onPreExecute.
        loadingLayout = (ViewGroup) findViewById(R.id.activity_notifications_details_loading_layout);
        loadingText = (TextView) findViewById(R.id.activity_notifications_details_loading_text);
        loadingProgress = (AVLoadingIndicatorView) findViewById(R.id.activity_notifications_details_loading_progress);
        contentLayout = (ViewGroup) findViewById(R.id.activity_notifications_details_layout);

        populateViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // A delivery without a notification extra leaves the current screen as it is.
        if (extras != null) {
            NotificationDetails temp = (NotificationDetails) intent.getSerializableExtra("notificationItem");
            if (temp != null) {
                details = temp;
                // The new notification is saved locally before its fetch starts; after a
                // successful fetch, markAsReadAndReport updates the stored row.
                new TravelDbHelper(this).saveNotification(details);
                populateViews();
            }
        }
    }

    private void markAsReadAndReport() {
        final NotificationDetails target = details;
        // The read flag is set on the main thread before the task starts, so the object handed
        // back on back carries it too.
        target.setRead(true);
        new BackgroundTask(new BackgroundTask.TaskCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onWork() {
                // Runs off the main thread and stores the object captured on the main thread.
                TravelDbHelper db = new TravelDbHelper(NotificationDetailsActivity.this);
                db.updateNotification(target);
            }

            @Override
            public void onFinish() {

            }
        }).execute();
    }

    /**
     * An inner, non-static task: its callbacks read and write the activity's view fields and
     * details directly.
     */
    public class FetchDetailsTask extends AsyncTask<Void, NotificationDetails, NotificationDetails> {

        protected String notificationId;
        private Context context;
        private String token;

        public FetchDetailsTask(Context context, String notificationId, String token) {
            this.context = context;
            this.notificationId = notificationId;
            this.token = token;
        }

        @Override
        protected void onPreExecute() {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText(getString(R.string.message_search_notification_details));
            loadingProgress.setVisibility(View.VISIBLE);
            // The content stays hidden until onPostExecute decides which layout to show.
            contentLayout.setVisibility(View.GONE);
            EventsManager.logEvent(NotificationDetailsActivity.this, EventsManager.EventType.NOTIFICATION_DETAILS, EventsManager.EventResult.REQUEST);
        }

        @Override
        protected NotificationDetails doInBackground(Void... params) {
            // Builds a new client for each request, with 15 s to connect and up to 70 s between
            // reads.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(70, TimeUnit.SECONDS)
                    .build();
            // The path "notification/<id>" fills the format argument of the base_url string
            // resource.
            String url = context.getString(R.string.base_url, "notification/" + notificationId);

            Request.Builder request = new Request.Builder();
            request.url(url);
            request.get();

            Splash.addRequestHeaders(context, token, request);

            Request r = request.build();
            Response br;
            try {
                br = client.newCall(r).execute();

                // Any status other than 200 is logged as an error; the response is closed and null
                // returned, which onPostExecute turns into the not-found message.
                if (br.code() != 200) {
                    EventsManager.logEvent(NotificationDetailsActivity.this, EventsManager.EventType.NOTIFICATION_DETAILS, EventsManager.EventResult.ERROR);
                    br.close();
                    return null;
                } else {
                    // SUCCESS is logged before parsing, so a 200 whose object lacks a field still
                    // ends as not found. body().string() reads the body fully and closes it.
                    EventsManager.logEvent(NotificationDetailsActivity.this, EventsManager.EventType.NOTIFICATION_DETAILS, EventsManager.EventResult.SUCCESS);
                    return parseDetails(br.body().string());
                }

            } catch (Exception ex) {
                // Network failures, timeouts and a body that is not a JSON object all end here,
                // logged as errors and returned as null.
                EventsManager.logEvent(NotificationDetailsActivity.this, EventsManager.EventType.NOTIFICATION_DETAILS, EventsManager.EventResult.ERROR);
                return null;
            }
        }

        @Override
        protected void onPostExecute(NotificationDetails result) {
            // The loading layout stays visible with its spinner hidden, so the message takes the
            // indicator's place.
            if (result == null) {
                loadingText.setText(getString(R.string.message_no_notification_found));
                loadingProgress.setVisibility(View.GONE);
            } else {
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                // Replaced before initFilterMaps and markAsReadAndReport, which both read the
                // field.
                details = result;
                initFilterMaps();

                // mark as read
                markAsReadAndReport();
            }
        }

        public NotificationDetails parseDetails(String details) throws JSONException {
            // A body that is not a JSON object throws JSONException out of this method. A missing
            // or wrongly typed field is caught below and gives null instead.
            JSONObject obj = new JSONObject(details);
            try {
                NotificationDetails detail = new NotificationDetails(obj.getString("id"));
                detail.setTitle(obj.getString("title"));
                // date is read as a long timestamp.
                detail.setDateTimeStamp(obj.getLong("date"));
                detail.setSubtitle(obj.getString("subtitle"));
                detail.setBody(obj.getString("html_body"));
                detail.setTopic(obj.getString("notify_type"));
                return detail;
            } catch (Exception e) {
                return null;
            }
        }
    }

}
