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
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A group of chips laid out in rows that wrap (right to left in an RTL layout). Several chips may be
 * selected at once; taps are reported to the ChipListener with the chip's index.
 */
public class ChipCloud extends ViewGroup implements ChipListener {

    private int selectedColor = Chip.DEFAULT_SELECTED_COLOR;
    private int selectedFontColor = Chip.DEFAULT_SELECTED_FONT_COLOR;
    private ChipListener chipListener;
    private final int spacing;

    public ChipCloud(Context context) {
        this(context, null);
    }

    public ChipCloud(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChipCloud(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = (int) (6 * getResources().getDisplayMetrics().density);
    }

    /** Adds a chip with the given label at the end of the cloud. */
    public void addChip(String label) {
        Chip chip = new Chip(getContext());
        chip.setText(label);
        chip.setColors(selectedColor, selectedFontColor);
        chip.setChipListener(this);
        addView(chip);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        for (int i = 0; i < getChildCount(); i++)
            if (getChildAt(i) instanceof Chip)
                ((Chip) getChildAt(i)).setColors(this.selectedColor, selectedFontColor);
    }

    public void setSelectedFontColor(int selectedFontColor) {
        this.selectedFontColor = selectedFontColor;
        for (int i = 0; i < getChildCount(); i++)
            if (getChildAt(i) instanceof Chip)
                ((Chip) getChildAt(i)).setColors(selectedColor, this.selectedFontColor);
    }

    public void setChipListener(ChipListener chipListener) {
        this.chipListener = chipListener;
    }

    @Override
    public void chipSelected(int index) {
        if (chipListener != null)
            chipListener.chipSelected(index);
    }

    @Override
    public void chipDeselected(int index) {
        if (chipListener != null)
            chipListener.chipDeselected(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int rowWidth = 0, rowHeight = 0, usedWidth = 0, totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            child.measure(maxWidth == Integer.MAX_VALUE ? childSpec
                    : MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), MeasureSpec.AT_MOST), childSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (rowWidth > 0 && rowWidth + spacing + w > maxWidth) {
                totalHeight += rowHeight + spacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? spacing : 0) + w;
            rowHeight = Math.max(rowHeight, h);
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        totalHeight += rowHeight;
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        int width = r - l;
        int maxWidth = width - getPaddingLeft() - getPaddingRight();
        int x = 0, y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + spacing + w > maxWidth) {
                y += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            int start = x + (x > 0 ? spacing : 0);
            int left = rtl ? width - getPaddingRight() - start - w : getPaddingLeft() + start;
            child.layout(left, y, left + w, y + h);
            x = start + w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
