/*
 * Turns one hotel's products into RecyclerView rows and starts the booking step from a tap.
 * onBindViewHolder formats each product's room counts, meal name, price in the current currency,
 * and offer and non-refundable flags, then points the row's click at requestProvision.
 * requestProvision builds a JSON body from hotel, the product and searchInfo and sends it through
 * a Retrofit client that adds the app's request headers. A good reply starts HotelRoomInfo, a 401
 * restarts at Splash, and anything else ends in showError. The context is used to inflate views,
 * read strings, show dialogs and start activities.
 */
package ir.elnolin.travel.android.adapter2;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.hotel.object.HotelListObject;
import ir.elnolin.travel.android.hotel.object.HotelListProductObject;
import ir.elnolin.travel.android.hotel.object.HotelProvisionObject;
import ir.elnolin.travel.android.hotel.object.HotelSearchInfo;
import ir.elnolin.travel.android.hotel.server.HotelService;
import ir.elnolin.travel.android.hotel.ui.HotelRoomInfo;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lists the products of one foreign hotel, one row each: its rooms, meal plan, price and offer
 * badge. A tap asks the server for a provision of that product and opens HotelRoomInfo with it.
 */
public class HotelRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflation, resources, dialogs and startActivity, so it must be able to start
     * activities and show dialogs.
     */
    private Context context;
    private ArrayList<HotelListProductObject> products;
    /**
     * searchInfo and hotel are the same for every row; they go into each provision request and
     * each HotelRoomInfo intent.
     */
    private HotelSearchInfo searchInfo;
    private HotelListObject hotel;

    public HotelRoomAdapter(Context context, ArrayList<HotelListProductObject> products, HotelSearchInfo searchInfo, HotelListObject hotel) {
        this.context = context;
        this.products = products;
        this.searchInfo = searchInfo;
        this.hotel = hotel;
    }

    /**
     * Sends hotels/provision for the product with the searched dates and rooms, and on a 200 reply
     * opens HotelRoomInfo with "searchInfo", "provision", "mealType" and "hotel".
     */
    private void requestProvision(final HotelListProductObject product) {
        // Shown before any network work; both the response and the failure callback dismiss it
        // first, so it closes on every outcome.
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.setInfo(context.getString(R.string.receiving_data));
        dialog.show(context);

        JSONObject request = new JSONObject();
        // A JSONException is only printed, and the request is still sent with whatever fields were
        // put before it.
        try {
            request.put("hotel_code", hotel.getCode());
            request.put("product_code", product.getCode());
            request.put("checkin_date", searchInfo.getCheckInDateTimeStamp());
            request.put("checkout_date", searchInfo.getCheckOutDateTimeStamp());
            request.put("rooms", searchInfo.getHotelRoomManager().getJsonArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new client is built for each tap, with 60-second connect and read timeouts.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);
        // Every request from this client gets its headers from Splash.addRequestHeaders, using the
        // Splash.authorization value current when the request runs.
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder requestBuilder = chain.request().newBuilder();
                Splash.addRequestHeaders(context, Splash.authorization, requestBuilder);
                return chain.proceed(requestBuilder.build());
            }
        });

        // The base URL comes from formatting base_url with an empty argument; Gson turns the reply
        // into a HotelProvisionObject.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.base_url, ""))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(builder.build())
                .build();

        HotelService service = retrofit.create(HotelService.class);
        // The body is the JSON text of request, sent as application/json.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), request.toString());

        EventsManager.logEvent(context, EventsManager.EventType.HOTEL_PROVISION, EventsManager.EventResult.REQUEST);
        service.getProvision(body).enqueue(new Callback<HotelProvisionObject>() {
            @Override
            public void onResponse(Call<HotelProvisionObject> call, Response<HotelProvisionObject> response) {
                dialog.dismiss();
                // A 200 with no body is not a success; it falls to the else branch and shows the
                // error dialog.
                if (response.code() == 200 && response.body() != null) {
                    Intent intent = new Intent(context, HotelRoomInfo.class);
                    intent.putExtra("searchInfo", searchInfo);
                    intent.putExtra("provision", response.body());
                    intent.putExtra("mealType", product.getMealType());
                    intent.putExtra("hotel", hotel);
                    context.startActivity(intent);
                } else if (response.code() == 401) {
                    // Same as the hotel list: an expired session restarts the app at Splash.
                    Intent intent = new Intent(context, Splash.class);
                    // NEW_TASK with CLEAR_TASK drops the whole back stack, so Splash starts on its
                    // own and back does not return to this list.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                } else {
                    // Every outcome other than 200 with a body and 401 is logged as an ERROR; the
                    // REQUEST event was logged before enqueue.
                    EventsManager.logEvent(context, EventsManager.EventType.HOTEL_PROVISION, EventsManager.EventResult.ERROR);
                    showError();
                }
            }

            @Override
            public void onFailure(Call<HotelProvisionObject> call, Throwable t) {
                dialog.dismiss();
                EventsManager.logEvent(context, EventsManager.EventType.HOTEL_PROVISION, EventsManager.EventResult.ERROR);
                showError();
            }
        });
    }

    /**
     * A message dialog whose accept button only closes it, leaving the user on the room list to
     * tap again.
     */
    private void showError() {
        final MessageDialog errorDialog = new MessageDialog(context, context.getString(R.string.message_error_in_received_data_try_again));
        errorDialog.show(context);
        errorDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_hotel_info_rooms_recycler_content, viewGroup, false);
        return new RoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a RoomViewHolder.
        RoomViewHolder holder = (RoomViewHolder) viewHolder;
        final HotelListProductObject product = products.get(position);

        // One line per room description, e.g. "Double x 2".
        String rooms = "";
        // LinkedHashMap keeps the order in which the descriptions were added. A newline goes
        // before every entry but the first, so Double→2 then Single→1 gives "Double x 2\nSingle x
        // 1". An empty map gives an empty text.
        LinkedHashMap<String, Integer> roomsMapping = product.getRoomsMappingSet();
        for (String description : roomsMapping.keySet()) {
            if (!rooms.isEmpty())
                rooms += "\n";
            rooms += String.format(Locale.ENGLISH, "%s x %d", description, roomsMapping.get(description));
        }
        holder.roomsText.setText(rooms);

        // The meal code is named through Splash.mealTypeNames and its string resource; an unknown
        // code is shown as it is.
        String mealName = Splash.mealTypeNames != null ? Splash.mealTypeNames.get(product.getMealType()) : null;
        // getIdentifier returns 0 when no string resource has that name, as does a missing name,
        // and 0 falls back to the raw meal code. For example, code "BB" with no mapping is shown
        // as "BB".
        int mealRes = TextUtils.isEmpty(mealName) ? 0 : context.getResources().getIdentifier(mealName, "string", context.getPackageName());
        holder.mealTypeText.setText(mealRes != 0 ? context.getString(mealRes) : product.getMealType());

        new GlobalParametersManager(context);
        DecimalFormat formatter;
        // Locale.US symbols keep comma grouping and a dot decimal on any device. IRR prints whole
        // numbers, so 1234567.5 becomes "1,234,568" under DecimalFormat's half-even rounding,
        // while other currencies keep up to two decimals: "1,234,567.5".
        if (GlobalParametersManager.getCurrency().eventName.equals("IRR"))
            formatter = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
        else
            formatter = new DecimalFormat("#,###,###.##", DecimalFormatSymbols.getInstance(Locale.US));

        String currency = "";
        // For any enum value not listed, currency stays "" and the row shows only the number
        // followed by a space.
        switch (GlobalParametersManager.getCurrency()) {
            case Dollar:
                currency = context.getString(R.string.usd);
                break;
            case Euro:
                currency = context.getString(R.string.EUR);
                break;
            case IRR:
                currency = context.getString(R.string.rial);
                break;
            case IraqiDinar:
                currency = context.getString(R.string.IQD);
                break;
            case TurkeyLira:
                currency = context.getString(R.string.YTL);
                break;
            case UAEDirham:
                currency = context.getString(R.string.AED);
                break;
        }
        holder.priceText.setText(String.format(Locale.ENGLISH, "%s %s", formatter.format(product.getPrice()), currency));

        // GONE rather than INVISIBLE, so a row without an offer or the non-refundable note takes
        // no space for them.
        holder.offerLayout.setVisibility(product.getOffer() ? View.VISIBLE : View.GONE);
        holder.nonrefundableText.setVisibility(product.getNonrefundable() ? View.VISIBLE : View.GONE);

        // The listener is set on every bind, so a recycled row sends the product now bound to it
        // and not one from an earlier position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestProvision(product);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null product list counts as zero rows instead of failing.
        return products == null ? 0 : products.size();
    }

    /**
     * An inner holder that finds its five views once; onBindViewHolder only sets their text and
     * visibility.
     */
    public class RoomViewHolder extends RecyclerView.ViewHolder {
        private TextView roomsText, mealTypeText, priceText, nonrefundableText;
        private LinearLayout offerLayout;

        public RoomViewHolder(View itemView) {
            super(itemView);
            roomsText = (TextView) itemView.findViewById(R.id.activity_hotel_info_rooms_recycler_content_rooms);
            mealTypeText = (TextView) itemView.findViewById(R.id.activity_hotel_info_rooms_recycler_content_mealtype);
            priceText = (TextView) itemView.findViewById(R.id.activity_hotel_info_rooms_recycler_content_price);
            nonrefundableText = (TextView) itemView.findViewById(R.id.activity_hotel_info_rooms_recycler_content_nonrefundable);
            offerLayout = (LinearLayout) itemView.findViewById(R.id.activity_hotel_info_rooms_recycler_content_offer);
        }
    }
}
