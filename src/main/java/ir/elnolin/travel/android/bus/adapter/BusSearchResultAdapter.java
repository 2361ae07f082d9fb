/*
 * Shows bus search results as animated cards with company, route, departure time, free seats, bus
 * type and a fare in the user's currency. Tapping a card opens the passenger list screen with the
 * search criteria and the chosen result as extras, or sends a user who is not logged in to the
 * login screen. Cards for trips with no free seats, or with fewer free seats than the search's
 * passenger count, are greyed and disabled. The adapter keeps one piece of state across binds, the
 * last bound position, which picks the direction of each row's entry animation.
 */
package ir.elnolin.travel.android.bus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.object.BusSearchInfo;
import ir.elnolin.travel.android.bus.object.BusSearchResult;
import ir.elnolin.travel.android.bus.ui.BusPassengersList;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class BusSearchResultAdapter extends RecyclerView.Adapter<BusSearchResultAdapter.SearchResultViewHolder> {

    private Context context;
    private ArrayList<BusSearchResult> results;
    /**
     * Position of the previous bind; it starts at -1 so the very first row counts as moving
     * forward.
     */
    private int lastPosition = -1;

    private BusSearchInfo searchInfo;

    public BusSearchResultAdapter(Context context, ArrayList<BusSearchResult> results, BusSearchInfo searchInfo) {
        this.context = context;
        this.results = results;
        this.searchInfo = searchInfo;
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder holder, final int position) {
        final BusSearchResult result = results.get(position);

        // The listener is set on every bind regardless of availability; the enabled state set
        // further down decides whether taps reach it, since a disabled view does not perform
        // clicks.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either a normal login or an automatic one lets the user continue. The result is
                // cast to Serializable so it can travel in the Intent.
                if (Splash.loggedInNormally || Splash.loginType == Splash.LoginType.AUTO) {
                    Intent intent = new Intent(context, BusPassengersList.class);
                    intent.putExtra("searchInfo", searchInfo);
                    intent.putExtra("searchResult", (Serializable) results.get(position));

                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, context.getString(R.string.message_login_to_continue), Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            }
        });

        holder.companyText.setText(result.getCompanyName());
        // The logo URL is a string resource formatted with the company code, and Picasso shows the
        // bundled default logo if loading fails.
        RequestCreator requestCreator = Picasso.with(context).load(context.getString(R.string.bus_logo_url, result.getCompanyCode()));
        requestCreator.error(R.drawable.bus_default_logo);
        requestCreator.into(holder.companyLogo);
        holder.sourceText.setText(String.format(Locale.ENGLISH, "%s %s", result.getSourceName(), result.getSourceTerminalName()));
        holder.destinationText.setText(String.format(Locale.ENGLISH, "%s %s", result.getDestinationName(), result.getDestinationTerminalName()));
        holder.departText.setText(result.getDepart(true));
        // The empty first argument leaves a leading space before the count of remaining seats.
        holder.availableText.setText(String.format(Locale.ENGLISH, "%s %s", "", result.getRemain()));
        // Fewer than five free seats turns the count red. Otherwise the colors captured from the
        // layout are restored, because a recycled holder may still be red.
        if (result.getRemain() < 5) {
            holder.availableText.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            holder.availableText.setTextColor(holder.defaultAvailableColors);
        }

        holder.busTypeText.setText(result.getBusType());

        /**
         * set fee
         */
        new GlobalParametersManager(context);

        // A sold-out trip shows dashes in place of a fare and a grey, disabled card, and the
        // currency formatting below is skipped.
        if (result.getRemain() == 0) {
            holder.feeText.setText("");
            holder.feeTitleText.setText("- - -");
            holder.feeTitleText.setVisibility(View.VISIBLE);
            holder.card.setEnabled(false);
            holder.card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.gray));
        } else {
            DecimalFormat formatter;
            if (GlobalParametersManager.getCurrency().eventName.equals("IRR"))
            {
                // Tomans are shown by dividing the rial price by ten: a price of 1250000 gives
                // "125,000" plus the toman label, and the currency title is hidden.
                if (Splash.tomanCurrency){
                    formatter = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
                    holder.feeText.setText(formatter.format(result.getPrice() / 10.0) + " " + context.getString(R.string.toman));
                    holder.feeTitleText.setVisibility(View.GONE);
                }
                else{
                    formatter = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
                    holder.feeText.setText(formatter.format(result.getPrice()) + "" );
                }
            } else {
                // Other currencies keep up to two decimals, so 12.5 prints as "12.5" and 1234.567
                // as "1,234.57".
                formatter = new DecimalFormat("#,###,###.##", DecimalFormatSymbols.getInstance(Locale.US));
                holder.feeText.setText(formatter.format(result.getPrice()) + "" );
            }

            // Sets the currency label next to the fare; in the toman case that label is already
            // hidden.
            switch (GlobalParametersManager.getCurrency()) {
                case Dollar:
                    holder.feeTitleText.setText(R.string.usd);
                    break;
                case UAEDirham:
                    holder.feeTitleText.setText(R.string.AED);
                    break;
                case TurkeyLira:
                    holder.feeTitleText.setText(R.string.YTL);
                    break;
                case IraqiDinar:
                    holder.feeTitleText.setText(R.string.IQD);
                    break;
                case Euro:
                    holder.feeTitleText.setText(R.string.EUR);
                    break;
                case IRR:
                    holder.feeTitleText.setText(R.string.rial);
                    break;
            }

            // Re-enabled here because a recycled holder may still carry the grey, disabled state
            // of a sold-out row.
            holder.card.setEnabled(true);
            holder.card.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.background_light));
        }

        // Runs after the fare branch so it overrides the enabled state. With 2 seats left and 3
        // passengers, the card turns light grey and takes no taps, while the fare stays visible.
        if (result.getRemain() > 0 && result.getRemain() < searchInfo.getPassengersCount()) {
            holder.card.setEnabled(false);
            holder.card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.light_gray));
        }

        // Here you apply the animation when the view is bound
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.row_up_from_bottom : R.anim.row_down_from_top);
        holder.itemView.startAnimation(animation);
        // Scrolling down binds larger positions, which slide up from the bottom, and scrolling
        // back binds smaller ones, which slide down from the top.
        lastPosition = position;
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_bus_list_recycler_content, parent, false);
        return new SearchResultViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Caches the views of one result card so that binding does not look them up again.
     */
    public class SearchResultViewHolder extends RecyclerView.ViewHolder {

        private CardView card;
        private TextView companyText;
        private ImageView companyLogo;
        private TextView sourceText;
        private TextView destinationText;
        private TextView departText;
        private TextView busTypeText;
        private TextView availableText;
        private TextView feeText;
        private TextView feeTitleText;
        private ColorStateList defaultAvailableColors;

        public SearchResultViewHolder(View view) {
            super(view);

            card = (CardView) view.findViewById(R.id.activity_bus_list_recycler_content);

            sourceText = (TextView) view.findViewById(R.id.activity_bus_list_recycler_content_source);
            destinationText = (TextView) view.findViewById(R.id.activity_bus_list_recycler_content_destination);
            departText = (TextView) view.findViewById(R.id.activity_bus_list_recycler_content_depart);
            feeText = (TextView) view.findViewById(R.id.activity_bus_list_recycler_content_fee);
            feeTitleText = (TextView) view.findViewById(R.id.activity_bus_list_recycler_content_fee_title);
            companyText = (TextView) view.findViewById(R.id.activity_bus_list_recycler_content_company);
            companyLogo = (ImageView) view.findViewById(R.id.activity_bus_list_recycler_content_company_logo);
            busTypeText = (TextView) view.findViewById(R.id.activity_bus_list_recycler_content_bus_type);
            availableText = (TextView) view.findViewById(R.id.activity_bus_list_recycler_content_available);
            // Saved from the freshly inflated layout so that binding can undo the red low-seat
            // color.
            defaultAvailableColors = availableText.getTextColors();
        }
    }

}
