/*
 * Lists insurance search results as cards showing each plan's title, its price in the selected
 * currency and a currency label. Tapping a card sends a user who is not logged in to the login
 * screen, and otherwise opens the passenger form with the search info and the chosen result.
 * Tapping the covers area opens that plan's cover list. Price format and label depend on the
 * global currency and on Splash's toman flag, which are read on every bind. lastPosition carries
 * over from one bind to the next and decides the direction of each row's entry animation.
 */
package ir.elnolin.travel.android.insurance.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceSearchInfo;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceSearchResult;
import ir.elnolin.travel.android.travel_insurance.ui.TravelInsuranceCoversList;
import ir.elnolin.travel.android.travel_insurance.ui.TravelInsurancePassengerList;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class InsuranceResultsAdapter extends RecyclerView.Adapter<InsuranceResultsAdapter.ResultViewHolder> {
    /**
     * Position of the most recently bound row. It starts at -1 so the first bind counts as moving
     * down the list.
     */
    private int lastPosition = -1;
    private Context context;
    private ArrayList<TravelInsuranceSearchResult> results;
    private TravelInsuranceSearchInfo searchInfo;

    public InsuranceResultsAdapter(Context context, ArrayList<TravelInsuranceSearchResult> results,
                                   TravelInsuranceSearchInfo searchInfo) {
        this.context = context;
        this.results = results;
        this.searchInfo = searchInfo;
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, final int i) {
        // result and i are final so the click listeners below can capture them as they are at this
        // bind.
        final TravelInsuranceSearchResult result = results.get(i);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Login is required unless the user logged in normally or the login type is AUTO.
                // The cast means the context given to the constructor must be an Activity, or this
                // tap throws ClassCastException.
                if (!Splash.loggedInNormally && Splash.loginType != Splash.LoginType.AUTO) {
                    Toast.makeText(context, context.getString(R.string.message_login_to_continue), Toast.LENGTH_SHORT)
                            .show();
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    context.startActivity(loginIntent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else {
                    Intent goToPassengersInfo = new Intent(context, TravelInsurancePassengerList.class);
                    goToPassengersInfo.putExtra("searchInfo", searchInfo);
                    goToPassengersInfo.putExtra("searchResult", results.get(i));
                    context.startActivity(goToPassengersInfo);
                }
            }
        });

        new GlobalParametersManager(context);
        holder.titleText.setText(result.getTitle());
        // Rial prices have two formats. With the toman flag set, the value is divided by 10 and
        // the toman label is appended: 1250000 shows as "125,000" plus the label, and the currency
        // title is hidden because the suffix already names the unit. Without the flag, the raw
        // value is grouped, as "1,250,000".
        if (GlobalParametersManager.getCurrency().eventName.equals("IRR")) {
            if (Splash.tomanCurrency) {

                // Locale.US symbols keep comma grouping and Latin digits whatever the device
                // locale.
                DecimalFormat Separator = new DecimalFormat("#,###,###",
                        DecimalFormatSymbols.getInstance(Locale.US));
                String fee = Separator.format(result.getPrice() / 10.0);

                fee += context.getString(R.string.toman);
                holder.feeText.setText(fee);

                holder.feeTitleText.setVisibility(View.GONE);
            } else {
                DecimalFormat Separator = new DecimalFormat("#,###,###",
                        DecimalFormatSymbols.getInstance(Locale.US));
                String fee = Separator.format(result.getPrice());

                holder.feeText.setText(fee);
            }
        } else {
            // Other currencies keep up to two decimals and drop trailing zeros, so 1234.5 shows as
            // "1,234.5" and 99.0 as "99".
            DecimalFormat format = new DecimalFormat("#,###,###.##",
                    DecimalFormatSymbols.getInstance(Locale.US));
            String price = format.format(result.getPrice());
            holder.feeText.setText(price);
        }

        // The label is set for every listed currency, IRR included, even when the toman branch has
        // hidden it. A currency not listed here gets no label text.
        switch (GlobalParametersManager.getCurrency()) {
            case Dollar:
                holder.feeTitleText.setText(context.getString(R.string.usd));
                break;
            case Euro:
                holder.feeTitleText.setText(context.getString(R.string.EUR));
                break;
            case TurkeyLira:
                holder.feeTitleText.setText(context.getString(R.string.YTL));
                break;
            case UAEDirham:
                holder.feeTitleText.setText(context.getString(R.string.AED));
                break;
            case IraqiDinar:
                holder.feeTitleText.setText(context.getString(R.string.IQD));
                break;
            case IRR:
                holder.feeTitleText.setText(context.getString(R.string.rial));
                break;
            }

            // Opens the cover list for this row's plan, passed under the "planItem" key.
            holder.coversView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent showCoverList = new Intent(context, TravelInsuranceCoversList.class);
                    showCoverList.putExtra("planItem", result);
                    context.startActivity(showCoverList);
                }
            });

            // A row bound at a higher position than the previous bind slides up from the bottom;
            // any other row drops from the top. Updating lastPosition afterwards makes the next
            // comparison relative to this row.
            Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition)
                    ? R.anim.row_up_from_bottom : R.anim.row_down_from_top);
            holder.itemView.startAnimation(animation);
            lastPosition = i;

    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_travel_insurance_list_recycler_content,
                        viewGroup, false);
        return new ResultViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private TextView titleText;
        private TextView feeText;
        private TextView feeTitleText;
        private View coversView;

        /**
         * All five views are found once per holder, so binding only fills them.
         */
        public ResultViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.activity_travel_insurance_list_recycler_content);
            titleText = itemView.findViewById(R.id.activity_travel_insurance_list_recycler_content_title);
            feeText = itemView.findViewById(R.id.activity_travel_insurance_list_recycler_content_fee);
            feeTitleText = itemView.findViewById(R.id.activity_travel_insurance_list_recycler_content_fee_title);
            coversView = itemView.findViewById(R.id.activity_travel_insurance_list_recycler_content_covers);
        }
    }
}
