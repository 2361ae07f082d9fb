/*
 * Activity that shows a booked local hotel and, on request, downloads its voucher as a PDF.
 * onCreate reads the hotel, factor id and other extras and fills the image, reference, name,
 * address and star rating. Tapping accept runs TicketVoucherTask, which GETs the ticket info for
 * the factor id, writes a voucher request into requestBody and calls initFilterMaps. That method
 * posts requestBody through Retrofit and, on HTTP 200, hands the returned ticket code to
 * PdfDownloader, whose onStarted and onResult callbacks show and dismiss this activity's loading
 * dialog and log events. Back navigation leaves by restarting the app's entry screen in a cleared
 * task.
 */
package ir.elnolin.travel.android.localhotel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.FlightTicketObject;
import ir.elnolin.travel.android.flight.server.FlightApi;
import ir.elnolin.travel.android.hotel.object.HotelBookingObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalAddPreReserve;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListProductObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalSearchInfo;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.PdfDownloader;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;
import ir.elnolin.travel.android.ui.main.SelectServicesActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class HotelLocalBooking extends BaseActivity implements PdfDownloader.DownloadListener{

    HotelLocalListObject hotel;
    /**
     * Shared between TicketVoucherTask.onPostExecute, which writes it, and initFilterMaps, which
     * posts it; it starts as an empty string and keeps its last value between taps.
     */
    String requestBody = "";
    private HotelBookingObject hotelBookingObject = new HotelBookingObject();
    /**
     * Null when the intent has no extras; it is shown as the reference, used as the path id of the
     * ticket GET and passed to PdfDownloader.
     */
    String factorIdNumber;
    /**
     * Created only in onStarted and dismissed in onResult, so it is separate from the dialog that
     * TicketVoucherTask owns.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hotel_local_booking);

        setSupportActionBar((Toolbar)findViewById(R.id.activity_hotel_local_booking_toolbar));

        this.findViewById(R.id.activity_hotel_local_booking_parent).setBackgroundColor(Splash.appBackgroundColor);
        ((TextView)this.findViewById(R.id.activity_hotel_local_booking_title)).setTextColor(Splash.appTextColor);

        Intent iInfo = getIntent();

        final HotelLocalSearchInfo localSearchInfo = (HotelLocalSearchInfo) getIntent().getSerializableExtra("searchInfo");
        String mealType = iInfo.getStringExtra("mealType");
        hotel = (HotelLocalListObject) iInfo.getSerializableExtra("hotel");
        HotelLocalListProductObject productInfo = (HotelLocalListProductObject) iInfo.getSerializableExtra("prodouctInfo");
        HotelLocalAddPreReserve AddPreReserve = (HotelLocalAddPreReserve) getIntent().getSerializableExtra("addPreReserve");

        Bundle extras = getIntent().getExtras();

        // Bundle.getFloat yields 0 for a missing key, and getString yields null, so absent extras
        // leave these at zero or null.
        Float price = 0F;
        String ticketCode = "";

        if (extras != null) {
            price = extras.getFloat("price");
            ticketCode = extras.getString("ticketCode");
            factorIdNumber = extras.getString("factorIdNumber");

        }

        ImageView ivHotelLogo = this.findViewById(R.id.activity_hotel_local_booking_content_hotelpictures);
        RequestCreator ri = null;
        try {
            // The original image URL is loaded only when the first image's large thumbnail is
            // non-empty, with hotelvector shown if loading fails; otherwise no_image is used. Any
            // exception thrown in this block, such as a null images list, also falls back to
            // no_image.
            if (hotel.getImages().size() > 0 && !"".equals(hotel.getImages().get(0).getThumbnailImages().getLarge())) {
                String logo = hotel.getImages().get(0).getOriginal();
                ri = Picasso.with(getApplicationContext()).load(logo);
                ri.error(R.drawable.hotelvector);
            } else
                ri = Picasso.with(this.getApplicationContext()).load(R.drawable.no_image);
            ri.into(ivHotelLogo);
        } catch (Exception err) {
            ri = Picasso.with(this.getApplicationContext()).load(R.drawable.no_image);
            ri.into(ivHotelLogo);
        }
        ((TextView) this.findViewById(R.id.activity_hotel_local_booking_content_reference)).setText(factorIdNumber);

        ((TextView) this.findViewById(R.id.activity_hotel_local_booking_content_hotelname)).setText(hotel.getName());

        ((TextView) this.findViewById(R.id.activity_hotel_local_booking_content_address)).setText(hotel.getAddress());
        ((AppCompatRatingBar) this.findViewById(R.id.activity_hotel_local_booking_content_rate)).setRating(hotel.getStars());

        ((RippleView) this.findViewById(R.id.activity_hotel_local_booking_content_accept)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new task, and Splash.authorization is read at tap time.
                new TicketVoucherTask(Splash.authorization,factorIdNumber).execute();
            }
        });



    }
    /**
     * Captures the token when constructed, and its ticketCode parameter receives the factor id.
     * Its own loading dialog is shown in onPreExecute and dismissed in onPostExecute.
     */
    private class TicketVoucherTask extends AsyncTask<Void,String,String>
    {
        private  String token;
        private String ticketCode;
        private LoadingDialog loadingDialog;
        public  TicketVoucherTask(String token, String ticketCode)
        {
            this.token = token;
            this.ticketCode = ticketCode;
            loadingDialog = new LoadingDialog(HotelLocalBooking.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient();
            // The tour_url string resource is formatted with the path "Payments/GetTicket/"
            // followed by the id.
            String url = getString(R.string.tour_url, "Payments/GetTicket/" + ticketCode);
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.get();
            Splash.addRequestHeaders(HotelLocalBooking.this, token, builder);
            Request request = builder.build();
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception err) {
                // Any exception, whether from the network or a null body, turns into "{}". That
                // parses cleanly, the first getBoolean then throws, both flags end up false,
                // neither branch sets requestBody, and initFilterMaps still posts its previous
                // value.
                return new JSONObject().toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            loadingDialog.dismiss();
            JSONObject object = null;
            try {
                // A body that is not a JSON object logs BANK_NOT_PAID and stops here, so nothing
                // is posted.
                object = new JSONObject(result);
            } catch (JSONException err) {
                EventsManager.logEvent(HotelLocalBooking.this, EventsManager.EventType.HOTEL_LOCAL_PAYMENT, EventsManager.EventResult.BANK_NOT_PAID);
                return;
            }
            boolean hasHotelVoucher = false;
            boolean hasVehicleTicket = false;
            int officialFactorId = 0;
            try {
                // The three reads share one try, so a failure on any of them resets all three,
                // even ones already read.
                hasHotelVoucher = object.getBoolean("hasHotelVoucher");
                hasVehicleTicket = object.getBoolean("hasVehicleTicket");
                officialFactorId = object.getInt("officialFactorId");
            } catch (Exception ignored) {
                // any missing field means no voucher at all
                hasHotelVoucher = false;
                hasVehicleTicket = false;
                officialFactorId = 0;
            }
            try {
                // Only a lone flag picks a voucher type: hotel alone gives tour_voucher, vehicle
                // alone gives vehicle_voucher, and both or neither leave requestBody unchanged.
                if (hasHotelVoucher && !hasVehicleTicket) {
                    JSONObject body = new JSONObject();
                    body.put("fakhar_api", true);
                    body.put("_type", "tour_voucher");
                    body.put("factor_id", officialFactorId);
                    requestBody = body.toString();
                } else if (!hasHotelVoucher && hasVehicleTicket) {
                    JSONObject body = new JSONObject();
                    body.put("fakhar_api", true);
                    body.put("_type", "vehicle_voucher");
                    body.put("factor_id", officialFactorId);
                    requestBody = body.toString();
                }
                // Runs after either branch or neither, whenever building the JSON did not throw.
                initFilterMaps();
            } catch (JSONException err) {
                EventsManager.logEvent(HotelLocalBooking.this, EventsManager.EventType.HOTEL_LOCAL_PAYMENT, EventsManager.EventResult.BANK_NOT_PAID);
            }
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show(HotelLocalBooking.this);
        }
    }
    /**
     * Posts requestBody as JSON to FlightApi.getTicketCode under base_url. The interceptor
     * rebuilds every outgoing request with the app headers and reads Splash.authorization at send time,
     * not at build time.
     */
    private void initFilterMaps() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Read and connect timeouts are raised to 60 seconds each for this call.
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Context context = getApplicationContext();
                String token = Splash.authorization;
                Request.Builder builder = request.newBuilder();
                Splash.addRequestHeaders(context, token, builder);
                Request request_ = builder.build();
                return chain.proceed(request_);
            }
        });
        OkHttpClient client = builder.build();


        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The base URL is the base_url resource formatted with an empty argument, and Gson
        // converts the response into FlightTicketObject.
        retrofitBuilder.baseUrl(getApplicationContext().getString(R.string.base_url, ""));
        retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        retrofitBuilder.client(client);
        Retrofit retrofit = retrofitBuilder.build();

        final FlightApi api = retrofit.create(FlightApi.class);

        // requestBody is sent verbatim with content type application/json.
        final Call<FlightTicketObject> ticketCodeCall = api.getTicketCode(RequestBody.create(MediaType.parse("application/json"), requestBody));

        ticketCodeCall.enqueue(new Callback<FlightTicketObject>() {

            @Override
            public void onFailure(Call<FlightTicketObject> call, Throwable t) {
                // Dialogs here are built and shown with this activity, which MessageDialog needs.
                final MessageDialog failedDialog = new MessageDialog(HotelLocalBooking.this, getApplicationContext().getString(R.string.message_error_in_received_data_try_again));

                failedDialog.show(HotelLocalBooking.this);
                failedDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        failedDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call<FlightTicketObject> call, retrofit2.Response<FlightTicketObject> response) {
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // logs a HOTEL_PAYMENT error and shows the retry message.
                if (response.code() == 200) {
                    String ticket = response.body().getTicket_code();
                    // This activity is the listener, so the download drives onStarted and
                    // onResult, which manage loadingDialog and the HOTEL_TICKET_VIEW events.
                    PdfDownloader downloader = new PdfDownloader(getApplicationContext(),
                            String.valueOf(factorIdNumber), ticket);
                    downloader.setListener(HotelLocalBooking.this);
                    downloader.start();
                } else {
                    EventsManager.logEvent(getApplicationContext(), EventsManager.EventType.HOTEL_PAYMENT, EventsManager.EventResult.ERROR);
                    final MessageDialog failedDialog = new MessageDialog(HotelLocalBooking.this, getApplicationContext().getString(R.string.message_error_in_received_data_try_again));

                    failedDialog.show(HotelLocalBooking.this);
                    failedDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            failedDialog.dismiss();
                        }
                    });
                }
            }
        });
    }


    @Override
    public void onResult(boolean successful) {
        // Dismisses the dialog that onStarted created, so it expects onStarted to have run first.
        loadingDialog.dismiss();
        EventsManager.logEvent(this, EventsManager.EventType.HOTEL_TICKET_VIEW, successful ? EventsManager.EventResult.SUCCESS : EventsManager.EventResult.ERROR);
    }

    @Override
    public void onStarted() {
        // Each start builds a new dialog and overwrites the field, so onResult dismisses only the
        // latest one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show(this);
        EventsManager.logEvent(this, EventsManager.EventType.HOTEL_TICKET_VIEW, EventsManager.EventResult.REQUEST);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling and the slide animation, the activity finishes and
        // starts Splash when Splash.appData is null, or SelectServicesActivity otherwise.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
        Intent i = new Intent(this, Splash.appData == null ? Splash.class : SelectServicesActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the existing task, so the started screen
        // becomes the only activity left in it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
}
