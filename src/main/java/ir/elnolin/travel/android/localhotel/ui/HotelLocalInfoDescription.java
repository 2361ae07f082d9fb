/*
 * Shows a titled block of text handed over by the calling screen, with the title from the title
 * extra and the body from the text extra. The toolbar takes the theme background, its title and
 * back icon take the theme text color, and leaving plays a slide animation.
 */
package ir.elnolin.travel.android.localhotel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.ContentTextView;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.global.BaseActivity;

public class HotelLocalInfoDescription extends BaseActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving through the toolbar button or system back plays pull_in_left/push_out_right
        // instead of the default transition.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_local_info_description);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_hotel_local_info_description_toolbar);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        MyTextTextView title = (MyTextTextView) toolbar.findViewById(R.id.activity_hotel_local_info_description_toolbar_title);
        // "title" is sent as a CharSequence (a section title's text). A missing extra yields null,
        // which a TextView shows as empty text.
        title.setText(intent.getCharSequenceExtra("title"));
        RippleView backToolbarButton = (RippleView) toolbar.findViewById(R.id.activity_hotel_local_info_description_toolbar_back);

        backToolbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Theme colors come from Splash's static fields and are read when the screen is created.
        findViewById(R.id.activity_hotel_local_info_description_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        title.setTextColor(Splash.themeTextColor);
        int color = Splash.themeTextColor;
        ImageView imageView = (ImageView) toolbar.findViewById(R.id.activity_hotel_local_info_description_toolbar_back_icon);
        imageView.setImageDrawable(UiUtils.tintDrawable(imageView.getDrawable(), color));
        ContentTextView content = (ContentTextView) findViewById(R.id.activity_hotel_local_info_description_content);
        // A missing text extra gives null, which shows as empty content; the info screen sends
        // text that it has already converted from HTML.
        content.setText(intent.getStringExtra("text"));

    }
}
