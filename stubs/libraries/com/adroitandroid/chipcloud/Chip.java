/*
 * Stand-in for com.adroitandroid.chipcloud (library com.adroitandroid:chipcloud 2.2.1).
 * Why: com.adroitandroid:chipcloud 2.2.1 and 2.1.0 are refused by Maven Central, so the filter dialogs
 * (ui/dialog) get these small classes instead: ChipCloud (a wrapping row layout of chips), Chip (a toggle
 * chip) and ChipListener (selection callbacks), with just the members the app calls, under the names the
 * library has (addChip, setSelectedColor, setSelectedFontColor, setChipListener, select, deselect,
 * chipSelected, chipDeselected).
 */
package com.adroitandroid.chipcloud;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** One chip of a ChipCloud: a rounded label that toggles between selected and unselected on a tap. */
public class Chip extends TextView implements View.OnClickListener {

    static final int DEFAULT_SELECTED_COLOR = 0xFF3F51B5;
    static final int DEFAULT_SELECTED_FONT_COLOR = 0xFFFFFFFF;
    static final int UNSELECTED_COLOR = 0xFFE0E0E0;
    static final int UNSELECTED_FONT_COLOR = 0xFF333333;

    private final GradientDrawable background = new GradientDrawable();
    private int selectedColor = DEFAULT_SELECTED_COLOR;
    private int selectedFontColor = DEFAULT_SELECTED_FONT_COLOR;
    private boolean chipSelected;
    private ChipListener listener;

    public Chip(Context context) {
        this(context, null);
    }

    public Chip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        background.setCornerRadius(16 * density);
        setBackground(background);
        int hor = (int) (12 * density), ver = (int) (6 * density);
        setPadding(hor, ver, hor, ver);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setClickable(true);
        setOnClickListener(this);
        applyState();
    }

    void setColors(int selectedColor, int selectedFontColor) {
        this.selectedColor = selectedColor;
        this.selectedFontColor = selectedFontColor;
        applyState();
    }

    void setChipListener(ChipListener listener) {
        this.listener = listener;
    }

    /** Marks the chip selected and tells the listener, as a tap would. */
    public void select() {
        boolean changed = !chipSelected;
        chipSelected = true;
        applyState();
        if (changed && listener != null)
            listener.chipSelected(indexInCloud());
    }

    /** Marks the chip unselected without telling the listener. */
    public void deselect() {
        chipSelected = false;
        applyState();
    }

    public boolean isChipSelected() {
        return chipSelected;
    }

    @Override
    public void onClick(View v) {
        if (chipSelected) {
            deselect();
            if (listener != null)
                listener.chipDeselected(indexInCloud());
        } else {
            select();
        }
    }

    private void applyState() {
        setSelected(chipSelected);
        background.setColor(chipSelected ? selectedColor : UNSELECTED_COLOR);
        setTextColor(chipSelected ? selectedFontColor : UNSELECTED_FONT_COLOR);
    }

    private int indexInCloud() {
        return getParent() instanceof ChipCloud ? ((ChipCloud) getParent()).indexOfChild(this) : -1;
    }
}
