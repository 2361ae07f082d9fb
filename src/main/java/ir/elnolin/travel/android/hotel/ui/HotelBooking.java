/*
 * Shows a finished hotel booking passed in by intent, logs the purchase on creation, and lets the
 * user download a PDF for it. The accept button starts a PdfDownloader keyed by the booking's
 * order key. The downloader reports back through onStarted and onResult, which open and close a
 * loading dialog and log the request and its outcome. Leaving the screen restarts the app at the
 * service picker or the splash screen.
 */
package ir.elnolin.travel.android.hotel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.hotel.object.HotelBookingObject;
import ir.elnolin.travel.android.hotel.object.HotelSearchInfo;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.PdfDownloader;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.Types;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;
import ir.elnolin.travel.android.ui.main.SelectServicesActivity;

public class HotelBooking extends BaseActivity implements PdfDownloader.DownloadListener {

    /**
     * These defaults are replaced in onCreate by the intent extras; the "book" extra must be
     * present, since its fields are read right away.
     */
    HotelSearchInfo searchInfo = new HotelSearchInfo(Types.ScopeType.INTERNATIONAL);
    /**
     * Created in onStarted and dismissed in onResult, so onResult relies on onStarted having run
     * first.
     */
    LoadingDialog presenter;
    HotelBookingObject booking = new HotelBookingObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_booking);

        Toolbar toolbar = findViewById(R.id.activity_hotel_booking_toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.activity_hotel_booking_parent).setBackgroundColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_hotel_booking_title)).setTextColor(Splash.themeTextColor);

        booking = (HotelBookingObject) getIntent().getSerializableExtra("book");
        searchInfo = (HotelSearchInfo) getIntent().getSerializableExtra("searchInfo");

        ((TextView) findViewById(R.id.activity_hotel_booking_content_reference)).setText(booking.getReference());
        ((TextView) findViewById(R.id.activity_hotel_booking_content_hotelname)).setText(booking.getHotelName());
        ((TextView) findViewById(R.id.activity_hotel_booking_content_address)).setText(booking.getHotelAddress());
        ((AppCompatRatingBar)findViewById(R.id.activity_hotel_booking_content_rate)).setRating(Float.parseFloat(booking.getHotelRating()));

        ((RippleView) findViewById(R.id.activity_hotel_booking_content_accept)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes a new downloader for this booking's order key, with this activity
                // as its listener.
                PdfDownloader downloader = new PdfDownloader(HotelBooking.this, booking.getOrderKey());
                downloader.setListener(HotelBooking.this);
                downloader.start();
            }
        });

        // Logged once per onCreate, so a recreated activity logs the purchase again.
        EventsManager.logHotelPurchase(this, booking, searchInfo);
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen and starts a fresh task that clears the back stack, so back never
        // returns here. The service picker opens when Splash has already loaded data; otherwise
        // the app starts over at the splash screen.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
        Intent intent = new Intent(this, Splash.loadedData != null ? SelectServicesActivity.class : Splash.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onStarted() {
        // Each download gets a new dialog, kept in presenter so onResult can close it.
        presenter = new LoadingDialog(this);
        presenter.show(this);
        EventsManager.logEvent(this, EventsManager.EventType.HOTEL_TICKET_VIEW, EventsManager.EventResult.REQUEST);
    }

    @Override
    public void onResult(boolean isSucceeded) {
        presenter.dismiss();
        EventsManager.logEvent(this, EventsManager.EventType.HOTEL_TICKET_VIEW,
                isSucceeded ? EventsManager.EventResult.SUCCESS : EventsManager.EventResult.ERROR);
    }
}
