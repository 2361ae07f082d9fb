/*
 * Hosts the domestic train search screen. It themes the shared main toolbar and layout from Splash
 * settings, then places a TrainFragment in the content area. When launched with an Offer extra,
 * the offer's JSON parameter is passed to the fragment as its "jsonParam" argument. On recreation
 * it looks up the fragment the system restored instead of adding a new one.
 */
package ir.elnolin.travel.android.train.ui;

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

public class TrainMainActivity extends MainActivity {
    static String cityTargetTypeKey = "cityTargetType";
    public static String selectedCityKey = "selectedCity";
    Offer offer = null;
    Bundle args;
    TrainFragment trainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView toolbarTitle = findViewById(R.id.activity_main_toolbar_title);
        toolbarTitle.setTextColor(Splash.appTextColor);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getString(R.string.domestic_train));
        // With the back logo enabled, the title is made invisible so it keeps its space, the main
        // logo is removed from the layout and the back logo drawable is applied.
        if (Splash.showBackLogo) {
            LinearLayout parentMenuMain = findViewById(R.id.parent_activity_main_toolbar_menu);
            toolbarTitle.setVisibility(View.INVISIBLE);
            ImageView mainLogo = findViewById(R.id.main_logo);
            mainLogo.setVisibility(View.GONE);
            LinearLayout backLogo = findViewById(R.id.back_logo);
            backLogo.setBackground(getResources().getDrawable(R.drawable.back_logo, getTheme()));
        }
        offer = (Offer) getIntent().getSerializableExtra("offer");
        // Without an offer, args stays null, so the fragment is given null arguments.
        if (offer != null) {
            args = new Bundle();
            args.putString("jsonParam", offer.getJsonParam());
        }
        coordinatorLayout = findViewById(R.id.activity_main_layout);
        coordinatorLayout.setBackgroundColor(Splash.appBackgroundColor);

        //init train fragment
        FragmentManager trainFm = getSupportFragmentManager();
        // A null state means first creation. Otherwise the fragment manager has already restored
        // the fragment, and replacing it would discard that instance and its state.
        if (savedInstanceState == null) {
            FragmentTransaction trainFt = trainFm.beginTransaction();
            trainFragment = new TrainFragment();
            trainFragment.setArguments(args);
            trainFt.replace(R.id.activity_main_content_fragment, trainFragment);
            trainFt.commit();
        } else {
            trainFragment = (TrainFragment) trainFm.findFragmentById(R.id.activity_main_content_fragment);
        }
    }
}
