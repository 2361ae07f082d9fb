/*
 * Shows the room details held in a HotelLocalRoomManager and hands that manager back to the
 * caller. onCreate reads the manager from the "roomInfo" extra, themes the toolbar from Splash's
 * colors and binds the manager to a vertical RecyclerView through LocalRoomInfoAdapter. The OK
 * button returns the same manager reference under "roomInfo" with RESULT_OK. Leaving through back
 * finishes without calling setResult, so the caller gets the platform default, RESULT_CANCELED.
 */
package ir.elnolin.travel.android.localhotel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.hotellocal.adapter.LocalRoomInfoAdapter;
import ir.elnolin.travel.android.localhotel.object.HotelLocalRoomManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.global.BaseActivity;

public class HotelLocalRoomActivity extends BaseActivity {
    /**
     * Read from the launching intent in onCreate; the adapter and the OK result both use this one
     * reference.
     */
    HotelLocalRoomManager roomManager;

    @Override
    public void onBackPressed() {
        // Finishes first and then sets the exit animation so the screen slides out to the right;
        // the super implementation is not called.
        this.finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_roominfo);

        // Must be read before the adapter is created below, since the adapter is built from it.
        roomManager = (HotelLocalRoomManager) this.getIntent().getSerializableExtra("roomInfo");

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_hotel_roominfo_toolbar);
        setSupportActionBar(toolbar);

        RippleView btnBack = (RippleView) findViewById(R.id.activity_hotel_roominfo_toolbar_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.activity_hotel_roominfo_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);

        ((TextView) findViewById(R.id.activity_hotel_roominfo_toolbar_title)).setTextColor(Splash.themeTextColor);

        int Color = Splash.themeTextColor;
        ImageView imgBack = (ImageView) toolbar.findViewById(R.id.activity_hotel_roominfo_toolbar_back_icon);
        // The back arrow is tinted with the theme text color so it matches the title on the themed
        // toolbar background.
        imgBack.setImageDrawable(UiUtils.tintDrawable(imgBack.getDrawable(), Color));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_hotel_roominfo_recycler);
        LocalRoomInfoAdapter mAdapter = new LocalRoomInfoAdapter(roomManager);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        Button btnOK = (Button) findViewById(R.id.activity_hotel_roominfo_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // Returns the same object the adapter was built with, under the key it arrived on,
                // so the caller reads it back with "roomInfo".
                returnIntent.putExtra("roomInfo",roomManager);
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
        });
    }
}
