package ir.elnolin.travel.android.bus.ui;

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
 * Home screen of the bus service. It hosts BusResultsFragment, the bus search form, in the main
 * layout's content area.
 */
public class BusMainActivity extends MainActivity {
    /**
     * Result extra keys of BusSearch, read by BusResultsFragment.
     */
    public static String CITY_TARGET_TYPE_KEY = "cityTargetType";
    public static String SELECTED_CITY_KEY = "selectedCity";
    Offer offer = null;
    Bundle args;
    BusResultsFragment busFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView toolbarTitle = findViewById(R.id.activity_main_toolbar_title);
        toolbarTitle.setTextColor(Splash.appTextColor);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getString(R.string.bus));
        if (Splash.showBackLogo) {
            toolbarTitle.setVisibility(View.INVISIBLE);
            ImageView mainLogo = findViewById(R.id.main_logo);
            mainLogo.setVisibility(View.GONE);
            LinearLayout backLogo = findViewById(R.id.back_logo);
            backLogo.setBackground(getResources().getDrawable(R.drawable.back_logo, getTheme()));
        }
        // An offer from the home screen comes in as the optional "offer" extra.
        offer = (Offer) getIntent().getSerializableExtra("offer");
        if (offer != null) {
            args = new Bundle();
            args.putString("jsonParam", offer.getJsonParam());
        }
        // The search form shows its messages on this layout.
        coordinatorLayout = findViewById(R.id.activity_main_layout);
        coordinatorLayout.setBackgroundColor(Splash.appBackgroundColor);

        //init bus fragment
        if (savedInstanceState != null) return;
        FragmentManager busFm = getSupportFragmentManager();
        FragmentTransaction busFt = busFm.beginTransaction();
        busFragment = new BusResultsFragment();
        busFragment.setArguments(args);
        busFt.replace(R.id.activity_main_content_fragment, busFragment);
        busFt.commit();
    }
}
