/*
 * Shows the user's travel insurance orders, each with its id, creation time, plan, route,
 * duration, visa type and a coloured status, and lets the receipt PDF be downloaded. Binding maps
 * the numeric status to a label and colour and decides whether the receipt button is shown.
 * Tapping the button starts a PdfDownloader for that order, with this adapter as its listener.
 * onStarted and onResult keep count of downloads in progress so that one shared loading dialog
 * covers all of them. Header and text colours come from Splash's theme values and are applied once
 * per holder.
 */
package ir.elnolin.travel.android.insurance.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceOrderObject;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.PdfDownloader;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Locale;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> implements
        PdfDownloader.DownloadListener {
    private Context context;
    /**
     * The constructor replaces this with the list it is given, and the adapter reads that list
     * directly, so it must not be null.
     */
    private ArrayList<TravelInsuranceOrderObject> orders = new ArrayList<>();
    /**
     * One date converter shared by all rows for their creation time.
     */
    MBDateTool dateTool = new MBDateTool();
    LoadingDialog progressIndicator;
    /**
     * Downloads started but not yet reported. onStarted raises it and onResult lowers it, and the
     * dialog stays up while it is above zero.
     */
    int activeDownloads = 0;


    public OrderListAdapter(Context context, ArrayList<TravelInsuranceOrderObject> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int i) {
        new GlobalParametersManager(context);
        final TravelInsuranceOrderObject order = orders.get(i);
        holder.orderIdText.setText(order.getOrderId());

        // The creation date is a Unix timestamp. It is shown in the Persian calendar when the
        // language is fa and in the Gregorian calendar for any other language.
        if (GlobalParametersManager.getLanguage().eventName.equals("fa")) {
            holder.reserveTimeText.setText(dateTool.fromUnixTime(order.getCreationDate(),
                    MBDateTool.EDateCalendar.PERSIAN, false).getDateTime());
        } else {
            holder.reserveTimeText.setText(dateTool.fromUnixTime(order.getCreationDate(),
                    MBDateTool.EDateCalendar.GREGORIAN, false).getDateTime());
        }

        holder.titleText.setText(order.getPlanTitle());
        // The source label is a fixed literal and is not read from the order.
        holder.sourceText.setText("ایران");
        // The destination title is looked up by the order's destination id; if the lookup gives
        // null, %s prints the text "null".
        holder.destinationText.setText(String.format(Locale.ENGLISH,
                "%s", Splash.insuranceCountryTitles.get(order.getDestinationId())));
        holder.durationText.setText(String.format(Locale.ENGLISH, "%s",
                order.getDurationType().toString(context)));
        holder.visaText.setText(String.format(Locale.ENGLISH, "%s",
                order.getVisaType().toString(context)));

        // error states are shown in red, all others in green
        boolean isSuccessful = true;
        // Codes 45, 107, 108 and any code not listed clear isSuccessful and so show in red. For
        // example, an unlisted code 7 shows the generic status label followed by ": 7". Codes 101
        // and 102 share the refund-pending label.
        switch (order.getStatus()) {
            case 40:
                holder.statusText.setText(context.getString(R.string.status_issuing_in_progress));
                break;
            case 45:
                holder.statusText.setText(context.getString(R.string.status_issuing_error));
                isSuccessful = false;
                break;
            case 50:
                holder.statusText.setText(context.getString(R.string.status_issued));
                break;
            case 100:
                holder.statusText.setText(context.getString(R.string.status_refunded));
                break;
            case 101:
            case 102:
                holder.statusText.setText(context.getString(R.string.status_refaund_pending));
                break;
            case 105:
                holder.statusText.setText(context.getString(R.string.status_in_refunding));
                break;
            case 106:
                holder.statusText.setText(context.getString(R.string.status_amend_request));
                break;
            case 107:
                holder.statusText.setText(context.getString(R.string.status_ticket_number_error));
                isSuccessful = false;
                break;
            case 108:
                holder.statusText.setText(context.getString(R.string.status_duplicated_name));
                isSuccessful = false;
                break;
            default:
                holder.statusText.setText(context.getString(R.string.status_issue_status_code)
                        + ": " + order.getStatus());
                isSuccessful = false;
                break;
        }

        holder.statusText
                .setTextColor(ContextCompat.getColor(context, (isSuccessful) ? R.color.green : R.color.red));

        // The button's visibility is set in two steps. First it is shown only for status 50, then
        // an empty order id forces INVISIBLE, which keeps its space. For example, status 50 with
        // id "" ends INVISIBLE, status 40 with id "" goes from GONE to INVISIBLE, and status 50
        // with a non-empty id stays VISIBLE. The second call reads the result of the first, so
        // their order matters.
        holder.showReceiptButton.setVisibility((order.getStatus() == 50) ?
                View.VISIBLE : View.GONE);
        holder.showReceiptButton.setText(context.getString(R.string.show_insurance_receipt));
        holder.showReceiptButton.setVisibility((order.getOrderId().isEmpty()) ? View.INVISIBLE : holder.showReceiptButton.getVisibility());
        holder.showReceiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap creates its own downloader for this order and registers this adapter to
                // receive its start and result callbacks.
                PdfDownloader downloader = new PdfDownloader(context,order.getOrderId());
                downloader.setListener(OrderListAdapter.this);
                downloader.start();
            }
        });
    }

    @Override
    public void onResult(boolean success) {
        // Pre-decrement: the dialog is dismissed only when the last download in progress reports.
        // For example, two starts and then one result leave the count at 1 and the dialog showing.
        // Each onResult has to follow its own onStarted, because that is where the dialog is
        // created.
        if (--activeDownloads == 0) {
            progressIndicator.dismiss();
        }
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the adapter's stored context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_order_list_recycler_content, viewGroup, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onStarted() {
        // Overlapping downloads share one dialog: the first start shows it and the last result
        // dismisses it.
        if (activeDownloads++ == 0) {
            // A new dialog is created for each group of overlapping downloads and replaces the
            // earlier reference.
            progressIndicator = new LoadingDialog(context);
            progressIndicator.show(context);
        }
    }


    @Override
    public int getItemCount() {
        return orders.size();
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        private TextView orderIdText;
        private TextView reserveTimeText;
        private Button cancelButton;
        private TextView statusText;
        private TextView titleText;
        private TextView sourceText;
        private TextView destinationText;
        private TextView durationText;
        private TextView visaText;
        private Button showReceiptButton;

        /**
         * Theme colours are read from Splash once, when the holder is created, so a holder keeps
         * the colours that were current at that moment.
         */
        public OrderViewHolder(View itemView) {
            super(itemView);

            itemView.findViewById(R.id.activity_order_list_recycler_order_header1).
                    setBackgroundColor(Splash.themeBackgroundColor);
            ((TextView) itemView.findViewById(R.id.activity_order_list_recycler_order_header1_order)).
                    setTextColor(Splash.themeTextColor);
            ((TextView) itemView.findViewById(R.id.activity_order_list_recycler_order_header1_reserve_time)).
                    setTextColor(Splash.themeTextColor);
            itemView.findViewById(R.id.activity_order_list_recycler_order_header2).
                    setBackgroundColor(Splash.themeBackgroundColor);

            orderIdText = itemView.findViewById(R.id.activity_order_list_recycler_order_id);
            orderIdText.setTextColor(Splash.themeTextColor);
            reserveTimeText = itemView.findViewById(R.id.activity_order_list_recycler_reserve_time);
            reserveTimeText.setTextColor(Splash.themeTextColor);
            showReceiptButton = itemView.findViewById(R.id.activity_order_list_recycler_content_show);
            cancelButton = itemView.findViewById(R.id.activity_order_list_recycler_content_cancel);
            // The cancel button is hidden and the insurance info block is shown only here, and
            // binding never changes either of them.
            cancelButton.setVisibility(View.GONE);
            statusText = itemView.findViewById(R.id.activity_order_list_recycler_content_status);
            View infoView = itemView.findViewById(R.id.content_travel_insurance_info);
            infoView.setVisibility(View.VISIBLE);
            titleText = infoView.findViewById(R.id.content_travel_insurance_info_title);
            sourceText = infoView.findViewById(R.id.content_travel_insurance_info_source);
            destinationText = infoView.findViewById(R.id.content_travel_insurance_info_destination);
            durationText = infoView.findViewById(R.id.content_travel_insurance_info_duration);
            visaText = infoView.findViewById(R.id.content_travel_insurance_info_visa);
        }
    }
}
