/*
 * A RecyclerView adapter that lists hotel orders and lets the user fetch a voucher PDF for an
 * issued order. Binding fills each row with the order id, the reservation time and the trip and
 * return dates, shown in the Persian calendar when the language is "fa" and Gregorian otherwise,
 * plus a status label and colour chosen from the numeric status. Tapping the show button runs
 * TicketVoucherTask, which GETs the order's ticket info and writes the shared requestBody and
 * factorId fields. It then calls sendVoucherRequest, which posts that body through Retrofit for a
 * ticket code and hands it to a PdfDownloader. The adapter is that downloader's listener and
 * counts active downloads so they share one loading dialog.
 */
package ir.elnolin.travel.android.hotellocal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.FlightTicketObject;
import ir.elnolin.travel.android.flight.server.FlightApi;
import ir.elnolin.travel.android.localhotel.object.HotelLocalOrderObject;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.PdfDownloader;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.component.MyButton;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HotelOrderListAdapter extends RecyclerView.Adapter<HotelOrderListAdapter.OrderViewHolder> implements PdfDownloader.DownloadListener {

    /**
     * The constructor stores the caller's list reference directly, so getItemCount and binding see
     * whatever the list holds when they run.
     */
    private ArrayList<HotelLocalOrderObject> orders;

    private Context context;
    /**
     * Shared hand-off state: TicketVoucherTask.onPostExecute writes requestBody and factorId, and
     * sendVoucherRequest reads them. Until a task writes them they hold an empty body and 0.
     */
    String requestBody="";
    Integer factorId=0;
    /**
     * Counts downloads between onStarted and onResult. Zero means no shared loading dialog is
     * showing.
     */
    int activeDownloads = 0;

    /**
     * A single date tool serves every bind and every calendar choice.
     */
    MBDateTool dateTool;

    @Override
    public void onStarted() {
        // Overlapping downloads share one dialog: the first start shows it and the last result
        // dismisses it.
        if (activeDownloads++ == 0) {
            progressDialog = new LoadingDialog(context);
            progressDialog.show(context);
        }
    }

    @Override
    public void onResult(boolean result) {
        // Success and failure each end one download. The boolean does not change the count.
        if (--activeDownloads == 0) {
            progressDialog.dismiss();
        }
    }

    public interface ResultListener {
    }

    public HotelOrderListAdapter(Context _context, ArrayList<HotelLocalOrderObject> orders) {
        this.context = _context;
        this.orders = orders;
        this.dateTool = new MBDateTool();
    }

    @Override
    public HotelOrderListAdapter.OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_order_list_recycler_content, parent, false);
        return new OrderViewHolder(view);
    }

    /**
     * Created in onStarted and dismissed in onResult. TicketVoucherTask keeps its own separate
     * dialog under the same name.
     */
    LoadingDialog progressDialog;

    @Override
    public void onBindViewHolder(HotelOrderListAdapter.OrderViewHolder holder, int position) {

        GlobalParametersManager params = new GlobalParametersManager(this.context);

        // Declared final so the click listener below can capture this position's order.
        final HotelLocalOrderObject order = orders.get(position);
        holder.orderIdView.setText(order.getOrderId());
        // The language decides the calendar for every date in the row. Any value other than "fa"
        // falls to the Gregorian branch.
        if (GlobalParametersManager.getLanguage().eventName.equals("fa")) {
            holder.reserveTimeView.setText(dateTool.fromUnixTime(order.getReservationTime(), MBDateTool.EDateCalendar.PERSIAN, false).getDateTime());
        } else {
            holder.reserveTimeView.setText(dateTool.fromUnixTime(order.getReservationTime(), MBDateTool.EDateCalendar.GREGORIAN, false).getDateTime());
        }
        holder.statusView.setText(order.getOrderId());


        // Only statuses 50, 100 and 117 set this to true, so only those show green. Every other
        // code, including unknown ones, shows red.
        boolean success = false;
        switch (order.getStatus()) {
            case 50:
                holder.statusView.setText(this.context.getString(R.string.status_issued));
                success = true;
                break;
            // Codes 101 and 105 share the in-refunding label.
            case 101:
            case 105:
                holder.statusView.setText(this.context.getString(R.string.status_in_refunding));
                break;
            case 100:
                holder.statusView.setText(this.context.getString(R.string.status_refunded));
                success = true;
                break;
            case 117:
                holder.statusView.setText(this.context.getString(R.string.status_bank_success));
                success = true;
                break;
            case 18:
                holder.statusView.setText(this.context.getString(R.string.status_not_confirming_from_counter));
                break;
            case 17:
                holder.statusView.setText(this.context.getString(R.string.status_confirming_from_counter));
                break;
            case 16:
                holder.statusView.setText(this.context.getString(R.string.status_waiting_for_confirming_from_counter));
                break;
            case 114:
                holder.statusView.setText(this.context.getString(R.string.status_change_price));
                break;
            case 106:
                holder.statusView.setText(this.context.getString(R.string.status_amend_request));
                break;
            case 10:
                holder.statusView.setText(this.context.getString(R.string.status_in_provision));
                break;
            case 20:
                holder.statusView.setText(this.context.getString(R.string.status_provisioned));
                break;
            case 25:
                holder.statusView.setText(this.context.getString(R.string.status_provision_error));
                break;
            case 49:
                holder.statusView.setText(this.context.getString(R.string.status_reserve_pnr));
                break;
            case 30:
                holder.statusView.setText(this.context.getString(R.string.status_pending));
                break;
            case 40:
                holder.statusView.setText(this.context.getString(R.string.status_issuing_in_progress));
                break;
            case 70:
                holder.statusView.setText(this.context.getString(R.string.status_ticket_issued));
                break;
            case 60:
                holder.statusView.setText(this.context.getString(R.string.status_ticket_in_progress));
                break;
            case 45:
                holder.statusView.setText(this.context.getString(R.string.status_issuing_error));
                break;
            case 116:
                holder.statusView.setText(this.context.getString(R.string.status_bank_error));
                break;
            case 90:
                holder.statusView.setText(this.context.getString(R.string.status_canceled));
                break;
            case 115:
                holder.statusView.setText(this.context.getString(R.string.status_user_cancelled));
                break;
            case 80:
                holder.statusView.setText(this.context.getString(R.string.status_ignore));
                break;
            case 102:
                holder.statusView.setText(this.context.getString(R.string.status_refaund_pending));
                break;
            case 108:
                holder.statusView.setText(this.context.getString(R.string.status_duplicated_name));
                break;
            case 113:
                holder.statusView.setText(this.context.getString(R.string.status_pid_error));
                break;
            case 107:
                holder.statusView.setText(this.context.getString(R.string.status_ticket_number_error));
                break;
            case 110:
                holder.statusView.setText(this.context.getString(R.string.status_error_in_booking));
                break;
            default:
                // Unknown codes show a generic label plus the raw number, e.g. status 999 shows
                // "<label>: 999".
                holder.statusView.setText(this.context.getString(R.string.status_issue_status_code) + ": " + order.getStatus());
        }

        holder.statusView.setTextColor(ContextCompat.getColor(context, success ? R.color.green : R.color.red));

        // Voucher
        holder.okImage.setVisibility((order.getStatus() == 50) ? View.VISIBLE : View.GONE);
        holder.showButton.setVisibility((order.getStatus() == 50) ? View.VISIBLE : View.GONE);
        holder.cancelButton.setVisibility((order.getStatus() == 50) ? View.VISIBLE : View.GONE);

        // An empty order id overrides the visibility set above with INVISIBLE. For example, status
        // 50 with id "" gives INVISIBLE, and status 30 with id "" also gives INVISIBLE instead of
        // GONE. A non-empty id keeps whatever the status chose.
        holder.showButton.setVisibility(order.getOrderId().isEmpty() ? View.INVISIBLE : holder.showButton.getVisibility());
        // Each bind sets a fresh listener that captures this position's order, so a recycled
        // holder never fetches a previous row's order. The task takes Splash.authorization as it is at tap
        // time.
        holder.showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                (new TicketVoucherTask(Splash.authorization, order.getOrderId())).execute();
            }
        });

        // Shown as "<company code> - <destination>".
        holder.companyView.setText(order.getCompany_code()+" - "+order.getDestination());

        // Trip and return dates pass true as the third argument, unlike the reservation time, and
        // are read through getDateFlight rather than getDateTime.
        if (GlobalParametersManager.getLanguage().eventName.equals("fa")) {
            holder.dateInView.setText(dateTool.fromUnixTime(order.getTrip_date(), MBDateTool.EDateCalendar.PERSIAN, true).getDateFlight());
            holder.dateOutView.setText(dateTool.fromUnixTime(order.getReturn_date(), MBDateTool.EDateCalendar.PERSIAN, true).getDateFlight());
        } else {
            holder.dateInView.setText(dateTool.fromUnixTime(order.getTrip_date(), MBDateTool.EDateCalendar.GREGORIAN, true).getDateFlight());
            holder.dateOutView.setText(dateTool.fromUnixTime(order.getReturn_date(), MBDateTool.EDateCalendar.GREGORIAN, true).getDateFlight());
        }
    }

    @Override
    public int getItemCount() {
        // The row count always follows the current size of the shared list.
        return orders.size();
    }

    public void setResultListener(ResultListener listener) {
    }

    private void sendVoucherRequest() {

        // Make Retrofit Request
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each call builds a fresh client with 60-second read and connect limits, so a slow
        // voucher server can hold a request for up to a minute per phase before onFailure runs.
        builder.readTimeout(60L, TimeUnit.SECONDS);
        builder.connectTimeout(60L, TimeUnit.SECONDS);
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request orig = chain.request();
                Request.Builder requestBuilder = orig.newBuilder();
                // Splash.authorization is read each time this runs, not when the client is built.
                Splash.addRequestHeaders(context, Splash.authorization, requestBuilder);
                return chain.proceed(requestBuilder.build());
            }
        });
        OkHttpClient client = builder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The base_url resource is formatted with an empty argument, so any placeholder in it
        // becomes "".
        retrofitBuilder.baseUrl(context.getString(R.string.base_url, ""));
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.client(client);
        Retrofit retrofit = retrofitBuilder.build();
        FlightApi api = retrofit.create(FlightApi.class);
        // requestBody is read here, at send time, so it must already hold the JSON built by
        // TicketVoucherTask.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestBody);
        retrofit2.Call<FlightTicketObject> call = api.getTicketCode(body);
        // The factor id is copied into a local now, so the callback uses the id this request was
        // built with even if another task later overwrites factorId.
        final Integer voucherFactorId = factorId;
        call.enqueue(new retrofit2.Callback<FlightTicketObject>() {
            @Override
            public void onFailure(retrofit2.Call<FlightTicketObject> call, Throwable t) {
                final MessageDialog messageDialog = new MessageDialog(context, context.getString(R.string.message_error_in_received_data_try_again));
                messageDialog.show(context);
                messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(retrofit2.Call<FlightTicketObject> call, retrofit2.Response<FlightTicketObject> response) {
                // Only exactly 200 proceeds to the PDF download. Any other status, including other
                // 2xx codes, takes the error branch.
                if (response.code() == 200) {
                    String ticketCode = response.body().getTicket_code();
                    // The downloader receives the factor id as a string together with the ticket
                    // code. Registering the adapter as listener ties the download to the shared
                    // dialog counter.
                    PdfDownloader pdfDownloader = new PdfDownloader(context, String.valueOf(voucherFactorId), ticketCode);
                    pdfDownloader.setListener(HotelOrderListAdapter.this);
                    pdfDownloader.start();
                } else {
                    // A non-200 reply is logged as a HOTEL_PAYMENT error event before the retry
                    // message is shown.
                    EventsManager.logEvent(context, EventsManager.EventType.HOTEL_PAYMENT, EventsManager.EventResult.ERROR);
                    final MessageDialog messageDialog = new MessageDialog(context, context.getString(R.string.message_error_in_received_data_try_again));
                    messageDialog.show(context);
                    messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Holds one row's views. Lookup and theme colouring happen once per holder here, and binding
     * only changes text, colours and visibility.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {

        private TextView orderIdView;
        private TextView reserveTimeView;
        private MyButton showButton;
        private MyButton cancelButton;
        private TextView statusView;
        private ImageView okImage;

        private TextView companyView;
        private TextView dateInView;
        private TextView dateOutView;

        public OrderViewHolder(View itemView) {
            super(itemView);

            // Header backgrounds and header text use the theme colours held in Splash's static
            // fields at the moment the holder is created.
            itemView.findViewById(R.id.activity_order_list_recycler_order_header1).setBackgroundColor(Splash.themeBackgroundColor);
            ((TextView)itemView.findViewById(R.id.activity_order_list_recycler_order_header1_order)).setTextColor(Splash.themeTextColor);
            ((TextView)itemView.findViewById(R.id.activity_order_list_recycler_order_header1_reserve_time)).setTextColor(Splash.themeTextColor);
            itemView.findViewById(R.id.activity_order_list_recycler_order_header2).setBackgroundColor(Splash.themeBackgroundColor);
            orderIdView = itemView.findViewById(R.id.activity_order_list_recycler_order_id);
            orderIdView.setTextColor(Splash.themeTextColor);
            reserveTimeView = itemView.findViewById(R.id.activity_order_list_recycler_reserve_time);
            reserveTimeView.setTextColor(Splash.themeTextColor);

            showButton = itemView.findViewById(R.id.activity_order_list_recycler_content_show);
            cancelButton = itemView.findViewById(R.id.activity_order_list_recycler_content_cancel);
            // The cancel button gets a fixed red background with white text, regardless of theme.
            cancelButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
            cancelButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            statusView = itemView.findViewById(R.id.activity_order_list_recycler_content_status);

            okImage = itemView.findViewById(R.id.ok_text_view);

            // The included hotel-info block is forced visible, and the company and date views are
            // looked up inside it rather than in the whole row.
            View includeLayout = itemView.findViewById(R.id.content_hotel_info);
            includeLayout.setVisibility(View.VISIBLE);
            companyView = includeLayout.findViewById(R.id.content_hotel_info_company);
            ImageView logo = includeLayout.findViewById(R.id.content_hotel_info_logo);
            dateInView = includeLayout.findViewById(R.id.content_hotel_info_date_in);
            dateOutView = includeLayout.findViewById(R.id.content_hotel_info_date_out);
        }
    }


    /**
     * An inner AsyncTask that reaches the adapter's context and fields. The lint warning about
     * holding that reference is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class TicketVoucherTask extends AsyncTask<Void, String, String> {
        private String orderId;
        private String token;
        /**
         * This dialog belongs to the task alone. It shows in onPreExecute and is dismissed at the
         * start of onPostExecute.
         */
        private LoadingDialog progressDialog;

        /**
         * The token is fixed when the task is built, so later changes to Splash.authorization do
         * not affect this request.
         */
        public TicketVoucherTask(String _token, String _orderId) {
            this.token = _token;
            this.orderId = _orderId;

            this.progressDialog =new LoadingDialog(context);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String json = "";
            // A plain OkHttp client with default timeouts makes a blocking GET on the background
            // thread.
            OkHttpClient client = new OkHttpClient();
            Request.Builder requestBuilder = new Request.Builder()
                    .url(context.getString(R.string.tour_url, "Payments/GetTicket/" + orderId))
                    .get();
            // The same header helper the Retrofit interceptor uses, here fed the token captured at
            // construction.
            Splash.addRequestHeaders(context, token, requestBuilder);
            Request request = requestBuilder.build();
            try {
                // Any reply body is returned whatever its HTTP status. Only thrown exceptions
                // trigger the fallback below.
                Response response = client.newCall(request).execute();
                json = response.body().string();
                return json;
            } catch (Exception e) {
                // fall back to an empty JSON object
                json = new JSONObject().toString();
                return json;
            }
        }

        @Override
        protected void onPostExecute(String data) {
            // Dismissing first closes the dialog on every path below, including the early returns.
            progressDialog.dismiss();
            JSONObject jsonObject;
            try {
                // A body that isn't a JSON object logs a BANK_NOT_PAID event and stops with no
                // voucher request.
                jsonObject = new JSONObject(data);
            } catch (JSONException e) {
                EventsManager.logEvent(context, EventsManager.EventType.HOTEL_PAYMENT, EventsManager.EventResult.BANK_NOT_PAID);
                return;
            }
            boolean showHotel;
            boolean showVehicle;
            int officialFactorId;
            try {
                // If any one of the three keys is missing or mistyped, all three reset together.
                // For example, the "{}" fallback parses fine, fails here, and leaves both flags
                // false, so the task returns without a request.
                showHotel = jsonObject.getBoolean("hasHotelVoucher");
                showVehicle = jsonObject.getBoolean("hasVehicleTicket");
                officialFactorId = jsonObject.getInt("officialFactorId");
            } catch (Exception e) {
                showHotel = false;
                showVehicle = false;
                officialFactorId = 0;
            }
            try {
                    // hasHotelVoucher true with hasVehicleTicket false gives a tour_voucher body,
                    // and the reverse gives a vehicle_voucher body. Both bodies carry fakhar_api
                    // true, Splash.printFee and the official factor id.
                    if (showHotel && !showVehicle) {
                        JSONObject json = new JSONObject();
                        json.put("fakhar_api", true);
                        json.put("_type", "tour_voucher");
                        json.put("print_fee", Splash.printFee);
                        json.put("factor_id", officialFactorId);
                        // requestBody and factorId are adapter fields that sendVoucherRequest
                        // reads later, so they must be set before the call at the end of this
                        // block. When both flags are true or both are false, neither field is
                        // written and no request is sent.
                        requestBody = json.toString();
                        factorId=officialFactorId;
                    } else if (!showHotel && showVehicle) {
                        JSONObject json = new JSONObject();
                        json.put("fakhar_api", true);
                        json.put("_type", "vehicle_voucher");
                        json.put("print_fee", Splash.printFee);
                        json.put("factor_id", officialFactorId);
                        requestBody = json.toString();
                        factorId=officialFactorId;
                    } else {
                        // Both flags true or both false end the task silently, with no dialog and
                        // no event.
                        return;
                    }
                    // This runs only when exactly one voucher type applies.
                    sendVoucherRequest();
            } catch (JSONException e) {
                // A failure while building the JSON body is logged as BANK_NOT_PAID, and
                // sendVoucherRequest is skipped.
                EventsManager.logEvent(context, EventsManager.EventType.HOTEL_PAYMENT, EventsManager.EventResult.BANK_NOT_PAID);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is visible for the
            // whole GET.
            progressDialog.show(context);
        }
    }
}
