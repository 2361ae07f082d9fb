/*
 * Tour home screen built on MainActivity: it colours the inherited toolbar title and background
 * from Splash theme values, and it places a TourSearchFragment in the content container. The two
 * static extras are the keys that TourLocalSearch puts in its result and TourSearchFragment reads
 * back.
 */
package ir.elnolin.travel.android.tour.ui;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.global.MainActivity;

public class TourMainActivity extends MainActivity {
    public static String EXTRA_SELECTED_CITY = "selectedCity";
    static String EXTRA_CITY_TARGET_TYPE = "cityTargetType";

    Bundle fragmentArguments;
    TourSearchFragment tourFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView title = (TextView) findViewById(R.id.activity_main_toolbar_title);
        title.setTextColor(Splash.appTextColor);
        title.setText(getString(R.string.tour));

        // When the back logo is enabled, the text title and main logo give way to the back_logo
        // drawable.
        if (Splash.showBackLogo) {
            LinearLayout menu = (LinearLayout) findViewById(R.id.parent_activity_main_toolbar_menu);
            title.setVisibility(View.INVISIBLE);
            ((ImageView) findViewById(R.id.main_logo)).setVisibility(View.GONE);
            LinearLayout logo = (LinearLayout) findViewById(R.id.back_logo);
            logo.setBackground(getResources().getDrawable(R.drawable.back_logo, getTheme()));
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_main_layout);
        coordinatorLayout.setBackgroundColor(Splash.appBackgroundColor);

        // After recreation, the fragment manager restores the existing fragment, so a new one is
        // added only on first creation. Replacing it again would discard the restored form.
        if (savedInstanceState != null) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        tourFragment = new TourSearchFragment();
        tourFragment.setArguments(fragmentArguments);
        ft.replace(R.id.activity_main_content_fragment, tourFragment);
        ft.commit();
    }

}
