/*
 * Shows one titled block of plain text supplied by the screen that opened it. The title comes from
 * the "title" extra as a CharSequence and the body from the "text" extra as a String. The toolbar
 * uses the theme colors from Splash, with the back icon tinted to match. Both the toolbar back
 * button and system back close the screen with a reverse slide.
 */
package ir.elnolin.travel.android.hotel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.ContentTextView;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.global.BaseActivity;

public class HotelInfoDescription extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_info_description);

        Toolbar toolbar = findViewById(R.id.activity_hotel_info_description_toolbar);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();

        // The cast requires the toolbar title view to be a MyTextTextView.
        TextView title = (MyTextTextView) toolbar.findViewById(R.id.activity_hotel_info_description_toolbar_title);
        // Read as a CharSequence because openers pass a TextView's getText() result, not a String;
        // a missing extra leaves the title empty.
        title.setText(intent.getCharSequenceExtra("title"));

        ((RippleView)toolbar.findViewById(R.id.activity_hotel_info_description_toolbar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar button through onBackPressed, so both ways out play the same
                // exit animation.
                onBackPressed();
            }
        });

        findViewById(R.id.activity_hotel_info_description_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        title.setTextColor(Splash.themeTextColor);
        int textColor = Splash.themeTextColor;
        ImageView backIcon = toolbar.findViewById(R.id.activity_hotel_info_description_toolbar_back_icon);
        // The back icon gets the same theme text color as the title, so both stay readable on the
        // themed background.
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), textColor));

        ((ContentTextView) findViewById(R.id.activity_hotel_info_description_content)).setText(intent.getStringExtra("text"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide mirrors the entry animation used by the screen that opened this one.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}
