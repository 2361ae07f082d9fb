/*
 * Shows the outcome of a finished insurance purchase from three intent extras: the book response
 * "data", the search info and the chosen search result. The trip details are bound through
 * TravelInsurancePassengerList.bindTripInfo, the order id is shown, and the purchase is logged in
 * onCreate. The receipt button starts a PdfDownloader for that order id with this activity as its
 * listener. onStarted then shows a loading dialog, and onResult dismisses it and logs whether the
 * download succeeded.
 */
package ir.elnolin.travel.android.travel_insurance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsurancePaymentBookResponseObject;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceSearchInfo;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceSearchResult;
import ir.elnolin.travel.android.ui.PdfDownloader;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;
import ir.elnolin.travel.android.ui.main.SelectServicesActivity;

/**
 * Confirmation after the insurance was booked: the trip info, the order id from the book response
 * in "data", and the receipt, which PdfDownloader fetches for that order.
 */
public class TravelInsuranceBooking extends BaseActivity implements PdfDownloader.DownloadListener {

    TravelInsurancePaymentBookResponseObject data;
    TravelInsuranceSearchInfo searchInfo;
    TravelInsuranceSearchResult searchResult;
    /**
     * Created in onStarted and dismissed in onResult, so onResult relies on onStarted having run
     * first.
     */
    LoadingDialog loader;

    @Override
    public void onStarted() {
        // A new dialog is made for each download and replaces the earlier reference.
        loader = new LoadingDialog(this);
        loader.show(this);
        EventsManager.logEvent(this, EventsManager.EventType.TRAVEL_INSURANCE_TICKET_VIEW, EventsManager.EventResult.REQUEST);
    }

    @Override
    public void onResult(boolean success) {
        loader.dismiss();
        EventsManager.logEvent(this, EventsManager.EventType.TRAVEL_INSURANCE_TICKET_VIEW,
                success ? EventsManager.EventResult.SUCCESS : EventsManager.EventResult.ERROR);
    }

    /**
     * Back leaves the booking flow: the app goes on from the service picker (or from Splash when
     * the insurance countries are not loaded) in a cleared task.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
        Intent i = new Intent(TravelInsuranceBooking.this,
                Splash.insuranceCountryTitles == null ? Splash.class : SelectServicesActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the activities of the current task before the
        // target starts, so back can no longer reach the booking screens.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_insurance_booking);
        Toolbar toolbar = findViewById(R.id.activity_travel_insurance_booking_toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.activity_travel_insurance_booking_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        TextView title = findViewById(R.id.activity_travel_insurance_booking_toolbar_title);
        title.setTextColor(Splash.themeTextColor);

        Intent intent = getIntent();
        // The caller must pass all three extras; data supplies the order id for both the text and
        // the receipt download.
        data = (TravelInsurancePaymentBookResponseObject) intent.getSerializableExtra("data");
        searchInfo = (TravelInsuranceSearchInfo) intent.getSerializableExtra("searchInfo");
        searchResult = (TravelInsuranceSearchResult) intent.getSerializableExtra("searchResult");

        TravelInsurancePassengerList.bindTripInfo(findViewById(R.id.content_travel_insurance_info), searchResult, searchInfo);

        TextView orderIdText = findViewById(R.id.activity_travel_insurance_booking_order_id);
        orderIdText.setText(data.getOrderId());

        // This runs in onCreate, so the purchase is logged each time this activity is created.
        EventsManager.logInsurancePurchase(this, data, searchResult);

        Button showReceipt = findViewById(R.id.activity_travel_insurance_booking_show_receipt);
        showReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new download for the same order id, with this activity
                // receiving its start and result callbacks.
                PdfDownloader downloader = new PdfDownloader(TravelInsuranceBooking.this, data.getOrderId());
                downloader.setListener(TravelInsuranceBooking.this);
                downloader.start();
            }
        });
    }
}
