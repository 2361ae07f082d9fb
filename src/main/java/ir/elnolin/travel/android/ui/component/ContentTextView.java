package ir.elnolin.travel.android.ui.component;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Multi-line text view for long content (about us, help, rules, hotel descriptions). Content is
 * right-aligned for Persian text unless setTextAlign says otherwise, and may be justified.
 */
public class ContentTextView extends AppCompatTextView {
    public ContentTextView(Context context) {
        super(context);
    }

    public ContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Horizontal alignment of every line: LEFT for English text, RIGHT (the default for Persian
     * and Arabic) or CENTER.
     */
    public void setTextAlign(Paint.Align align) {
        int vertical = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        if (align == Paint.Align.LEFT)
            setGravity(vertical | Gravity.LEFT);
        else if (align == Paint.Align.CENTER)
            setGravity(vertical | Gravity.CENTER_HORIZONTAL);
        else
            setGravity(vertical | Gravity.RIGHT);
    }

    /**
     * Shows plain text as it is, line breaks kept; with justify, the lines but the last of each
     * paragraph are stretched to the full width.
     */
    public void setContent(String text, boolean justify) {
        setJustified(justify);
        setText(text);
    }

    /**
     * Shows text that may hold simple HTML markup (bold, links, line breaks); plain line breaks
     * are kept as well.
     */
    @SuppressWarnings("deprecation")
    public void setFormattedText(String text, boolean justify) {
        setJustified(justify);
        setText(Html.fromHtml(text == null ? "" : text.replace("\n", "<br>")));
    }

    private void setJustified(boolean justify) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            setJustificationMode(justify ? Layout.JUSTIFICATION_MODE_INTER_WORD : Layout.JUSTIFICATION_MODE_NONE);
    }
}
