/*
 * Shows hotel search results as cards with name, star rating, an offer badge, facility icons,
 * address, thumbnail and lowest price. Binding a card also attaches a click handler. Users who are
 * signed in only automatically are sent to the login screen. Everyone else triggers
 * OnItemClickListener with the row's position. The price is the cheapest product of the hotel,
 * formatted and labelled for the currency held by GlobalParametersManager.
 */
package ir.elnolin.travel.android.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.hotel.object.HotelListImageObject;
import ir.elnolin.travel.android.hotel.object.HotelListObject;
import ir.elnolin.travel.android.hotel.object.HotelListProductObject;
import ir.elnolin.travel.android.hotel.object.PopularFacilitiesGroupObject;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.component.BookIconFontTextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HotelListAdapter extends RecyclerView.Adapter<HotelListAdapter.HotelViewHolder> {

    /**
     * Held by reference; setHotels swaps it without redrawing.
     */
    private ArrayList<HotelListObject> hotels;
    private Context context;
    /**
     * May be null, in which case taps from users who are signed in are ignored.
     */
    private OnItemClickListener itemClickListener;

    public HotelListAdapter(Context context, ArrayList<HotelListObject> hotels, OnItemClickListener itemClickListener) {
        this.context = context;
        this.hotels = hotels;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(final HotelViewHolder holder, final int position) {

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who signed in only automatically must log in first, so the tap opens
                // LoginActivity instead of reporting the row.
                if (!Splash.loggedInNormally && Splash.loginType == Splash.LoginType.AUTO) {
                    Toast.makeText(context, context.getString(R.string.message_login_to_continue), Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(context, LoginActivity.class);
                    context.startActivity(i);
                    ((Activity) (context)).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else {
                    // Reports the position captured when this row was bound, not a position looked
                    // up at tap time.
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(position);
                }
            }
        });

        HotelListObject object = hotels.get(position);

        holder.nameView.setText(object.getName());

        // Zero stars hides the rating bar instead of showing an empty one. The visibility is set
        // on both paths because the holder may be recycled from a rated hotel.
        if (object.getStars() == 0) {
            holder.ratingBar.setVisibility(View.GONE);
        } else {
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setRating(object.getStars());
        }

        holder.offerLayout.setVisibility(object.getOffer() ? View.VISIBLE : View.GONE);
        // Joins the facility icons with a space each and trims the trailing one. For example,
        // icons X and Y give "X Y ", which is shown as "X Y". No facilities give an empty text.
        String facilities = "";
        for (PopularFacilitiesGroupObject i : object.getPopularFacilities())
            facilities += i.getIcon() + " ";
        holder.facilitiesView.setText(facilities.trim());
        holder.addressView.setText(object.getAddress());

        List<HotelListImageObject> images = object.getImages();

        try {
            // Only the first image's large thumbnail is used. With no image, or on any exception
            // while building the request, the placeholder is shown instead.
            if (images.size() != 0) {
                RequestCreator requestCreator = Picasso.with(context)
                        .load(images.get(0).getThumbnailImages().getLarge());
                requestCreator.placeholder(R.drawable.hotelvector);
                requestCreator.into(holder.imageView);
            } else {
                // Cancels any pending load on this recycled view, so a late image meant for an
                // earlier hotel cannot replace the placeholder.
                Picasso.with(context).cancelRequest(holder.imageView);
                holder.imageView.setImageResource(R.drawable.hotelvector);
            }
        } catch (Exception e) {
            Log.w("HotelListAdapter", "Could not load hotel thumbnail", e);
            Picasso.with(context).cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.drawable.hotelvector);
        }

        //Price
        float min = 0;
        // Finds the lowest product price. The first product seeds the minimum and later ones
        // replace it only when cheaper, so prices 120, 80, 95 give 80. With no products the price
        // shown stays 0.
        List<HotelListProductObject> products = object.getProducts();
        for (int i = 0; i < products.size(); i++) {
            if (i == 0 || min > products.get(i).getPrice()) {
                min = products.get(i).getPrice();
            }
        }

        DecimalFormat priceFormat;
        GlobalParametersManager globalParametersManager = new GlobalParametersManager(context);
        // Rial prices get no decimals and other currencies get up to two. Locale.US symbols keep
        // comma grouping and a dot decimal on any device locale. For example, 2500.75 shows as
        // "2,500.75", or as "2,501" for IRR.
        if (GlobalParametersManager.getCurrency().eventName.equals("IRR"))
            priceFormat = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
        else
            priceFormat = new DecimalFormat("#,###,###.##", DecimalFormatSymbols.getInstance(Locale.US));

        // Each case prints the formatted minimum price followed by that currency's label string.
        switch (GlobalParametersManager.getCurrency()) {
            case Dollar:
                holder.priceView.setText(String.format(Locale.ENGLISH, "%s %s", priceFormat.format(min), context.getString(R.string.usd)));
                break;
            case Euro:
                holder.priceView.setText(String.format(Locale.ENGLISH, "%s %s", priceFormat.format(min), context.getString(R.string.EUR)));
                break;
            case IRR:
                holder.priceView.setText(String.format(Locale.ENGLISH, "%s %s", priceFormat.format(min), context.getString(R.string.rial)));
                break;
            case TurkeyLira:
                holder.priceView.setText(String.format(Locale.ENGLISH, "%s %s", priceFormat.format(min), context.getString(R.string.YTL)));
                break;
            case UAEDirham:
                holder.priceView.setText(String.format(Locale.ENGLISH, "%s %s", priceFormat.format(min), context.getString(R.string.AED)));
                break;
            case IraqiDinar:
                holder.priceView.setText(String.format(Locale.ENGLISH, "%s %s", priceFormat.format(min), context.getString(R.string.IQD)));
                break;
        }
    }

    /**
     * Does not notify the RecyclerView, so the caller must trigger a refresh after swapping the
     * list.
     */
    public void setHotels(ArrayList<HotelListObject> hotels) {
        this.hotels = hotels;
    }

    @Override
    public HotelViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.activity_hotel_list_recycler_content, parent, false);
        return new HotelViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return hotels.size();
    }

    public class HotelViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private AppCompatRatingBar ratingBar;
        private BookIconFontTextView facilitiesView;
        private TextView addressView;
        private TextView priceView;
        private RoundedImageView imageView;
        private LinearLayout offerLayout;
        private View cardView;

        public HotelViewHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.card);
            offerLayout = (LinearLayout) v.findViewById(R.id.activity_hotel_list_recycler_content_offer);
            imageView = (RoundedImageView) v.findViewById(R.id.activity_hotel_list_recycler_content_image);
            nameView = (TextView) v.findViewById(R.id.activity_hotel_list_recycler_content_name);
            addressView = (TextView) v.findViewById(R.id.activity_hotel_list_recycler_content_address);
            priceView = (TextView) v.findViewById(R.id.activity_hotel_list_recycler_content_price);
            ratingBar = (AppCompatRatingBar) v.findViewById(R.id.activity_hotel_list_recycler_content_rate);
            facilitiesView = (BookIconFontTextView) v.findViewById(R.id.activity_hotel_list_recycler_content_facilities);
        }
    }

    /**
     * Receives the adapter position of a tapped card, once the login check has passed.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
