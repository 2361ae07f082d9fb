/*
 * Binds flight search results to card rows in a RecyclerView and handles the actions each card
 * offers. Each bind takes the departing leg of the two-way result at that position. It fills
 * times, seats, price, class and airline, and greys out and disables cards with no fee, no seats,
 * or a status containing C or X. A per-row popup either opens a fee dialog from showFeeDetails or
 * sends a JSON request through CancellationRulesTask, whose response fills the shared
 * cancellationRules list and a rules dialog. Tapping a card runs ReserveClickListener, which
 * checks seats and then opens passenger entry or login, or offers app, phone and SMS options
 * through nested dialog listeners.
 */
package ir.elnolin.travel.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.squareup.picasso.Picasso;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.CancellationRulesFlight;
import ir.elnolin.travel.android.flight.object.FlightSearchInfo;
import ir.elnolin.travel.android.flight.object.FlightSearchResult;
import ir.elnolin.travel.android.flight.object.FlightSearchResultTwoWay;
import ir.elnolin.travel.android.flight.ui.FlightListConnectionInfo;
import ir.elnolin.travel.android.flight.ui.FlightPassengerList;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.IntentHelper;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter keeps the list reference it was given rather than a copy, so getItemCount and every
 * bind read the caller's current list; changes to it appear after the caller notifies the adapter.
 */
public class FlightListAdapter extends RecyclerView.Adapter<FlightListAdapter.FlightViewHolder> {

    Context context;
    /**
     * Each entry is a two-way result. Rows show only its departing leg, while the connection
     * screen and passenger entry receive the whole entry at the row's position.
     */
    ArrayList<FlightSearchResultTwoWay> searchResults;
    FlightSearchInfo searchInfo;
    /**
     * Holds the rules from the latest cancellation response and is cleared at the start of each
     * response. The CancellationAdapter is built on this same list, not on a copy made here.
     */
    private ArrayList<CancellationRulesFlight> cancellationRules = new ArrayList<>();
    /**
     * A single converter shared by the cancellation request, for its Gregorian flight date, and by
     * the SMS text, for the date range.
     */
    MBDateTool dateTool = new MBDateTool();
    /**
     * Popup entries in a fixed order: index 0 opens fee details and index 1 fetches refund rules.
     * The item click switch in onBindViewHolder relies on this order.
     */
    String[] labels;
    /**
     * Position of the previous bind. It starts at -1, so the first bound row, position 0, counts
     * as moving down the list and gets the bottom-up animation.
     */
    private int lastPosition = -1;

    View dialogView;

    /**
     * Resolves the two popup labels from resources once, so every row's popup shares the same
     * array.
     */
    public FlightListAdapter(Context context, ArrayList<FlightSearchResultTwoWay> searchResults, FlightSearchInfo searchInfo) {
        this.context = context;
        this.searchResults = searchResults;
        this.searchInfo = searchInfo;
        labels = new String[2];
        labels[0] = context.getString(R.string.price_details);
        labels[1] = context.getString(R.string.refund_penalty_rules);
    }

    /**
     * Shows a dialog with adult, child and infant prices. Amounts use US symbols, so grouping uses
     * commas whatever the device locale. In the toman case a fee of 1,250,000 prints as 125,000
     * followed by the toman word. The unit labels are set by a separate switch on the enum, so a
     * currency missing from that switch leaves them as the layout has them.
     */
    private void showFeeDetails(double fee, double childFee, double infantFee) {
        String sFee, sChild, sInfant;
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);

        final View parentView = LayoutInflater.from(context).inflate(R.layout.activity_local_flight_list_fee_details, null);
        final TextView tvFee = (TextView) parentView.findViewById(R.id.activity_local_flight_list_fee_details);
        TextView tvChildFee = (TextView) parentView.findViewById(R.id.activity_local_flight_list_child_fee_details);
        TextView tvInfantFee = (TextView) parentView.findViewById(R.id.activity_local_flight_list_infant_fee_details);
        builder.setView(parentView);
        // The header and title take the theme colors held in Splash, the same ones the
        // cancellation dialog uses.
        parentView.findViewById(R.id.activity_local_flight_list_fee_details_header).setBackgroundColor(Splash.themeBackgroundColor);
        ((TextView) parentView.findViewById(R.id.activity_local_flight_list_fee_details_title)).setTextColor(Splash.themeTextColor);

        new GlobalParametersManager(context);
        // This branch tests the currency's eventName string, while the label switch below tests
        // the enum constant itself.
        if (GlobalParametersManager.getCurrency().eventName.equals("IRR")) {
            if (Splash.tomanCurrency) {
                // Rial amounts are shown in toman (one toman is ten rials)
                DecimalFormat format = new DecimalFormat("#,###,###",
                        DecimalFormatSymbols.getInstance(Locale.US));
                sFee = format.format(fee / 10) + " " + context.getString(R.string.toman);
                sChild = format.format(childFee / 10) + " " + context.getString(R.string.toman);
                sInfant = format.format(infantFee / 10) + " " + context.getString(R.string.toman);

            } else {
                // In plain rial the amount is printed undivided and with no unit word; the unit
                // appears only in the currency labels set below.
                DecimalFormat format = new DecimalFormat("#,###,###",
                        DecimalFormatSymbols.getInstance(Locale.US));
                sFee = format.format(fee);
                sChild = format.format(childFee);
                sInfant = format.format(infantFee);

            }
        } else {
            // Non-rial currencies keep up to two decimals. Optional digits print no trailing
            // zeros, so 12.50 shows as 12.5 and 12.00 as 12.
            DecimalFormat format = new DecimalFormat("#,###,###.##",
                    DecimalFormatSymbols.getInstance(Locale.US));
            sFee = format.format(fee);
            sChild = format.format(childFee);
            sInfant = format.format(infantFee);

        }
        TextView tvCurrency = (TextView) parentView.findViewById(R.id.activity_local_flight_list_fee_currency);
        TextView tvChildCurrency = (TextView) parentView.findViewById(R.id.activity_local_flight_list_child_fee_currency);
        TextView tvInfantCurrency = (TextView) parentView.findViewById(R.id.activity_local_flight_list_infant_fee_currency);
        // For IRR the labels get the rial text in both rial branches, including the toman one.
        switch (GlobalParametersManager.getCurrency()) {

            case TurkeyLira:
                tvCurrency.setText(R.string.YTL);
                tvChildCurrency.setText(R.string.YTL);
                tvInfantCurrency.setText(R.string.YTL);
                break;
            case Dollar:
                tvCurrency.setText(R.string.usd);
                tvChildCurrency.setText(R.string.usd);
                tvInfantCurrency.setText(R.string.usd);
                break;
            case Euro:
                tvCurrency.setText(R.string.EUR);
                tvChildCurrency.setText(R.string.EUR);
                tvInfantCurrency.setText(R.string.EUR);
                break;
            case UAEDirham:
                tvCurrency.setText(R.string.AED);
                tvChildCurrency.setText(R.string.AED);
                tvInfantCurrency.setText(R.string.AED);
                break;
            case IraqiDinar:
                tvCurrency.setText(R.string.IQD);
                tvChildCurrency.setText(R.string.IQD);
                tvInfantCurrency.setText(R.string.IQD);
                break;
            case IRR:
                tvCurrency.setText(R.string.rial);
                tvChildCurrency.setText(R.string.rial);
                tvInfantCurrency.setText(R.string.rial);
                break;
        }
        // Each line joins a fixed label with the formatted amount; the unit stays in its own view
        // beside it.
        tvFee.setText("قیمت بزرگسال: " + sFee);
        tvChildFee.setText("قیمت کودک: " + sChild);
        tvInfantFee.setText("قیمت نوزاد: " + sInfant);


        final RecyclerView rvRules = (RecyclerView) parentView.findViewById(R.id.activity_flight_list_cancelation_details_recycler);


        // show() builds and displays the dialog in one call. The dismiss listener is attached
        // afterwards because it needs the returned dialog instance.
        final android.support.v7.app.AlertDialog dialog = builder.show();
        RippleView btDismiss = (RippleView) parentView.findViewById(R.id.activity_local_flight_list_fee_details_dismiss);
        btDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        int nDismissBtnColor = Splash.themeTextColor;
        ImageView imageView = (ImageView) parentView.findViewById(R.id.activity_local_flight_list_fee_details_dismiss_icon);
        // The close icon is tinted with the same theme text color as the title.
        imageView.setImageDrawable(UiUtils.tintDrawable(imageView.getDrawable(), nDismissBtnColor));
    }

    /**
     * Builds the JSON body asking for the refund rules of one flight and starts the fetch; the
     * dialog appears later, from the task's onPostExecute. A JSONException from any put is
     * swallowed, so the request is still sent with the fields added before the failure.
     */
    private void requestCancellationRules(FlightSearchResult fsItem) {

        JSONObject jRules = new JSONObject();
        try {
            jRules.put("requestDateTime", MBDate.getCancelationDate());
            jRules.put("companyIata", fsItem.getAirlineCode());
            JSONArray jClassCodes = new JSONArray();
            jClassCodes.put(fsItem.getFlightClass());
            // classCodes is sent as a one-element array holding this flight's class.
            jRules.put("classCodes", jClassCodes);
            new GlobalParametersManager(context.getApplicationContext());
            // The language is sent as fa only when the app language is fa; every other language is
            // sent as en.
            jRules.put("lang", GlobalParametersManager.getLanguage().eventName.equals("fa") ? "fa" : "en");
            jRules.put("src", fsItem.getSource());
            jRules.put("des", fsItem.getDestination());
            jRules.put("handler", fsItem.getAgencyCode());
            jRules.put("provider_type", fsItem.getProviderType().toString());
            jRules.put("price", fsItem.getFee());
            // The flight date is the Gregorian date taken from the flight's Unix time, then a
            // space, then the formatted departure time.
            jRules.put("flightDate", dateTool.fromUnixTime(fsItem.getFlightDate(), MBDateTool.EDateCalendar.GREGORIAN, true).getDateFlight() + " " + fsItem.getDeparts(true));
        } catch (JSONException e) {
        }
        // Splash.authorization goes in as the task's second constructor argument.
        new CancellationRulesTask(jRules.toString(), Splash.authorization).execute();
    }

    /**
     * Extends the server task with UI: a loading dialog while it runs and, on completion, either a
     * no-record message or a rules dialog.
     */
    private class CancellationRulesTask extends ir.elnolin.travel.android.flight.server.CancellationRulesTask {
        LoadingDialog progress;

        /**
         * The second argument is the login token passed by requestCancellationRules; it is
         * forwarded unchanged to the superclass.
         */
        public CancellationRulesTask(String sendData, String context) {
            super(FlightListAdapter.this.context, sendData, context);
        }

        @Override
        protected void onPreExecute() {
            // Shown before the request starts. onPostExecute dismisses it first, whether or not
            // the response is empty.
            progress = new LoadingDialog(context);
            progress.show(context);
        }

        @Override
        protected void onPostExecute(final ArrayList<CancellationRulesFlight> data) {
            progress.dismiss();
            // The shared list is cleared before the size check, so an empty response also leaves
            // it empty.
            cancellationRules.clear();
            // An empty response shows a message dialog with the no-record text and a rules note
            // instead of the rules dialog.
            if (data.size() == 0) {


                String message;
                message = context.getString(R.string.no_record_found) + "\n" + context.getString(R.string.foreign_hotel_rules_note);

                final MessageDialog messageDialog = new MessageDialog(context, message);
                messageDialog.show(context);
                messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
            } else {
                // Copies the rules into the shared list that the CancellationAdapter below is
                // built on.
                for (CancellationRulesFlight cr : data)
                    cancellationRules.add(cr);
                View parentView = LayoutInflater.from(context).inflate(R.layout.activity_local_flight_list_cancelation_details, null);
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(parentView);
                int nDismissBtnColor = Splash.themeTextColor;
                ImageView imageView = (ImageView) parentView.findViewById(R.id.activity_local_flight_list_fee_details_dismiss_icon);
                imageView.setImageDrawable(UiUtils.tintDrawable(imageView.getDrawable(), nDismissBtnColor));
                parentView.findViewById(R.id.activity_local_flight_list_fee_details_header).setBackgroundColor(Splash.themeBackgroundColor);
                ((TextView) parentView.findViewById(R.id.activity_local_flight_list_fee_details_title)).setTextColor(Splash.themeTextColor);

                TextView tvDescription = (TextView) parentView.findViewById(R.id.activity_local_flight_list_cancelation_description);
                // Only the first rule's description is shown. An empty string or the literal text
                // null is replaced by a fixed Persian text saying there is no extra description.
                tvDescription.setText((data.get(0).getDescription().equals("") || data.get(0).getDescription().equals("null")) ? "فاقد توضیحات اضافی" : data.get(0).getDescription());

                final RecyclerView rvRules = (RecyclerView) parentView.findViewById(R.id.activity_flight_list_cancelation_details_recycler);
                RecyclerView.Adapter adapter = new CancellationAdapter(cancellationRules);
                rvRules.setAdapter(adapter);
                rvRules.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                rvRules.setNestedScrollingEnabled(false);
                rvRules.setHasFixedSize(false);
                rvRules.setItemAnimator(new DefaultItemAnimator());
                adapter.notifyDataSetChanged();
                // The dialog returned by show() is the one the dismiss button closes.
                final AlertDialog dialog = builder.show();
                RippleView btDismiss = (RippleView) parentView.findViewById(R.id.activity_local_flight_list_fee_details_dismiss);
                btDismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * RecyclerView calls this as a row leaves the window. Clearing the animation here stops it
     * from carrying on over a view that may be rebound to another position.
     */
    @Override
    public void onViewDetachedFromWindow(FlightViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.cardView.clearAnimation();
    }

    /**
     * Sets every view state on each call because holders are reused. A flag set in one branch is
     * reset in the other; for example, a grey, disabled card is turned back to light and enabled
     * when a later result has a price. The popup and listeners are created anew on each bind and
     * capture this position's result.
     */
    @Override
    public void onBindViewHolder(FlightViewHolder holder, final int position) {
        // Only the departing leg drives the row. Where the row hands data on, the full two-way
        // entry is fetched again by position.
        final FlightSearchResult result = searchResults.get(position).getDepartResult();
        holder.cardView.setOnClickListener(new ReserveClickListener(result, position));

        // A new popup for each bind, anchored to the row's more text, lists the two labels.
        final ListPopupWindow popup = new ListPopupWindow(context);
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(labels, context);
        adapter.setGravity2(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        popup.dismiss();
        popup.setAdapter(adapter);
        popup.setModal(true);
        popup.setAnchorView(holder.moreText);
        popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.clearListSelection();
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                // Index 0 shows fee details from the result's three fees; index 1 starts the
                // refund rules request.
                switch (position) {
                    case 0:
                        showFeeDetails(result.getFee(), result.getChildFee(), result.getInfantFee());
                        break;
                    case 1:
                        requestCancellationRules(result);
                }
            }
        });

        // The own icon follows isOwn() == 1 here, but is hidden again below when no seats remain.
        holder.ownIcon.setVisibility(result.isOwn() == 1 ? View.VISIBLE : View.GONE);
        // The connections view is visible only for results with connections. Its click opens
        // FlightListConnectionInfo with the whole two-way entry and the search info.
        holder.multiConnectionsView.setVisibility(result.hasConnection() ? View.VISIBLE : View.GONE);
        holder.multiConnectionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FlightListConnectionInfo.class);
                intent.putExtra("data", (Serializable) searchResults.get(position));
                intent.putExtra("searchInfo", searchInfo);
                context.startActivity(intent);
            }
        });

        holder.departText.setText(result.getDeparts(true));
        // An unformatted arrival of 0000 hides the arrival block; any other value shows the
        // formatted time.
        if (result.getArrives(false).equals("0000")) {
            holder.arriveLayout.setVisibility(View.GONE);
        } else {
            holder.arriveLayout.setVisibility(View.VISIBLE);
            holder.arriveText.setText(result.getArrives(true));

        }
        // Seats by count: 0 hides the number and the own icon and shows the full text. 1 to 9
        // shows the number with the person label, so 4 shows 4; a negative count also takes this
        // branch. 10 or more hides the number and shows the available text.
        if (result.getRemain() == 0) {
            holder.remainText.setVisibility(View.GONE);
            holder.ownIcon.setVisibility(View.GONE);
            holder.remainTitleText.setText(context.getString(R.string.full));
        } else if (result.getRemain() < 10) {
            holder.remainText.setVisibility(View.VISIBLE);
            holder.remainTitleText.setText(context.getString(R.string.person));
        } else {
            holder.remainText.setVisibility(View.GONE);
            holder.remainTitleText.setText(context.getString(R.string.available));

        }
        holder.remainText.setText("" + result.getRemain());
        // A status containing C or X greys out and disables the card. The check below repeats
        // these tests and sets the final state.
        for (String s : new String[]{"C", "X"}) {
            if (result.getStatus().contains(s)) {
                holder.feeText.setText("");
                holder.feeTitleText.setText("- - -");
                holder.moreText.setEnabled(false);
                holder.cardView.setEnabled(false);
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.gray));
            }
        }

        new GlobalParametersManager(context);
        holder.feeTitleText.setVisibility(View.VISIBLE);
        // A card is priced only when the fee is nonzero, seats remain and the status has neither C
        // nor X. Otherwise the fee is blanked, dashes are shown, and both the card and the more
        // text are disabled, so neither reservation nor the popup responds.
        if (result.getFee() == 0.0 || result.getRemain() == 0 || result.getStatus().contains("C") || result.getStatus().contains("X")) {
            holder.feeText.setText("");
            holder.feeTitleText.setText("- - -");
            holder.moreText.setEnabled(false);
            holder.cardView.setEnabled(false);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.gray));
        } else {
            if (GlobalParametersManager.getCurrency().eventName.equals("IRR")) {
                // With the toman flag the amount is divided by ten and carries the toman word
                // itself, so the unit title is hidden; a fee of 980,000 shows 98,000 with toman.
                if (Splash.tomanCurrency) {
                    DecimalFormat format = new DecimalFormat("#,###,###",
                            DecimalFormatSymbols.getInstance(Locale.US));
                    holder.feeText.setText(format.format(result.getFee() / 10) + " " + context.getString(R.string.toman));
                    holder.feeTitleText.setVisibility(View.GONE);

                } else {
                    DecimalFormat format = new DecimalFormat("#,###,###",
                            DecimalFormatSymbols.getInstance(Locale.US));
                    holder.feeText.setText(format.format(result.getFee()) + "");

                }
            } else {
                DecimalFormat format = new DecimalFormat("#,###,###.##",
                        DecimalFormatSymbols.getInstance(Locale.US));
                holder.feeText.setText(format.format(result.getFee()) + "");
            }
            // The unit text under the price comes from the currency enum. On the toman path it is
            // still set but stays hidden.
            switch (GlobalParametersManager.getCurrency()) {

                case TurkeyLira:
                    holder.feeTitleText.setText(R.string.YTL);
                    break;
                case Dollar:
                    holder.feeTitleText.setText(R.string.usd);
                    break;
                case Euro:
                    holder.feeTitleText.setText(R.string.EUR);
                    break;
                case UAEDirham:
                    holder.feeTitleText.setText(R.string.AED);
                    break;
                case IraqiDinar:
                    holder.feeTitleText.setText(R.string.IQD);
                    break;
                case IRR:
                    holder.feeTitleText.setText(R.string.rial);
                    break;
            }
            // Re-enables and lightens the card, undoing a grey state left by an earlier bind of
            // this holder.
            holder.cardView.setEnabled(true);
            holder.moreText.setEnabled(true);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.background_light));
        }

        holder.flightClassText.setText(result.getClassTypePersianString(context));
        // When the airline name map in Splash is null, the name is empty. The name is also stored
        // on the result object, so anything later reading that object gets it.
        String airline = Splash.airlineNames == null ? "" : Splash.airlineNames.get(result.getAirlineCode());
        holder.airlineText.setText(airline);
        result.setAirlineName(airline);
        // Picasso loads the logo from a URL built by formatting a string resource with the airline
        // code.
        Picasso.with(context).load(context.getString(R.string.airlines_logo_url, result.getAirlineCode())).into(holder.airlineLogo);
        // Charter results show the charter text. Only users whose role is COUNTER also see the
        // agency line.
        if (result.getProviderType() == FlightSearchResult.EProviderType.CHARTER) {
            holder.providerText.setText(context.getString(R.string.charter));

            if (Splash.userRole.equals("COUNTER")) {
                holder.charterText.setVisibility(View.VISIBLE);
                // Agency code has the form PREFIX_COUNTER
                String[] tmp = result.getAgencyCode().split("_");
                String shortName = "";
                String prefix = tmp[0];
                String strTmpCounter = tmp[1];
                // For example, an agency code R_12 gives prefix R and counter 12, shown as that
                // prefix's short name, a space and 12. An unknown prefix leaves the short name
                // empty, giving " 12".
                if (prefix.equals("R")) {
                    shortName = "Ravis";
                } else if (prefix.equals("S")) {
                    shortName = "Sepehr";
                } else if (prefix.equals("M")) {
                    shortName = "Moghim";
                } else if (prefix.equals("C")) {
                    shortName = "Charter724";
                } else if (prefix.equals("G")) {
                    shortName = "Ghasedak";
                } else if (prefix.equals("CF")) {
                    shortName = "Skyroute";
                } else if (prefix.equals("CFV2")) {
                    shortName = "CFV2";
                }

                holder.charterText.setText(shortName + " " + strTmpCounter);
            } else {
                holder.charterText.setVisibility(View.GONE);
            }
        } else {
            holder.providerText.setText(context.getString(R.string.systemic));
            holder.charterText.setVisibility(View.GONE);
        }

        // Tapping the more text opens this bind's popup; the listener is replaced on each bind.
        holder.moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.show();
            }
        });

        // A row bound at a higher position than the previous bind slides up from the bottom, and
        // any other row slides down from the top. Scrolling from 5 to 6 uses the upward animation,
        // and going back to 4 the downward one. lastPosition is updated afterwards so the next
        // bind compares against this row.
        Animation animation = AnimationUtils.loadAnimation(context,
                (position > lastPosition)
                        ? R.anim.row_up_from_bottom
                        : R.anim.row_down_from_top);
        holder.itemView.startAnimation(animation);
        lastPosition = position;
    }

    @Override
    public FlightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent for layout params but not attached, since
        // RecyclerView attaches it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_flight_list_recycler_content, parent, false);
        FlightViewHolder vh = new FlightViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size on each call.
        return searchResults.size();
    }


    /**
     * Keeps direct references to the row's views, found once per inflated layout, so binding does
     * no lookups.
     */
    public class FlightViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private View multiConnectionsView;
        private TextView departText;
        private TextView arriveText;
        private LinearLayout arriveLayout;
        private TextView remainText;
        private TextView remainTitleText;
        private TextView feeText;
        private TextView feeTitleText;
        private TextView flightClassText;
        private TextView airlineText;
        private ImageView airlineLogo;
        private TextView providerText;
        private View ownIcon;
        private TextView charterText;
        private TextView moreText;

        public FlightViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.activity_flight_list_recycler_content);
            multiConnectionsView = v.findViewById(R.id.activity_flight_list_recycler_content_multi_connections);
            departText = (TextView) v.findViewById(R.id.activity_flight_list_recycler_content_depart);
            arriveText = (TextView) v.findViewById(R.id.activity_flight_list_recycler_content_arrives);
            arriveLayout = (LinearLayout) v.findViewById(R.id.activity_flight_list_recycler_content_arrives_layout);
            remainText = (TextView) v.findViewById(R.id.activity_flight_list_recycler_content_remain);
            remainTitleText = (TextView) v.findViewById(R.id.activity_flight_list_recycler_content_remain_title);
            feeText = (TextView) v.findViewById(R.id.activity_flight_list_recycler_content_fee);
            feeTitleText = (TextView) v.findViewById(R.id.activity_flight_list_recycler_content_fee_title);
            flightClassText = (TextView) v.findViewById(R.id.activity_flight_list_recycler_content_flightclass);
            airlineText = (TextView) v.findViewById(R.id.activity_flight_list_recycler_content_airline);
            airlineLogo = (ImageView) v.findViewById(R.id.activity_flight_list_recycler_content_airline_logo);
            providerText = (TextView) v.findViewById(R.id.activity_flight_list_recycler_content_providertype);
            // The own marker is held as a plain View; only its visibility is ever changed.
            ownIcon = (ImageView) v.findViewById(R.id.activity_flight_list_recycler_content_is_own);
            charterText = (TextView) v.findViewById(R.id.activity_flight_list_recycler_content_charter_company);
            moreText = (TextView) v.findViewById(R.id.activity_flight_list_content_more);
        }
    }


    /**
     * Captures the departing leg for the seat check and the position for fetching the full two-way
     * entry. The check compares adults plus children with the remaining seats, and infants are not
     * counted: 2 adults, 1 child and 2 seats left gives 3 > 2, so the seats message is shown
     * instead of continuing.
     */
    class ReserveClickListener implements View.OnClickListener {
        final FlightSearchResult result;
        final int position;

        ReserveClickListener(FlightSearchResult result, int position) {
            this.result = result;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (searchInfo.getnAdults() + searchInfo.getnChilds() > result.getRemain()) {
                String message = context.getString(R.string.message_reserve_flight_seats_remain);
                final MessageDialog messageDialog = new MessageDialog(context, message);
                messageDialog.setTitle(context.getString(R.string.note));
                messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.show(context);
            } else {
                // With multiWaysEnabled, a dark list dialog offers four choices in the order app,
                // phone, SMS, cancel, and ReserveOptionsListener acts on that index.
                if (Splash.multiWaysEnabled) {
                    String[] list = new String[]{context.getString(R.string.take_with_app), context.getString(R.string.take_with_phone), context.getString(R.string.take_with_sms), context.getString(R.string.take_cancel)};
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                    builder.setTitle(context.getString(R.string.message_multiways_title));
                    builder.setIcon(R.drawable.airline_left_to_right);
                    builder.setView(dialogView);

                    builder.setItems(list, new ReserveOptionsListener());

                    Dialog d = builder.create();
                    d.show();
                } else {
                    // Without the options dialog, passenger entry opens only after a normal login
                    // or an auto login. Otherwise a toast is shown and the login screen opens with
                    // a slide transition; the cast requires the adapter's context to be an
                    // Activity.
                    if (Splash.loggedInNormally || Splash.loginType == Splash.LoginType.AUTO) {
                        Intent intent = new Intent(context, FlightPassengerList.class);
                        intent.putExtra("searchInfo", searchInfo);
                        intent.putExtra("searchResult", (Serializable) searchResults.get(position));
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, context.getString(R.string.message_login_to_continue), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    }
                }
            }
        }

        /**
         * Handles the four-way choice: 1 opens a second list of phone numbers, 2 sends an SMS
         * summary of the flight, and 3, cancel, matches no case, so only the dialog closes.
         */
        class ReserveOptionsListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is booking in the app, as on the direct path: a normal login or login
                // type AUTO.
                if (which == 0) {
                    if (Splash.loggedInNormally || Splash.loginType == Splash.LoginType.AUTO) {
                        Intent intent = new Intent(context, FlightPassengerList.class);
                        intent.putExtra("searchInfo", searchInfo);
                        intent.putExtra("searchResult", (Serializable) searchResults.get(position));
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, context.getString(R.string.message_login_to_continue), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    }
                } else {
                    String[] phoneNumbers = null;
                    String specialLineNumber = null, phoneNumber = null;
                    String[] phoneCodes = null;
                    switch (which) {
                        case 1:
                            // Splash.coTel is split on a slash, so A/B gives special line A and
                            // phone B. Without a slash the second part is missing, the exception
                            // is caught, and the phone entry stays null.
                            phoneCodes = Splash.coTel.split("/");
                            specialLineNumber = phoneCodes[0];
                            try {
                                phoneNumber = phoneCodes[1];
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Three entries: the special line with its label, the second number,
                            // and cancel. ContactOptionListener dials by the same index.
                            phoneNumbers = new String[]{context.getString(R.string.special_line) + specialLineNumber, phoneNumber, context
                                    .getString(R.string.take_cancel)};

                            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                            builder.setIcon(R.drawable.airline_left_to_right);
                            builder.setView(dialogView);
                            builder.setTitle(context.getString(R.string.take_with_phone));

                            builder.setItems(phoneNumbers, new ContactOptionListener(specialLineNumber, phoneNumber));

                            Dialog d2 = builder.create();
                            d2.show();
                            break;
                        case 2:
                            // The SMS goes to the second part of coTel, the same number as the
                            // second entry in the phone list.
                            phoneCodes = Splash.coTel.split("/");
                            try {
                                phoneNumber = phoneCodes[1];
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String smsText;

                            String departingFrom = context.getString(R.string.source);
                            String departingFrom1 = searchInfo.getSourceCity().getName();
                            String arriving = context.getString(R.string.destination);
                            String arriving1 = searchInfo.getDestinationCity().getName();
                            String flightDate = context.getString(R.string.flight_date);
                            final String flightDate1 = UiUtils.toPersianDigits(searchInfo.getDateRange(dateTool));
                            String departing = context.getString(R.string.depart_time);
                            String departing1 = UiUtils.toPersianDigits(result.getDeparts(true));
                            String flightClass = context.getString(R.string.flight_class);
                            String flightClass1 = result.getClassTypePersianString(context);
                            String airlines = context.getString(R.string.airlines);
                            String airlines1 = Splash.airlineNames == null ? "" : Splash.airlineNames.get(result.getAirlineCode());
                            String remain = context.getString(R.string.remain);
                            String remain1 = UiUtils.toPersianDigits(String.valueOf(result.getRemain()));
                            String person1 = context.getString(R.string.person);
                            String adultCount = context.getString(R.string.adults_count);
                            String adultCount1 = UiUtils.toPersianDigits(String.valueOf(searchInfo.getnAdults()));
                            String childCount = context.getString(R.string.childs_count);
                            String childCount1 = UiUtils.toPersianDigits(String.valueOf(searchInfo.getnChilds()));
                            String infantsCount = context.getString(R.string.infants_count);
                            String infantsCount1 = UiUtils.toPersianDigits(String.valueOf(searchInfo.getnInfants()));
                            // Each line pairs a resource label with a value. Counts, times and the
                            // date range are converted to Persian digits, while the city names,
                            // class and airline are used as they come.
                            smsText = departingFrom + departingFrom1 + "\n" + arriving + arriving1 + "\n" +
                                    flightDate + ": " + flightDate1 + "\n" + departing + ": " + departing1
                                    + "\n" + flightClass + ": " + flightClass1 + "\n" + airlines + ": " +
                                    airlines1 + "\n" + remain + ": " + remain1 + person1 + "\n" + adultCount + ": " +
                                    adultCount1 + "\n" + childCount + ": " + childCount1 + "\n" + infantsCount +
                                    ": " + infantsCount1;

                            IntentHelper.sendSms(context, phoneNumber, smsText);
                            break;
                    }
                }


            }

            /**
             * Dials the special line for index 0 and the second number for index 1; index 2,
             * cancel, does nothing here.
             */
            class ContactOptionListener implements DialogInterface.OnClickListener {
                final String specialLineNumber, phoneNumber;

                ContactOptionListener(String specialLineNumber, String phoneNumber) {
                    this.specialLineNumber = specialLineNumber;
                    this.phoneNumber = phoneNumber;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        IntentHelper.dial(context, specialLineNumber);

                    } else if (which == 1) {
                        IntentHelper.dial(context, phoneNumber);

                    }
                }
            }
        }
    }
}
