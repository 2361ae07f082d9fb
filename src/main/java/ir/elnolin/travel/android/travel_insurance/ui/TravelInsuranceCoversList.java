/*
 * Shows the covers of one insurance plan under a toolbar coloured from the theme values in Splash.
 * onCreate reads the plan from the starting intent, puts the plan's title in the toolbar, and
 * hands the plan's cover list to InsuranceCoversAdapter in a vertical RecyclerView. Both the
 * toolbar's back button and the system back key go through onBackPressed, which adds a slide-out
 * animation to the finish.
 */
package ir.elnolin.travel.android.travel_insurance.ui;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.insurance.adapter.InsuranceCoversAdapter;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceSearchResult;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.global.BaseActivity;

/**
 * The covers of the plan passed in "planItem", one row each with its title and limit.
 */
public class TravelInsuranceCoversList extends BaseActivity {

    /**
     * Set once in onCreate from the intent extra. The toolbar title and the adapter both read it,
     * so it must be set before them.
     */
    TravelInsuranceSearchResult planItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_insurance_covers_list);

        planItem = (TravelInsuranceSearchResult) getIntent().getSerializableExtra("planItem");

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_travel_insurance_covers_list_toolbar);
        setSupportActionBar(toolbar);

        // The background colour and the back icon's tint come from static values in Splash, as
        // they stand when the screen opens.
        findViewById(R.id.activity_travel_insurance_covers_list_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);

        ImageView backIcon = (ImageView) toolbar.findViewById(R.id.activity_travel_insurance_covers_list_toolbar_back_icon);
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), Splash.themeTextColor));

        ((RippleView) toolbar.findViewById(R.id.activity_travel_insurance_covers_list_toolbar_back)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calling onBackPressed instead of finish gives this tap the same exit
                        // animation as the system back key.
                        onBackPressed();
                    }
                });

        TextView title = (TextView) findViewById(R.id.activity_travel_insurance_covers_list_toolbar_title);
        title.setTextColor(Splash.themeTextColor);
        title.setText(planItem.getTitle());

        RecyclerView recycler = (RecyclerView) findViewById(R.id.activity_travel_insurance_covers_list_content_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setAdapter(new InsuranceCoversAdapter(this, planItem.getCovers()));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This must come straight after super, which finishes the activity, so that this
        // transition replaces the default one.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
