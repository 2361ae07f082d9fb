/*
 * Shows a room setup held in a HotelRoomManager for review or editing and hands it back to the
 * caller. The manager arrives in the roomInfo extra and is shown by RoomInfoAdapter in a
 * RecyclerView; the OK button returns that same object under the same key with RESULT_OK, while
 * back closes the screen without setting a result.
 */
package ir.elnolin.travel.android.hotel.ui;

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
import ir.elnolin.travel.android.adapter2.RoomInfoAdapter;
import ir.elnolin.travel.android.hotel.object.HotelRoomManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.global.BaseActivity;

public class HotelRoomActivity extends BaseActivity {

 HotelRoomManager roomManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roominfo);

        // The adapter below works on this instance and OK returns it, so the result carries its
        // state at the moment of the click.
        roomManager = (HotelRoomManager) getIntent().getSerializableExtra("roomInfo");


        Toolbar myToolbar = (Toolbar) findViewById(R.id.activity_hotel_roominfo_toolbar);
        setSupportActionBar(myToolbar);

        RippleView back = (RippleView) findViewById(R.id.activity_hotel_roominfo_toolbar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Toolbar background, title and back icon take the theme colors from Splash.
        findViewById(R.id.activity_hotel_roominfo_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_hotel_roominfo_toolbar_title)).setTextColor(Splash.themeTextColor);

        int textColor = Splash.themeTextColor;
        ImageView icon = (ImageView) myToolbar.findViewById(R.id.activity_hotel_roominfo_toolbar_back_icon);
        icon.setImageDrawable(UiUtils.tintDrawable(icon.getDrawable(), textColor));


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_hotel_roominfo_recycler);
        RoomInfoAdapter adapter = new RoomInfoAdapter(roomManager);
        RecyclerView.LayoutManager layout=new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layout);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        // Returns the edited rooms to the caller
        Button ok= (Button) findViewById(R.id.activity_hotel_roominfo_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("roomInfo",roomManager);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });

    }
    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called and no result is set, so a caller waiting for a result
        // receives RESULT_CANCELED; the slide animation replaces the default transition.
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
