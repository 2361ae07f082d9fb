/*
 * Shows a list of flight orders and runs two follow-up flows from each issued order: printing its
 * ticket or voucher, and refunding it. onBindViewHolder fills a recycled card from one
 * FlightOrderObject, using the Splash lookup maps and the app language. The show button runs
 * TicketFetchTask, which stores a JSON print request in the shared requestBody field and then
 * calls sendVoucherRequest; that method posts the request and passes the returned code to
 * PdfDownloader, whose callbacks come back to this adapter. The cancel button creates a
 * FlightRefundHelper, which reports through the CancelCallback methods. The progressDialog field
 * is shared by both flows.
 */
package ir.elnolin.travel.android.adapter;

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

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.FlightAirportObject;
import ir.elnolin.travel.android.flight.object.FlightOrderObject;
import ir.elnolin.travel.android.flight.object.FlightSearchResult;
import ir.elnolin.travel.android.flight.object.FlightTicketObject;
import ir.elnolin.travel.android.flight.server.FlightApi;
import ir.elnolin.travel.android.flight.ui.FlightRefundHelper;
import ir.elnolin.travel.android.notification.object.EventsManager;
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
import java.util.HashMap;
import java.util.Locale;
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

/**
 * The adapter is also the listener it registers on each PdfDownloader and FlightRefundHelper, so
 * all dialog handling for downloads and refunds lives here.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> implements PdfDownloader.DownloadListener, FlightRefundHelper.CancelCallback {

    /**
     * The constructor replaces this with the caller's list reference. getItemCount and
     * onBindViewHolder read it directly, so a change to that list shows only after the caller
     * notifies the adapter.
     */
    private ArrayList<FlightOrderObject> orders = new ArrayList<>();

    private Context context;
    /**
     * Optional. onRefundFinished checks it for null before calling it.
     */
    private FlightAdapterListener refundListener;
    /**
     * Replaced on every cancel click, so the confirm dialog in onPenaltyReady starts the refund on
     * the helper from the most recent click.
     */
    FlightRefundHelper cancelController;
    /**
     * Each flow start creates a new dialog and overwrites this field. The matching end callback
     * dismisses whichever dialog the field holds at that moment.
     */
    LoadingDialog progressDialog;
    MBDateTool dateTool = new MBDateTool();
    /**
     * Written by TicketFetchTask.onPostExecute and read by sendVoucherRequest, which runs right
     * after it on the UI thread.
     */
    String requestBody = "";
    /**
     * sendVoucherRequest copies this value when it starts and uses it as the PDF's factor id.
     */
    Integer factorId = 0;
    /**
     * Counts PdfDownloader runs that have reported onStarted but not yet onResult.
     */
    int activeDownloads = 0;

    /**
     * Called only after the user closes the refund result dialog, whether the refund succeeded or
     * not.
     */
    public interface FlightAdapterListener {
        public void onRefundDone();
    }

    public OrderListAdapter(Context context, ArrayList<FlightOrderObject> orders) {
        this.context = context;
        this.orders = orders;
    }

    public void setRefundListener(FlightAdapterListener refundListener) {
        this.refundListener = refundListener;
    }

    /**
     * Non-static so the constructor can use the adapter's context for the button colours. Theme
     * colours are applied once per holder, not on every bind.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {

        private TextView orderIdText;
        private TextView reserveTimeText;
        private TextView statusText;
        private MyButton showButton;
        private MyButton cancelButton;
        private ImageView okImage;

        private TextView codeText;
        private TextView capacityText;
        private TextView airlineText;
        private ImageView logoImage;
        private TextView sourceText;
        private TextView destinationText;
        private TextView departText;
        private TextView arriveText;
        private TextView flightNumberText;
        private TextView referenceCodeText;
        private TextView dateText;
        private View arrowLayout;
        private View returnLayout;

        public OrderViewHolder(View itemView) {
            super(itemView);

            // Headers take Splash's theme colours at creation time. A holder created before the
            // theme changes keeps the old colours.
            itemView.findViewById(R.id.activity_order_list_recycler_order_header1).setBackgroundColor(Splash.themeBackgroundColor);
            ((TextView)itemView.findViewById(R.id.activity_order_list_recycler_order_header1_order)).setTextColor(Splash.themeTextColor);
            ((TextView)itemView.findViewById(R.id.activity_order_list_recycler_order_header1_reserve_time)).setTextColor(Splash.themeTextColor);
            itemView.findViewById(R.id.activity_order_list_recycler_order_header2).setBackgroundColor(Splash.themeBackgroundColor);
            orderIdText = (TextView) itemView.findViewById(R.id.activity_order_list_recycler_order_id);
            orderIdText.setTextColor(Splash.themeTextColor);
            reserveTimeText = (TextView) itemView.findViewById(R.id.activity_order_list_recycler_reserve_time);
            reserveTimeText.setTextColor(Splash.themeTextColor);
            statusText = (TextView) itemView.findViewById(R.id.activity_order_list_recycler_content_status);
            showButton = (MyButton) itemView.findViewById(R.id.activity_order_list_recycler_content_show);
            cancelButton = (MyButton) itemView.findViewById(R.id.activity_order_list_recycler_content_cancel);
            cancelButton.setBackgroundColor(ContextCompat.getColor(context,R.color.red));
            cancelButton.setTextColor(ContextCompat.getColor(context,R.color.white));


            okImage = (ImageView) itemView.findViewById(R.id.ok_text_view);
            // The flight info block is forced visible. Its text and image views are looked up
            // inside it, while arrowLayout and returnLayout are looked up from the whole item
            // view.
            View flightInfoLayout = itemView.findViewById(R.id.content_flight_info);
            flightInfoLayout.setVisibility(View.VISIBLE);

            codeText = (TextView) flightInfoLayout.findViewById(R.id.content_flight_info_code);
            capacityText = (TextView) flightInfoLayout.findViewById(R.id.content_flight_info_capacity);
            airlineText = (TextView) flightInfoLayout.findViewById(R.id.content_flight_info_airline);
            logoImage = (ImageView) flightInfoLayout.findViewById(R.id.content_flight_info_logo);
            sourceText = (TextView) flightInfoLayout.findViewById(R.id.content_flight_info_source);
            destinationText = (TextView) flightInfoLayout.findViewById(R.id.content_flight_info_destination);
            departText = (TextView) flightInfoLayout.findViewById(R.id.content_flight_info_depart);
            arriveText = (TextView) flightInfoLayout.findViewById(R.id.content_flight_info_arrive);
            flightNumberText = (TextView) flightInfoLayout.findViewById(R.id.content_flight_info_flight_number);
            referenceCodeText = (TextView) flightInfoLayout.findViewById(R.id.content_flight_info_reference_code);
            dateText = (TextView) flightInfoLayout.findViewById(R.id.content_flight_info_date);
            arrowLayout = itemView.findViewById(R.id.content_flight_info_arrow_layout);
            returnLayout = itemView.findViewById(R.id.content_flight_info_return_layout);
        }
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so its layout params apply, with attachToRoot false because
        // RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.activity_order_list_recycler_content, parent, false);

        return new OrderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        // Every text and visibility set below is set on all branches, because a recycled holder
        // still carries the values of its previous order.
        final FlightOrderObject order = orders.get(position);
        // Constructed before getLanguage() is read below; the new object itself is discarded.
        new GlobalParametersManager(context);

        holder.orderIdText.setText(order.getOrderId());

        // A language eventName of "fa" selects the Persian calendar; any other value selects
        // Gregorian.
        MBDateTool.EDateCalendar calendar = GlobalParametersManager.getLanguage().eventName.equals("fa")
                ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN;
        holder.reserveTimeText.setText(dateTool.fromUnixTime(order.getReservationTime(), calendar, false).getDateTime());

        holder.flightNumberText.setVisibility(View.VISIBLE);
        // A company code "AB" and vehicle code "123" display as "AB-123".
        holder.flightNumberText.setText(String.format(Locale.ENGLISH, "%s-%s", order.getCompany_code(), order.getVehicle_code()));

        // A null or empty ticket hides the reference code with INVISIBLE, which keeps its space in
        // the layout.
        if (order.getTicket() != null && !order.getTicket().isEmpty()) {
            holder.referenceCodeText.setVisibility(View.VISIBLE);
            holder.referenceCodeText.setText(String.format(Locale.ENGLISH, "%s: %s", context.getString(R.string.status_referenced_code), order.getTicket()));
        } else {
            holder.referenceCodeText.setVisibility(View.INVISIBLE);
        }

        // Putting the constant first makes a null scope count as not local.
        boolean isLocal = "local".equals(order.getScope());

        // Local cities are string resources, foreign ones come from the airport list
        String sourceCity;
        if (isLocal) {
            // Local codes map to string resource names. getIdentifier returns 0 when no string
            // resource matches, which gives an empty city. With no map loaded, the city is null
            // and also shows as empty, so code "XYZ" displays as "XYZ - ".
            if (Splash.localCityResourceNames != null) {
                int identifier = context.getResources().getIdentifier(Splash.localCityResourceNames.get(order.getSource()), "string", context.getPackageName());
                sourceCity = identifier != 0 ? context.getString(identifier) : "";
            } else {
                sourceCity = null;
            }
        } else {
            // Foreign codes are looked up in the Splash airport map. A missing map or a missing
            // code leaves the city null.
            HashMap<String, FlightAirportObject> airports = Splash.airports;
            sourceCity = airports != null && airports.get(order.getSource()) != null ? airports.get(order.getSource()).getCity() : null;
        }
        holder.sourceText.setText(String.format(Locale.ENGLISH, "%s - %s", order.getSource(), sourceCity == null ? "" : sourceCity));

        String destinationCity;
        if (isLocal) {
            if (Splash.localCityResourceNames != null) {
                int identifier = context.getResources().getIdentifier(Splash.localCityResourceNames.get(order.getDestination()), "string", context.getPackageName());
                destinationCity = identifier != 0 ? context.getString(identifier) : "";
            } else {
                destinationCity = null;
            }
        } else {
            HashMap<String, FlightAirportObject> airports = Splash.airports;
            destinationCity = airports != null && airports.get(order.getDestination()) != null ? airports.get(order.getDestination()).getCity() : null;
        }
        holder.destinationText.setText(String.format(Locale.ENGLISH, "%s - %s", order.getDestination(), destinationCity == null ? "" : destinationCity));

        // Recomputed the same way as the calendar for the reservation time. The trip date is shown
        // in codeText.
        calendar = GlobalParametersManager.getLanguage().eventName.equals("fa")
                ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN;
        holder.codeText.setText(dateTool.fromUnixTime(order.getTrip_date(), calendar, true).getFullDate(dateTool, false, true, false));

        // A null type leaves capacityText at the empty string set just below. CHARTER shows the
        // charter label, and any other non-null type shows the systemic label.
        FlightSearchResult.EProviderType type = FlightSearchResult.EProviderType.asEnumValue(order.getFlight_type());
        holder.capacityText.setText("");
        if (type == FlightSearchResult.EProviderType.CHARTER)
            holder.capacityText.setText(context.getString(R.string.charter));
        else if (type != null)
            holder.capacityText.setText(context.getString(R.string.systemic));

        // Domestic and foreign airline names come from separate Splash maps keyed by company code.
        HashMap<String, String> airlineNames = isLocal ? Splash.airlineNames : Splash.foreignAirlineNames;
        holder.airlineText.setText(airlineNames != null ? airlineNames.get(order.getCompany_code()) : "");

        // The logo URL is the airlines_logo_url resource formatted with the company code. Picasso
        // loads it asynchronously into the recycled image view.
        Picasso.with(context).load(context.getString(R.string.airlines_logo_url, order.getCompany_code())).into(holder.logoImage);

        String depart = order.getDepart();
        // depart must hold at least four characters in HHmm form, so "0730" shows as "07:30". A
        // shorter value throws StringIndexOutOfBoundsException, and a null value throws
        // NullPointerException.
        holder.departText.setText(depart.substring(0, 2) + ":" + depart.substring(2, 4));

        // Arrival, arrow, date and return sections are hidden for every order in this list.
        holder.arriveText.setVisibility(View.GONE);
        holder.arrowLayout.setVisibility(View.GONE);
        holder.dateText.setVisibility(View.GONE);
        holder.returnLayout.setVisibility(View.GONE);

        // Error states are shown in red, all others in green
        boolean successful = true;
        String statusMessage;
        // Each known status code maps to a string resource. Error, pending, ignored and cancelled
        // codes turn the text red, and all others turn it green. An unknown code such as 999 shows
        // the generic label followed by ": 999" in red.
        switch (order.getStatus()) {
            case 49:
                statusMessage = context.getString(R.string.status_reserve_pnr);
                break;
            case 50:
                statusMessage = context.getString(R.string.status_issued);
                break;
            case 10:
                statusMessage = context.getString(R.string.status_in_provision);
                break;
            case 20:
                statusMessage = context.getString(R.string.status_provisioned);
                break;
            case 25:
                statusMessage = context.getString(R.string.status_provision_error);
                successful = false;
                break;
            case 30:
                statusMessage = context.getString(R.string.status_pending);
                successful = false;
                break;
            case 40:
                statusMessage = context.getString(R.string.status_issuing_in_progress);
                break;
            case 45:
                statusMessage = context.getString(R.string.status_issuing_error);
                successful = false;
                break;
            case 60:
                statusMessage = context.getString(R.string.status_ticket_in_progress);
                break;
            case 70:
                statusMessage = context.getString(R.string.status_ticket_issued);
                break;
            case 80:
                statusMessage = context.getString(R.string.status_ignore);
                successful = false;
                break;
            case 90:
                statusMessage = context.getString(R.string.status_canceled);
                successful = false;
                break;
            case 110:
                statusMessage = context.getString(R.string.status_error_in_booking);
                successful = false;
                break;
            case 100:
                statusMessage = context.getString(R.string.status_refunded);
                break;
            case 101:
            case 105:
                statusMessage = context.getString(R.string.status_in_refunding);
                break;
            case 102:
                statusMessage = context.getString(R.string.status_refaund_pending);
                break;
            case 106:
                statusMessage = context.getString(R.string.status_amend_request);
                break;
            case 107:
                statusMessage = context.getString(R.string.status_ticket_number_error);
                successful = false;
                break;
            case 108:
                statusMessage = context.getString(R.string.status_duplicated_name);
                successful = false;
                break;
            case 113:
                statusMessage = context.getString(R.string.status_pid_error);
                successful = false;
                break;
            case 114:
                statusMessage = context.getString(R.string.status_change_price);
                successful = false;
                break;
            case 115:
                statusMessage = context.getString(R.string.status_user_cancelled);
                successful = false;
                break;
            case 116:
                statusMessage = context.getString(R.string.status_bank_error);
                successful = false;
                break;
            case 117:
                statusMessage = context.getString(R.string.status_bank_success);
                break;
            default:
                statusMessage = context.getString(R.string.status_issue_status_code) + ": " + order.getStatus();
                successful = false;
                break;
        }
        holder.statusText.setText(statusMessage);
        holder.statusText.setTextColor(ContextCompat.getColor(context, successful ? R.color.green : R.color.red));

        // Only status 50 shows the check image and the show and cancel buttons.
        if (order.getStatus() == 50) {
            holder.okImage.setVisibility(View.VISIBLE);
            holder.showButton.setVisibility(View.VISIBLE);
            holder.cancelButton.setVisibility(View.VISIBLE);
        } else {
            holder.okImage.setVisibility(View.GONE);
            holder.showButton.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.GONE);
        }
        // An empty order id turns the show button INVISIBLE even for status 50. Otherwise the
        // button keeps the visibility set just above.
        holder.showButton.setVisibility(!order.getOrderId().isEmpty() ? holder.showButton.getVisibility() : View.INVISIBLE);

        // Listeners are reassigned on every bind, so a recycled holder acts on the final order
        // captured here rather than on an earlier one.
        holder.showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Splash.authorization is passed as the task's ticketId, which the task gives to
                // addRequestHeaders.
                new TicketFetchTask(Splash.authorization, order.getOrderId()).execute();
            }
        });

        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new helper is built per click and reports back through this adapter's
                // CancelCallback methods. cancelController must stay set until onPenaltyReady's
                // confirm button uses it.
                cancelController = new FlightRefundHelper(context, order.getOrderId());
                cancelController.setListener(OrderListAdapter.this);
                cancelController.startCrcCalculation();
            }
        });
    }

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
    public void onResult(boolean successful) {
        // With two overlapping downloads, the counter goes 0→1 and the dialog is shown, then 1→2
        // with nothing shown. Results take it 2→1, then 1→0, which dismisses the dialog.
        if (--activeDownloads == 0) {
            progressDialog.dismiss();
        }
    }

    /**
     * First dialog of the refund flow. It replaces progressDialog, which onPenaltyReady dismisses.
     */
    @Override
    public void onCalculationStarted() {
        progressDialog = new LoadingDialog(context);
        progressDialog.setInfo(context.getString(R.string.receiving_refund_policy));
        progressDialog.show(context);
    }

    @Override
    public void onPenaltyReady(boolean successful, final String message) {
        progressDialog.dismiss();

        if (successful) {
            final YesNoDialog dialog = new YesNoDialog(context);
            dialog.setTitle(context.getString(R.string.canceling_condition));
            dialog.setMessage(message);
            dialog.show(context);

            dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    final YesNoDialog confirmDialog = new YesNoDialog(context);
                    confirmDialog.setTitle(context.getString(R.string.refund_ticket));
                    confirmDialog.setMessage(context.getString(R.string.message_are_you_sure));
                    confirmDialog.show(context);

                    confirmDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                            cancelController.startRefund();
                        }
                    });
                    confirmDialog.getDismissButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                        }
                    });
                }
            });
            dialog.getDismissButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } else {
            // A failure with an empty message falls back to the generic retry text.
            String msg = message.isEmpty() ? context.getString(R.string.message_error_while_sending_request_try_again) : message;

            final MessageDialog dialog = new MessageDialog(context, msg);
            dialog.setTitle(context.getString(R.string.canceling_condition));
            dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show(context);
        }
    }

    @Override
    public void onRefundStarted() {
        progressDialog = new LoadingDialog(context);
        progressDialog.setInfo(context.getString(R.string.refunding_ticket));
        progressDialog.show(context);
    }

    @Override
    public void onRefundFinished(boolean successful, final String message) {
        // Closes the dialog opened in onRefundStarted.
        progressDialog.dismiss();

        String msg = "";
        // Only a failure with an empty message gets the fallback text. A success shows the server
        // message as given, even when it is empty.
        if (!successful && message.isEmpty())
            msg = context.getString(R.string.problem_refunding_ticket);
        else
            msg = message;

        final MessageDialog dialog = new MessageDialog(context, msg);
        dialog.setTitle(context.getString(R.string.refund_ticket));
        dialog.show(context);

        // The listener runs after the dialog is dismissed, so the caller can reload the list
        // without the dialog on screen.
        dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (refundListener != null)
                    refundListener.onRefundDone();
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground performs the blocking GET,
     * and onPostExecute parses the result on the UI thread. Its own progressDialog field shadows
     * the adapter's, so the adapter's download counting is unaffected.
     */
    private class TicketFetchTask extends AsyncTask<Void, String, String> {

        private LoadingDialog progressDialog;
        private String ticketId;
        private String orderId;

        public TicketFetchTask(String ticketId, String orderId) {
            this.ticketId = ticketId;
            this.orderId = orderId;

            // Created in the constructor, on the thread that builds the task, which is the click
            // handler's UI thread.
            progressDialog = new LoadingDialog(context);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show(context);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // A fresh client with default timeouts is created for each fetch.
            OkHttpClient client = new OkHttpClient();

            // The tour_url resource is formatted with the path "Payments/GetTicket/" plus the
            // order id.
            String url = context.getString(R.string.tour_url, "Payments/GetTicket/" + orderId);

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.get();
            Splash.addRequestHeaders(context, ticketId, requestBuilder);
            Request request = requestBuilder.build();


            // Any exception, including a missing body, returns "{}". That parses, but the
            // getBoolean calls then throw, both flags fall back to false, and onPostExecute logs
            // an event and stops.
            try {
                Response response = client.newCall(request).execute();
                String result = response.body().string();
                return result;
            } catch (Exception e) {
                return new JSONObject().toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before parsing, so every early return below still leaves no dialog on
            // screen.
            progressDialog.dismiss();

            JSONObject object;
            try {
                // A body that is not JSON only logs an event; the user sees no message.
                object = new JSONObject(result);
            } catch (JSONException e) {
                EventsManager.logEvent(context, EventsManager.EventType.HOTEL_PAYMENT, EventsManager.EventResult.BANK_NOT_PAID);
                return;
            }

            boolean hasHotelVoucher, hasVehicleTicket;
            int factorId;

            // A missing or mistyped key resets all three values together, so a partial read never
            // mixes real and default values.
            try {
                hasHotelVoucher = object.getBoolean("hasHotelVoucher");
                hasVehicleTicket = object.getBoolean("hasVehicleTicket");

                factorId = object.getInt("officialFactorId");

            } catch (Exception e) {
                hasHotelVoucher = false;
                hasVehicleTicket = false;
                factorId = 0;
            }

            // Print request for an order that has only a voucher or only a ticket
            try {

                // Only orders with exactly one of voucher or ticket continue. Both true or both
                // false log an event and stop without sending a request.
                if (hasHotelVoucher && !hasVehicleTicket) {
                    JSONObject data = new JSONObject();

                    // Both branches build the same four fields and differ only in _type:
                    // "tour_voucher" or "tour_ticket".
                    data.put("fakhar_api", true);
                    data.put("_type", "tour_voucher");
                    data.put("print_fee", Splash.printFee);
                    data.put("factor_id", factorId);

                    requestBody = data.toString();
                } else if (!hasHotelVoucher && hasVehicleTicket) {
                    JSONObject data = new JSONObject();

                    data.put("fakhar_api", true);
                    data.put("_type", "tour_ticket");
                    data.put("print_fee", Splash.printFee);
                    data.put("factor_id", factorId);

                    requestBody = data.toString();

                    // Updates the adapter field that sendVoucherRequest copies as the factor id
                    // for the PDF.
                    OrderListAdapter.this.factorId = factorId;
                } else {
                    EventsManager.logEvent(context, EventsManager.EventType.HOTEL_PAYMENT, EventsManager.EventResult.BANK_NOT_PAID);
                    return;
                }
            } catch (JSONException e) {
                EventsManager.logEvent(context, EventsManager.EventType.HOTEL_PAYMENT, EventsManager.EventResult.BANK_NOT_PAID);
                return;
            }

            // Reached only when one branch above set requestBody for this order.
            sendVoucherRequest();
        }
    }

    /**
     * Builds a client with 60-second read and connect timeouts and a header interceptor, then a
     * Gson-converting Retrofit on base_url. It posts the print request and starts a PdfDownloader
     * on success.
     */
    private void sendVoucherRequest() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.readTimeout(60, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(60, TimeUnit.SECONDS);
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Request request = originalRequest;

                Request.Builder builder = request
                        .newBuilder();
                Splash.addRequestHeaders(context, Splash.authorization, builder);

                return chain.proceed(builder.build());
            }
        });
        OkHttpClient client = clientBuilder.build();

        Retrofit.Builder builder = new Retrofit.Builder();
        // base_url is a format resource that is filled with an empty argument here.
        builder.baseUrl(context.getString(R.string.base_url, ""));
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        builder.client(client);
        Retrofit retrofit = builder.build();

        FlightApi api = retrofit.create(FlightApi.class);
        // requestBody is posted as application/json. The ticket code from the response and
        // factorId are handed to PdfDownloader, which reports back through onStarted and
        // onResult.
        final Integer voucherFactorId = factorId;
        api.getTicketCode(RequestBody.create(MediaType.parse("application/json"), requestBody)).enqueue(new Callback<FlightTicketObject>() {
            @Override
            public void onFailure(Call<FlightTicketObject> call, Throwable t) {
                final MessageDialog dialog = new MessageDialog(context, context.getString(R.string.message_error_in_received_data_try_again));
                dialog.show(context);

                dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call<FlightTicketObject> call, retrofit2.Response<FlightTicketObject> response) {
                // Only status 200 counts as success. Any other code, such as 500, logs an ERROR
                // event and shows the retry dialog.
                if (response.code() == 200) {
                    String result = response.body().getTicket_code();

                    // The factor id is turned into a string, so a factorId of 0 is passed as "0".
                    // The downloader reports back through onStarted and onResult.
                    PdfDownloader downloader = new PdfDownloader(context, String.valueOf(voucherFactorId), result);
                    downloader.setListener(OrderListAdapter.this);
                    downloader.start();
                } else {

                    EventsManager.logEvent(context, EventsManager.EventType.HOTEL_PAYMENT, EventsManager.EventResult.ERROR);

                    final MessageDialog dialog = new MessageDialog(context, context.getString(R.string.message_error_in_received_data_try_again));
                    dialog.show(context);

                    dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }
}
