/*
 * Binds a list of hotels to cards in a RecyclerView. Each card shows the name, an optional star
 * rating, offer and guarantee badges, the address, a thumbnail loaded with Picasso, and the lowest
 * product price formatted for the app's current currency. A tap on a card either sends the user to
 * the login screen or passes the row position to the HotelClickListener supplied by the caller.
 * The adapter keeps the caller's list reference itself, so the caller must notify the adapter
 * after changing that list or after calling setHotels.
 */
package ir.elnolin.travel.android.hotellocal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListImageObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListObject;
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
    private ArrayList<HotelLocalListObject> hotels;
    private Context context;
    /**
     * May be null; card taps that pass the login check are then ignored.
     */
    private HotelClickListener listener;

    public HotelListAdapter(Context context, ArrayList<HotelLocalListObject> objects, HotelClickListener listener) {
        this.hotels = objects;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public HotelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_hotel_local_list_recycler_content, viewGroup, false);
        return new HotelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HotelViewHolder hotelViewHolder, final int i) {
        // The click listener is reattached on every bind and captures the position given at bind
        // time, so it reports the index the row had when it was last bound.
        hotelViewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen is shown only when the user is not logged in normally and the
                // login type is AUTO; in every other state the tap goes to the listener.
                if (!Splash.loggedInNormally && (Splash.loginType == Splash.LoginType.AUTO)) {
                    Toast.makeText(context, context.getString(R.string.message_login_to_continue), Toast.LENGTH_SHORT).show();
                    // The cast after startActivity requires the adapter's context to be an
                    // Activity, because the transition animation is set on it.
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else {
                    if (listener != null) listener.onHotelClick(i);
                }
            }
        });
        HotelLocalListObject hotel = hotels.get(i);
        hotelViewHolder.name.setText(hotel.getName());
        // Both branches set visibility because views are recycled: a row that once hid its rating
        // must show it again for a hotel that has stars.
        if (hotel.getStars() == null)
            hotelViewHolder.rating.setVisibility(View.GONE);
        else {
            hotelViewHolder.rating.setVisibility(View.VISIBLE);
            hotelViewHolder.rating.setRating(hotel.getStars());
        }
        // The offer and guarantee badges are also set both ways on every bind, so a recycled row
        // never keeps the previous hotel's badge.
        hotelViewHolder.offerLayout.setVisibility(hotel.getOffer() ? View.VISIBLE : View.GONE);
        hotelViewHolder.ownBadge.setVisibility(hotel.isPriceGuaranty() ? View.VISIBLE : View.GONE);
        hotelViewHolder.address.setText(hotel.getAddress());

        // getImages must not return null, since its size is read. Only the large thumbnail of the
        // first image is used.
        List<HotelLocalListImageObject> images = hotel.getImages();
        String image = images.size() == 0 ? null : images.get(0).getThumbnailImages().getLarge();
        RequestCreator creator;

        // An empty image list, a null thumbnail or an empty string all fall back to the bundled
        // no-image drawable.
        if (images.size() == 0 || image == null || image == "" || image.equals("")) {
            creator = Picasso.with(context).load(R.drawable.no_image);
        } else {
            // CDN images are loaded through the API's image endpoint, with "/" encoded as "-XY-"
            if (image.contains("http://cdn.hotelimages.example")) {
                image = "https://api.travel.example/api2/HotelSales/GetImageFile/" + image.replace("/", "-XY-");
            }
            // If loading the URL fails, Picasso shows the hotel vector drawable instead.
            creator = Picasso.with(context).load(image);
            creator.error(R.drawable.hotelvector);
        }

        // Picasso loads asynchronously into the holder's image view. A later request into the same
        // view replaces this one when the row is recycled.
        creator.into(hotelViewHolder.image);

        new GlobalParametersManager(context);
        DecimalFormat formatter;
        // Rial amounts get no decimals and other currencies get up to two; both are grouped by
        // thousands with US symbols. For example, 1234567.25 prints as 1,234,567 for IRR and as
        // 1,234,567.25 otherwise.
        if (GlobalParametersManager.getCurrency().eventName.equals("IRR"))
            formatter = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
        else
            formatter = new DecimalFormat("#,###,###.##", DecimalFormatSymbols.getInstance(Locale.US));
        // With the toman setting on, IRR prices are divided by ten and labeled as toman. Every
        // other currency prints the same way in both branches.
        if(Splash.tomanCurrency){
            switch (GlobalParametersManager.getCurrency()) {
                // Only the IRR case adds the base-price label: a minimum price of 2500000 becomes
                // the base-price text, 250,000 and the toman text.
                case IRR:
                    // prices are in rials; one toman is ten rials
                    hotelViewHolder.price.setText(String.format(Locale.ENGLISH, "%s %s %s", context.getString(R.string.base_price),formatter.format(hotel.getProductsMinPrice().doubleValue()/10), context.getString(R.string.toman)));
                    break;
                case Dollar:
                    hotelViewHolder.price.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(hotel.getProductsMinPrice()), context.getString(R.string.usd)));
                    break;
                case UAEDirham:
                    hotelViewHolder.price.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(hotel.getProductsMinPrice()), context.getString(R.string.AED)));
                    break;
                case TurkeyLira:
                    hotelViewHolder.price.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(hotel.getProductsMinPrice()), context.getString(R.string.YTL)));
                    break;
                case IraqiDinar:
                    hotelViewHolder.price.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(hotel.getProductsMinPrice()), context.getString(R.string.IQD)));
                    break;
                case Euro:
                    hotelViewHolder.price.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(hotel.getProductsMinPrice()), context.getString(R.string.EUR)));
                    break;
            }
        }else {
            switch (GlobalParametersManager.getCurrency()) {
                case IRR:
                    // Without the toman setting the rial amount is shown unchanged, so 2500000
                    // prints as 2,500,000 followed by the rial text.
                    hotelViewHolder.price.setText(String.format(Locale.ENGLISH, "%s %s %s", context.getString(R.string.base_price),formatter.format(hotel.getProductsMinPrice()), context.getString(R.string.rial)));
                    break;
                case Dollar:
                    hotelViewHolder.price.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(hotel.getProductsMinPrice()), context.getString(R.string.usd)));
                    break;
                case UAEDirham:
                    hotelViewHolder.price.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(hotel.getProductsMinPrice()), context.getString(R.string.AED)));
                    break;
                case TurkeyLira:
                    hotelViewHolder.price.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(hotel.getProductsMinPrice()), context.getString(R.string.YTL)));
                    break;
                case IraqiDinar:
                    hotelViewHolder.price.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(hotel.getProductsMinPrice()), context.getString(R.string.IQD)));
                    break;
                case Euro:
                    hotelViewHolder.price.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(hotel.getProductsMinPrice()), context.getString(R.string.EUR)));
                    break;
            }
        }
    }


    /**
     * This only replaces the reference. The caller must call notifyDataSetChanged, or a finer
     * notify method, for the list on screen to change.
     */
    public void setHotels(ArrayList<HotelLocalListObject> hotels) {
        this.hotels = hotels;
    }

    @Override
    public int getItemCount() {
        // The row count follows the current list, so hotels must never be null.
        return hotels.size();
    }

    /**
     * Looks up each child view once, when a row view is created, so binding only has to set
     * values.
     */
    public class HotelViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView image;
        private TextView name, address, price;
        private AppCompatRatingBar rating;
        private LinearLayout offerLayout;
        private View ownBadge;
        private View card;

        public HotelViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.localcard);
            offerLayout = (LinearLayout) itemView.findViewById(R.id.activity_hotel_local_list_recycler_content_offer);
            image = (RoundedImageView) itemView.findViewById(R.id.activity_hotel_local_list_recycler_content_image);
            name = (TextView) itemView.findViewById(R.id.activity_hotel_local_list_recycler_content_name);
            address = (TextView) itemView.findViewById(R.id.activity_hotel_local_list_recycler_content_address);
            price = (TextView) itemView.findViewById(R.id.activity_hotel_local_list_recycler_content_price);
            rating = (AppCompatRatingBar) itemView.findViewById(R.id.activity_hotel_local_list_recycler_content_rate);
            BookIconFontTextView facilities = (BookIconFontTextView) itemView.findViewById(R.id.activity_hotel_local_list_recycler_content_facilities);
            // The badge is looked up as an ImageView but kept as a plain View, since only its
            // visibility is changed.
            ownBadge = (ImageView) itemView.findViewById(R.id.activity_hotel_list_recycler_content_is_own);
        }
    }

    /**
     * Implemented by the caller to react to a card tap that passed the login check; position is
     * the adapter index bound to that card.
     */
    public interface HotelClickListener {
        void onHotelClick(int position);
    }
}
