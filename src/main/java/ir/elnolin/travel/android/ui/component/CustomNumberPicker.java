package ir.elnolin.travel.android.ui.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * Wheel picker of the date dialogs whose text is shown in the app font, like the other custom
 * views of this package.
 */
public class CustomNumberPicker extends NumberPicker {
    public CustomNumberPicker(Context context) {
        super(context);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        applyFont(child);
    }

    /**
     * The picker's own EditText is added while the super constructor runs, so the font is set on
     * it as it is added.
     */
    private void applyFont(View view) {
        if (view instanceof EditText)
            ((EditText) view).setTypeface(Typeface.createFromAsset(getContext().getAssets(), "IRANSans.ttf"));
    }
}
