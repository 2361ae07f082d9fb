/*
 * Shows the about-us screen with a themed toolbar and a body text chosen by app language. Persian
 * and Arabic use their text from Splash when it is non-empty, otherwise a bundled asset file.
 * Every other language uses the English text, laid out left to right.
 */
package ir.elnolin.travel.android.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.component.MyTextViewEx;
import ir.elnolin.travel.android.ui.global.BaseActivity;

public class AboutUs extends BaseActivity {


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after the default back handling so the closing screen uses the slide-out
        // animation; the toolbar back button goes through here too.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        //Setup toolbar
        Toolbar helperToolbar = (Toolbar) findViewById(R.id.activity_about_us_toolbar);
        setSupportActionBar(helperToolbar);
        ((RippleView) helperToolbar.findViewById(R.id.activity_about_us_toolbar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Toolbar colors come from the theme values kept in Splash, and the back icon is tinted to
        // the same text color as the title.
        int textColor = Splash.themeTextColor;
        ImageView backImage = (ImageView) findViewById(R.id.activity_about_us_toolbar_back_icon);
        backImage.setImageDrawable(UiUtils.tintDrawable(backImage.getDrawable(), textColor));
        findViewById(R.id.activity_about_us_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_about_us_toolbar_title)).setTextColor(Splash.themeTextColor);

        //Setup content
        MyTextViewEx aboutUsText;
        String textToSet;
        GlobalParametersManager globalPrefrenceManager = new GlobalParametersManager(getApplicationContext());
        // Language codes are compared exactly: only "fa" and "ar" get their own text, and any
        // other code falls to the English branch.
        if(globalPrefrenceManager.getLanguage().eventName.equals("fa"))
        {
            aboutUsText = (MyTextViewEx) findViewById(R.id.activity_about_us_text);
            // Text from Splash is used when it is non-empty; it must not be null, because isEmpty
            // is called on it directly.
            if(!Splash.aboutUs.isEmpty())
            {
                textToSet=Splash.aboutUs;

            }
                else
            {
                textToSet= AssetReader.readAssetLines(this, "about_us.txt");

            }

        }
        else if(globalPrefrenceManager.getLanguage().eventName.equals("ar"))
        {

            aboutUsText = (MyTextViewEx) findViewById(R.id.activity_about_us_text);
            if(!Splash.aboutTextAr.isEmpty())
            {
                textToSet=Splash.aboutTextAr;

            }
            else
            {
                textToSet= AssetReader.readAssetLines(this, "about_us_ar.txt");

            }
        }
        else{

            aboutUsText = (MyTextViewEx) findViewById(R.id.activity_about_us_text);
            // Only the English branch forces left-to-right direction and left alignment; the
            // Persian and Arabic branches keep the layout's settings.
            aboutUsText.setTextDirection(View.TEXT_DIRECTION_LTR);
            aboutUsText.setGravity(Gravity.LEFT);
            aboutUsText.setTextAlign(Paint.Align.LEFT);
            if(!Splash.aboutTextEn.isEmpty())
            {
                textToSet=Splash.aboutTextEn;

            }
            else
            {
                textToSet= AssetReader.readAssetLines(this, "about_us_en.txt");

            }
        }
        // Every branch assigns both aboutUsText and textToSet, so this one call sets the text for
        // any language.
        aboutUsText.setFormattedText(textToSet ,true);

    }
}
