/*
 * App bar whose background takes the color held in Splash.appBackgroundColor when it is
 * constructed.
 */
package ir.elnolin.travel.android.ui.component;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

import ir.elnolin.travel.android.ui.Splash;

public class MyAppBarLayout extends AppBarLayout {
    public MyAppBarLayout(Context context) {
        super(context);
        applyBackground();
    }

    public MyAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground();
    }

    private void applyBackground() {
        // Reads the static value only at construction, so later changes to it do not recolor bars
        // that already exist.
        setBackgroundColor(Splash.appBackgroundColor);
    }
}
