/*
 * Shows the signed-in user's orders for one product type (flight, hotel, train, bus or insurance),
 * picked by an intent extra and filtered by a creation-time range chosen with two date pickers.
 * onCreate reads the type, styles the toolbar, sets both range ends from the same default date,
 * wires the pickers and the search button, and then runs the first query. initFilterMaps packs
 * startTime and endTime into a JSON filter string, puts the screen into its loading state and
 * starts the task that matches appType. Each task's onPostExecute turns the search button back on
 * and shows either a message or a freshly built adapter. Adapter callbacks such as onRefundDone
 * run the same query again with the current range.
 */
package ir.elnolin.travel.android.profile;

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
import ir.elnolin.travel.android.bus.adapter.BusOrderAdapter;
import ir.elnolin.travel.android.bus.object.BusOrderObject;
import ir.elnolin.travel.android.flight.object.FlightOrderObject;
import ir.elnolin.travel.android.adapter.OrderListAdapter;
import ir.elnolin.travel.android.hotellocal.adapter.HotelOrderListAdapter;
import ir.elnolin.travel.android.localhotel.object.HotelLocalOrderObject;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.train.object.TrainOrderObject;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceOrderObject;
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
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapters receive this activity as their listener, so adapter actions can call back into it.
 * onRefundDone re-runs the current query.
 */
public class OrdersListActivity extends BaseActivity implements
        OrderListAdapter.FlightAdapterListener,
        BusOrderAdapter.RefundListener,
        HotelOrderListAdapter.ResultListener{
    /**
     * Intent key for an int holding a Splash.AppType ordinal. When the extra is missing, onCreate
     * falls back to FLIGHT.
     */
    public static String ORDER_TYPE_EXTRA = "orderType";
    /**
     * Replaced in onCreate before any request is made. Both the toolbar title and the task chosen
     * in initFilterMaps depend on it.
     */
    Splash.AppType appType = Splash.AppType.FLIGHT;

    /**
     * The view fields are bound in onCreate and read by initFilterMaps and every onPostExecute, so
     * onCreate must bind them before its final initFilterMaps call.
     */
    AVLoadingIndicatorView progressView;
    TextView messageText;
    RecyclerView ordersRecycler;
    CalendarPreferences settings;

    /**
     * One adapter field per order type. Only the field matching appType is ever assigned, and each
     * non-empty result replaces it with a new adapter.
     */
    OrderListAdapter flightAdapter;
    HotelOrderListAdapter hotelAdapter;
    ir.elnolin.travel.android.optionalservice.adapter.OrderListAdapter trainAdapter;
    BusOrderAdapter busAdapter;
    ir.elnolin.travel.android.insurance.adapter.OrderListAdapter insuranceAdapter;


    /**
     * Shared by the default-date setup, both pickers and the filter values, so that every
     * conversion between MBDate and Unix time goes through the same tool.
     */
    MBDateTool dateTool = new MBDateTool();
    /**
     * Unix seconds (midnight UTC of the picked date) produced by dateTool.toUnixDate. They are sent as the
     * creation_time_start and creation_time_end filter values.
     */
    long startTime, endTime;
    /**
     * Show the range ends as text in the calendar type they were picked in, while startTime and
     * endTime hold the values that are actually sent.
     */
    TextView startDateText, endDateText;
    /**
     * Disabled while a request is in flight and re-enabled at the top of every onPostExecute,
     * whatever the outcome.
     */
    Button searchButton;

    /**
     * Builds the filter as a JSON string such as {"creation_time_start":S,"creation_time_end":E},
     * where S and E are the current startTime and endTime. On the first load, S and E come from
     * the same default date.
     */
    private void initFilterMaps() {

        JSONObject object = new JSONObject();
        try {
            object.put("creation_time_start", startTime);
            object.put("creation_time_end", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Blocks a second, overlapping search until the running task reaches onPostExecute.
        searchButton.setEnabled(false);

        // Loading state: the list is hidden and the spinner and message are shown. Each
        // onPostExecute hides the spinner, and only a non-empty result shows the list again.
        ordersRecycler.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(getString(R.string.please_wait));
        // Only these five AppType values start a request. For any other value, the loading state
        // and the disabled button set above stay as they are.
        switch (appType) {
            case FLIGHT:
                requestFlightOrders(object.toString());
                break;
            case HOTEL:
                requestHotelOrders(object.toString());

                break;
            case TRAIN:
                requestTrainOrders(object.toString());
                break;
            case BUS:
                requestBusOrders(object.toString());
                break;
            case TRAVEL_INSURANCE:
                requestInsuranceOrders(object.toString());
                break;
        }
    }

    /**
     * Every request method follows the same order: log REQUEST, then start a new task with the
     * filter string. The matching SUCCESS or ERROR event is logged later, in that task's
     * onPostExecute.
     */
    private void requestHotelOrders(String filters) {
        EventsManager.logEvent(OrdersListActivity.this, EventsManager.EventType.USER_HOTEL_ORDERS_LIST, EventsManager.EventResult.REQUEST);
        new HotelOrdersTask(filters).execute();
    }

    /**
     * Reloads the list with the range currently stored, so a refunded order is shown as the server
     * now reports it.
     */
    @Override
    public void onRefundDone() {
        initFilterMaps();
    }

    /**
     * Inner class, so it can reach the activity's views and adapter fields directly. Its
     * constructor hands the activity, Splash.authorization and the filter string to the fetching
     * superclass.
     */
    private class BusOrdersTask extends ir.elnolin.travel.android.network.FetchBusOrdersTask {

        public BusOrdersTask(String filters) {
            super(OrdersListActivity.this, Splash.authorization, filters);
        }

        @Override
        protected void onPostExecute(ArrayList<BusOrderObject> list) {
            // Re-enabled before the branches, so success, empty and null results all allow a new
            // search.
            searchButton.setEnabled(true);
            // A null list counts as a failure and logs ERROR, but the user sees the same no-record
            // text as for an empty result.
            if(list == null){
                progressView.setVisibility(View.GONE);
                messageText.setText(getString(R.string.no_record_found));
                EventsManager.logEvent(OrdersListActivity.this, EventsManager.EventType.USER_BUS_ORDERS_LIST, EventsManager.EventResult.ERROR);
            }else {
                EventsManager.logEvent(OrdersListActivity.this, EventsManager.EventType.USER_BUS_ORDERS_LIST, EventsManager.EventResult.SUCCESS);
                // An empty list still counts as a SUCCESS. The recycler stays hidden from
                // initFilterMaps, and only the message changes.
                if(list.size() == 0){
                    progressView.setVisibility(View.GONE);
                    messageText.setText(getString(R.string.no_record_found));
                }else {
                    progressView.setVisibility(View.GONE);
                    messageText.setVisibility(View.GONE);
                    ordersRecycler.setVisibility(View.VISIBLE);
                    // Reverses the order the task returned before the adapter is built, and the
                    // descending sort below then runs on the same list object.
                    Collections.reverse(list);
                    busAdapter = new BusOrderAdapter(OrdersListActivity.this, list);
                    busAdapter.setListener(OrdersListActivity.this);
                    ordersRecycler.setAdapter(busAdapter);
                    busAdapter.notifyDataSetChanged();
                    // Moves the view back to the first row, since a reload after a refund could
                    // otherwise leave it scrolled partway down.
                    ordersRecycler.scrollToPosition(0);
                    Collections.sort(list, new Comparator<BusOrderObject>() {
                        @Override
                        public int compare(BusOrderObject object1, BusOrderObject object2) {
                            // Descending by numeric order id: ids "12" and "7" give 12 > 7, so it
                            // returns -1 and "12" comes first. An id that is not a number, or does
                            // not fit in an int, makes parseInt throw NumberFormatException.
                            return Integer.parseInt(object1.getOrderId()) > Integer.parseInt(object2.getOrderId())?-1 : (Integer.parseInt(object1.getOrderId()) < Integer.parseInt(object2.getOrderId())) ? 1:0 ;
                        }
                    });

                }
            }
        }
    }

    /**
     * Bus request entry point, called from initFilterMaps when appType is BUS.
     */
    public void requestBusOrders(String filters) {
        EventsManager.logEvent(OrdersListActivity.this, EventsManager.EventType.USER_BUS_ORDERS_LIST, EventsManager.EventResult.REQUEST);
        new BusOrdersTask(filters).execute();
    }

    /**
     * Same result handling as the bus task. The one difference is that the flight adapter gets
     * this activity as its refund listener.
     */
    private class FlightOrdersTask extends ir.elnolin.travel.android.flight.server.FlightOrderListTask {

        public FlightOrdersTask(String filters) {
            super(OrdersListActivity.this, Splash.authorization, filters);
        }

        @Override
        protected void onPostExecute(ArrayList<FlightOrderObject> list) {
            searchButton.setEnabled(true);
            if (list == null) {
                progressView.setVisibility(View.GONE);
                messageText.setText(getString(R.string.no_record_found));
                EventsManager.logEvent(OrdersListActivity.this, EventsManager.EventType.USER_FLIGHT_ORDERS_LIST, EventsManager.EventResult.ERROR);
            } else {
                EventsManager.logEvent(OrdersListActivity.this, EventsManager.EventType.USER_FLIGHT_ORDERS_LIST, EventsManager.EventResult.SUCCESS);
                if (list.size() == 0) {
                    progressView.setVisibility(View.GONE);
                    messageText.setText(getString(R.string.no_record_found));
                } else {
                    progressView.setVisibility(View.GONE);
                    messageText.setVisibility(View.GONE);
                    ordersRecycler.setVisibility(View.VISIBLE);
                    Collections.reverse(list);
                    flightAdapter = new OrderListAdapter(OrdersListActivity.this, list);
                    // Lets the flight adapter call back into this activity, which implements
                    // OrderListAdapter.FlightAdapterListener.
                    flightAdapter.setRefundListener(OrdersListActivity.this);
                    ordersRecycler.setAdapter(flightAdapter);
                    flightAdapter.notifyDataSetChanged();
                    ordersRecycler.scrollToPosition(0);
                    Collections.sort(list, new Comparator<FlightOrderObject>() {
                        @Override
                        public int compare(FlightOrderObject object1, FlightOrderObject object2) {
                            return Integer.parseInt(object1.getOrderId()) > Integer.parseInt(object2.getOrderId())?-1 : (Integer.parseInt(object1.getOrderId()) < Integer.parseInt(object2.getOrderId())) ? 1:0 ;
                        }
                    });

                }
            }
        }
    }

    /**
     * Flight request entry point, called from initFilterMaps when appType is FLIGHT.
     */
    public void requestFlightOrders(String filters) {
        EventsManager.logEvent(OrdersListActivity.this, EventsManager.EventType.USER_FLIGHT_ORDERS_LIST, EventsManager.EventResult.REQUEST);
        new FlightOrdersTask(filters).execute();

    }


    /**
     * Hotel variant of the same flow: null means ERROR, empty means a message, and otherwise the
     * list is reversed, an adapter is built and the list is sorted by descending order id.
     */
    private class HotelOrdersTask extends ir.elnolin.travel.android.localhotel.network.OrderListTask {

        public HotelOrdersTask(String filters) {
            super(OrdersListActivity.this, Splash.authorization, filters);
        }

        @Override
        protected void onPostExecute(ArrayList<HotelLocalOrderObject> list) {
            searchButton.setEnabled(true);
            if(list == null){
                progressView.setVisibility(View.GONE);
                messageText.setText(getString(R.string.no_record_found));
                EventsManager.logEvent(OrdersListActivity.this, EventsManager.EventType.USER_HOTEL_ORDERS_LIST, EventsManager.EventResult.ERROR);
            }else {
                EventsManager.logEvent(OrdersListActivity.this, EventsManager.EventType.USER_HOTEL_ORDERS_LIST, EventsManager.EventResult.SUCCESS);
                if(list.size() == 0){
                    progressView.setVisibility(View.GONE);
                    messageText.setText(getString(R.string.no_record_found));
                }else {
                    progressView.setVisibility(View.GONE);
                    messageText.setVisibility(View.GONE);
                    ordersRecycler.setVisibility(View.VISIBLE);
                    Collections.reverse(list);
                    hotelAdapter = new HotelOrderListAdapter(OrdersListActivity.this, list);
                    // Registers this activity as the HotelOrderListAdapter.ResultListener.
                    hotelAdapter.setResultListener(OrdersListActivity.this);
                    ordersRecycler.setAdapter(hotelAdapter);
                    hotelAdapter.notifyDataSetChanged();
                    ordersRecycler.scrollToPosition(0);
                    Collections.sort(list, new Comparator<HotelLocalOrderObject>() {
                        @Override
                        public int compare(HotelLocalOrderObject object1, HotelLocalOrderObject object2) {
                            return Integer.parseInt(object1.getOrderId()) > Integer.parseInt(object2.getOrderId())?-1 : (Integer.parseInt(object1.getOrderId()) < Integer.parseInt(object2.getOrderId())) ? 1:0 ;
                        }
                    });

                }
            }
        }
    }

    /**
     * Train variant. It applies no id sort and registers no listener, so the rows appear in the
     * reverse of the order the task returned.
     */
    private class TrainOrdersTask extends ir.elnolin.travel.android.api.OrderListTask{


        public TrainOrdersTask(String filters) {
            super(OrdersListActivity.this, Splash.authorization, filters);
        }

        @Override
        protected void onPostExecute(ArrayList<TrainOrderObject> list) {
            searchButton.setEnabled(true);
            if(list == null){
                progressView.setVisibility(View.GONE);
                messageText.setText(getString(R.string.no_record_found));
                EventsManager.logEvent(OrdersListActivity.this, EventsManager.EventType.USER_TRAIN_ORDERS_LIST, EventsManager.EventResult.ERROR);
            }else {
                EventsManager.logEvent(OrdersListActivity.this, EventsManager.EventType.USER_TRAIN_ORDERS_LIST, EventsManager.EventResult.SUCCESS);
                if(list.size() == 0){
                    progressView.setVisibility(View.GONE);
                    messageText.setText(getString(R.string.no_record_found));
                }else {
                    progressView.setVisibility(View.GONE);
                    messageText.setVisibility(View.GONE);
                    ordersRecycler.setVisibility(View.VISIBLE);
                    // The only reordering for train orders. For example, a returned list [a, b, c]
                    // is shown as [c, b, a].
                    Collections.reverse(list);
                    trainAdapter = new ir.elnolin.travel.android.optionalservice.adapter.OrderListAdapter(OrdersListActivity.this, list);
                    ordersRecycler.setAdapter(trainAdapter);
                    trainAdapter.notifyDataSetChanged();
                    ordersRecycler.scrollToPosition(0);

                }
            }
        }
    }
    /**
     * Train request entry point, called from initFilterMaps when appType is TRAIN.
     */
    public void requestTrainOrders(String filters) {
        EventsManager.logEvent(OrdersListActivity.this, EventsManager.EventType.USER_TRAIN_ORDERS_LIST, EventsManager.EventResult.REQUEST);
        new TrainOrdersTask(filters).execute();
    }

    /**
     * Insurance variant with the same handling as the train task: the list is reversed, with no
     * sort and no listener.
     */
    private class InsuranceOrdersTask extends ir.elnolin.travel.android.insurance.network.OrderListTask{


        public InsuranceOrdersTask(String filters) {
            super(OrdersListActivity.this, Splash.authorization, filters);
        }

        @Override
        protected void onPostExecute(ArrayList<TravelInsuranceOrderObject> list) {
            searchButton.setEnabled(true);
            if(list == null){
                progressView.setVisibility(View.GONE);
                messageText.setText(getString(R.string.no_record_found));
                EventsManager.logEvent(OrdersListActivity.this, EventsManager.EventType.USER_INSURANCE_ORDERS_LIST, EventsManager.EventResult.ERROR);
            }else {
                EventsManager.logEvent(OrdersListActivity.this, EventsManager.EventType.USER_INSURANCE_ORDERS_LIST, EventsManager.EventResult.SUCCESS);
                if(list.size() == 0){
                    progressView.setVisibility(View.GONE);
                    messageText.setText(getString(R.string.no_record_found));
                }else {
                    progressView.setVisibility(View.GONE);
                    messageText.setVisibility(View.GONE);
                    ordersRecycler.setVisibility(View.VISIBLE);
                    // For insurance orders, the reverse of the returned order is the order shown.
                    Collections.reverse(list);
                    insuranceAdapter = new ir.elnolin.travel.android.insurance.adapter.OrderListAdapter(OrdersListActivity.this, list);
                    ordersRecycler.setAdapter(insuranceAdapter);
                    insuranceAdapter.notifyDataSetChanged();
                    ordersRecycler.scrollToPosition(0);

                }
            }
        }
    }
    /**
     * Insurance request entry point, called from initFilterMaps when appType is TRAVEL_INSURANCE.
     */
    public void requestInsuranceOrders(String filters) {
        EventsManager.logEvent(OrdersListActivity.this, EventsManager.EventType.USER_INSURANCE_ORDERS_LIST, EventsManager.EventResult.REQUEST);
        new InsuranceOrdersTask(filters).execute();
    }

    /**
     * The toolbar back button also calls this method, so both exits play the same slide-out
     * transition after the superclass handles the back press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_list);

        settings = new CalendarPreferences(this);

        // Turns the int extra back into an enum by ordinal. Callers must pass an AppType.ordinal()
        // value, because an out-of-range int makes values()[...] throw
        // ArrayIndexOutOfBoundsException.
        appType = Splash.AppType.values()[getIntent().getIntExtra(ORDER_TYPE_EXTRA, Splash.AppType.FLIGHT.ordinal())];

        progressView = findViewById(R.id.activity_order_list_progress);
        messageText = findViewById(R.id.activity_order_list_text);
        Toolbar toolbar = findViewById(R.id.activity_order_list_toolbar);
        setSupportActionBar(toolbar);

        // The back icon is tinted with the theme text color so it matches the title drawn on the
        // theme background set below.
        int toolbarTextColor = Splash.themeTextColor;

        ImageView backIcon = toolbar.findViewById(R.id.activity_order_list_toolbar_back_icon);
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), toolbarTextColor));

        RippleView toolbarBackBtn = toolbar.findViewById(R.id.activity_order_list_toolbar_back);
        toolbarBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.activity_order_list_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);

        TextView toolbarTitle = findViewById(R.id.activity_order_list_toolbar_title);
        toolbarTitle.setTextColor(Splash.themeTextColor);

        // The title text is set on the view found inside the toolbar, which is cast to
        // MyTextTextView.
        toolbarTitle = (MyTextTextView) toolbar.findViewById(R.id.activity_order_list_toolbar_title);

        String title = "";

        // Chooses the title string by order type. A type outside these cases leaves the empty
        // title.
        switch (appType) {
            case FLIGHT:
                title = getString(R.string.flight_orders_list);
                break;
            case TRAIN:
                title = getString(R.string.train_orders_list);
                break;
            case HOTEL:
                title = getString(R.string.hotel_orders_list);
                break;
            case BUS:
                title = getString(R.string.bus_orders_list);
                break;
            case TRAVEL_INSURANCE:
                title = getString(R.string.insurance_orders_list);
                break;
        }

        toolbarTitle.setText(title);

        ordersRecycler = findViewById(R.id.activity_order_list_recycler);

        // A vertical linear list. The adapter itself is attached later, in each onPostExecute.
        LinearLayoutManager layoutManager = new LinearLayoutManager(OrdersListActivity.this);
        ordersRecycler.setLayoutManager(layoutManager);
        ordersRecycler.setItemAnimator(new DefaultItemAnimator());

        TextView rangeStartTitle = findViewById(R.id.content_report_range_date_start_label);
        TextView rangeEndTitle = findViewById(R.id.content_report_range_date_end_label);
        rangeStartTitle.setTextColor(Splash.themeTextColor);
        rangeEndTitle.setTextColor(Splash.themeTextColor);
        startDateText = (MyTextTextView) findViewById(R.id.content_report_range_date_start);
        endDateText = (MyTextTextView) findViewById(R.id.content_report_range_date_end);

        // The default start date uses the calendar type from the saved settings. The end default
        // below uses the same call with the same offset of 0, so both ends start out equal.
        MBDate defaultStartDate;
        if (settings.getPanelCalendarType() == RangeDateAdapter.CalendarType.PERSIAN) {
            defaultStartDate = dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR,0);
        } else {
            defaultStartDate = dateTool.getDateFromNow(Calendar.DAY_OF_YEAR,0);
        }
        // Stores the sent value separately from the displayed text, so later conversions start
        // from startTime and not from the label.
        startTime = dateTool.toUnixDate(defaultStartDate);
        startDateText.setText(defaultStartDate.getDate());
        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the stored start time, converted into the calendar type
                // currently set, so changing the setting between taps still shows the same
                // instant.
                MBDateTool.EDateCalendar calendar = (settings.getPanelCalendarType() == RangeDateAdapter.CalendarType.PERSIAN) ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN;
                MBDate mbStartDate = dateTool.fromUnixTime(startTime, calendar, true);

                // The date and calendar type must be set on the builder before build().show()
                // creates the picker.
                SlideDatePicker.Builder picker = new SlideDatePicker.Builder(getSupportFragmentManager());
                picker.setListener(new DatePickerCallback() {
                    @Override
                    public void onDateSelected(RangeDateAdapter.CalendarType mCalendarType, int year, int month, int day) {
                        // Maps the picker's calendar type onto the date tool's enum. Only PERSIAN
                        // maps to PERSIAN, and every other value maps to GREGORIAN.
                        MBDateTool.EDateCalendar dateType = (mCalendarType == RangeDateAdapter.CalendarType.PERSIAN) ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN;

                        MBDate eStartDate = new MBDate(dateType, year, month, day);
                        startTime = dateTool.toUnixDate(eStartDate);
                        startDateText.setText(eStartDate.getDate());
                        // keep the end date from falling before the start date
                        if (endTime <= startTime) {
                            // Because the test uses <=, picking the same day as the end also
                            // rewrites the end. For example, if the start is moved past the end,
                            // both ends end up with the picked start date's value, giving a
                            // single-day range.
                            MBDate tempDate = dateTool.addDays(eStartDate, 0);
                            endTime = dateTool.toUnixDate(tempDate);
                            endDateText.setText(tempDate.getDate());
                        }
                    }
                });
                picker.setDate(mbStartDate);
                picker.setCalendarType(settings.getPanelCalendarType());
                picker
                        .build()
                        .show();
            }
        });

        // Built with the same call as the start default, so the first query covers a single-day
        // range.
        MBDate defaultEndDate;
        if (settings.getPanelCalendarType() == RangeDateAdapter.CalendarType.PERSIAN) {
            defaultEndDate = dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR,0);
        } else {
            defaultEndDate = dateTool.getDateFromNow(Calendar.DAY_OF_YEAR,0);
        }
        endTime = dateTool.toUnixDate(defaultEndDate);
        endDateText.setText(defaultEndDate.getDate());
        // Mirror of the start handler. Here the picked date sets endTime, and the start is pulled
        // back when needed.
        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MBDateTool.EDateCalendar calendar = (settings.getPanelCalendarType() == RangeDateAdapter.CalendarType.PERSIAN) ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN;
                // Opens on the stored end time, converted into the current calendar type.
                MBDate mbEndDate = dateTool.fromUnixTime(endTime, calendar, true);

                SlideDatePicker.Builder picker = new SlideDatePicker.Builder(getSupportFragmentManager());
                picker.setListener(new DatePickerCallback() {
                    @Override
                    public void onDateSelected(RangeDateAdapter.CalendarType mCalendarType, int year, int month, int day) {
                        MBDateTool.EDateCalendar dateType = (mCalendarType == RangeDateAdapter.CalendarType.PERSIAN) ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN;

                        // Despite its name, eStartDate holds the picked end date, and endTime and
                        // the end label are taken from it.
                        MBDate eStartDate = new MBDate(dateType, year, month, day);
                        endTime = dateTool.toUnixDate(eStartDate);
                        endDateText.setText(eStartDate.getDate());
                        // keep the start date from falling after the end date
                        if (endTime <= startTime) {
                            // The start is reset from the picked end date, so choosing an end on
                            // or before the start leaves both ends equal.
                            MBDate tempDate = dateTool.addDays(eStartDate, 0);
                            startTime = dateTool.toUnixDate(tempDate);
                            startDateText.setText(tempDate.getDate());
                        }
                    }
                });
                picker.setDate(mbEndDate);
                picker.setCalendarType(settings.getPanelCalendarType());
                picker
                        .build()
                        .show();
            }
        });

        // Looked up before the first initFilterMaps call below, because that method disables this
        // button straight away.
        searchButton = findViewById(R.id.content_report_range_date_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFilterMaps();
            }
        });

        // The first query runs at the end of onCreate, once every view and both range values are
        // set, using the default equal start and end.
        initFilterMaps();
    }
}
