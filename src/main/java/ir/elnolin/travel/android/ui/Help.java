/*
 * Shows the help screen. It themes the toolbar with Splash colors, loads the saved language into
 * GlobalParametersManager's statics, and fills the text view with help text in that language. Text
 * held in Splash is used when it is not empty; otherwise the matching asset file is read.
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

public class Help extends BaseActivity {

    /**
     * Replaces the default exit transition with the slide-out animations whenever the screen is
     * left, including through the toolbar back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_help_toolbar);
        setSupportActionBar(toolbar);

        RippleView rippleView = (RippleView) toolbar.findViewById(R.id.activity_help_toolbar_back);

        rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The toolbar background and title take the theme colors from Splash, and the back arrow
        // drawable is tinted to the same text color.
        findViewById(R.id.activity_help_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        TextView title = (TextView) findViewById(R.id.activity_help_toolbar_title);
        title.setTextColor(Splash.themeTextColor);
        ImageView imageView = (ImageView) findViewById(R.id.activity_help_toolbar_back_icon);
        imageView.setImageDrawable(UiUtils.tintDrawable(imageView.getDrawable(), Splash.themeTextColor));

        // loads the saved language and currency
        new GlobalParametersManager(getApplicationContext());

        // Branches on the language code. "fa" and "ar" keep the layout's own alignment, while any
        // other language, which among the three constants means English, is switched to left
        // alignment. With multi-language off, getLanguage yields PERSIAN, so the Persian text is
        // shown.
        MyTextViewEx textView;
        String helpText = "";
        if (GlobalParametersManager.getLanguage().eventName.equals("fa")) {
            textView = (MyTextViewEx) findViewById(R.id.activity_help_text);
            // Non-empty text in Splash takes precedence; otherwise help.txt is read from the
            // assets.
            if (!Splash.helpText.isEmpty()) {
                helpText = Splash.helpText;
            } else {
                helpText = AssetReader.readAssetLines(this, "help.txt");
            }
        } else if (GlobalParametersManager.getLanguage().eventName.equals("ar")) {
            textView = (MyTextViewEx) findViewById(R.id.activity_help_text);
            if (!Splash.helpTextAr.isEmpty()) {
                helpText = Splash.helpTextAr;
            } else {
                helpText = AssetReader.readAssetLines(this, "help_ar.txt");
            }
        } else {
            textView = (MyTextViewEx) findViewById(R.id.activity_help_text);
            textView.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            textView.setGravity(Gravity.LEFT);
            textView.setTextAlign(Paint.Align.LEFT);
            if (!Splash.helpTextEn.isEmpty()) {
                helpText = Splash.helpTextEn;
            } else {
                helpText = AssetReader.readAssetLines(this, "help_en.txt");
            }
        }

        textView.setContent(helpText, true);
    }
}
