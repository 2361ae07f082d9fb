/*
 * Turns user actions in a travel booking app into Firebase Analytics events, covering the funnel
 * from search through item view, add to cart, checkout and purchase, plus refunds, sign-in, share
 * and generic "type_result" events. Each public method fills a fresh Bundle with parameters read
 * from domain objects and hands it to sendEvent, which stamps every event with the same provider
 * code and logs it, dropping any error it meets. Timestamps arrive as Unix seconds and go out as
 * UTC "yyyy-MM-dd" strings through formatDate. The hotel add-to-cart, checkout and purchase
 * methods also read the static HotelInfo.hotelCode, so they report whatever that field holds when
 * they are called.
 */
package ir.elnolin.travel.android.notification.object;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.object.BusPaymentBookResponseObject;
import ir.elnolin.travel.android.bus.object.BusSearchInfo;
import ir.elnolin.travel.android.bus.object.BusSearchResult;
import ir.elnolin.travel.android.flight.object.FlightPaymentBookResponseObject;
import ir.elnolin.travel.android.flight.object.FlightSearchInfo;
import ir.elnolin.travel.android.flight.object.FlightSearchResultTwoWay;
import ir.elnolin.travel.android.hotel.object.HotelBookingObject;
import ir.elnolin.travel.android.hotel.object.HotelListObject;
import ir.elnolin.travel.android.hotel.object.HotelRoomManager;
import ir.elnolin.travel.android.hotel.object.HotelSearchInfo;
import ir.elnolin.travel.android.hotel.ui.HotelInfo;
import ir.elnolin.travel.android.train.object.TrainPaymentBookResponseObject;
import ir.elnolin.travel.android.train.object.TrainSearchInfo;
import ir.elnolin.travel.android.train.object.TrainSearchResultTwoWay;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsurancePaymentBookResponseObject;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceSearchInfo;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceSearchResult;
import ir.elnolin.travel.android.ui.global.MyApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsManager {

    /**
     * Parameter keys as they appear in the analytics reports; changing one of these strings
     * renames that field in every event that uses it.
     */
    private static final String PARAM_VALUE = "value";
    private static final String PARAM_PRICE = "price";
    private static final String PARAM_CURRENCY = "currency";
    private static final String PARAM_START_DATE = "start_date";
    private static final String PARAM_END_DATE = "end_date";
    private static final String PARAM_CONTENT_TYPE = "content_type";
    private static final String PARAM_ORIGIN = "origin";
    private static final String PARAM_DESTINATION = "destination";
    private static final String PARAM_ITEM_CATEGORY = "item_category";
    private static final String PARAM_ITEM_NAME = "item_name";
    private static final String PARAM_NUMBER_OF_ROOMS = "number_of_rooms";
    private static final String PARAM_NUMBER_OF_NIGHTS = "number_of_nights";
    private static final String PARAM_NUMBER_OF_PASSENGERS = "number_of_passengers";
    private static final String PARAM_TRANSACTION_ID = "transaction_id";
    private static final String PARAM_FLIGHT_NUMBER = "flight_number";
    private static final String PARAM_ITEM_ID = "item_id";
    private static final String PARAM_SIGN_UP_METHOD = "sign_up_method";
    private static final String PARAM_SEARCH_TERM = "search_term";
    private static final String PARAM_CREATIVE_NAME = "creative_name";

    /**
     * Fixed event names; only the generic events from logEvent and the share event use names not
     * listed here.
     */
    private static final String EVENT_BEGIN_CHECKOUT = "begin_checkout";
    private static final String EVENT_ECOMMERCE_PURCHASE = "ecommerce_purchase";
    private static final String EVENT_VIEW_ITEM = "view_item";
    private static final String EVENT_ADD_TO_CART = "add_to_cart";
    private static final String EVENT_PURCHASE_REFUND = "purchase_refund";
    private static final String EVENT_LOGIN = "login";
    private static final String EVENT_SEARCH = "search";
    private static final String EVENT_ADD_PAYMENT_INFO = "add_payment_info";
    /**
     * Joins an EventType name and an EventResult name, so USER_LOGIN with SUCCESS logs as
     * "user_login_success".
     */
    private static final String EVENT_FORMAT = "%s_%s";
    private static final String EVENT_VIEW_SEARCH_RESULTS = "view_search_results";

    /**
     * Builds item_name from two endpoints; a source "A" and destination "B" give "A->B".
     */
    private static final String EVENT_ORIGIN_DESTINATION = "%s->%s";

    /**
     * Formats a timestamp given in seconds as a UTC calendar day. Every date parameter in this
     * class passes through here, so callers must supply seconds, not milliseconds.
     */
    private static String formatDate(long timestamp){
        // The multiplication is done in long because timestamp is a long, so large second counts
        // do not overflow int; 86400 becomes 86,400,000 ms, exactly one day after the epoch.
        Date date = new Date(timestamp*1000);
        // Locale.ENGLISH keeps the digits ASCII whatever the device language is, so the reported
        // dates stay comparable across users.
        DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Pinning UTC keeps the day from shifting with the device's zone; without it, a
        // late-evening UTC instant would print as the next day on a device ahead of UTC.
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return isoFormat.format(date);
    }

    /**
     * Adds together the two counts the room manager keeps separately, giving one passenger total;
     * a pair of (2, 1) yields 3. Both Integer values are unboxed, so neither may be null.
     */
    private static int countGuests(HotelRoomManager hotelRoomManager){
        Pair<Integer, Integer> guests = hotelRoomManager.getSeparateGuestsCount();
        return guests.first + guests.second;
    }

    /**
     * Single exit point for all events: it adds creative_name and logs. Any exception raised while
     * fetching the analytics instance, reading the string resource or logging is caught and
     * dropped, so analytics can never crash a caller. Exceptions thrown while the caller builds
     * the bundle happen before this method runs and are not caught here.
     */
    private static void sendEvent(Context context, String event, Bundle params) {
        try {
            FirebaseAnalytics analytics = MyApplication.getAnalytics();
            // Writes into the caller's bundle, replacing any creative_name already set, so every
            // event carries the provider_code resource value.
            params.putString(PARAM_CREATIVE_NAME,context.getString(R.string.provider_code));
            analytics.logEvent(event, params);
        } catch (Exception ignored) { }
    }


    /**
     * Reads "checkin_date" and "checkout_date" as second-based ints and "destination_code" as a
     * string. A JSONException, from malformed JSON or a missing key, stops the puts at that key,
     * but the params added before it stay and the event is still sent; for example, with
     * checkout_date missing, only start_date (plus creative_name) is logged.
     */
    public static void logHotelSearchFromJson(Context context, String json, boolean viewResults) {
        Bundle params = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(json);
            params.putString(PARAM_START_DATE, formatDate(jsonObject.getInt("checkin_date")));
            params.putString(PARAM_END_DATE, formatDate(jsonObject.getInt("checkout_date")));
            params.putString(PARAM_DESTINATION, jsonObject.getString("destination_code"));
        } catch (JSONException ignored) {
        }

        // The flag picks between the results-shown event and the plain search event; the
        // parameters are the same either way.
        sendEvent(context, viewResults ? EVENT_VIEW_SEARCH_RESULTS : EVENT_SEARCH, params);
    }

    /**
     * Flight searches report origin and destination as city ids and only the departure date; no
     * end date is sent.
     */
    public static void logFlightSearch(Context context, FlightSearchInfo searchInfo, boolean viewResults) {
        Bundle params = new Bundle();
        params.putString(PARAM_START_DATE, formatDate(searchInfo.getDepartDateTimeStamp()));
        params.putString(PARAM_ORIGIN, searchInfo.getSourceCity().getId());
        params.putString(PARAM_DESTINATION, searchInfo.getDestinationCity().getId());

        sendEvent(context, viewResults ? EVENT_VIEW_SEARCH_RESULTS : EVENT_SEARCH, params);
    }

    /**
     * Train searches report origin and destination by station name, not by id as flights do.
     */
    public static void logTrainSearch(Context context, TrainSearchInfo searchInfo, boolean viewResults) {
        Bundle params = new Bundle();
        params.putString(PARAM_START_DATE, formatDate(searchInfo.getDepartDateTimeStamp()));
        params.putString(PARAM_ORIGIN, searchInfo.getmSourceName());
        params.putString(PARAM_DESTINATION, searchInfo.getmDestinationName());

        sendEvent(context, viewResults ? EVENT_VIEW_SEARCH_RESULTS : EVENT_SEARCH, params);
    }

    /**
     * Bus source and destination ids are numeric, so they are turned into strings to share the
     * same string keys as the other services.
     */
    public static void logBusSearch(Context context, BusSearchInfo searchInfo, boolean viewResults) {
        Bundle params = new Bundle();
        params.putString(PARAM_START_DATE, formatDate(searchInfo.getDepartDateTimeStamp()));
        params.putString(PARAM_ORIGIN, String.valueOf(searchInfo.getSourceId()));
        params.putString(PARAM_DESTINATION, String.valueOf(searchInfo.getDestinationId()));

        sendEvent(context, viewResults ? EVENT_VIEW_SEARCH_RESULTS : EVENT_SEARCH, params);
    }

    /**
     * start_date here is the formatted value of getAgeTimeStamp, origin is the fixed literal
     * "IRAN", and destination is the insurance destination id.
     */
    public static void logInsuranceSearch(Context context,
                                          TravelInsuranceSearchInfo searchInfo,
                                          boolean viewResults) {
        Bundle params = new Bundle();
        params.putString(PARAM_START_DATE, formatDate(searchInfo.getAgeTimeStamp()));
        params.putString(PARAM_ORIGIN, "IRAN");
        params.putString(PARAM_DESTINATION, searchInfo.getDestinationId());

        sendEvent(context, viewResults ? EVENT_VIEW_SEARCH_RESULTS : EVENT_SEARCH, params);
    }


    /**
     * Uses only the departing leg of the two-way result for every field, with the depart fee as
     * value and currency fixed to "IRR".
     */
    public static void logFlightViewItem(Context context, FlightSearchResultTwoWay searchResult, int numberOfPassengers) {
        Bundle params = new Bundle();
        params.putString(PARAM_ITEM_CATEGORY, "flight");
        // item_name joins departure source and destination through EVENT_ORIGIN_DESTINATION, the
        // same pattern the train and bus view methods use.
        params.putString(PARAM_ITEM_NAME, String.format(Locale.ENGLISH,EVENT_ORIGIN_DESTINATION, searchResult.getDepartResult().getSource(), searchResult.getDepartResult().getDestination()));
        params.putString(PARAM_ITEM_ID, searchResult.getDepartResult().makeUniqueId());
        params.putDouble(PARAM_VALUE, searchResult.getDepartResult().getFee());
        params.putString(PARAM_CURRENCY, "IRR");
        params.putString(PARAM_START_DATE, formatDate(searchResult.getDepartResult().getFlightDate()));
        params.putString(PARAM_ORIGIN, searchResult.getDepartResult().getSource());
        params.putString(PARAM_DESTINATION, searchResult.getDepartResult().getDestination());
        params.putString(PARAM_FLIGHT_NUMBER, searchResult.getDepartResult().getFlightNum());
        params.putInt(PARAM_NUMBER_OF_PASSENGERS, numberOfPassengers);
        sendEvent(context,EVENT_VIEW_ITEM, params);
    }

    /**
     * Unlike the transport services, hotels take currency from the list item rather than a fixed
     * "IRR", and value is the lowest product price of that hotel.
     */
    public static void logHotelViewItem(Context context, HotelListObject listObject, HotelSearchInfo searchInfo) {
        Bundle params = new Bundle();
        params.putString(PARAM_ITEM_CATEGORY, "mHotel");
        params.putString(PARAM_ITEM_NAME, listObject.getName());
        params.putString(PARAM_ITEM_ID, listObject.getCode());
        params.putDouble(PARAM_VALUE, listObject.getProductsMinPrice());
        params.putString(PARAM_CURRENCY, listObject.getCurrencycode());
        String sCheckInDate = formatDate(searchInfo.getCheckInDateTimeStamp());
        params.putString(PARAM_START_DATE, sCheckInDate);
        String sCheckOutDate = formatDate(searchInfo.getCheckOutDateTimeStamp());
        params.putString(PARAM_END_DATE, sCheckOutDate);
        params.putString(PARAM_DESTINATION, listObject.getDestination());
        // Guest total comes from countGuests, which sums the room manager's two separate counts.
        int numberOfPassengers = countGuests(searchInfo.getHotelRoomManager());
        params.putInt(PARAM_NUMBER_OF_PASSENGERS, numberOfPassengers);
        // Room count is the size of the room manager's list, so an empty list reports 0.
        params.putInt(PARAM_NUMBER_OF_ROOMS, searchInfo.getHotelRoomManager().getRooms().size());
        params.putInt(PARAM_NUMBER_OF_NIGHTS, searchInfo.getnNights());
        sendEvent(context, EVENT_VIEW_ITEM, params);
    }

    /**
     * Trains use the train number as item_id; value is the departing leg's price.
     */
    public static void logTrainViewItem(Context context, TrainSearchResultTwoWay searchResult, int numberOfPassengers) {
        Bundle params = new Bundle();
        params.putString(PARAM_ITEM_CATEGORY, "train");
        params.putString(PARAM_ITEM_NAME, String.format(Locale.ENGLISH,EVENT_ORIGIN_DESTINATION, searchResult.getDepartResult().getSource(), searchResult.getDepartResult().getDestination()));
        params.putString(PARAM_ITEM_ID, searchResult.getDepartResult().getTrainNumber());
        params.putDouble(PARAM_VALUE, searchResult.getDepartResult().getPrice());
        params.putString(PARAM_CURRENCY, "IRR");
        params.putString(PARAM_START_DATE, formatDate(searchResult.getDepartResult().getMoveDate()));
        params.putString(PARAM_ORIGIN, searchResult.getDepartResult().getSource());
        params.putString(PARAM_DESTINATION, searchResult.getDepartResult().getDestination());
        params.putInt(PARAM_NUMBER_OF_PASSENGERS, numberOfPassengers);
        sendEvent(context, EVENT_VIEW_ITEM, params);
    }

    /**
     * Bus results are single-leg, so fields are read directly from the result instead of a depart
     * leg.
     */
    public static void logBusViewItem(Context context, BusSearchResult searchResult, int numberOfPassengers) {
        Bundle params = new Bundle();
        params.putString(PARAM_ITEM_CATEGORY, "bus");
        params.putString(PARAM_ITEM_NAME, String.format(Locale.ENGLISH,EVENT_ORIGIN_DESTINATION, searchResult.getSource(), searchResult.getDestination()));
        params.putString(PARAM_ITEM_ID, searchResult.getBusId());
        params.putDouble(PARAM_VALUE, searchResult.getPrice());
        params.putString(PARAM_CURRENCY, "IRR");
        params.putString(PARAM_START_DATE, formatDate((searchResult.getMoveDate())));
        params.putString(PARAM_ORIGIN, searchResult.getSource());
        params.putString(PARAM_DESTINATION, searchResult.getDestination());
        // The flight_number key carries the result's getId, while item_id carries getBusId.
        params.putString(PARAM_FLIGHT_NUMBER, searchResult.getId());
        params.putInt(PARAM_NUMBER_OF_PASSENGERS, numberOfPassengers);
        sendEvent(context, EVENT_VIEW_ITEM, params);
    }

    /**
     * Insurance views always report one passenger and use a fixed literal as origin, both in
     * item_name and in origin; no start_date is sent.
     */
    public static void logInsuranceViewItem(Context context, TravelInsuranceSearchResult searchResult) {
        Bundle params = new Bundle();
        params.putString(PARAM_ITEM_CATEGORY, "travel_insurance");
        params.putString(PARAM_ITEM_NAME, String.format(Locale.ENGLISH,EVENT_ORIGIN_DESTINATION, "ایران", searchResult.getDestinationId()));
        params.putString(PARAM_ITEM_ID, searchResult.getCode());
        params.putDouble(PARAM_VALUE, searchResult.getPrice());
        params.putString(PARAM_CURRENCY, "IRR");
        params.putString(PARAM_ORIGIN, "ایران");
        params.putString(PARAM_DESTINATION, searchResult.getDestinationId());
        params.putInt(PARAM_NUMBER_OF_PASSENGERS, 1);
        sendEvent(context, EVENT_VIEW_ITEM, params);
    }

    /**
     * Add-to-cart events identify the item and route only; value, currency and passenger count are
     * not sent, unlike the matching view event.
     */
    public static void logFlightAddToCart(Context context, FlightSearchResultTwoWay searchResult) {
        Bundle params = new Bundle();
        params.putString(PARAM_ITEM_CATEGORY, "flight");
        params.putString(PARAM_ITEM_NAME, String.format(Locale.ENGLISH,EVENT_ORIGIN_DESTINATION, searchResult.getDepartResult().getSource(), searchResult.getDepartResult().getDestination()));
        params.putString(PARAM_ITEM_ID, searchResult.getDepartResult().makeUniqueId());
        params.putString(PARAM_START_DATE, formatDate(searchResult.getDepartResult().getFlightDate()));
        params.putString(PARAM_ORIGIN, searchResult.getDepartResult().getSource());
        params.putString(PARAM_DESTINATION, searchResult.getDepartResult().getDestination());
        sendEvent(context, EVENT_ADD_TO_CART, params);
    }

    /**
     * item_id and destination both come from the static HotelInfo.hotelCode, which must already
     * hold the chosen hotel's code when this runs, while hotelName is supplied by the caller.
     */
    public static void logHotelAddToCart(Context context, HotelSearchInfo searchInfo, String hotelName) {
        Bundle params = new Bundle();
        params.putString(PARAM_ITEM_CATEGORY, "mHotel");
        params.putString(PARAM_ITEM_NAME, hotelName);
        params.putString(PARAM_ITEM_ID, HotelInfo.hotelCode);
        String sCheckInDate = formatDate(searchInfo.getCheckInDateTimeStamp());
        params.putString(PARAM_START_DATE, sCheckInDate);
        String sCheckOutDate = formatDate(searchInfo.getCheckOutDateTimeStamp());
        params.putString(PARAM_END_DATE, sCheckOutDate);
        params.putString(PARAM_DESTINATION, HotelInfo.hotelCode);
        sendEvent(context, EVENT_ADD_TO_CART, params);
    }

    /**
     * Same shape as the flight add-to-cart, with the train number as item_id and the move date as
     * start_date.
     */
    public static void logTrainAddToCart(Context context, TrainSearchResultTwoWay searchResult) {
        Bundle params = new Bundle();
        params.putString(PARAM_ITEM_CATEGORY, "train");
        params.putString(PARAM_ITEM_NAME, String.format(Locale.ENGLISH,EVENT_ORIGIN_DESTINATION, searchResult.getDepartResult().getSource(), searchResult.getDepartResult().getDestination()));
        params.putString(PARAM_ITEM_ID, searchResult.getDepartResult().getTrainNumber());
        params.putString(PARAM_START_DATE, formatDate(searchResult.getDepartResult().getMoveDate()));
        params.putString(PARAM_ORIGIN, searchResult.getDepartResult().getSource());
        params.putString(PARAM_DESTINATION, searchResult.getDepartResult().getDestination());
        sendEvent(context, EVENT_ADD_TO_CART, params);
    }

    /**
     * Bus add-to-cart mirrors logBusViewItem without value, currency, passenger count or
     * flight_number.
     */
    public static void logBusAddToCart(Context context, BusSearchResult searchResult) {
        Bundle params = new Bundle();
        params.putString(PARAM_ITEM_CATEGORY, "bus");
        params.putString(PARAM_ITEM_NAME, String.format(Locale.ENGLISH,EVENT_ORIGIN_DESTINATION, searchResult.getSource(), searchResult.getDestination()));
        params.putString(PARAM_ITEM_ID, searchResult.getBusId());
        params.putString(PARAM_START_DATE, formatDate(searchResult.getMoveDate()));
        params.putString(PARAM_ORIGIN, searchResult.getSource());
        params.putString(PARAM_DESTINATION, searchResult.getDestination());
        sendEvent(context, EVENT_ADD_TO_CART, params);
    }

    /**
     * Only route and item code are sent; the origin is the same fixed literal as in the other
     * insurance methods.
     */
    public static void logInsuranceAddToCart(Context context, TravelInsuranceSearchResult searchResult) {
        Bundle params = new Bundle();
        params.putString(PARAM_ITEM_CATEGORY, "travel_insurance");
        params.putString(PARAM_ITEM_NAME, String.format(Locale.ENGLISH,EVENT_ORIGIN_DESTINATION, "ایران", searchResult.getDestinationId()));
        params.putString(PARAM_ITEM_ID, searchResult.getCode());
        params.putString(PARAM_ORIGIN, "ایران");
        params.putString(PARAM_DESTINATION, searchResult.getDestinationId());
        sendEvent(context, EVENT_ADD_TO_CART, params);
    }

    /**
     * value and price both carry the departing leg's fee; transaction_id comes from the booking
     * response, so this runs only once a booking response exists.
     */
    public static void logFlightBeginCheckout(Context context, FlightPaymentBookResponseObject paymentBookResponseObject, FlightSearchResultTwoWay searchResult, int numberOfPassengers) {
        Bundle params = new Bundle();
        params.putString(PARAM_CONTENT_TYPE, "flight");
        params.putDouble(PARAM_VALUE, searchResult.getDepartResult().getFee());
        params.putDouble(PARAM_PRICE, searchResult.getDepartResult().getFee());
        params.putString(PARAM_CURRENCY, "IRR");
        params.putString(PARAM_TRANSACTION_ID, paymentBookResponseObject.getTransactionId());
        params.putString(PARAM_START_DATE, formatDate(searchResult.getDepartResult().getFlightDate()));
        params.putString(PARAM_ORIGIN, searchResult.getDepartResult().getSource());
        params.putString(PARAM_DESTINATION, searchResult.getDepartResult().getDestination());
        params.putString(PARAM_FLIGHT_NUMBER, searchResult.getDepartResult().getFlightNum());
        params.putInt(PARAM_NUMBER_OF_PASSENGERS, numberOfPassengers);
        sendEvent(context, EVENT_BEGIN_CHECKOUT, params);
    }

    /**
     * The train booking response exposes an official factor id rather than a transaction id;
     * String.valueOf turns it into the transaction_id string.
     */
    public static void logTrainBeginCheckout(Context context, TrainPaymentBookResponseObject paymentBookResponseObject, TrainSearchResultTwoWay searchResult, int numberOfPassengers) {
        Bundle params = new Bundle();
        params.putString(PARAM_CONTENT_TYPE, "train");
        params.putDouble(PARAM_VALUE, searchResult.getDepartResult().getPrice());
        params.putDouble(PARAM_PRICE, searchResult.getDepartResult().getPrice());
        params.putString(PARAM_CURRENCY, "IRR");
        params.putString(PARAM_TRANSACTION_ID, String.valueOf(paymentBookResponseObject.getOfficialFactorId()));
        params.putString(PARAM_START_DATE, formatDate(searchResult.getDepartResult().getMoveDate()));
        params.putString(PARAM_ORIGIN, searchResult.getDepartResult().getSource());
        params.putString(PARAM_DESTINATION, searchResult.getDepartResult().getDestination());
        params.putString(PARAM_FLIGHT_NUMBER, searchResult.getDepartResult().getTrainNumber());
        params.putInt(PARAM_NUMBER_OF_PASSENGERS, numberOfPassengers);
        sendEvent(context, EVENT_BEGIN_CHECKOUT, params);
    }

    /**
     * Price, currency and transaction id come from the booking object, while dates, guests, rooms
     * and nights come from the search info. Destination is read from the static
     * HotelInfo.hotelCode.
     */
    public static void logHotelBeginCheckout(Context context, HotelBookingObject hotelBooking, HotelSearchInfo searchInfo) {
        Bundle params = new Bundle();
        params.putString(PARAM_CONTENT_TYPE, "mHotel");
        params.putDouble(PARAM_VALUE, hotelBooking.getPrice());
        params.putString(PARAM_CURRENCY, hotelBooking.getCurrency());
        params.putString(PARAM_TRANSACTION_ID, hotelBooking.getTransaction_id());
        String sCheckInDate = formatDate(searchInfo.getCheckInDateTimeStamp());
        params.putString(PARAM_START_DATE, sCheckInDate);
        String sCheckOutDate = formatDate(searchInfo.getCheckOutDateTimeStamp());
        params.putString(PARAM_END_DATE, sCheckOutDate);
        params.putString(PARAM_DESTINATION, HotelInfo.hotelCode);
        int numberOfPassengers = countGuests(searchInfo.getHotelRoomManager());
        params.putInt(PARAM_NUMBER_OF_PASSENGERS, numberOfPassengers);
        params.putInt(PARAM_NUMBER_OF_ROOMS, searchInfo.getHotelRoomManager().getRooms().size());
        params.putInt(PARAM_NUMBER_OF_NIGHTS, searchInfo.getnNights());
        sendEvent(context, EVENT_BEGIN_CHECKOUT, params);
    }

    /**
     * The bus id from getId again goes under flight_number, matching logBusViewItem.
     */
    public static void logBusBeginCheckout(Context context, BusPaymentBookResponseObject paymentBookResponseObject, BusSearchResult searchResult, int numberOfPassengers) {
        Bundle params = new Bundle();
        params.putString(PARAM_CONTENT_TYPE, "bus");
        params.putDouble(PARAM_VALUE, searchResult.getPrice());
        params.putDouble(PARAM_PRICE, searchResult.getPrice());
        params.putString(PARAM_CURRENCY, "IRR");
        params.putString(PARAM_TRANSACTION_ID, paymentBookResponseObject.getTransactionId());
        params.putString(PARAM_START_DATE, formatDate(searchResult.getMoveDate()));
        params.putString(PARAM_ORIGIN, searchResult.getSource());
        params.putString(PARAM_DESTINATION, searchResult.getDestination());
        params.putString(PARAM_FLIGHT_NUMBER, searchResult.getId());
        params.putInt(PARAM_NUMBER_OF_PASSENGERS, numberOfPassengers);
        sendEvent(context, EVENT_BEGIN_CHECKOUT, params);
    }

    /**
     * Insurance checkout reports one passenger and no start_date, and sends value and price as the
     * same search-result price.
     */
    public static void logInsuranceBeginCheckout(Context context, TravelInsurancePaymentBookResponseObject paymentBookResponseObject, TravelInsuranceSearchResult searchResult) {
        Bundle params = new Bundle();
        params.putString(PARAM_CONTENT_TYPE, "travel_insurance");
        params.putDouble(PARAM_VALUE, searchResult.getPrice());
        params.putDouble(PARAM_PRICE, searchResult.getPrice());
        params.putString(PARAM_CURRENCY, "IRR");
        params.putString(PARAM_TRANSACTION_ID, paymentBookResponseObject.getTransactionId());
        params.putString(PARAM_ORIGIN, "ایران");
        params.putString(PARAM_DESTINATION, searchResult.getDestinationId());
        params.putInt(PARAM_NUMBER_OF_PASSENGERS, 1);
        sendEvent(context, EVENT_BEGIN_CHECKOUT, params);
    }

    /**
     * Carries the same fields as logHotelBeginCheckout except content_type, under the purchase
     * event name. In this class only hotels and insurance have purchase methods.
     */
    public static void logHotelPurchase(Context context, HotelBookingObject hotelBooking, HotelSearchInfo searchInfo) {
        Bundle params = new Bundle();
        params.putDouble(PARAM_VALUE, hotelBooking.getPrice());
        params.putString(PARAM_CURRENCY, hotelBooking.getCurrency());
        params.putString(PARAM_TRANSACTION_ID, hotelBooking.getTransaction_id());
        String sCheckInDate = formatDate(searchInfo.getCheckInDateTimeStamp());
        params.putString(PARAM_START_DATE, sCheckInDate);
        String sCheckOutDate = formatDate(searchInfo.getCheckOutDateTimeStamp());
        params.putString(PARAM_END_DATE, sCheckOutDate);
        params.putString(PARAM_DESTINATION, HotelInfo.hotelCode);
        int numberOfPassengers = countGuests(searchInfo.getHotelRoomManager());
        params.putInt(PARAM_NUMBER_OF_PASSENGERS, numberOfPassengers);
        params.putInt(PARAM_NUMBER_OF_ROOMS, searchInfo.getHotelRoomManager().getRooms().size());
        params.putInt(PARAM_NUMBER_OF_NIGHTS, searchInfo.getnNights());

        sendEvent(context, EVENT_ECOMMERCE_PURCHASE, params);
    }

    /**
     * Mirrors logInsuranceBeginCheckout without content_type or price, sent as the purchase event.
     */
    public static void logInsurancePurchase(Context context, TravelInsurancePaymentBookResponseObject paymentBookResponseObject, TravelInsuranceSearchResult searchResult) {
        Bundle params = new Bundle();
        params.putDouble(PARAM_VALUE, searchResult.getPrice());
        params.putString(PARAM_CURRENCY, "IRR");
        params.putString(PARAM_TRANSACTION_ID, paymentBookResponseObject.getTransactionId());
        params.putString(PARAM_ORIGIN, "ایران");
        params.putString(PARAM_DESTINATION, searchResult.getDestinationId());
        params.putInt(PARAM_NUMBER_OF_PASSENGERS, 1);
        sendEvent(context, EVENT_ECOMMERCE_PURCHASE, params);
    }

    /**
     * sign_up_method receives the enum's string, "automatic" or "by_user", because SignInType
     * overrides toString.
     */
    public static void logSignIn(Context context, SignInType signInType) {
        Bundle params = new Bundle();
        params.putString(PARAM_SIGN_UP_METHOD, signInType.toString());
        sendEvent(context,EVENT_LOGIN, params);
    }

    /**
     * Same login event as logSignIn, but the caller passes any method string, so the value is not
     * limited to the SignInType names.
     */
    public static void logSignUpMethod(Context context, String method) {
        Bundle params = new Bundle();
        params.putString(PARAM_SIGN_UP_METHOD, method);
        sendEvent(context,EVENT_LOGIN, params);
    }

    /**
     * Free-text search; like the service searches, the flag switches between the results-shown
     * event and the plain search event.
     */
    public static void logSearchTerm(Context context, String term, boolean viewResult) {
        Bundle params = new Bundle();
        params.putString(PARAM_SEARCH_TERM, term);
        sendEvent(context,viewResult? EVENT_VIEW_SEARCH_RESULTS: EVENT_SEARCH, params);
    }

    /**
     * Sends an event whose only parameter is the creative_name that sendEvent adds.
     */
    public static void logAddPaymentInfo(Context context) {
        Bundle params = new Bundle();
        sendEvent(context,EVENT_ADD_PAYMENT_INFO, params);
    }

    /**
     * A third producer of the login event, told apart from the two sign-in methods by carrying
     * content_type and item_id instead of sign_up_method.
     */
    public static void logLogin(Context context, ServiceType serviceType, String result) {
        Bundle params = new Bundle();
        params.putString(PARAM_CONTENT_TYPE, serviceType.toString());
        params.putString(PARAM_ITEM_ID, result);
        sendEvent(context, EVENT_LOGIN, params);
    }

    /**
     * Logs share, with the service name in content_type and the shared item (an order id) in
     * item_id.
     */
    public static void logShare(Context context, ServiceType serviceType, String itemId) {
        Bundle params = new Bundle();
        params.putString(PARAM_CONTENT_TYPE, serviceType.toString());
        params.putString(PARAM_ITEM_ID, itemId);
        sendEvent(context, "share", params);
    }

    /**
     * Each constant's string, not its Java name, is what gets logged, so renaming a constant
     * leaves reports unchanged while editing a string changes them.
     */
    public enum SignInType{
        AUTO("automatic"),
        HAND("by_user");
        String eventName = "";
        SignInType(String eventName) { this.eventName = eventName; }
        @Override
        public String toString() { return eventName; }
    }

    /**
     * Supplies the content_type value for logLogin and logShare through the overridden toString.
     */
    public enum ServiceType {
        FLIGHT("flight"),
        HOTEL("hotel"),
        TRAIN("train"),
        BUS("bus"),
        TRAVEL_INSURANCE("travel_insurance"),
        TOUR("tour");
        String eventName = "";
        ServiceType(String eventName) { this.eventName = eventName; }
        @Override
        public String toString() { return eventName; }
    }


    /**
     * Builds the event name from both enums' strings, so TRAIN_BOOK with BANK_PAID logs as
     * "train_book_bank_paid". The bundle starts empty, so creative_name is the only parameter
     * sent.
     */
    public static void logEvent(Context context, EventType eventType, EventResult result) {
        String eventName = String.format(Locale.ENGLISH,EVENT_FORMAT, eventType.toString(), result.toString());
        Bundle params = new Bundle();
        sendEvent(context, eventName, params);
    }

    /**
     * Outcome suffixes appended to an EventType name by logEvent; any result can pair with any
     * type.
     */
    public enum EventResult {
        REQUEST("request"),
        ERROR("error"),
        SUCCESS("success"),
        CANCEL("cancel"),
        BANK_REDIRECT("bank_redirect"),
        BANK_PAID("bank_paid"),
        BANK_NOT_PAID("bank_not_paid");
        String eventName = "";
        EventResult(String eventName) { this.eventName = eventName; }
        @Override
        public String toString() { return eventName; }
    }

    /**
     * Event name prefixes grouped by account area and by service. The logged name is the string
     * argument, not the constant name.
     */
    public enum EventType {
        USER_LOGIN("user_login"),
        USER_BALANCE_GET("user_balance_get"),
        USER_BALANCE_CHARGE("user_balance_charge"),
        USER_EDIT_INFO("user_edit_info"),
        USER_EDIT_CURRENCY("user_edit_currency"),
        USER_EDIT_LANGUAGE("user_edit_language"),
        USER_CHANGE_PASSWORD("user_change_password"),
        USER_TRANSACTION_LIST("user_transaction_list"),
        USER_FLIGHT_ORDERS_LIST("user_flight_orders_list"),
        USER_HOTEL_ORDERS_LIST("user_hotel_orders_list"),
        USER_HOTEL_LOCAL_ORDERS_LIST("user_hotel_local_orders_list"),
        USER_TRAIN_ORDERS_LIST("user_train_orders_list"),
        USER_BUS_ORDERS_LIST("user_bus_orders_list"),
        USER_INSURANCE_ORDERS_LIST("user_insurance_orders_list"),

        FLIGHT_SEARCH("flight_search"),
        FLIGHT_PROVISION("flight_provision"),
        FLIGHT_PAYMENT("flight_payment"),
        FLIGHT_BOOK("flight_book"),
        FLIGHT_TICKET_VIEW("flight_ticket_view"),
        FLIGHT_CANCELLATION("flight_cancellation"),

        HOTEL_SEARCH("hotel_search"),
        HOTEL_PROVISION("hotel_provision"),
        HOTEL_PAYMENT("hotel_payment"),
        HOTEL_BOOK("hotel_book"),
        HOTEL_TICKET_VIEW("hotel_ticket_view"),

        HOTEL_LOCAL_SEARCH("hotel_local_search"),
        HOTEL_LOCAL_PROVISION("hotel_local_provision"),
        HOTEL_LOCAL_PAYMENT("hotel_local_payment"),
        HOTEL_LOCAL_BOOK("hotel_local_book"),
        HOTEL_LOCAL_TICKET_VIEW("hotel_local_ticket_view"),

        TRAIN_SEARCH("train_search"),
        TRAIN_PROVISION("train_provision"),
        TRAIN_PAYMENT("train_payment"),
        TRAIN_BOOK("train_book"),
        TRAIN_TICKET_VIEW("train_ticket_view"),
        TRAIN_CANCELLATION("train_cancellation"),

        BUS_SEARCH("bus_search"),
        BUS_PROVISION("bus_provision"),
        BUS_PAYMENT("bus_payment"),
        BUS_BOOK("bus_book"),
        BUS_BOOK_STATUS("bus_book_status"),
        BUS_TICKET_VIEW("bus_ticket_view"),
        BUS_CANCELLATION("bus_cancellation"),

        TOUR_SEARCH("tour_search"),
        TOUR_PROVISION("tour_provision"),
        TOUR_PAYMENT("tour_payment"),
        TOUR_BOOK("tour_book"),
        TOUR_BOOK_STATUS("tour_book_tour"),
        TOUR_TICKET_VIEW("tour_ticket_view"),
        TOUR_CANCELLATION("tour_cancellation"),

        TRAVEL_INSURANCE_SEARCH("travel_insurance_search"),
        TRAVEL_INSURANCE_PROVISION("travel_insurance_provision"),
        TRAVEL_INSURANCE_PAYMENT("travel_insurance_payment"),
        TRAVEL_INSURANCE_BOOK("travel_insurance_book"),
        TRAVEL_INSURANCE_BOOK_STATUS("travel_insurance_book_status"),
        TRAVEL_INSURANCE_TICKET_VIEW("travel_insurance_ticket_view"),
        TRAVEL_INSURANCE_CANCELLATION("travel_insurance_cancellation"),

        NOTIFICATION_LIST("notification_list"),
        NOTIFICATION_DETAILS("notification_details");

        String eventName = "";
        EventType(String eventName) { this.eventName = eventName; }
        @Override
        public String toString() { return eventName; }
    }

    /* ------------------------------------- Refund Events ------------------------------------- */

    public static void logPurchaseRefund(Context context, float money, String currency, String mOrderId) {
            // The refund amount goes in as a float through putFloat, while other methods store
            // value as a double; currency and transaction_id are taken as given, with no fixed
            // default.
            Bundle params = new Bundle();
            params.putFloat(PARAM_VALUE, money);
            params.putString(PARAM_CURRENCY, currency);
            params.putString(PARAM_TRANSACTION_ID, mOrderId);
            sendEvent(context,EVENT_PURCHASE_REFUND, params);
        }


}
