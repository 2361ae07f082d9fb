package ir.elnolin.travel.android.travel_insurance.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.global.MainActivity;
import ir.elnolin.travel.android.ui.main.Offer;

/**
 * Home screen entry of the travel insurance service. It shows TravelInsuranceFragment in the main
 * frame; an offer from the home screen is handed to the fragment as its "jsonParam" argument.
 */
public class TravelInsuranceMainActivity extends MainActivity {
    /**
     * Intent extra key under which TravelInsuranceSearch returns the picked country.
     */
    public static String selectedCountryKey = "selectedCountry";
    Offer offer = null;
    Bundle args;
    TravelInsuranceFragment travelInsuranceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView toolbarTitle = findViewById(R.id.activity_main_toolbar_title);
        toolbarTitle.setTextColor(Splash.appTextColor);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getString(R.string.travel_insurance_title));
        if (Splash.showBackLogo) {
            LinearLayout parentMenuMain = findViewById(R.id.parent_activity_main_toolbar_menu);
            toolbarTitle.setVisibility(View.INVISIBLE);
            ImageView mainLogo = findViewById(R.id.main_logo);
            mainLogo.setVisibility(View.GONE);
            LinearLayout backLogo = findViewById(R.id.back_logo);
            backLogo.setBackground(getResources().getDrawable(R.drawable.back_logo, getTheme()));
        }
        offer = (Offer) getIntent().getSerializableExtra("offer");
        // Without an offer the fragment gets no arguments and starts with an empty destination.
        if (offer != null) {
            args = new Bundle();
            args.putString("jsonParam", offer.getJsonParam());
        }
        // coordinatorLayout is inherited from MainActivity; the fragment's Snackbar uses it.
        coordinatorLayout = findViewById(R.id.activity_main_layout);
        coordinatorLayout.setBackgroundColor(Splash.appBackgroundColor);

        if (savedInstanceState != null) return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        travelInsuranceFragment = new TravelInsuranceFragment();
        travelInsuranceFragment.setArguments(args);
        transaction.replace(R.id.activity_main_content_fragment, travelInsuranceFragment);
        transaction.commit();
    }
}
