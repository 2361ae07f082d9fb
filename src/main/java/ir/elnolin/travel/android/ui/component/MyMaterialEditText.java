/*
 * MaterialEditText that uses IRANSans.ttf for both its text and its accent text, and keeps at most
 * one watcher tracked through addTextChangedListener. Adding a watcher first detaches every
 * watcher already tracked. Removing a watcher keeps the list in step, and clearTextWatchers
 * detaches all tracked watchers and resets the list to null.
 */
package ir.elnolin.travel.android.ui.component;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.ArrayList;

public class MyMaterialEditText extends com.rengwuxian.materialedittext.MaterialEditText {
    public MyMaterialEditText(Context context) {
        super(context);
        applyFont();
    }

    public MyMaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public MyMaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        Typeface iranSans = Typeface.createFromAsset(getContext().getAssets(), "IRANSans.ttf");
        setTypeface(iranSans);
        setAccentTypeface(iranSans);
    }

    private ArrayList<TextWatcher> textWatchers = null;

    @Override
    public void addTextChangedListener(TextWatcher textWatcher) {
        // Each add replaces the watchers tracked so far, so the list holds exactly one entry after
        // this call.
        clearTextWatchers();
        if (textWatchers == null) textWatchers = new ArrayList<>();
        textWatchers.add(textWatcher);
        super.addTextChangedListener(textWatcher);
    }

    public void clearTextWatchers() {
        if (textWatchers == null) return;
        // Calls super directly so the overridden remove does not change the list while it is being
        // iterated.
        for (TextWatcher textWatcher : textWatchers) super.removeTextChangedListener(textWatcher);
        textWatchers.clear();
        textWatchers = null;
    }

    @Override
    public void removeTextChangedListener(TextWatcher textWatcher) {
        if (textWatchers != null) {
            int index = textWatchers.indexOf(textWatcher);
            if (index >= 0) textWatchers.remove(index);
        }
        // Untracked watchers are still passed to super, so a watcher missing from the list is
        // removed as well.
        super.removeTextChangedListener(textWatcher);
    }
}
