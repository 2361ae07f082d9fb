/*
 * ContentTextView subclass that switches to the IRANSans.ttf asset font after each constructor's
 * super call.
 */
package ir.elnolin.travel.android.ui.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class MyTextViewEx extends ContentTextView {
    public MyTextViewEx(Context context) {
        super(context);
        applyFont();
    }

    public MyTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public MyTextViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }
    private void applyFont() {
        // Creates a new typeface from assets per instance, and createFromAsset throws if the file
        // is missing.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "IRANSans.ttf"));
    }
}
