/*
 * Lists bus orders in a RecyclerView, filling each row with route, terminals, departure date and
 * time, a status label coloured by outcome, and action buttons that appear only for status 50. The
 * show button runs PaymentTicketTask, which fetches the order's payment record and stores a factor
 * JSON and id in adapter fields. It then calls requestTicket, which exchanges that JSON for a
 * ticket code and hands the code to PdfDownloader. The cancel button starts a
 * BusCancellationManager whose callbacks the adapter implements. The loadingDialog field is
 * shared: the three started callbacks each assign a new one, and onResult, onPenaltyReady and
 * onRefundFinished dismiss it.
 */
package ir.elnolin.travel.android.bus.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.object.BusOrderObject;
import ir.elnolin.travel.android.bus.ui.BusCancellationManager;
import ir.elnolin.travel.android.flight.object.FlightTicketObject;
import ir.elnolin.travel.android.flight.server.FlightApi;
import ir.elnolin.travel.android.flight.ui.FlightRefundHelper;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.notification.object.EventsManager.EventResult;
import ir.elnolin.travel.android.notification.object.EventsManager.EventType;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.PdfDownloader;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.component.MyButton;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.dialog.YesNoDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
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

/**
 * Acts both as the list adapter and as the listener for PDF downloads and refund steps, so row
 * clicks lead to callbacks on this same object.
 */
public class BusOrderAdapter extends RecyclerView.Adapter<BusOrderAdapter.OrderViewHolder> implements PdfDownloader.DownloadListener, FlightRefundHelper.CancelCallback {
    /**
     * Factor id from the last PaymentTicketTask; 0 when that response had no voucher.
     * requestTicket captures it when it sends the request.
     */
    Integer factorId = 0;
    /**
     * Holds the manager made by the latest cancel click, so onPenaltyReady can later call
     * cancelTicket on it. A second cancel click replaces it.
     */
    BusCancellationManager refundRequester;
    /**
     * Shared by all the started and result callbacks. A result callback dismisses whatever dialog
     * the last started callback assigned, so it must follow one of them.
     */
    LoadingDialog loadingDialog;
    /**
     * Request body for requestTicket, written by PaymentTicketTask just before that call; empty
     * when no voucher was found.
     */
    String factorJson = "";
    MBDateTool dateTool = new MBDateTool();
    /**
     * Keeps the list reference passed to the constructor, so changes the caller makes to that list
     * change what getItemCount and onBindViewHolder read.
     */
    private ArrayList<BusOrderObject> orders = new ArrayList<>();
    private Context context;
    /**
     * Optional; when null, finishing a refund only closes the result dialog.
     */
    private RefundListener listener;

    public BusOrderAdapter(Context context, ArrayList<BusOrderObject> orders) {
        this.context = context;
        this.orders = orders;
    }

    /**
     * Builds a fresh OkHttp client and Retrofit instance on each call, posts factorJson to
     * FlightApi.getTicketCode and, on HTTP 200, starts a PDF download of the returned ticket code.
     * It must run after factorJson and factorId are set, which PaymentTicketTask.onPostExecute
     * does just before calling it.
     */
    private void requestTicket() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);
        // Adds the app's request headers to every call. Splash.authorization is read when each
        // request is sent, not when the client is built.
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder builder = original.newBuilder();
                Splash.addRequestHeaders(context, Splash.authorization, builder);
                return chain.proceed(builder.build());
            }
        });
        OkHttpClient client = builder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The base URL resource is formatted with an empty argument, so its placeholder becomes
        // blank.
        retrofitBuilder.baseUrl(context.getString(R.string.base_url, ""));
        retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        retrofitBuilder.client(client);
        Retrofit retrofit = retrofitBuilder.build();
        FlightApi api = retrofit.create(FlightApi.class);
        // The stored JSON string is sent as the raw body with an application/json type. When no
        // voucher was found, it is the empty string.
        Call<FlightTicketObject> ticketRequest = api.getTicketCode(RequestBody.create(MediaType.parse("application/json"), factorJson));
        // Copied into a final local so the callback can use it and a later PaymentTicketTask
        // changing factorId does not alter which id this response is saved under.
        final Integer voucherFactorId = factorId;
        ticketRequest.enqueue(new Callback<FlightTicketObject>() {
            @Override
            public void onResponse(Call<FlightTicketObject> call, Response<FlightTicketObject> response) {
                // Only exactly 200 counts as success; any other code, including other 2xx codes,
                // logs a BUS_PAYMENT error event and shows a retry message.
                if (response.code() == 200) {
                    String ticketCode = response.body().getTicket_code();
                    // The PDF is keyed by the factor id the adapter held when the request went
                    // out. The adapter then receives the downloader's callbacks, starting with
                    // onStarted.
                    PdfDownloader downloader = new PdfDownloader(context, String.valueOf(voucherFactorId), ticketCode);
                    downloader.setListener(BusOrderAdapter.this);
                    downloader.start();

                } else {
                    EventsManager.logEvent(context, EventType.BUS_PAYMENT, EventResult.ERROR);
                    final MessageDialog dialog = new MessageDialog(context, context.getString(R.string.message_error_in_received_data_try_again));
                    dialog.show(context);
                    dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            // Network or conversion failures show the same retry message as a bad status code, but
            // no event is logged here.
            @Override
            public void onFailure(Call<FlightTicketObject> call, Throwable t) {
                final MessageDialog dialog = new MessageDialog(context, context.getString(R.string.message_error_in_received_data_try_again));
                dialog.show(context);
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
     * Shows the shared loading dialog with the refunding text while the cancellation request runs;
     * onRefundFinished dismisses it.
     */
    @Override
    public void onRefundStarted() {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setInfo(context.getString(R.string.refunding_ticket));
        loadingDialog.show(context);
    }

    /**
     * Fills a recycled row from the order at this position. Every view whose content or visibility
     * depends on the order is set on each call, so values from a previously bound order do not
     * remain.
     */
    @Override
    public void onBindViewHolder(final OrderViewHolder holder, int position) {
        final BusOrderObject orderObject = orders.get(position);

        GlobalParametersManager globalParametersManager = new GlobalParametersManager(context);
        final BusOrderObject order = orders.get(position);
        holder.orderIdText.setText(order.getOrderId());
        // The reservation time is shown in the Persian calendar when the app language's eventName
        // is "fa", and in the Gregorian calendar otherwise; the departure date follows the same
        // rule.
        long reserverTime = order.getReservationTime();
        if (globalParametersManager.getLanguage().eventName.equals("fa"))
            holder.reserveTimeText.setText(dateTool.fromUnixTime(reserverTime, MBDateTool.EDateCalendar.PERSIAN, false).getDateTime());
        else
            holder.reserveTimeText.setText(dateTool.fromUnixTime(reserverTime, MBDateTool.EDateCalendar.GREGORIAN, false).getDateTime());
        // Starts true and stays true only for the status cases that do not clear it, which decides
        // the green or red colour of the label.
        boolean isSuccess = true;

        String companyTxt = String.format(Locale.ENGLISH, "%s %s", context.getString(R.string.bus), order.getRoute());
        holder.companyText.setText(companyTxt);

        // The logo URL comes from a string resource formatted with the company code; if loading
        // fails, Picasso shows the bundled default bus logo.
        RequestCreator iconRequestCreator = Picasso.with(context).load(context.getString(R.string.bus_logo_url, order.getCompany_code()));
        iconRequestCreator.error(R.drawable.bus_default_logo);
        iconRequestCreator.into(holder.logoImage);
        holder.sourceTerminalText.setText(String.format(Locale.ENGLISH, "%s %s", context.getString(R.string.terminal), order.getSource()));
        holder.destinationTerminalText.setText(String.format(Locale.ENGLISH, "%s %s", context.getString(R.string.terminal), order.getDestination()));
        if (globalParametersManager.getLanguage().eventName.equals("fa")) {
            holder.departDateText.setText(dateTool.fromUnixTime(order.getTrip_date(), MBDateTool.EDateCalendar.PERSIAN, true).getFullDate(dateTool, false, true, false));
        } else {
            holder.departDateText.setText(dateTool.fromUnixTime(order.getTrip_date(), MBDateTool.EDateCalendar.GREGORIAN, true).getFullDate(dateTool, false, true, false));
        }
        // The default "0000" applies when the server sends the literal text "null", so such an
        // order shows "00:00".
        String departTime = "0000";
        if (!"null".equals(order.getDepart()))
            departTime = order.getDepart();

        // Times are expected as four or more digits in HHMM form: "1430" becomes "14:30" and extra
        // characters are dropped, while "930" is shorter than four and shows "--:--".
        if (departTime.length() < 4)
            departTime = "--:--";
        else
            departTime = departTime.substring(0, 2) + ":" + departTime.substring(2, 4);
        holder.departTimeText.setText(departTime);
        holder.busTypeText.setText(order.getVehicle_code());
int status=order.getStatus();

        // Each known status code picks its own label resource. Only 20, 117, 70, 60, 100 and 50
        // keep the label green. Any unlisted code is shown red as the generic status text followed
        // by the raw number.
        switch (status) {
            case 49: {
                isSuccess = false;
                holder.statusText.setText(context.getString(R.string.status_reserve_pnr));
            }
            break;
            case 30: {
                isSuccess = false;
                holder.statusText.setText(context.getString(R.string.status_pending));
            }
            break;
            case 10: {
                isSuccess = false;
                holder.statusText.setText(context.getString(R.string.status_in_provision));
            }
            break;
            case 114: {
                isSuccess = false;
                holder.statusText.setText(context.getString(R.string.status_change_price));
            }
            break;
            case 113: {
                isSuccess = false;
                holder.statusText.setText(context.getString(R.string.status_pid_error));
            }
            break;
            case 115: {
                isSuccess = false;
                holder.statusText.setText(context.getString(R.string.status_user_cancelled));
            }
            break;
            case 20: {
                holder.statusText.setText(context.getString(R.string.status_provisioned));
            }
            break;
            case 80: {
                isSuccess = false;
                holder.statusText.setText(context.getString(R.string.status_ignore));
            }
            break;
            case 90: {
                isSuccess = false;
                holder.statusText.setText(context.getString(R.string.status_canceled));
            }
            break;
            case 106: {
                isSuccess = false;
                holder.statusText.setText(context.getString(R.string.status_amend_request));
            }
            break;
            case 117: {
                holder.statusText.setText(context.getString(R.string.status_bank_success));
            }
            break;
            case 116: {
                isSuccess = false;
                holder.statusText.setText(context.getString(R.string.status_bank_error));
            }
            break;
            case 70: {
                holder.statusText.setText(context.getString(R.string.status_ticket_issued));
            }
            break;
            case 60: {
                holder.statusText.setText(context.getString(R.string.status_ticket_in_progress));
            }
            break;
            case 40: {
                isSuccess = false;
                holder.statusText.setText(context.getString(R.string.status_issuing_in_progress));
            }
            break;
            case 45: {
                isSuccess = false;
                holder.statusText.setText(context.getString(R.string.status_issuing_error));
            }
            break;
            case 100: {
                holder.statusText.setText(context.getString(R.string.status_refunded));
            }
            break;
            case 101:
            case 105: {
                isSuccess = false;
                holder.statusText.setText(context.getString(R.string.status_in_refunding));
            }
            break;
            case 102: {
                isSuccess = false;
                holder.statusText.setText(context.getString(R.string.status_refaund_pending));
            }
            break;
            case 110: {
                isSuccess = false;
                holder.statusText.setText(context.getString(R.string.status_error_in_booking));
            }
            break;
            case 107: {
                isSuccess = false;
                holder.statusText.setText(context.getString(R.string.status_ticket_number_error));
            }
            break;
            case 108: {
                isSuccess = false;
                holder.statusText.setText(context.getString(R.string.status_duplicated_name));
            }
            break;
            case 25: {
                isSuccess = false;
                holder.statusText.setText(context.getString(R.string.status_provision_error));
            }
            break;
            case 50: {
                holder.statusText.setText(context.getString(R.string.status_issued));
            }
            break;
            default: {
                isSuccess = false;
               holder.statusText.setText(context.getString(R.string.status_issue_status_code) + ": " + order.getStatus());
            }
            break;
        }
        // Green when the chosen case left isSuccess true, red otherwise.
        holder.statusText.setTextColor(ContextCompat.getColor(context, isSuccess ? R.color.green : R.color.red));
        // Only status 50 shows the check image and the show and cancel buttons; every other status
        // hides them with GONE.
        boolean showCancel = order.getStatus() == 50;


        if (showCancel) {
            holder.okImage.setVisibility(View.VISIBLE);
            holder.showButton.setVisibility(View.VISIBLE);
            holder.cancelButton.setVisibility(View.VISIBLE);
        } else {
            holder.okImage.setVisibility(View.GONE);
            holder.showButton.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.GONE);
        }
        // An empty order id turns the show button INVISIBLE, even for status 50, so no ticket
        // fetch can be started without an id; otherwise the visibility chosen above stays.
        holder.showButton.setVisibility(order.getOrderId().isEmpty() ? View.INVISIBLE : holder.showButton.getVisibility());
        holder.showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the authorization header name as it is at click time; the task keeps that
                // value for its request.
                new PaymentTicketTask(Splash.authorization, order.getOrderId()).execute();
            }
        });
        holder.cancelButton.setVisibility(View.INVISIBLE);
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click creates a new manager for this order and registers the adapter, so
                // penalty and refund results come back to the callbacks below.
                refundRequester = new BusCancellationManager(context, order.getOrderId());
                refundRequester.setCallback(BusOrderAdapter.this);
                refundRequester.checkRefundable();
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null stops the onRefundDone notice.
     */
    public void setListener(RefundListener listener) {
        this.listener = listener;
    }

    /**
     * Only dismisses the shared loading dialog, whatever the outcome.
     */
    @Override
    public void onResult(boolean successful) {
        loadingDialog.dismiss();
    }

    /**
     * On success, asks twice before cancelling: first the penalty text under the
     * cancelling-condition title, then a refund confirmation. Only accepting both calls
     * cancelTicket on the manager from the last cancel click. On failure, an empty message is
     * replaced by a generic retry text.
     */
    @Override
    public void onPenaltyReady(boolean isSuccessful, String message) {
        loadingDialog.dismiss();
        if (isSuccessful) {
            final YesNoDialog dialog = new YesNoDialog(context);
            dialog.setTitle(context.getString(R.string.canceling_condition));
            dialog.setMessage(message);
            dialog.show(context);
            dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first dialog closes before the confirmation opens. The new local named
                    // dialog shadows the outer one, so the listeners below act on the confirmation
                    // dialog.
                    dialog.dismiss();
                    final YesNoDialog dialog = new YesNoDialog(context);
                    dialog.setTitle(context.getString(R.string.refund_ticket));
                    dialog.setMessage(context.getString(R.string.message_are_you_sure));
                    dialog.show(context);
                    dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            refundRequester.cancelTicket();
                        }
                    });
                    dialog.getDismissButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
            dialog.getDismissButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            if (message.isEmpty())
                message = context.getString(R.string.message_error_while_sending_request_try_again);
            final MessageDialog dialog = new MessageDialog(context, message);
            dialog.setTitle(context.getString(R.string.canceling_condition));
            dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show(context);
        }
    }

    /**
     * Inflates the shared order row layout without attaching it, since RecyclerView attaches the
     * returned holder's view itself.
     */
    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.activity_order_list_recycler_content, parent, false);
        return new OrderViewHolder(v);
    }

    /**
     * Shows the shared loading dialog while the refund policy is fetched; onPenaltyReady dismisses
     * it.
     */
    @Override
    public void onCalculationStarted() {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setInfo(context.getString(R.string.receiving_refund_policy));
        loadingDialog.show(context);
    }

    /**
     * Closes the loading dialog and shows the refund result. A failed refund with an empty message
     * gets the default problem text; a successful one shows the message as given, even if empty.
     */
    @Override
    public void onRefundFinished(boolean successful, String message) {
        loadingDialog.dismiss();
        if (!successful && message.isEmpty())
            message = context.getString(R.string.problem_refunding_ticket);

        final MessageDialog dialog = new MessageDialog(context, message);
        dialog.setTitle(context.getString(R.string.refund_ticket));
        dialog.show(context);
        dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The listener is told only after the user accepts the result dialog, so any list
                // refresh waits until then.
                if (listener != null)
                    listener.onRefundDone();
            }
        });
    }

    /**
     * Shows the shared loading dialog with no info text when the PDF download starts.
     */
    @Override
    public void onStarted() {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show(context);
    }

    /**
     * Inner class, so it reads the adapter's context for colours. Theme colours are applied once
     * here when the row is created, not on each bind.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {

        private TextView orderIdText;
        private TextView reserveTimeText;
        private TextView companyText;
        private ImageView logoImage;
        private TextView departTimeText;
        private TextView departDateText;
        private TextView busTypeText;
        private TextView sourceTerminalText;
        private TextView destinationTerminalText;
        private TextView statusText;
        private MyButton showButton;
        private MyButton cancelButton;
        private ImageView okImage;

        public OrderViewHolder(View itemView) {
            super(itemView);
            // Header backgrounds and header and order texts take the app theme colours stored in
            // Splash.
            itemView.findViewById(R.id.activity_order_list_recycler_order_header1).setBackgroundColor(Splash.themeBackgroundColor);
            ((TextView) itemView.findViewById(R.id.activity_order_list_recycler_order_header1_order)).setTextColor(Splash.themeTextColor);
            ((TextView) itemView.findViewById(R.id.activity_order_list_recycler_order_header1_reserve_time)).setTextColor(Splash.themeTextColor);
            itemView.findViewById(R.id.activity_order_list_recycler_order_header2).setBackgroundColor(Splash.themeBackgroundColor);
            orderIdText = (TextView) itemView.findViewById(R.id.activity_order_list_recycler_order_id);
            orderIdText.setTextColor(Splash.themeTextColor);
            reserveTimeText = (TextView) itemView.findViewById(R.id.activity_order_list_recycler_reserve_time);
            reserveTimeText.setTextColor(Splash.themeTextColor);
            showButton = (MyButton) itemView.findViewById(R.id.activity_order_list_recycler_content_show);
            okImage = (ImageView) itemView.findViewById(R.id.ok_text_view);
            cancelButton = (MyButton) itemView.findViewById(R.id.activity_order_list_recycler_content_cancel);
            cancelButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
            cancelButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            statusText = (TextView) itemView.findViewById(R.id.activity_order_list_recycler_content_status);

            // The bus info block is made visible and the bus-specific views are looked up inside
            // it rather than in the whole row.
            View tmp = itemView.findViewById(R.id.content_bus_info);
            tmp.setVisibility(View.VISIBLE);
            companyText = (TextView) tmp.findViewById(R.id.content_bus_info_company);
            logoImage = (ImageView) tmp.findViewById(R.id.content_bus_info_logo);
            departTimeText = (TextView) tmp.findViewById(R.id.content_bus_info_depart_time);
            departDateText = (TextView) tmp.findViewById(R.id.content_bus_info_depart_date);
            busTypeText = (TextView) tmp.findViewById(R.id.content_bus_info_bus_type);
            sourceTerminalText = (TextView) tmp.findViewById(R.id.content_bus_info_source_terminal);
            destinationTerminalText = (TextView) tmp.findViewById(R.id.content_bus_info_destination_terminal);
        }
    }

    /**
     * Fetches an order's payment record off the main thread, then decides from its voucher fields
     * what factor JSON to store before calling requestTicket. Its progress dialog is shown in
     * onPreExecute and dismissed in onPostExecute.
     */
    private class PaymentTicketTask extends AsyncTask<Void, String, String> {

        private LoadingDialog progressDialog;
        private String headerName, orderId;

        public PaymentTicketTask(String headerName, String orderId) {
            this.headerName = headerName;
            this.orderId = orderId;
            // The dialog is created in the constructor so both onPreExecute and onPostExecute act
            // on the same instance.
            progressDialog = new LoadingDialog(context);
        }


        @Override
        protected String doInBackground(Void... params) {
            // Uses a plain client without the interceptor or timeouts of requestTicket; its
            // headers are added directly to the request below.
            OkHttpClient client = new OkHttpClient();
            // The order id is appended to the path, for example order 12345 gives
            // "Payments/GetTicket/12345" inside the tour URL resource.
            String url = context.getString(R.string.tour_url, "Payments/GetTicket/" + this.orderId);
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.get();
            // Uses the header name captured when the task was created, not the current value of
            // Splash.authorization.
            Splash.addRequestHeaders(context, headerName, builder);

            Request request = builder.build();

            try {
                okhttp3.Response response = client.newCall(request).execute();
                // The body is read whatever the HTTP status, so an error page also reaches
                // onPostExecute as text and goes to JSON parsing.
                String responseStr = response.body().string();

                return responseStr;
            } catch (Exception e) {

                    // A failed call yields null, which onPostExecute reports to the user without
                    // requesting a ticket.
                    return null;

            }
        }

        @Override
        protected void onPostExecute(String response) {
            // Dismissed first, so every path below, including the early returns, closes the
            // progress dialog.
            progressDialog.dismiss();
            if (response == null) {
                final MessageDialog dialog = new MessageDialog(context, context.getString(R.string.message_error_in_received_data_try_again));
                dialog.show(context);
                dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                return;
            }
            JSONObject responseJson;
            try {
                responseJson = new JSONObject(response);
            } catch (JSONException e) {
                // A body that is not JSON logs a BANK_NOT_PAID event and returns without any
                // message to the user and without calling requestTicket.
                EventsManager.logEvent(context, EventType.BUS_PAYMENT, EventResult.BANK_NOT_PAID);
                return;
            }

            int factorId = 0;
            boolean hasVoucher = false;
            try {
                // Both keys must be present: if either lookup throws, hasVoucher stays false and
                // factorId may still hold a value, which is then ignored.
                boolean voucher = responseJson.getBoolean("hasBusVoucher");
                factorId = responseJson.getInt("officialFactorId");
                // the voucher only counts when a factor id came with it
                hasVoucher = voucher;
            } catch (Exception e) {

            }

            try {

                // With a voucher, the body marks a bus-ticket factor request carrying
                // Splash.printFee and the factor id, and the id is stored for naming the PDF
                // later.
                if (hasVoucher) {
                    JSONObject factorObject = new JSONObject();
                    factorObject.put("fakhar_api",true);
                    factorObject.put("_type","bus_ticket");
                    factorObject.put("print_fee",Splash.printFee);
                    factorObject.put("is_factor",true);
                    factorObject.put("factor_id",factorId);
                    factorJson = factorObject.toString();
                    BusOrderAdapter.this.factorId = factorId;

                } else {
                    factorJson = "";
                    BusOrderAdapter.this.factorId = 0;
                }

                // requestTicket runs whether or not a voucher was found. Without one, factorJson
                // is sent empty, so no earlier order's factor is asked for.
                requestTicket();
            } catch (JSONException e) {
                EventsManager.logEvent(context, EventType.BUS_PAYMENT, EventResult.BANK_NOT_PAID);
            }

        }

        /**
         * Shows the progress dialog on the main thread before doInBackground starts.
         */
        @Override
        protected void onPreExecute() {
            progressDialog.show(context);
        }
    }

    /**
     * Row count follows the list given to the constructor; an empty list shows no rows.
     */
    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Lets the owner react after a refund result dialog is accepted, for example by reloading the
     * orders.
     */
    public interface RefundListener {
        void onRefundDone();
    }
}
