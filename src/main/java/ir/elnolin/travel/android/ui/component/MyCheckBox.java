/*
 * Check box that draws its label with the IRANSans.ttf asset font, set after the superclass
 * constructor in each constructor.
 */
package ir.elnolin.travel.android.ui.component;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

public class MyCheckBox extends AppCompatCheckBox {
    public MyCheckBox(Context context) {
        super(context);
        applyFont();
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public MyCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }
    private void applyFont() {
        // Creates a new typeface from assets per instance, and createFromAsset throws if the file
        // is missing.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "IRANSans.ttf"));
    }

}
