/*
 * Lists the bookable room products of one hotel. While collapsed it shows three room rows plus a
 * "show more" row; once expanded it shows every product. Each room row shows a price or a
 * not-selectable notice, the package name, an offer marker, a discount percentage, and a nested
 * RoomInfoAdapter with one line per room type, whose count is spelled out in words. The collapsed
 * flag drives getItemCount, getItemViewType and onBindViewHolder together, so all three must agree
 * on which position is the more row. Tapping a room row runs a login check and then opens
 * HotelLocalRoomInfo.
 */
package ir.elnolin.travel.android.hotellocal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.icu.text.RuleBasedNumberFormat;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListProductObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalSearchInfo;
import ir.elnolin.travel.android.localhotel.ui.HotelLocalRoomInfo;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.BookIconFontTextView;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class HotelRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RoomInfoAdapter.RoomClickListener {
    private Context context;
    private ArrayList<HotelLocalListProductObject> products;
    private HotelLocalSearchInfo searchInfo;
    /**
     * Only the more button turns this off, and nothing turns it back on.
     */
    private boolean collapsed = true;
    private HotelLocalListObject hotel;
    private String roomDesk;

    public HotelRoomAdapter(Context context, ArrayList<HotelLocalListProductObject> products, HotelLocalSearchInfo searchInfo, HotelLocalListObject hotel) {
        this.context = context;
        this.products = products;
        this.searchInfo = searchInfo;
        this.hotel = hotel;
        // Five products give collapsed = true and four rows (three rooms and the more row). Three
        // products give collapsed = false and three rows, so the more row never appears when it
        // would hide nothing.
        collapsed = products.size() > 3;
    }

    /**
     * Spells a number out in words, using ICU's rule-based spell-out rules for the locale built
     * from the given language and country. A new formatter is built on every call.
     */
    private String formatNumber(Double value, String language, String country) {
        Locale locale = new Locale(language, country);
        RuleBasedNumberFormat formatter = new RuleBasedNumberFormat(locale, RuleBasedNumberFormat.SPELLOUT);
        return formatter.format(value);
    }

    /**
     * Opens the detail screen for one product, unless the user has to log in first.
     */
    private void startRoomInfo(HotelLocalListProductObject product) {
        // The login screen is shown when the user is not logged in normally and the login type is
        // anything other than AUTO.
        if (!Splash.loggedInNormally && (Splash.loginType != Splash.LoginType.AUTO)) {
            Toast.makeText(context, context.getString(R.string.message_login_to_continue), Toast.LENGTH_SHORT).show();
            // The cast after startActivity requires the context to be an Activity.
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        } else {
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.show(context);
            // Logs a provision request event before the detail screen starts.
            EventsManager.logEvent(context, EventsManager.EventType.HOTEL_PROVISION, EventsManager.EventResult.REQUEST);
            dialog.dismiss();
            // The extra keys are plain strings, so a key renamed here must also be renamed
            // wherever the extras are read. The price is sent as a float, and roomName comes from
            // the product's package type.
            Intent intent = new Intent(context, HotelLocalRoomInfo.class);
            intent.putExtra("searchInfo", searchInfo);
            intent.putExtra("mealType", product.getMealType());
            intent.putExtra("hotel", hotel);
            intent.putExtra("price", product.getPrice().floatValue());
            intent.putExtra("productInfo", product);
            intent.putExtra("roomDesk", roomDesk);
            intent.putExtra("roomName",product.getRoomPackageTypeInfo().getName());
            context.startActivity(intent);
        }
    }

    @Override
    public void onRoomClick(int position, int roomInfoPosition) {
        HotelLocalListProductObject product = products.get(position);
    }

    /**
     * Type 0 is the more row and type 1 is a room row. With five products collapsed, positions 0
     * to 2 give 1 and position 3 gives 0; once expanded, every position gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        // while collapsed, the fourth row is the "show more" row
        return (collapsed && position == 3) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type selects both the layout and the holder class, so a type-0 holder is always
        // a MoreViewHolder.
        if (i == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_hotel_local_choose_room_recycler_more, viewGroup, false);
            return new MoreViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_hotel_local_choose_room_recycler_content, viewGroup, false);
            return new RoomViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // This test must match getItemViewType, because the holder is cast to the class that type
        // created; a mismatch would throw ClassCastException.
        if (!collapsed || i != 3) {
            new GlobalParametersManager(context);
            RoomViewHolder holder = (RoomViewHolder) viewHolder;
            final HotelLocalListProductObject product = products.get(i);
            Float.valueOf(product.getPrice().floatValue());

            // A product is selectable only when the integer parts of both its price and its
            // remaining count are nonzero. A price of 0.4 therefore counts as zero, and the row is
            // disabled and shown in gray.
            if (product.getPrice().intValue() != 0 && product.getRemain().intValue() != 0) {
                DecimalFormat formatter;
                // Same rule as the hotel list: no decimals for IRR, and up to two decimals for
                // other currencies.
                if (GlobalParametersManager.getCurrency().eventName.equals("IRR"))
                    formatter = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
                else
                    formatter = new DecimalFormat("#,###,###.##", DecimalFormatSymbols.getInstance(Locale.US));

                if(Splash.tomanCurrency){
                    switch (GlobalParametersManager.getCurrency()) {
                        // With toman display on, 1500000 rials print as 150,000 followed by the
                        // toman text.
                        case IRR:
                            // prices are in rials; one toman is ten rials
                            holder.priceText.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(product.getPrice().doubleValue() / 10), context.getString(R.string.toman)));
                            break;
                        case Dollar:
                            holder.priceText.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(product.getPrice()), context.getString(R.string.usd)));
                            break;
                        case UAEDirham:
                            holder.priceText.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(product.getPrice()), context.getString(R.string.AED)));
                            break;
                        case TurkeyLira:
                            holder.priceText.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(product.getPrice()), context.getString(R.string.YTL)));
                            break;
                        case IraqiDinar:
                            holder.priceText.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(product.getPrice()), context.getString(R.string.IQD)));
                            break;
                        case Euro:
                            holder.priceText.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(product.getPrice()), context.getString(R.string.EUR)));
                            break;
                    }
                }else {
                    switch (GlobalParametersManager.getCurrency()) {
                        case IRR:
                            // Rial prices are printed unchanged here, so 1500000 prints as
                            // 1,500,000.
                            holder.priceText.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(product.getPrice()), context.getString(R.string.rial)));
                            break;
                        case Dollar:
                            holder.priceText.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(product.getPrice()), context.getString(R.string.usd)));
                            break;
                        case UAEDirham:
                            holder.priceText.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(product.getPrice()), context.getString(R.string.AED)));
                            break;
                        case TurkeyLira:
                            holder.priceText.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(product.getPrice()), context.getString(R.string.YTL)));
                            break;
                        case IraqiDinar:
                            holder.priceText.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(product.getPrice()), context.getString(R.string.IQD)));
                            break;
                        case Euro:
                            holder.priceText.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(product.getPrice()), context.getString(R.string.EUR)));
                            break;
                    }
                }

                // Both branches reset the text color, enabled state and background because holders
                // are recycled. The default colors captured in the holder undo an earlier red.
                holder.priceText.setTextColor(holder.defaultPriceColors);
                holder.itemView.setEnabled(true);
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.background_light));
            } else {
                holder.priceText.setText(" - - - " + context.getString(R.string.not_selectable));
                holder.priceText.setTextColor(Color.RED);
                holder.itemView.setEnabled(false);
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
            }
            // getRoomPackageTypeInfo must not be null; its name fills the meal-type text.
            holder.mealTypeText.setText(product.getRoomPackageTypeInfo().getName());

            // INVISIBLE keeps the offer area's space in the layout, unlike GONE.
            holder.offerLayout.setVisibility(product.getOffer() ? View.VISIBLE : View.INVISIBLE);

            holder.supportCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The whole row opens the room details. A row disabled above gets no clicks, because a
            // disabled view does not perform clicks.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startRoomInfo(product);
                }
            });

            // Builds one text line per entry of the product's room mapping: the count spelled out
            // in words, then the room text, then the key.
            List<String> roomList = new ArrayList<>();
            HashMap<String, Integer> roomMapping = product.getRoomsMappingSet();

            // HashMap iteration order is unspecified, so these lines need not follow any
            // particular order of the data.
            for (String key : roomMapping.keySet()) {
                String roomCount = formatNumber((double) roomMapping.get(key), "persian", "iran");
                roomList.add(String.format(Locale.ENGLISH, "%s " + context.getString(R.string.room) + " %s", roomCount, key));
            }

            // A fresh nested adapter and layout manager are created on every bind. setListener
            // passes this row's position, so a click in the inner list reports both the product
            // index and the inner line index.
            RoomInfoAdapter adapter = new RoomInfoAdapter(context, roomList);

            adapter.setListener(i, this);
            holder.roomRecycler.setAdapter(adapter);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            holder.roomRecycler.setLayoutManager(manager);
            holder.roomRecycler.setItemAnimator(new DefaultItemAnimator());
            adapter.notifyDataSetChanged();
            // The discount badge is hidden first and shown only when the current price is below
            // the old one, so a recycled row never keeps a stale badge.
            holder.percentLayout.setVisibility(View.GONE);

            Float price = product.getPrice().floatValue();
            // getOld_price must not be null.
            Float oldPrice = product.getOld_price().floatValue();

            if (price < oldPrice) {
                // The cast truncates toward zero: a price of 66.7 against an old price of 100
                // gives (33.3 / 100) * 100 = 33.3, shown as 33.
                int percent = (int) (((oldPrice - price) / oldPrice) * 100);
                // For Persian the digits are converted before the percent sign and the off text
                // are appended.
                if (GlobalParametersManager.getLanguage().eventName.equals("fa"))
                    holder.percentText.setText(UiUtils.toPersianDigits(String.valueOf(percent)) + "% " + context.getString(R.string.off));
                else
                    holder.percentText.setText(String.valueOf(percent) + "% " + context.getString(R.string.off));
                holder.percentLayout.setVisibility(View.VISIBLE);
            }

            Intent intent = new Intent(context, HotelLocalRoomInfo.class);
            intent.putExtra("searchInfo", searchInfo);
        } else {
            MoreViewHolder holder = (MoreViewHolder) viewHolder;
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding makes getItemCount return products.size() and turns position 3
                    // into a room row, so the full refresh rebinds every row with its new type.
                    collapsed = false;
                    notifyDataSetChanged();
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // Four while collapsed: three room rows and the more row.
        return collapsed ? 4 : products.size();
    }

    public class RoomViewHolder extends  RecyclerView.ViewHolder {

        private TextView priceText, percentText, mealTypeText;
        private BookIconFontTextView supportCancel;
        private RecyclerView roomRecycler;
        private LinearLayout percentLayout, offerLayout;
        private ColorStateList defaultPriceColors;


        public RoomViewHolder(View itemView) {
            super(itemView);
            priceText = (TextView) itemView.findViewById(R.id.activity_hotel_local_chooseroom_recycler_content_price);
            // Captured from the freshly inflated layout before any bind, so the normal price color
            // can be restored after a row was painted red.
            defaultPriceColors = priceText.getTextColors();
            percentLayout = (LinearLayout) itemView.findViewById(R.id.activity_hotel_local_chooseroom_recycler_content_percent);
            percentText = (TextView) itemView.findViewById(R.id.activity_hotel_local_chooseroom_recycler_content_percent_text);
            mealTypeText = (TextView) itemView.findViewById(R.id.activity_hotel_local_choose_room_recycler_content_mealtype);
            supportCancel = (BookIconFontTextView) itemView.findViewById(R.id.activity_hotel_local_choose_room_recycler_content_support_cancel);
            roomRecycler = (RecyclerView) itemView.findViewById(R.id.activity_hotel_local_choose_room_recycler_content_recycler);
            offerLayout = (LinearLayout) itemView.findViewById(R.id.activity_hotel_local_chooseroom_recycler_content_offer);

        }
    }

    /**
     * Holds only the button that expands the list.
     */
    public class MoreViewHolder extends RecyclerView.ViewHolder {
        private MyTextTextView moreButton;

        public MoreViewHolder(View itemView) {
            super(itemView);
            moreButton = (MyTextTextView) itemView.findViewById(R.id.activity_hotel_local_chooseroom_recycler_more);
        }
    }
}
