/*
 * Binds tour search results to card rows in a RecyclerView and opens a tour's page when its card
 * is tapped. Each bind fills route, duration, free places, tour id, name and offer badges, then
 * decides whether the tour can be booked. Only when both remaining places and duration are
 * non-zero does the card show a formatted price with a currency label and stay enabled; otherwise
 * it is greyed and disabled. Login state, the authorization value and the toman flag are read from
 * static fields on Splash, and the currency from GlobalParametersManager.
 */
package ir.elnolin.travel.android.tour.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.tour.object.TourSearchInfo;
import ir.elnolin.travel.android.tour.object.TourSearchResult;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class TourListAdapter extends RecyclerView.Adapter<TourListAdapter.TourListViewHolder> {


    private Context context;
    private ArrayList<TourSearchResult> results;
    /**
     * Position bound last. It starts at -1, so the first bind always counts as moving down the
     * list.
     */
    private int lastAnimatedPosition = -1;


    /**
     * The results list is kept by reference. The context must be an Activity because the click
     * handler casts it to one for the screen transition.
     */
    public TourListAdapter(Context context, ArrayList<TourSearchResult> results, TourSearchInfo searchInfo) {
        this.context = context;
        this.results = results;
    }

    /**
     * Initialize the view holder for recyclerView
     */
    public class TourListViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView sourceText;
        private TextView destinationText;
        private TextView durationText;
        private TextView feeText;
        private TextView feeTitleText;
        private TextView availableText;
        private TextView tourTypeText;
        private LinearLayout offerLayout;
        private LinearLayout lastMomentLayout;
        private TextView tourNameText;

        /**
         * @param view view to initialize with
         */
        public TourListViewHolder(View view) {
            super(view);

            cardView = (CardView) view.findViewById(R.id.activity_tour_list_recycler_content);

            sourceText = (TextView) view.findViewById(R.id.activity_tour_list_recycler_content_source);
            destinationText = (TextView) view.findViewById(R.id.activity_tour_list_recycler_content_destination);
            durationText = (TextView) view.findViewById(R.id.activity_tour_list_recycler_content_depart2);
            feeText = (TextView) view.findViewById(R.id.activity_tour_list_recycler_content_fee);
            feeTitleText = (TextView) view.findViewById(R.id.activity_tour_list_recycler_content_fee_title);
            availableText = (TextView) view.findViewById(R.id.activity_tour_list_recycler_content_available);
            tourTypeText = (TextView) view.findViewById(R.id.activity_tour_list_recycler_content_tour_type_title);

            offerLayout = (LinearLayout) view.findViewById(R.id.activity_tour_list_recycler_content_offer);
            lastMomentLayout = (LinearLayout) view.findViewById(R.id.activity_tour_list_recycler_content_lastmoment);

            tourNameText=(TextView)view.findViewById(R.id.activity_tour_list_recycler_content_tour_name);
        }

    }

    @Override
    public void onBindViewHolder(TourListViewHolder holder, int position) {
        final TourSearchResult result = results.get(position);

        // A new listener is set on each bind, so a reused card always opens the tour it currently
        // shows.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;

                // Users who are only auto-logged in, and not logged in normally, are sent to the
                // login screen instead of the tour page.
                if (!Splash.loggedInNormally && Splash.loginType == Splash.LoginType.AUTO) {

                    Toast.makeText(context,
                            context.getString(R.string.message_login_to_continue),
                            Toast.LENGTH_SHORT
                    ).show();

                    /**
                     * Launches a {@code LoginActivity}
                     */
                    Intent i = new Intent(context, LoginActivity.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);
                } else {
                    // The token is the text after the first space of the authorization value; for
                    // example, "Scheme abc" gives "abc". tokenPart[1] requires at least one space
                    // in that value.
                    String tokenPart[] = Splash.authorization.split(" ");
                    url = result.getToururl() + "&token=" + tokenPart[1];
                    // ACTION_VIEW hands the URL to whichever app handles it, so the tour page
                    // opens outside this app.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                }

            }
        });

        holder.sourceText.setText(result.getSourceName());
        holder.destinationText.setText(result.getDestinationName());
        // Duration and remaining places arrive as numeric strings, and Integer.parseInt throws on
        // anything else. A zero duration is shown as "--".
        if (Integer.parseInt(result.getDuration()) == 0) {
            holder.durationText.setText("--");
        } else {
            holder.durationText.setText(String.format(Locale.ENGLISH, "%s %s",
                            result.getDuration(),
                            context.getString(R.string.day))
            );
        }
        holder.availableText.setText(String.format(Locale.ENGLISH, "%s %s",
                        result.getRemain(),
                        context.getString(R.string.person))
        );
        holder.tourTypeText.setText(String.format(Locale.ENGLISH, "%s %s",
                        context.getString(R.string.tour_id),
                        result.getTourid())
        );
        holder.tourNameText.setText(result.getPersianName());
        // GONE removes the badge's space entirely. Both flags are set on every bind because
        // holders are reused.
        holder.offerLayout.setVisibility(result.isSpecialOffer() ? View.VISIBLE : View.GONE);
        holder.lastMomentLayout.setVisibility(result.isLastmoment() ? View.VISIBLE : View.GONE);


        // Created before the static getCurrency calls below; the instance itself is not kept.
        new GlobalParametersManager(context);
        // Reset here because the toman branch below hides this label, and the holder may later be
        // reused for a row that needs it.
        holder.feeTitleText.setVisibility(View.VISIBLE);


        // For example, remain "4" and duration "7" give a priced, enabled card, while remain "0"
        // gives the disabled grey card whatever the duration.
        if (Integer.parseInt(result.getRemain()) != 0 && Integer.parseInt(result.getDuration()) != 0) {

            if (GlobalParametersManager.getCurrency().eventName.equals("IRR")) {
                // With the toman flag, the unit is appended to the price and the currency label is
                // hidden. Without it, the label set by the switch below shows rial.
                if (Splash.tomanCurrency) {
                    // US symbols give comma grouping and Latin digits whatever the device locale;
                    // for example, 12500000 is shown as "12,500,000".
                    DecimalFormat formatter = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
                    holder.feeText.setText(formatter.format(
                                    result.getNewStartPrice()
                            ) + context.getString(R.string.toman)
                    );
                    holder.feeTitleText.setVisibility(View.GONE);
                } else {
                    DecimalFormat formatter = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
                    holder.feeText.setText(formatter.format(
                                    result.getNewStartPrice()
                            ) + ""
                    );
                }
            } else {
                // Other currencies keep up to two decimals: 1234.5 becomes "1,234.5", and 99.999
                // rounds to "100".
                DecimalFormat formatter = new DecimalFormat("#,###,###.##", DecimalFormatSymbols.getInstance(Locale.US));
                holder.feeText.setText(formatter.format(
                                result.getNewStartPrice()
                        ) + ""
                );
            }


            // Picks the unit label for the current currency. In the toman case the label is still
            // set here but stays hidden.
            switch (GlobalParametersManager.getCurrency()) {
                case IRR:
                    holder.feeTitleText.setText(R.string.rial);
                    break;
                case Euro:
                    holder.feeTitleText.setText(R.string.EUR);
                    break;
                case IraqiDinar:
                    holder.feeTitleText.setText(R.string.IQD);
                    break;
                case TurkeyLira:
                    holder.feeTitleText.setText(R.string.YTL);
                    break;
                case UAEDirham:
                    holder.feeTitleText.setText(R.string.AED);
                    break;
                case Dollar:
                    holder.feeTitleText.setText(R.string.usd);
                    break;
            }

            // Enabled state and background are set in both branches because a holder disabled for
            // one tour may be reused for a bookable one.
            holder.cardView.setEnabled(true);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.background_light));

        } else {
            holder.feeText.setText("");
            holder.feeTitleText.setText("ـ غیر قابل رزرو ـ");

            // A disabled card does not perform clicks, so the listener set above does not fire for
            // tours that cannot be booked.
            holder.cardView.setEnabled(false);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.gray));
        }

        /**
         * Set animation for rows
         */
        Animation animation = AnimationUtils.loadAnimation(
                context,
                (position > lastAnimatedPosition) ? R.anim.row_up_from_bottom : R.anim.row_down_from_top
        );
        holder.itemView.startAnimation(animation);
        // Remembered for the next bind's comparison. After binding 5, binding 6 slides up from the
        // bottom and binding 4 slides down from the top.
        lastAnimatedPosition = position;

    }

    /**
     * Create view for row layout
     *
     * @param parent   parent to attach created view
     * @param viewType view type
     * @return {@code TourListViewHolder}
     */
    @Override
    public TourListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // attaches rows itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_tour_list_recycler_content, parent, false);
        return new TourListViewHolder(v);
    }

    /**
     * Count of {@code TourSearchResult} items
     */
    @Override
    public int getItemCount() {
        return results.size();
    }
}
