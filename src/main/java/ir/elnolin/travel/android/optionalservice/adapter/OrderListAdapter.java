/*
 * Shows a list of train orders as RecyclerView cards with id, reservation time, company, route,
 * times, wagon, seats and a colored status, and lets the user fetch a ticket PDF for an order.
 * Tapping the show button starts PaymentCheckTask, which GETs the ticket record for that order. If
 * the response has a boolean hasTrainTicket and an integer officialFactorId, it starts
 * FactorRequestTask, which POSTs that id to the report endpoint and passes the response to
 * PdfDownloader. The adapter is the downloader's listener and counts running downloads, so one
 * loading dialog covers them all. Both inner tasks use the adapter's context, and
 * FactorRequestTask writes the adapter's requestBody field.
 */
package ir.elnolin.travel.android.optionalservice.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.train.object.TrainOrderObject;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.PdfDownloader;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DownloadListener so that each PdfDownloader started by FactorRequestTask reports its
 * start and result back to this adapter's shared counter and dialog.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> implements PdfDownloader.DownloadListener {

    /**
     * Used for inflation, strings, colors, Picasso and dialogs, and also by the inner tasks after
     * their network calls return.
     */
    private Context context;
    /**
     * Dialog for PDF downloads only. onStarted creates it when the counter leaves zero and
     * onResult dismisses it when the counter returns to zero. The tasks each use their own dialog
     * instead.
     */
    LoadingDialog loadingDialog;
    int activeDownloads = 0;

    /**
     * Holds the last JSON body built by FactorRequestTask. It is written on the background thread
     * and shared by every task this adapter starts.
     */
    String requestBody = "";


    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy, so the
     * caller's later changes show up after a notify call.
     */
    private ArrayList<TrainOrderObject> orders = new ArrayList<>();

    /**
     * One date tool is shared by all rows to turn the unix creation and departure times into
     * display strings.
     */
    MBDateTool dateTool = new MBDateTool();

    public OrderListAdapter(Context context, ArrayList<TrainOrderObject> orders) {
        super();
        this.context = context;
        this.orders = orders;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still lets the layout params apply.
        View v = LayoutInflater.from(this.context).inflate(R.layout.activity_order_list_recycler_content, viewGroup, false);

        OrderViewHolder holder = new OrderViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, final int position) {
        // The instance is discarded. Only the constructor call runs before the static getLanguage
        // reads below.
        new GlobalParametersManager(context);

        final TrainOrderObject order = orders.get(position);

        holder.orderIdView.setText(order.getOrderId());
        // A language event name of "fa" picks the Persian calendar and any other value picks
        // Gregorian. The same rule is used for the departure date below.
        if (GlobalParametersManager.getLanguage().eventName.equals("fa"))
            holder.reserveTimeView.setText(this.dateTool.fromUnixTime(order.getCreationDate(), MBDateTool.EDateCalendar.PERSIAN, false).getDateTime());
        else
            holder.reserveTimeView.setText(this.dateTool.fromUnixTime(order.getCreationDate(), MBDateTool.EDateCalendar.GREGORIAN, false).getDateTime());

        holder.companyView.setText(order.getCompanyName());
        // The logo URL is the trains_logo_url string resource formatted with the company code.
        // Picasso loads it into logoView asynchronously.
        Picasso.with(context).load(context.getString(R.string.trains_logo_url, order.getCompanyCode())).into(holder.logoView);
        // Locale.ENGLISH fixes the formatting locale so the label and number appear as "label:
        // 123" whatever the device locale is.
        holder.trainNumberView.setText(String.format(Locale.ENGLISH, "%s: %s", context.getString(R.string.train_number), order.getTrainNumber()));

        holder.sourceView.setText(String.format(Locale.ENGLISH, "%s", order.getSourceName()));
        holder.destinationView.setText(String.format(Locale.ENGLISH, "%s", order.getDestinationName()));

        if (GlobalParametersManager.getLanguage().eventName.equals("fa"))
            holder.dateView.setText(this.dateTool.fromUnixTime(order.getDepartDate(), MBDateTool.EDateCalendar.PERSIAN, true).getFullDate(this.dateTool, false, true, false));
        else
            holder.dateView.setText(this.dateTool.fromUnixTime(order.getDepartDate(), MBDateTool.EDateCalendar.GREGORIAN, true).getFullDate(this.dateTool, false, true, false));

        // Only the literal text "null" falls back to "0000", which shows as "00:00". Any other
        // value is cut to its first four characters: "0930" gives "09:30", "093015" gives "09:30"
        // and "930" gives "--:--".
        String time = "0000";
        if (!"null".equals(order.getDepartTime()))
            time = order.getDepartTime();
        holder.departView.setText(time.length() < 4 ? "--:--" : time.substring(0, 2) + ":" + time.substring(2, 4));

        time = "0000";
        if (!"null".equals(order.getArriveTime()))
            time = order.getArriveTime();
        holder.arriveView.setText(time.length() < 4 ? "--:--" : time.substring(0, 2) + ":" + time.substring(2, 4));

        holder.wagonTypeView.setText(order.getWagonType());
        // Wagons of size 4 get the four-seat icon, wagons of any other size get the six-seat icon,
        // and non-wagons get the bus icon.
        if (order.isWagon()) {
            if (order.getWagonSize() != 4)
                holder.wagonIconView.setImageResource(R.drawable.train_type_wagon_6);
            else
                holder.wagonIconView.setImageResource(R.drawable.train_type_wagon_4);
        } else
            holder.wagonIconView.setImageResource(R.drawable.train_type_bus);

        holder.seatsView.setText(order.getSeatnumber());

        // Green is used for codes 40, 50, 100, 101, 102, 105 and 106. Red is used for 45, 107,
        // 108, 110 and any unlisted code. An unlisted code also shows its number after a label,
        // for example status 60 becomes "label: 60".
        boolean isSuccess = true;
        switch (order.getStatus()) {
            case 40:
                holder.statusView.setText(context.getString(R.string.status_issuing_in_progress));
                break;
            case 45:
                holder.statusView.setText(context.getString(R.string.status_issuing_error));
                isSuccess = false;
                break;
            case 50:
                holder.statusView.setText(context.getString(R.string.status_issued));
                break;
            case 100:
                holder.statusView.setText(context.getString(R.string.status_refunded));
                break;
            case 101:
            case 102:
                holder.statusView.setText(context.getString(R.string.status_refaund_pending));
                break;
            case 105:
                holder.statusView.setText(context.getString(R.string.status_in_refunding));
                break;
            case 106:
                holder.statusView.setText(context.getString(R.string.status_amend_request));
                break;
            case 107:
                holder.statusView.setText(context.getString(R.string.status_ticket_number_error));
                isSuccess = false;
                break;
            case 108:
                holder.statusView.setText(context.getString(R.string.status_duplicated_name));
                isSuccess = false;
                break;
            case 110:
                holder.statusView.setText(context.getString(R.string.status_error_in_booking));
                isSuccess = false;
                break;
            default:
                holder.statusView.setText(context.getString(R.string.status_issue_status_code) + ": " + order.getStatus());
                isSuccess = false;
                break;

        }
        // Holders are recycled, so both views are reset to GONE first. Otherwise a row last bound
        // to status 50 would keep them visible for another status.
        holder.showButton.setVisibility(View.GONE);
        holder.okImage.setVisibility(View.GONE);
        holder.statusView.setTextColor(ContextCompat.getColor(context, isSuccess ? R.color.green : R.color.red));
        if (order.getStatus() == 50) {
            holder.showButton.setVisibility(View.VISIBLE);
            holder.okImage.setVisibility(View.VISIBLE);
        }

        // An empty order id turns a visible button INVISIBLE, which keeps its layout space. A GONE
        // button stays GONE, so status 50 with an empty id gives INVISIBLE.
        holder.showButton.setVisibility(order.getOrderId().isEmpty() ? View.INVISIBLE : holder.showButton.getVisibility());


        // The listener is set again on every bind so that the captured order matches the current
        // row. Splash.authorization is read at tap time, not at bind time.
        holder.showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PaymentCheckTask(Splash.authorization, order.getOrderId()).execute();
            }
        });
    }


    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Looks up the row's views once and applies Splash's theme colors when the holder is created.
     * The cancel button and return layout are hidden here, and binding never shows them.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {

        //Header1
        private TextView orderIdView;
        private TextView reserveTimeView;

        //Content -> main info
        private TextView companyView;
        private ImageView logoView;
        private TextView trainNumberView;

        private TextView sourceView;
        private TextView destinationView;
        private TextView dateView;
        private TextView departView;
        private TextView arriveView;

        private TextView wagonTypeView;
        private ImageView wagonIconView;
        private TextView seatsView;

        //Content bottom -> buttons
        private Button showButton;
        private ImageView okImage;
        private Button cancelButton;
        private TextView statusView;

        private View returnLayout;

        public OrderViewHolder(View itemView) {
            super(itemView);

            itemView.findViewById(R.id.activity_order_list_recycler_order_header1).setBackgroundColor(Splash.themeBackgroundColor);
            ((TextView) itemView.findViewById(R.id.activity_order_list_recycler_order_header1_order)).setTextColor(Splash.themeTextColor);
            ((TextView) itemView.findViewById(R.id.activity_order_list_recycler_order_header1_reserve_time)).setTextColor(Splash.themeTextColor);
            itemView.findViewById(R.id.activity_order_list_recycler_order_header2).setBackgroundColor(Splash.themeBackgroundColor);

            this.orderIdView = (TextView) itemView.findViewById(R.id.activity_order_list_recycler_order_id);
            this.orderIdView.setTextColor(Splash.themeTextColor);
            this.reserveTimeView = (TextView) itemView.findViewById(R.id.activity_order_list_recycler_reserve_time);
            this.reserveTimeView.setTextColor(Splash.themeTextColor);
            this.showButton= (Button) itemView.findViewById(R.id.activity_order_list_recycler_content_show);
            this.okImage= (ImageView) itemView.findViewById(R.id.ok_text_view);
            this.cancelButton = (Button) itemView.findViewById(R.id.activity_order_list_recycler_content_cancel);
            this.cancelButton.setVisibility(View.GONE);
            this.statusView = (TextView) itemView.findViewById(R.id.activity_order_list_recycler_content_status);


            // The train info fields are looked up inside this subtree, which is made visible
            // first.
            View contentView = itemView.findViewById(R.id.content_train_info);
            contentView.setVisibility(View.VISIBLE);
            {
                this.companyView = (TextView) contentView.findViewById(R.id.content_train_info_company);
                this.logoView = (ImageView) contentView.findViewById(R.id.content_train_info_logo);
                this.trainNumberView = (TextView) contentView.findViewById(R.id.content_train_info_train_number);

                this.departView = (TextView) contentView.findViewById(R.id.content_train_info_depart);
                this.arriveView = (TextView) contentView.findViewById(R.id.content_train_info_arrive);
                this.dateView = (TextView) contentView.findViewById(R.id.content_train_info_date);

                this.wagonTypeView = (TextView) contentView.findViewById(R.id.content_train_info_wagon_type);
                this.wagonIconView = (ImageView) contentView.findViewById(R.id.content_train_info_wagon_type_icon);
                this.seatsView = (TextView) contentView.findViewById(R.id.content_train_info_seats);

                this.sourceView = (TextView) contentView.findViewById(R.id.content_train_info_source);
                this.destinationView = (TextView) contentView.findViewById(R.id.content_train_info_destination);
            }
            this.returnLayout = itemView.findViewById(R.id.content_train_info_return_layout);
            returnLayout.setVisibility(View.GONE);
        }

    }


    @Override
    public void onStarted() {
        // Overlapping downloads share one dialog: the first start shows it and the last result
        // dismisses it.
        if (activeDownloads++ == 0) {
            this.loadingDialog = new LoadingDialog(context);
            loadingDialog.show(this.context);
        }
    }

    @Override
    public void onResult(boolean success) {
        // The success flag is ignored. Only the count matters, and the last result to arrive
        // dismisses the dialog created in onStarted.
        if (--activeDownloads == 0) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Second step of the ticket flow. It shows its own dialog, which hides the adapter's field of
     * the same name, POSTs the factor id, and hands the raw response to PdfDownloader.
     */
    private class FactorRequestTask extends AsyncTask<Void, String, String> {
        private String orderId;
        private String token;
        private LoadingDialog loadingDialog;



        public FactorRequestTask(String token, String orderId) {
            this.token = token;
            this.orderId = orderId;
            this.loadingDialog = new LoadingDialog(context);
        }

        @Override
        protected void onPreExecute() {
            this.loadingDialog.show(OrderListAdapter.this.context);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // If put throws, the error is printed and the body sent is "{}".
            JSONObject json = new JSONObject();
            try {
                json.put("officialFactorId", orderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            requestBody = json.toString();

            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestBody);
            // The URL is the reports string resource formatted with the TrainReport ticket path.
            String URL = context.getString(R.string.reports, "reports/TrainReport/Ticket");

            Request.Builder builder = new Request.Builder().url(URL).post(body);
            // Splash adds its request headers, including the token, to the builder before it is
            // built.
            Splash.addRequestHeaders(context, token, builder);
            Request request = builder.build();
            try {
                // The HTTP status is not checked, so an error page body is passed on as it is. A
                // network failure or null body returns "{}", so onPostExecute always gets a
                // string.
                return client.newCall(request).execute().body().string();
            } catch (Exception e) {
                return new JSONObject().toString();
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // The task's dialog closes before the handoff. The download then shows the adapter's
            // shared dialog through onStarted.
            loadingDialog.dismiss();

            PdfDownloader downloader = new PdfDownloader(context, String.valueOf(orderId), response);
            // The listener is attached before start so that the download's start and result reach
            // this adapter's counter.
            downloader.setListener(OrderListAdapter.this);
            downloader.start();

        }
    }

    /**
     * First step of the ticket flow. It GETs Payments/GetTicket/ followed by the order id, built
     * on the tour_url resource, and decides from the response whether to request the report.
     */
    private class PaymentCheckTask extends AsyncTask<Void, String, String> {
        private String token;
        private String orderId;

        private LoadingDialog loadingDialog;

        public PaymentCheckTask(String token, String orderId) {
            this.token = token;
            this.orderId = orderId;
            this.loadingDialog = new LoadingDialog(context);
        }

        @Override
        protected void onPreExecute() {
            this.loadingDialog.show(context);
        }

        @Override
        protected String doInBackground(Void... voids) {
            OkHttpClient client = new OkHttpClient();
            String URL = context.getString(R.string.tour_url, "Payments/GetTicket/" + this.orderId);
            Request.Builder builder = new Request.Builder().url(URL).get();
            Splash.addRequestHeaders(context, token, builder);
            Request request = builder.build();
            try {
                // A failure returns "{}". In onPostExecute that has no hasTrainTicket, so the
                // event is logged and nothing more happens.
                return client.newCall(request).execute().body().string();
            } catch (Exception e) {
                return new JSONObject().toString();
            }
        }

        @Override
        protected void onPostExecute(String response) {
            loadingDialog.dismiss();
            try {
                // A response that is not JSON, such as an HTML error page, throws here and reaches
                // the outer catch, which logs the same event.
                JSONObject json = new JSONObject(response);
                int officialFactorId = 0;
                try {
                    // The boolean's value is ignored. The call only makes a missing or non-boolean
                    // hasTrainTicket throw, which skips reading the id and the report request.
                    json.getBoolean("hasTrainTicket");
                    // org.json's getInt also accepts a numeric string, so
                    // {"hasTrainTicket":true,"officialFactorId":"123"} gives 123. A non-numeric
                    // value throws and takes the catch below.
                    officialFactorId = json.getInt("officialFactorId");
                } catch (Exception e) {
                    // After the event is logged the task stops. The user sees only the dialog
                    // closing, with no message.
                    EventsManager.logEvent(context, EventsManager.EventType.BUS_PAYMENT, EventsManager.EventResult.BANK_NOT_PAID);
                    return;
                }
                // Runs only once the id has been read. It
                // uses Splash.authorization as it is now, not the token this task was given.
                FactorRequestTask task= new FactorRequestTask(Splash.authorization,String.valueOf(officialFactorId));
                task.execute();
            } catch (JSONException e) {
                EventsManager.logEvent(context, EventsManager.EventType.BUS_PAYMENT, EventsManager.EventResult.BANK_NOT_PAID);
            }
        }
    }
}
