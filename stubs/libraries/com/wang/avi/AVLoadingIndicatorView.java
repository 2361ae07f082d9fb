/*
 * Stand-in for com.wang.avi.AVLoadingIndicatorView (library com.wang.avi:library 2.1.3).
 * Why: neither com.wang.avi:library 2.1.3/2.1.2 nor io.github.maitrungduc1410:AVLoadingIndicatorView 2.1.4
 * is served by Maven Central, so the app's loading spinners (Splash, notification, profile, hotel, flight,
 * tour screens) get this small view instead. The app only declares, inflates, casts and shows/hides it
 * (setVisibility); this view draws a rotating arc while it is visible.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private static final long TURN_MS = 1000;
    private static final int DEFAULT_SIZE_DP = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF9E9E9E);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float side = Math.min(w, h);
        if (side <= 0)
            return;
        float stroke = Math.max(2f, side / 10f);
        paint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (w - side) / 2f + stroke / 2f;
        float top = getPaddingTop() + (h - side) / 2f + stroke / 2f;
        arcBounds.set(left, top, left + side - stroke, top + side - stroke);
        float start = (SystemClock.uptimeMillis() % TURN_MS) * 360f / TURN_MS;
        canvas.drawArc(arcBounds, start, 270f, false, paint);
        // Next frame only while the spinner can be seen (it and all its parents visible).
        if (isShown())
            postInvalidateOnAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (isShown())
            invalidate();
    }
}
