/*
 * Binds flight results to cards that show times, stops, free seats, price and airline logos. Each
 * result pairs a depart leg with a return leg. onBindViewHolder wires each card in three ways: a
 * card tap goes to ResultClickListener, and a leg tap opens connection details when either leg has
 * stops. The "more" popup offers price details, refund rules or baggage for the depart leg. Rules
 * and baggage are fetched by background tasks that show a loading dialog, refill the adapter's
 * shared lists, then open a dialog listing them. Price text follows the current currency from
 * GlobalParametersManager and the Splash.tomanCurrency flag, and theme colors come from Splash
 * statics.
 */
package ir.elnolin.travel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ListPopupWindow;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.squareup.picasso.Picasso;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.CancellationRulesFlight;
import ir.elnolin.travel.android.flight.object.FlightForeignBaggagesObject;
import ir.elnolin.travel.android.flight.object.FlightSearchInfo;
import ir.elnolin.travel.android.flight.object.FlightSearchResult;
import ir.elnolin.travel.android.flight.object.FlightSearchResultTwoWay;
import ir.elnolin.travel.android.flight.server.CancellationRulesTask;
import ir.elnolin.travel.android.flight.server.FlightBaggagesTask;
import ir.elnolin.travel.android.flight.ui.FlightListConnectionInfo;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private fields such as context, results, searchInfo, roundTrip and dateTool are read
 * directly by ResultClickListener and OptionsClickListener in this package.
 */
public class ForeignFlightAdapter extends RecyclerView.Adapter<ForeignFlightAdapter.FlightViewHolder> {
    /**
     * Shared with the BaggageAdapter built in BaggageFetchTask; it is cleared and refilled on each
     * fetch, so it holds only the latest response.
     */
    private ArrayList<FlightForeignBaggagesObject> baggages = new ArrayList<>();
    /**
     * Shared with the CancellationAdapter built in CancellationFetchTask and refilled on each
     * fetch in the same way as the baggage list.
     */
    private ArrayList<CancellationRulesFlight> cancellations = new ArrayList<>();
    /**
     * Turns a leg's unix time into a Gregorian date for the refund-rules request;
     * OptionsClickListener also uses it to format the search date range.
     */
    MBDateTool dateTool = new MBDateTool();
    Context context;
    /**
     * One entry per card; the bind position indexes this list both here and in the click
     * listeners.
     */
    List<FlightSearchResultTwoWay> results;
    /**
     * Order matters: the popup's onItemClick maps index 0 to price details, 1 to refund rules and
     * 2 to baggage.
     */
    String[] tabTitles;
    /**
     * When true, each card shows its return-leg row; OptionsClickListener also picks the
     * round-trip SMS text from this flag.
     */
    boolean roundTrip = false;
    View dialogView;
    /**
     * Search criteria (passenger counts, scope, cities) read by the card logic and passed as an
     * extra to the next screens.
     */
    FlightSearchInfo searchInfo;

    public ForeignFlightAdapter(Context context, boolean round, List<FlightSearchResultTwoWay> data, FlightSearchInfo info) {
        this.context = context;
        roundTrip = round;
        results = data;
        searchInfo = info;
        // Titles are resolved once from resources, so they use the context's locale at
        // construction time.
        tabTitles = new String[]{
                context.getString(R.string.price_details),
                context.getString(R.string.refund_penalty_rules),
                context.getString(R.string.baggage)
        };
    }

    /**
     * Runs the baggage request through FlightBaggagesTask, wraps it in a loading dialog, and shows
     * either a message or a list dialog when it ends.
     */
    private class BaggageFetchTask extends FlightBaggagesTask {

        LoadingDialog progress;

        public BaggageFetchTask(String body, String serverAddress) {
            super(context, body, serverAddress);
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is created before the request starts, and onPostExecute
            // dismisses it before showing any outcome.
            progress = new LoadingDialog(context);
            progress.show(context);
        }

        @Override
        protected void onPostExecute(ArrayList<FlightForeignBaggagesObject> obj) {
            progress.dismiss();
            // Clearing before the empty check means an empty response also drops baggage kept from
            // an earlier fetch.
            baggages.clear();
            // An empty response shows a message dialog instead of an empty list; its accept button
            // only closes it.
            if (obj.size() == 0) {
                MessageDialog dialog = new MessageDialog(context, context.getString(R.string.no_record_found) + "\n" + context.getString(R.string.foreign_hotel_rules_note));
                dialog.show(context);
                dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                // Copies into the shared field, which is the same list the BaggageAdapter below
                // displays.
                for (FlightForeignBaggagesObject baggage : obj) {
                    baggages.add(baggage);
                }
                // Inflated with no parent because the AlertDialog supplies the container once
                // setView is applied.
                View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_flight_list_foreign_baggages, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(dialogView);

                int textColor = Splash.themeTextColor;

                ImageView dismiss = (ImageView) dialogView.findViewById(R.id.activity_flight_list_foreign_baggages_dismiss_icon);
                // The dismiss icon is tinted with the theme text color so it matches the header,
                // which gets the theme background color.
                dismiss.setImageDrawable(UiUtils.tintDrawable(dismiss.getDrawable(), textColor));

                dialogView.findViewById(R.id.activity_flight_list_foreign_baggages_header).setBackgroundColor(Splash.themeBackgroundColor);

                TextView ttvBaggages = (TextView) dialogView.findViewById(R.id.activity_flight_list_foreign_baggages_title);
                ttvBaggages.setTextColor(Splash.themeTextColor);
                RecyclerView rvBaggages = (RecyclerView) dialogView.findViewById(R.id.activity_flight_list_foreign_baggages_recycler);
                // The adapter is built over the shared field, so it lists exactly what was just
                // copied in.
                BaggageAdapter baggageAdapter = new BaggageAdapter(baggages);
                rvBaggages.setAdapter(baggageAdapter);
                rvBaggages.setLayoutManager(new LinearLayoutManager(context));
                rvBaggages.setItemAnimator(new DefaultItemAnimator());
                baggageAdapter.notifyDataSetChanged();

                // show() both builds and displays the dialog; the reference is kept so the ripple
                // view below can close it.
                final AlertDialog dialog = builder.show();

                RippleView rippleView = (RippleView) dialogView.findViewById(R.id.activity_flight_list_foreign_baggages_dismiss);
                rippleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Shows adult, child and infant prices in a dialog, formatted for the current currency; it
     * makes no network call.
     */
    private void showFeeDetails(double fee, double child, double infant) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_local_flight_list_fee_details, null);
        builder.setView(dialogView);
        dialogView.findViewById(R.id.activity_local_flight_list_fee_details_header).setBackgroundColor(Splash.themeBackgroundColor);
        TextView title = (TextView) dialogView.findViewById(R.id.activity_local_flight_list_fee_details_title);
        title.setTextColor(Splash.themeTextColor);

        DecimalFormat formatter;

        String mainFee = "", childFee = "", infantFee = "";
        GlobalParametersManager gp = new GlobalParametersManager(context);
        // For IRR with the toman flag set, amounts are divided by 10 and suffixed with the toman
        // label, so 1,250,000 prints as "125,000" plus the label. IRR without the flag prints
        // whole rials, such as "1,250,000".
        if (gp.getCurrency().eventName.equals("IRR")) {
            if (Splash.tomanCurrency) {
                // Locale.US symbols keep comma grouping and a dot decimal whatever the device
                // locale; this pattern has no fraction digits, so amounts are rounded to whole
                // units.
                formatter = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
                mainFee = formatter.format(fee / 10.0) + " " + context.getString(R.string.toman);
                childFee = formatter.format(child / 10.0) + " " + context.getString(R.string.toman);
                infantFee = formatter.format(infant / 10.0) + " " + context.getString(R.string.toman);
            } else {
                formatter = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
                mainFee = formatter.format(fee);
                childFee = formatter.format(child);
                infantFee = formatter.format(infant);
            }
        } else {
            // Other currencies keep up to two decimals: 12.5 prints as "12.5" and 1234.567 as
            // "1,234.57".
            formatter = new DecimalFormat("#,###,###.##", DecimalFormatSymbols.getInstance(Locale.US));
            mainFee = formatter.format(fee);
            childFee = formatter.format(child);
            infantFee = formatter.format(infant);
        }


        TextView tvCurrency = (TextView) dialogView.findViewById(R.id.activity_local_flight_list_fee_currency);
        TextView tvCurrencyC = (TextView) dialogView.findViewById(R.id.activity_local_flight_list_child_fee_currency);
        TextView tvCurrencyI = (TextView) dialogView.findViewById(R.id.activity_local_flight_list_infant_fee_currency);

        // The currency label comes from the static getter and is written to all three rows; a
        // currency with no case here leaves the layout's own text.
        switch (GlobalParametersManager.getCurrency()) {
            case IRR:
                tvCurrency.setText(R.string.rial);
                tvCurrencyC.setText(R.string.rial);
                tvCurrencyI.setText(R.string.rial);
                break;
            case IraqiDinar:
                tvCurrency.setText(R.string.IQD);
                tvCurrencyC.setText(R.string.IQD);
                tvCurrencyI.setText(R.string.IQD);
                break;
            case Euro:
                tvCurrency.setText(R.string.EUR);
                tvCurrencyC.setText(R.string.EUR);
                tvCurrencyI.setText(R.string.EUR);
                break;
            case Dollar:
                tvCurrency.setText(R.string.usd);
                tvCurrencyC.setText(R.string.usd);
                tvCurrencyI.setText(R.string.usd);
                break;
            case TurkeyLira:
                tvCurrency.setText(R.string.YTL);
                tvCurrencyC.setText(R.string.YTL);
                tvCurrencyI.setText(R.string.YTL);
                break;
            case UAEDirham:
                tvCurrency.setText(R.string.AED);
                tvCurrencyC.setText(R.string.AED);
                tvCurrencyI.setText(R.string.AED);
        }

        TextView ttvFeeDetails = (TextView) dialogView.findViewById(R.id.activity_local_flight_list_fee_details);
        // Each amount is prefixed with a fixed Persian label written inline rather than taken from
        // a string resource.
        ttvFeeDetails.setText("قیمت بزرگسال: " + mainFee);
        TextView ttvFeeDetailsChild = (TextView) dialogView.findViewById(R.id.activity_local_flight_list_child_fee_details);
        ttvFeeDetailsChild.setText("قیمت کودک: " + childFee);
        TextView ttvFeeDetailsInfant = (TextView) dialogView.findViewById(R.id.activity_local_flight_list_infant_fee_details);
        ttvFeeDetailsInfant.setText("قیمت نوزاد: " + infantFee);

        // The dialog is shown before the dismiss handler and icon tint are set; both act on the
        // same inflated view, so order does not matter here.
        final AlertDialog dialog = builder.show();

        RippleView rippleView = (RippleView) dialogView.findViewById(R.id.activity_local_flight_list_fee_details_dismiss);
        rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        int textColor = Splash.themeTextColor;
        ImageView dismissIcon = (ImageView) dialogView.findViewById(R.id.activity_local_flight_list_fee_details_dismiss_icon);
        dismissIcon.setImageDrawable(UiUtils.tintDrawable(dismissIcon.getDrawable(), textColor));

        RecyclerView cancellationRecycler = (RecyclerView) dialogView.findViewById(R.id.activity_flight_list_cancelation_details_recycler);
    }

    /**
     * Builds the JSON body for the refund-rules request from one leg and starts
     * CancellationFetchTask, which shows its own loading and result dialogs.
     */
    private void fetchCancellationRules(FlightSearchResult result) {
        JSONObject main = new JSONObject();
        try {
            main.put("requestDateTime", MBDate.getCancelationDate());
            main.put("companyIata", result.getAirlineCode());
            JSONArray arTemp = new JSONArray();
            // classCodes is sent as an array holding only this leg's class.
            arTemp.put(result.getFlightClass());
            main.put("classCodes", arTemp);
            GlobalParametersManager gp = new GlobalParametersManager(context.getApplicationContext());
            // Only "fa" is sent as is; any other app language is sent as "en".
            String lang = "fa";
            if (!gp.getLanguage().eventName.equals("fa"))
                lang = "en";
            main.put("lang", lang);
            main.put("src", result.getSource());
            main.put("des", result.getDestination());
            main.put("handler", result.getAgencyCode());
            main.put("provider_type", result.getProviderType().toString());
            main.put("price", result.getFee());
            // flightDate joins the Gregorian date of the leg's unix time and its departure time
            // with a single space.
            main.put("flightDate", dateTool.fromUnixTime(result.getFlightDate(), MBDateTool.EDateCalendar.GREGORIAN, true).getDateFlight() + " " + result.getDeparts(true));
        } catch (JSONException e) {
        }
        // Splash.authorization is passed as the task's second argument, the one named
        // serverAddress in its constructor.
        new CancellationFetchTask(main.toString(), Splash.authorization).execute();
    }

    /**
     * Sends a body of the form {"extras":{"flight_id":id},"scope":scope}, with the scope taken
     * from the search info, and lets BaggageFetchTask handle the response.
     */
    private void fetchBaggages(String flightId) {
        JSONObject main = new JSONObject();
        JSONObject extrasObject = new JSONObject();
        try {
            extrasObject.put("flight_id", flightId);
            main.put("extras", extrasObject);
            main.put("scope", searchInfo.getScope());
        } catch (JSONException e) {
        }

        new BaggageFetchTask(main.toString(), Splash.authorization).execute();
    }

    /**
     * Mirrors BaggageFetchTask for refund rules: loading dialog, then a message on an empty result
     * or a dialog listing the rules.
     */
    private class CancellationFetchTask extends CancellationRulesTask {

        LoadingDialog progress;

        public CancellationFetchTask(String body, String serverAddress) {
            super(context, body, serverAddress);
        }

        @Override
        protected void onPreExecute() {
            progress = new LoadingDialog(context);
            progress.show(context);
        }

        @Override
        protected void onPostExecute(ArrayList<CancellationRulesFlight> obj) {
            progress.dismiss();
            // Cleared before the empty check, so an empty response also removes rules from a
            // previous fetch.
            cancellations.clear();
            if (obj.size() == 0) {
                MessageDialog dialog = new MessageDialog(context, context.getString(R.string.no_record_found) + "\n" + context.getString(R.string.foreign_hotel_rules_note));
                dialog.show(context);
                dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                for (CancellationRulesFlight rule : obj) {
                    cancellations.add(rule);
                }
                View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_local_flight_list_cancelation_details, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(dialogView);

                int textColor = Splash.themeTextColor;

                // This layout reuses the fee-details ids for its header, title and dismiss
                // controls.
                ImageView dismiss = (ImageView) dialogView.findViewById(R.id.activity_local_flight_list_fee_details_dismiss_icon);
                dismiss.setImageDrawable(UiUtils.tintDrawable(dismiss.getDrawable(), textColor));

                dialogView.findViewById(R.id.activity_local_flight_list_fee_details_header).setBackgroundColor(Splash.themeBackgroundColor);

                TextView ttvDetailsTitle = (TextView) dialogView.findViewById(R.id.activity_local_flight_list_fee_details_title);
                ttvDetailsTitle.setTextColor(Splash.themeTextColor);
                TextView ttvCommodityDetails = (TextView) dialogView.findViewById(R.id.activity_local_flight_list_cancelation_description);
                String description;
                // Only the first rule's description is shown; empty text or the literal string
                // "null" is replaced with a fixed Persian placeholder.
                if (obj.get(0).getDescription().equals("")
                        || obj.get(0).getDescription().equals("null"))
                    description = "فاقد توضیحات اضافی";
                else
                    description = obj.get(0).getDescription();
                ttvCommodityDetails.setText(description);
                RecyclerView rvRules = (RecyclerView) dialogView.findViewById(R.id.activity_flight_list_cancelation_details_recycler);
                // Built over the shared cancellations field, which now holds exactly this
                // response.
                CancellationAdapter cancellationAdapter = new CancellationAdapter(cancellations);
                rvRules.setAdapter(cancellationAdapter);
                rvRules.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                rvRules.setItemAnimator(new DefaultItemAnimator());
                cancellationAdapter.notifyDataSetChanged();

                final AlertDialog dialog = builder.show();

                RippleView rippleView = (RippleView) dialogView.findViewById(R.id.activity_local_flight_list_fee_details_dismiss);
                rippleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void onBindViewHolder(final FlightViewHolder holder, int position) {
        final FlightSearchResult departResult = results.get(position).getDepartResult();
        final FlightSearchResult returnResult = results.get(position).getReturnResult();
        // The card's main fields describe the depart leg; return-leg views are filled only for
        // round trips.
        FlightSearchResult result = departResult;
        // The card click carries both legs and the position so ResultClickListener can check seats
        // and pick the booked result.
        holder.cardView.setOnClickListener(new ResultClickListener(this, result, position, returnResult));

        holder.departText.setText(result.getDeparts(true));
        holder.arrivesText.setText(result.getArrives(true));

        if (roundTrip) {
            holder.returnLayout.setVisibility(View.VISIBLE);
            holder.returnDepartText.setText(returnResult.getDeparts(true));
            holder.returnArrivesText.setText(returnResult.getArrives(true));
            if (returnResult.getConnection() == null || returnResult.getConnection().size() == 0)
                holder.returnConnectionText.setVisibility(View.GONE);
            else {
                holder.returnConnectionText.setVisibility(View.VISIBLE);
                // Stops are connection entries minus one, so three entries show "2" with the stop
                // label and one entry shows "0".
                holder.returnConnectionText.setText(String.format(Locale.ENGLISH, "%d %s", returnResult.getConnection().size() - 1, context.getString(R.string.stop)));
            }
        } else holder.returnLayout.setVisibility(View.GONE);

        // Zero seats hides the count and shows "full". Counts below 10 show the number with the
        // person label, so 4 shows "4". Ten or more hides the count and shows "available".
        if (result.getRemain() == 0) {
            holder.remainText.setVisibility(View.GONE);
            holder.remainTitleText.setText(context.getString(R.string.full));
        } else if (result.getRemain() < 10) {
            holder.remainText.setVisibility(View.VISIBLE);
            holder.remainTitleText.setText(context.getString(R.string.person));
        } else {
            holder.remainText.setVisibility(View.GONE);
            holder.remainTitleText.setText(context.getString(R.string.available));
        }

        // The count text is set in every case, including when its view is hidden.
        holder.remainText.setText(result.getRemain() + "");

        // Visibility is reset here because the toman branch below hides the currency label, and
        // the holder may be reused.
        holder.feeTitleText.setVisibility(View.VISIBLE);
        boolean cancelled = false;
        // A status that contains "C" or "X" greys the card and disables both it and the more
        // button; for example, "XK" matches "X".
        for (String status : new String[]{"C", "X"})
            if (result.getStatus().contains(status)) {
                cancelled = true;
                holder.feeText.setText("");
                holder.feeTitleText.setText("- - -");
                holder.moreLayout.setEnabled(false);
                holder.cardView.setEnabled(false);
                holder.cardView.setCardBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.gray));
            }

        //price
        if (!cancelled && result.getFee() != 0 && result.getRemain() != 0) {
            GlobalParametersManager gp = new GlobalParametersManager(context);
            DecimalFormat formatter;
            if (gp.getCurrency().eventName.equals("IRR")) {
                if (Splash.tomanCurrency) {
                    formatter = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
                    // In toman mode the amount already carries its unit, so the currency label is
                    // hidden.
                    holder.feeText.setText(formatter.format(result.getFee() / 10.0) + " " + context.getString(R.string.toman));
                    holder.feeTitleText.setVisibility(View.GONE);
                } else {
                    formatter = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
                    holder.feeText.setText(formatter.format(result.getFee()) + "");
                }
            } else {
                formatter = new DecimalFormat("#,###,###.##", DecimalFormatSymbols.getInstance(Locale.US));
                holder.feeText.setText(formatter.format(result.getFee()) + "");
            }

            switch (GlobalParametersManager.getCurrency()) {
                case IRR:
                    holder.feeTitleText.setText(R.string.rial);
                    break;
                case IraqiDinar:
                    holder.feeTitleText.setText(R.string.IQD);
                    break;
                case Euro:
                    holder.feeTitleText.setText(R.string.EUR);
                    break;
                case Dollar:
                    holder.feeTitleText.setText(R.string.usd);
                    break;
                case TurkeyLira:
                    holder.feeTitleText.setText(R.string.YTL);
                    break;
                case UAEDirham:
                    holder.feeTitleText.setText(R.string.AED);
                    break;
            }
            // Re-enabling here and restoring the light background undoes the grey, disabled state
            // that a reused holder may carry.
            holder.cardView.setEnabled(true);
            holder.moreLayout.setEnabled(true);
            holder.cardView.setCardBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, android.R.color.background_light));

        } else {
            holder.feeText.setText("");
            holder.feeTitleText.setText("- - -");
            holder.moreLayout.setEnabled(false);
            holder.cardView.setEnabled(false);
            holder.cardView.setCardBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.gray));

        }

        // When the name map is loaded, the leg's name is replaced by the map entry for its code; a
        // code missing from the map yields a null name.
        HashMap<String, String> airlineNames = Splash.foreignAirlineNames;
        if (airlineNames != null) {
            result.setAirlineName(airlineNames.get(result.getAirlineCode()));
            holder.airlineText.setText(result.getAirlineName());
        }

        LinearLayout airlinesLayout = (LinearLayout) holder.airlineLogoLayout;
        // Keeps only the first child and removes the ImageViews an earlier bind added for extra
        // airlines.
        while (airlinesLayout.getChildCount() > 1) {
            airlinesLayout.removeViewAt(airlinesLayout.getChildCount() - 1);
        }

        // With no airline name, one logo is shown for each unique airline of the pair. The first
        // goes into the existing view and the rest into new ImageViews that share its layout
        // params.
        if (holder.airlineText.getText().equals("")) {
            boolean first = true;
            for (String airline : results.get(position).getUniqueAirlines()) {
                String url = context.getString(R.string.airlines_logo_url, airline);
                if (first) {
                    first = false;
                    Picasso.with(context).load(url).into(holder.airlineLogo);
                } else {
                    ImageView imageView = new ImageView(context);
                    airlinesLayout.addView(imageView, holder.airlineLogo.getLayoutParams());
                    Picasso.with(context).load(url).into(imageView);
                }
            }
        } else {
            // With a name shown, only the depart leg's own airline logo is loaded.
            String url = context.getString(R.string.airlines_logo_url, result.getAirlineCode());
            Picasso.with(context).load(url).into(holder.airlineLogo);
        }
        // Charter providers get the charter label; every other provider type gets the systemic
        // label.
        holder.providerTypeText.setText(result.getProviderType() == FlightSearchResult.EProviderType.CHARTER ? context.getString(R.string.charter) : context.getString(R.string.systemic));

        if (result.getConnection() == null || result.getConnection().size() == 0)
            holder.connectionText.setVisibility(View.GONE);
        else {
            holder.connectionText.setVisibility(View.VISIBLE);
            holder.connectionText.setText(String.format(Locale.ENGLISH, "%d %s", result.getConnection().size() - 1, context.getString(R.string.stop)));
        }

        // A new popup is built on each bind so its handler captures this card's legs.
        final ListPopupWindow popup = new ListPopupWindow(context);
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(tabTitles, context);
        adapter.setGravity2(Gravity.CENTER);
        popup.setAdapter(adapter);
        popup.setModal(true);
        popup.setAnchorView(holder.moreLayout);
        // The popup is anchored to the more button and spans the full width, with its height
        // fitting the three items.
        popup.setWidth(ListPopupWindow.MATCH_PARENT);
        popup.setHeight(ListPopupWindow.WRAP_CONTENT);
        popup.clearListSelection();
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                switch (position) {
                    case 0:
                        // Every popup action uses the depart leg only, even on round trips.
                        showFeeDetails(departResult.getFee(), departResult.getChildFee(), departResult.getInfantFee());
                        break;
                    case 1:
                        fetchCancellationRules(departResult);
                        break;
                    case 2:
                        fetchBaggages(departResult.getExtras().getFlightId());
                        break;
                }
            }
        });
        // When both cities have the country code "IR", the more button is hidden; otherwise it
        // opens the popup.
        if (searchInfo.getSourceCity().getCountryCode().equals("IR") && searchInfo.getDestinationCity().getCountryCode().equals("IR"))
            holder.moreLayout.setVisibility(View.GONE);
        else
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.show();
                }
            });

        holder.departLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either leg has a connection, the connection-info screen opens; otherwise the
                // tap acts as a card tap, including its seat check.
                if (departResult.hasConnection() || returnResult.hasConnection()) {
                    Intent intent = new Intent(context, FlightListConnectionInfo.class);
                    // The whole pair is passed, so the connection screen receives both legs along
                    // with the search info.
                    intent.putExtra("data", results.get(position));
                    intent.putExtra("searchInfo", searchInfo);
                    context.startActivity(intent);
                } else {
                    holder.cardView.callOnClick();
                }
            }
        });

        holder.returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the depart row: stops on either leg open the connection screen,
                // otherwise the card click runs.
                if (departResult.hasConnection() || returnResult.hasConnection()) {
                    Intent intent = new Intent(context, FlightListConnectionInfo.class);
                    intent.putExtra("data", results.get(position));
                    intent.putExtra("searchInfo", searchInfo);
                    context.startActivity(intent);
                } else {
                    holder.cardView.callOnClick();
                }
            }
        });

        // Binding a position after lastPosition, as when scrolling down, slides the row up from
        // the bottom; binding an earlier one slides it down from the top.
        Animation animation = AnimationUtils.
                loadAnimation(context, (position > lastPosition) ? R.anim.row_up_from_bottom
                        : R.anim.row_down_from_top);

        holder.itemView.startAnimation(animation);
        lastPosition = position;
    }

    @Override
    public FlightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_flight_list_foreign_one_way_recycler_content, parent, false);
        return new FlightViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Looks up every view of a card once, so binds only set values on them.
     */
    public class FlightViewHolder extends RecyclerView.ViewHolder {
        private TextView departText;
        private TextView arrivesText;
        private TextView returnDepartText;
        private TextView returnArrivesText;
        private TextView airlineText;
        private ImageView airlineLogo;
        private ViewGroup airlineLogoLayout;
        private TextView connectionText;
        private TextView returnConnectionText;
        private TextView feeText;
        private TextView feeTitleText;
        private TextView remainText;
        private TextView remainTitleText;
        private CardView cardView;
        private ViewGroup moreLayout;
        private TextView providerTypeText;
        private ViewGroup departLayout;
        private ViewGroup returnLayout;

        public FlightViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.activity_flight_list_foreign_one_way_recycler_content);
            departText = (TextView) v.findViewById(R.id.activity_flight_list_foreign_one_way_recycler_content_depart);
            arrivesText = (TextView) v.findViewById(R.id.activity_flight_list_foreign_one_way_recycler_content_arrives);
            returnDepartText = (TextView) v.findViewById(R.id.activity_flight_list_foreign_one_way_recycler_content_return_depart);
            returnArrivesText = (TextView) v.findViewById(R.id.activity_flight_list_foreign_one_way_recycler_content_return_arrives);
            remainText = (TextView) v.findViewById(R.id.activity_flight_list_foreign_one_way_recycler_content_remain);
            remainTitleText = (TextView) v.findViewById(R.id.activity_flight_list_foreign_one_way_recycler_content_remain_title);
            feeText = (TextView) v.findViewById(R.id.activity_flight_list_foreign_one_way_recycler_content_fee);
            feeTitleText = (TextView) v.findViewById(R.id.activity_flight_list_foreign_one_way_recycler_content_fee_title);
            connectionText = (TextView) v.findViewById(R.id.activity_flight_list_foreign_one_way_recycler_content_connection);
            returnConnectionText = (TextView) v.findViewById(R.id.activity_flight_list_foreign_one_way_recycler_content_return_connection);
            moreLayout = (ViewGroup) v.findViewById(R.id.activity_flight_list_foreign_one_way_recycler_content_more);
            airlineText = (TextView) v.findViewById(R.id.activity_flight_list_foreign_one_way_recycler_content_airline);
            airlineLogo = (ImageView) v.findViewById(R.id.activity_flight_list_foreign_one_way_recycler_content_airline_logo);
            providerTypeText = (TextView) v.findViewById(R.id.activity_flight_list_foreign_one_way_recycler_content_providertype);
            departLayout = (ViewGroup) v.findViewById(R.id.activity_flight_list_foreign_one_way_recycler_content_depart_layout);
            returnLayout = (ViewGroup) v.findViewById(R.id.activity_flight_list_foreign_one_way_recycler_content_return_layout);
            airlineLogoLayout = (ViewGroup) v.findViewById(R.id.activity_flight_list_foreign_one_way_recycler_content_airline_logo_layout);
        }

    }

    /**
     * Starts at -1 so the first bound row, position 0, counts as moving forward and uses the
     * up-from-bottom animation.
     */
    private int lastPosition = -1;
}
