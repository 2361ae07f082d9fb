/*
 * Lists transactions fetched from the server for a chosen date range. onCreate sets the default
 * range from seven days before now to one day after now. It wires two date pickers that edit the
 * shared fromDate and toDate values, then starts a load at once; the search button starts further
 * loads. Each load runs LoadTransactionsTask, which posts the range as JSON on a background thread
 * and parses the returned array into TransactionObject items. Back on the UI thread it refills the
 * list the adapter holds, or shows a no-records message.
 */
package ir.elnolin.travel.android.profile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.wang.avi.AVLoadingIndicatorView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.CalendarPreferences;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;
import ir.elnolin.travel.android.ui.global.BaseActivity;
import ir.elnolin.travel.android.ui.datepicker.DatePickerCallback;
import ir.elnolin.travel.android.ui.datepicker.SlideDatePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionListActivity extends BaseActivity
{
    /**
     * The task toggles these two together: both are shown while loading, and the message stays up
     * with the no-records text when there is nothing to list.
     */
    AVLoadingIndicatorView progressView;
    TextView messageView;

    RecyclerView recyclerView;
    TransactionAdapter adapter;
    /**
     * The adapter is built over this same list instance, so each load refills it in place with
     * clear and add and then notifies the adapter; assigning a new list here would leave the
     * adapter showing the old one.
     */
    ArrayList<TransactionObject> transactions = new ArrayList<>();

    Button searchButton;
    TextView startDateView;
    TextView endDateView;
    /**
     * Range bounds as produced by dateTool.toUnixDate. The pickers keep fromDate below toDate, and
     * the background task reads both when it builds the request body.
     */
    long fromDate;
    long toDate;
    /**
     * Read again on every picker click, so the calendar type in force at click time decides how
     * the pickers open and what they return.
     */
    CalendarPreferences calendarSettings;
    MBDateTool dateTool = new MBDateTool();

    /**
     * Only starts a fresh LoadTransactionsTask; an AsyncTask instance can run just once, so every
     * search needs a new one.
     */
    private void initFilterMaps()
    {
        new LoadTransactionsTask().execute();
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Called after super.onBackPressed so the slide animation applies to the closing of this
        // activity.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transaction_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_transaction_list_toolbar);
        setSupportActionBar(toolbar);

        calendarSettings = new CalendarPreferences(this);

        progressView = (AVLoadingIndicatorView) findViewById(R.id.activity_transaction_list_progress);
        messageView = (MyTextTextView) findViewById(R.id.activity_transaction_list_text);

        ((TextView) findViewById(R.id.content_report_range_date_start_label)).setTextColor(Splash.themeTextColor);
        ((TextView) findViewById(R.id.content_report_range_date_end_label)).setTextColor(Splash.themeTextColor);

        startDateView = (MyTextTextView) findViewById(R.id.content_report_range_date_start);
        endDateView = (MyTextTextView) findViewById(R.id.content_report_range_date_end);

        MBDate previousMonthDate;
        // The default start is seven days before now, in the panel's calendar type. With the
        // default end one day after now, set below, the first load covers an eight-day window.
        if (calendarSettings.getPanelCalendarType() == RangeDateAdapter.CalendarType.PERSIAN)
        {
            previousMonthDate = dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR, -7);
        }
        else
        {
            previousMonthDate = dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, -7);
        }

        fromDate = dateTool.toUnixDate(previousMonthDate);
        startDateView.setText(previousMonthDate.getDate());
        startDateView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean isPersian = calendarSettings.getPanelCalendarType() == RangeDateAdapter.CalendarType.PERSIAN;
                // Turns the stored start back into a date in the current calendar type so the
                // picker opens on the date already chosen.
                MBDate selectedDate = dateTool.fromUnixTime(fromDate, isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
                SlideDatePicker.Builder builder = new SlideDatePicker.Builder(TransactionListActivity.this.getSupportFragmentManager());

                builder.setListener(new DatePickerCallback()
                {
                    @Override
                    public void onDateSelected(RangeDateAdapter.CalendarType calendarType, int year, int month, int day)
                    {
                        MBDate chosenDate = new MBDate(calendarType == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, year, month, day);
                        fromDate = dateTool.toUnixDate(chosenDate);
                        startDateView.setText(chosenDate.getDate());

                        // Keeps the range ordered: a start on or after the current end pushes the
                        // end to seven days after the new start. For example, picking a start
                        // equal to the current end moves the end one week later.
                        if (toDate <= fromDate)
                        {
                            MBDate afterMonth = dateTool.addDays(chosenDate, 7);
                            toDate = dateTool.toUnixDate(afterMonth);
                            endDateView.setText(afterMonth.getDate());
                        }
                    }
                });

                builder.setDate(selectedDate);
                builder.setRestrictNow(false);
                builder.setCalendarType(calendarSettings.getPanelCalendarType());
                builder.setMultiLanguage(false);
                builder.build().show();

            }
        });

        MBDate afterMonthDate;
        if (calendarSettings.getPanelCalendarType() == RangeDateAdapter.CalendarType.PERSIAN)
        {
            afterMonthDate = dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR, 1);
        }
        else
        {
            afterMonthDate = dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 1);
        }

        toDate = dateTool.toUnixDate(afterMonthDate);
        endDateView.setText(afterMonthDate.getDate());
        endDateView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean isPersian = calendarSettings.getPanelCalendarType() == RangeDateAdapter.CalendarType.PERSIAN;
                MBDate selectedDate = dateTool.fromUnixTime(toDate, isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
                SlideDatePicker.Builder builder = new SlideDatePicker.Builder(TransactionListActivity.this.getSupportFragmentManager());

                builder.setListener(new DatePickerCallback()
                {
                    @Override
                    public void onDateSelected(RangeDateAdapter.CalendarType calendarType, int year, int month, int day)
                    {
                        MBDate chosenDate = new MBDate(calendarType == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, year, month, day);
                        toDate = dateTool.toUnixDate(chosenDate);
                        endDateView.setText(chosenDate.getDate());

                        // Mirror of the start picker's rule: an end on or before the current start
                        // pulls the start back to seven days before the new end.
                        if (toDate <= fromDate)
                        {
                            MBDate beforeMonth = dateTool.addDays(chosenDate, -7);
                            fromDate = dateTool.toUnixDate(beforeMonth);
                            startDateView.setText(beforeMonth.getDate());
                        }
                    }
                });

                builder.setDate(selectedDate);
                builder.setRestrictNow(false);
                builder.setCalendarType(calendarSettings.getPanelCalendarType());
                builder.setMultiLanguage(false);
                builder.build().show();

            }
        });

        searchButton = (Button) findViewById(R.id.content_report_range_date_search);
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Starts a load with whatever fromDate and toDate the pickers hold at this moment.
                initFilterMaps();
            }
        });

        // Toolbar Color
        int toolbarTextColor = Splash.themeTextColor;

        // Toolbar items
        ImageView backIcon = (ImageView) toolbar.findViewById(R.id.activity_transaction_list_toolbar_back_icon);
        // Tints the back arrow with the theme text colour so it matches the toolbar title.
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), toolbarTextColor));

        RippleView back = (RippleView) toolbar.findViewById(R.id.activity_transaction_list_toolbar_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TransactionListActivity.this.onBackPressed();
            }
        });
        findViewById(R.id.activity_transaction_list_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_transaction_list_toolbar_title)).setTextColor(Splash.themeTextColor);

        recyclerView = (RecyclerView) findViewById(R.id.activity_transaction_list_recycler);
        // Adapter and list are wired before the first load, so onPostExecute can always notify
        // this adapter.
        adapter = new TransactionAdapter(this, transactions);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.notifyDataSetChanged();

        // Loads the default range as soon as the screen opens, without waiting for a search.
        initFilterMaps();

    }

    private class LoadTransactionsTask extends AsyncTask<Void, ArrayList<TransactionObject>, ArrayList<TransactionObject>>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Search stays disabled until onPostExecute enables it again, so button clicks cannot
            // start a second load over the same list while one is running.
            searchButton.setEnabled(false);
            // The recycler is hidden for the whole load and stays hidden on error or on an empty
            // result, so older rows are never shown next to the no-records message.
            recyclerView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getString(R.string.please_wait));
            EventsManager.logEvent(TransactionListActivity.this, EventsManager.EventType.USER_TRANSACTION_LIST, EventsManager.EventResult.REQUEST);

        }

        @Override
        protected ArrayList<TransactionObject> doInBackground(Void... voids)
        {
            JSONObject jsonObject = new JSONObject();
            try
            {
                jsonObject.put("from_date", fromDate);
                jsonObject.put("to_date", toDate);
            }
            catch (Exception e)
            {
            }

            // request timeouts
            OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
            // A connect taking over 20 s or a response taking over 60 s throws inside execute
            // below, which then ends as a null result.
            clientBuilder.connectTimeout(20L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(60L, TimeUnit.SECONDS);
            OkHttpClient client = clientBuilder.build();

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, jsonObject.toString());

            // The endpoint path is formatted into the base_url string resource.
            String url = getString(R.string.base_url, "transactionv2/transaction_detail");

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(body);
            // Adds the shared request headers, including the stored Splash.authorization value.
            Splash.addRequestHeaders(TransactionListActivity.this, Splash.authorization, requestBuilder);
            Request request = requestBuilder.build();

            try
            {
                // Any failure here is caught and becomes null, which onPostExecute treats as an
                // error. That covers network errors, timeouts, a missing body and a body that is
                // not a JSON array.
                return parseTransactions(client.newCall(request).execute().body().string());
            }
            catch (Exception e)
            {
                return null;
            }
        }

        /**
         * Builds one TransactionObject per array element. Each field is read in its own try, so a
         * missing or mistyped field gets a default (0, empty text, or id "0") instead of dropping
         * the entry. An element that is not a JSON object throws and fails the whole parse.
         */
        private ArrayList<TransactionObject> parseTransactions(String json) throws JSONException
        {
            ArrayList<TransactionObject> transactions = new ArrayList<>();
            JSONArray result = new JSONArray(json);
            JSONObject temp;
            TransactionObject transactionObject;

            for (int i = 0; i < result.length(); i++)
            {
                temp = result.getJSONObject(i);
                transactionObject = new TransactionObject();
                try
                {
                    transactionObject.setStatus(temp.getInt("status"));
                }
                catch (Exception e)
                {
                    transactionObject.setStatus(0);
                }
                try
                {
                    transactionObject.setId(temp.getString("id"));
                }
                catch (Exception e)
                {
                    transactionObject.setId("0");
                }
                try
                {
                    transactionObject.setDescription(temp.getString("description"));
                }
                catch (Exception e)
                {
                    transactionObject.setDescription("");
                }
                try
                {
                    transactionObject.setAmount(temp.getInt("amount"));
                }
                catch (Exception e)
                {
                    transactionObject.setAmount(0);
                }
                try
                {
                    // The server's creation_time value is stored as payTime.
                    transactionObject.setPayTime(temp.getInt("creation_time"));
                }
                catch (Exception e)
                {
                    transactionObject.setPayTime(0);
                }
                transactions.add(transactionObject);
            }

            // Reverses the server's order so its last element is listed first; scrollToPosition(0)
            // in onPostExecute then lands on that entry.
            Collections.reverse(transactions);
            return transactions;
        }

        @Override
        protected void onPostExecute(ArrayList<TransactionObject> transactionObjects)
        {
            searchButton.setEnabled(true);
            // Null means the request or the parse failed. The progress view is hidden, the message
            // switches from please_wait to no_record_found, and an ERROR event is logged.
            if (transactionObjects == null)
            {
                progressView.setVisibility(View.GONE);
                messageView.setText(getString(R.string.no_record_found));
                EventsManager.logEvent(TransactionListActivity.this, EventsManager.EventType.USER_TRANSACTION_LIST, EventsManager.EventResult.ERROR);

                return;
            }

            EventsManager.logEvent(TransactionListActivity.this, EventsManager.EventType.USER_TRANSACTION_LIST, EventsManager.EventResult.SUCCESS);

            // An empty array is logged as SUCCESS but shows the same no-records text. The list
            // still holds the previous rows, yet they stay hidden because onPreExecute hid the
            // recycler.
            if (transactionObjects.size() == 0)
            {
                progressView.setVisibility(View.GONE);
                messageView.setText(getString(R.string.no_record_found));
            }
            else
            {
                // Copies into the adapter's own list instead of replacing it, then reveals the
                // recycler and notifies the adapter.
                transactions.clear();

                for (TransactionObject item : transactionObjects)
                {
                    transactions.add(item);
                }

                progressView.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(0);
            }
        }
    }
}
