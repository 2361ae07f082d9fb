/*
 * Text view forced to be square: after normal measurement, its height is replaced by its measured
 * width.
 */
package ir.elnolin.travel.android.ui.component;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class SquareTextView extends AppCompatTextView {

    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Ignores heightMeasureSpec, so a view measured 120px wide becomes 120px tall whatever its
        // content or the parent's height constraint.
        setMeasuredDimension(width, width);
    }
}
