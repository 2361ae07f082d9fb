/*
 * Text view that draws with the fontawesome.ttf asset font, applied after the superclass
 * constructor in every constructor so inflated and code-built instances match.
 */
package ir.elnolin.travel.android.ui.component;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class FontAwesomeTextView extends AppCompatTextView {
    public FontAwesomeTextView(Context context) {
        super(context);
        applyFont();
    }

    public FontAwesomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FontAwesomeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }
    private void applyFont() {
        // Loads the typeface anew for each instance, and createFromAsset throws if the file is
        // missing from assets.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fontawesome.ttf"));
    }

}
