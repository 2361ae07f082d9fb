/*
 * Button given a uniform look in every constructor: no forced capitals, the IRANSans.ttf font,
 * colors taken from Splash's static fields, no minimum size, and padding from dimension resources.
 */
package ir.elnolin.travel.android.ui.component;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.Splash;

public class MyButton extends AppCompatButton {
    public MyButton(Context context) {
        super(context);
        applyStyle();
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    public MyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle();
    }
    private void applyStyle() {
        setAllCaps(false);

        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "IRANSans.ttf"));
        setBackgroundColor(Splash.buttonsBackgroundColor);
        setTextColor(Splash.buttonsTextColor);
        // Zero minimums let the button shrink to its text plus padding instead of the theme's
        // default size.
        setMinWidth(0);
        setMinHeight(0);
        setIncludeFontPadding(false);
        // getDimension returns pixels as a float, truncated here by the int cast; top padding uses
        // the vertical dimension while bottom padding is fixed at 0.
        setPadding((int)getResources().getDimension(R.dimen.buttons_hor_padding),
                (int)getResources().getDimension(R.dimen.buttons_ver_padding),
                (int)getResources().getDimension(R.dimen.buttons_hor_padding),
                0);
    }

}
