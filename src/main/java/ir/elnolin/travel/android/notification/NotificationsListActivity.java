/*
 * Shows the list of notifications fetched from the server and keeps it in step with the local
 * database. On creation it styles the toolbar, attaches an adapter over an empty list, and calls
 * initFilterMaps. That method builds a JSON body from the saved topic filters and starts
 * LoadNotificationsTask. The task POSTs the body, reconciles the database with the response, and
 * rebuilds the adapter from the database. The settings screen (request 100) and the details screen
 * (request 200) return through onActivityResult, which either resubscribes topics and reloads, or
 * patches one row's read flag in place.
 */
package ir.elnolin.travel.android.notification;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.wang.avi.AVLoadingIndicatorView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.database.TravelDbHelper;
import ir.elnolin.travel.android.notification.adapter.NotificationAdapter;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.notification.object.NotificationChannels;
import ir.elnolin.travel.android.notification.object.NotificationDetails;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.global.BaseActivity;
import ir.elnolin.travel.android.ui.global.MyApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsListActivity extends BaseActivity implements NotificationAdapter.OnItemClickListener {
    RecyclerView recyclerView;
    NotificationAdapter adapter;
    /**
     * The first adapter is built over this list; LoadNotificationsTask later points this field at
     * a list read from the database, and onActivityResult indexes into whichever list is current.
     */
    ArrayList<NotificationDetails> notifications = new ArrayList<>();

    TextView loadingText;
    ViewGroup loadingLayout;
    AVLoadingIndicatorView loadingProgress;

    /**
     * Topic ids captured just before settings opens, so onActivityResult can unsubscribe from the
     * old set before subscribing to the new one.
     */
    ArrayList<String> savedTopics;


    /**
     * Adapter position of the row opened in the details screen, or -1 when none is pending; set in
     * onItemClick and cleared in onActivityResult.
     */
    int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_notifications_list_toolbar);
        setSupportActionBar(toolbar);
        // Toolbar icons, title and background take their colors from the theme values held on
        // Splash.
        int toolbarTextColor = Splash.themeTextColor;

        ImageView backImage = (ImageView) toolbar.findViewById(R.id.activity_notifications_list_toolbar_back_icon);
        backImage.setImageDrawable(UiUtils.tintDrawable(backImage.getDrawable(), toolbarTextColor));

        ImageView settingsImage = (ImageView) toolbar.findViewById(R.id.activity_notifications_list_toolbar_settings_icon);
        settingsImage.setImageDrawable(UiUtils.tintDrawable(settingsImage.getDrawable(), toolbarTextColor));


        RippleView backBtn = (RippleView) toolbar.findViewById(R.id.activity_notifications_list_toolbar_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.activity_notifications_list_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);

        TextView toolbarTitle = (TextView) findViewById(R.id.activity_notifications_list_toolbar_title);
        toolbarTitle.setTextColor(Splash.themeTextColor);

        RippleView settingsBtn = (RippleView) toolbar.findViewById(R.id.activity_notifications_list_toolbar_settings);
        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store is reloaded from storage here so the snapshot reflects what is saved
                // at the moment settings opens.
                NotificationChannels store = new NotificationChannels(NotificationsListActivity.this);
                store.loadAll();
                savedTopics = store.getTopicIds();
                Intent intent = new Intent(NotificationsListActivity.this, NotificationSettingsActivity.class);
                startActivityForResult(intent, 100);
            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.activity_notifications_list_content_recycler);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The view has an adapter before any data arrives; onPostExecute swaps in a new one once
        // the load succeeds.
        adapter = new NotificationAdapter(NotificationsListActivity.this, notifications);
        adapter.setOnItemClickListener(NotificationsListActivity.this);
        recyclerView.setAdapter(adapter);

        loadingLayout = (ViewGroup) findViewById(R.id.activity_notifications_list_loading_layout);
        loadingText = (TextView) findViewById(R.id.activity_notifications_list_loading_text);
        loadingProgress = (AVLoadingIndicatorView) findViewById(R.id.activity_notifications_list_loading_progress);

        // Each call starts a new network load, so the list is fetched every time the activity is
        // created.
        initFilterMaps();
    }

    /**
     * Builds {"device":"android","topics":[...]} with one {"type","filter"} object per saved topic
     * pair, in store order; a single pair (first=A, second=B) yields topics
     * [{"type":"A","filter":"B"}]. If JSON building throws, the exception is swallowed and no load
     * starts.
     */
    public void initFilterMaps() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("device", "android");

            NotificationChannels store = new NotificationChannels(NotificationsListActivity.this);
            store.loadAll();
            ArrayList<Pair<String, String>> filters = store.getTopicPairs();

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < filters.size(); i++) {
                Pair<String, String> pair = filters.get(i);
                JSONObject item = new JSONObject();
                item.put("type", pair.first);
                item.put("filter", pair.second);
                jsonArray.put(item);
            }
            jsonObj.put("topics", jsonArray);

            // The authorization token held on Splash is passed along so the task can add it to the
            // request headers.
            new LoadNotificationsTask(NotificationsListActivity.this, jsonObj.toString(), Splash.authorization).execute();
        } catch (JSONException ex) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK changes subscriptions: the old snapshot is unsubscribed first, then the
        // store is reloaded and its current ids subscribed, and control falls through to reload
        // the list.
        if (requestCode == 100) { //Settings
            if (resultCode == RESULT_OK) {
                MyApplication.unsubscribeTopics(savedTopics);
                NotificationChannels store = new NotificationChannels(NotificationsListActivity.this);
                store.loadAll();
                MyApplication.subscribeTopics(store.getTopicIds());
            } else
                return;

        } else if (requestCode == 200) { //Details
            // With no pending position there is nothing to update and no reload. Otherwise, if the
            // returned item has the same id as the opened row, only its read flag is copied and
            // the list redrawn with no network call. If no item came back or the ids differ,
            // control falls through to a full reload.
            if (selectedPosition != -1) {
                NotificationDetails old = notifications.get(selectedPosition);
                // Cleared before the checks so a later result cannot reuse a stale position.
                selectedPosition = -1;
                NotificationDetails updated = (NotificationDetails) data.getSerializableExtra("notificationItem");
                if (updated != null && old.getId().equals(updated.getId())) {
                    old.setRead(updated.isRead());
                    adapter.notifyDataSetChanged();
                    return;
                }
            } else
                return;
        } else
            return;
        // Reached after an accepted settings change or a details result that could not be matched
        // to the opened row.
        initFilterMaps();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with a slide; overridePendingTransition takes effect
        // when called right after the activity starts finishing.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }


    @Override
    public void onItemClick(int position, NotificationDetails data) {
        // Remembered so onActivityResult can find the row; the item travels as the
        // "notificationItem" extra, the same key read back from the result.
        selectedPosition = position;
        Intent intent = new Intent(NotificationsListActivity.this, NotificationDetailsActivity.class);
        intent.putExtra("notificationItem", data);
        startActivityForResult(intent, 200);
    }

    /**
     * onPreExecute shows the loading state on the UI thread, doInBackground does the request,
     * parsing and database writes off it, and onPostExecute shows either the list or the empty
     * message.
     */
    public class LoadNotificationsTask extends AsyncTask<Void, ArrayList<NotificationDetails>, Void> {
        private Context context;
        private String requestBody;
        private String authToken;

        public LoadNotificationsTask(Context context, String requestBody, String authToken) {
            this.requestBody = requestBody;
            this.context = context;
            this.authToken = authToken;
        }

        @Override
        protected void onPreExecute() {
            // Hides the list and shows the spinner and message for the whole request;
            // onPostExecute undoes this.
            loadingLayout.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText(getString(R.string.message_search_notifications));
            loadingProgress.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            EventsManager.logEvent(NotificationsListActivity.this, EventsManager.EventType.NOTIFICATION_LIST, EventsManager.EventResult.REQUEST);
        }


        @Override
        protected Void doInBackground(Void... params) {
            // The URL comes from formatting the base_url string resource with this path.
            String url = context.getString(R.string.base_url, "notification/notifications");

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Allows 15 seconds to connect and 70 to read; a timeout surfaces as an exception and
            // is logged as ERROR.
            builder.connectTimeout(15, TimeUnit.SECONDS);
            builder.readTimeout(70, TimeUnit.SECONDS);
            OkHttpClient httpClient = builder.build();

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody);
            Request.Builder _request = new Request.Builder();
            _request.url(url);
            _request.post(body);
            Splash.addRequestHeaders(context, authToken, _request);
            Request request = _request.build();

            try {
                Response response = httpClient.newCall(request).execute();
                // Any status other than 200 is a failure. The response is closed and notifications
                // stays as it was, so onPostExecute shows the previous list or the empty message.
                if (response.code() != 200) {
                    EventsManager.logEvent(NotificationsListActivity.this, EventsManager.EventType.NOTIFICATION_LIST, EventsManager.EventResult.ERROR);
                    response.close();
                    return null;
                }
                EventsManager.logEvent(NotificationsListActivity.this, EventsManager.EventType.NOTIFICATION_LIST, EventsManager.EventResult.SUCCESS);
                // A SUCCESS event is logged before parsing, so a body that then fails to parse
                // still counts as success here.
                parseResponse(response.body().string());
            } catch (Exception ex) {
                EventsManager.logEvent(NotificationsListActivity.this, EventsManager.EventType.NOTIFICATION_LIST, EventsManager.EventResult.ERROR);
            }
            return null;
        }

        /**
         * Each element must carry id, title, date (a long), subtitle, html_body and notify_type.
         * Invalid JSON or a missing or mistyped key throws inside the loop, before the database is
         * touched, and the exception is swallowed, leaving notifications unchanged.
         */
        public void parseResponse(String jsonStr) {
            try {
                ArrayList<NotificationDetails> temps = new ArrayList<>();

                JSONArray network = new JSONArray(jsonStr);
                for (int i = 0; i < network.length(); i++) {
                    JSONObject item = network.getJSONObject(i);


                    String id = item.getString("id");
                    NotificationDetails temp = new NotificationDetails(id);

                    String title = item.getString("title");
                    temp.setTitle(title);

                    long time = item.getLong("date");
                    temp.setDateTimeStamp(time);

                    String subtitle = item.getString("subtitle");
                    temp.setSubtitle(subtitle);

                    String body = item.getString("html_body");
                    temp.setBody(body);

                    String topic = item.getString("notify_type");
                    temp.setTopic(topic);

                    temps.add(temp);
                }

                TravelDbHelper db = new TravelDbHelper(NotificationsListActivity.this);

                // Local rows whose id is absent from the response are deleted, then every fetched
                // item is saved. For example, if the database holds ids {1,2} and the response
                // {2,3}, 1 is deleted and 2 and 3 are saved.
                HashSet<String> ids = new HashSet<>();
                for (int i = 0; i < temps.size(); i++)
                    ids.add(temps.get(i).getId());

                ArrayList<NotificationDetails> dbNotifications = db.getNotifications();
                for (int i = 0; i < dbNotifications.size(); i++) {
                    if (!ids.contains(dbNotifications.get(i).getId()))
                        db.deleteNotification(dbNotifications.get(i).getId());
                }

                for (int i = 0; i < temps.size(); i++)
                    db.saveNotification(temps.get(i));

                // Assigned on the background thread and read by onPostExecute afterwards; the
                // displayed list is re-read from the database rather than taken from temps.
                notifications = db.getNotifications();
            } catch (Exception ex) {
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // On an empty result the loading layout stays visible with the no-notification message
            // and the spinner hidden.
            if (notifications == null || notifications.size() == 0) {
                loadingText.setText(getString(R.string.message_no_notification_found));
                loadingProgress.setVisibility(View.GONE);
            } else {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // A fresh adapter is needed because notifications now refers to a different list
                // from the one the earlier adapter holds.
                adapter = new NotificationAdapter(NotificationsListActivity.this, notifications);
                adapter.setOnItemClickListener(NotificationsListActivity.this);
                recyclerView.setAdapter(adapter);
            }
        }
    }

}
