/*
 * Static helpers for building view backgrounds and tinted icons, plus text helpers for Persian
 * input and display. The drawable builders share one pattern: a StateListDrawable with a pressed
 * or highlighted look over a normal look, wrapped in a RippleDrawable on API 21 and later, where
 * the ripple replaces the pressed state. The text helpers map Arabic letter and digit forms to
 * Persian forms, convert ASCII digits to Persian digits and split strings on a set of delimiter
 * characters.
 */
package ir.elnolin.travel.android.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

public class UiUtils {

    /**
     * Truncates rather than rounds: with density 1.5, 3 dp gives 4.5 and returns 4.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * (context.getResources().getDisplayMetrics().density));
    }

    // Ripple drawable on API 21+, plain state list drawable on older versions.
    public static Drawable createRippleDrawable(int normalColor, int pressedColor) {
        // Passing rippleEnabled true drops the pressed state so the ripple alone shows presses;
        // the null context is allowed only because a non-rounded shape never reads it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(ColorStateList.valueOf(pressedColor),
                    UiUtils.createStateListDrawable(normalColor, pressedColor, true),
                    UiUtils.createBackgroundShape(null, false));
        } else {
            return UiUtils.createStateListDrawable(normalColor, pressedColor, false);
        }
    }

    public static Drawable createRippleDrawable(Context context, int normalColor, int pressedColor) {
        // A stroke color of 0 is fully transparent, so the 2-pixel border drawn by
        // createStateDrawable does not show.
        return createRippleDrawable(context, normalColor, pressedColor, 0);
    }

    public static Drawable createRippleDrawable(Context context, int normalColor, int pressedColor, int strokeColor) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(ColorStateList.valueOf(pressedColor),
                    UiUtils.createStateDrawable(context, normalColor, pressedColor, strokeColor, true),
                    UiUtils.createBackgroundShape(context, true));
        } else {
            return UiUtils.createStateDrawable(context, normalColor, pressedColor, strokeColor, false);
        }
    }

    /**
     * Serves as the ripple mask, which limits the ripple to this shape; white only makes the whole
     * shape opaque. The rounded version needs a non-null context for the radius dimension.
     */
    private static Drawable createBackgroundShape(Context context, boolean isRoundedShape) {
        Shape backgroundShape = new RectShape();
        if (isRoundedShape) {
            float radius = context.getResources().getDimension(R.dimen.range_date_rounded_corner_radius);
            float[] radiiArray = new float[8];
            // RoundRectShape takes eight values, an x and y radius for each of the four corners,
            // so filling all eight rounds every corner equally.
            Arrays.fill(radiiArray, radius);
            backgroundShape = new RoundRectShape(radiiArray, null, null);
        }
        ShapeDrawable shapeDrawable = new ShapeDrawable(backgroundShape);
        shapeDrawable.getPaint().setColor(Color.WHITE);
        return shapeDrawable;
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        // mutate gives this drawable its own state, so the tint does not spread to other views
        // sharing the same resource drawable.
        drawable = DrawableCompat.wrap(drawable).mutate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setTint(color);
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    // Rounded rectangle background in the button color with a gray border.
    public static GradientDrawable createRoundedButtonBackground(Context context) {
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setCornerRadius(context.getResources().getDimension(R.dimen.buttons_rounded_corner_radius));
        // The fill comes from Splash.buttonsBackgroundColor as it is when this runs; the border
        // width below is truncated to whole pixels.
        backgroundDrawable.setColor(Splash.buttonsBackgroundColor);
        backgroundDrawable.setStroke((int) context.getResources().getDimension(R.dimen.buttons_rounded_border_width)
                , ContextCompat.getColor(context, android.R.color.darker_gray));
        return backgroundDrawable;
    }

    /**
     * Used for plain color fills; the focused, selected and activated states always show the
     * pressed color.
     */
    public static StateListDrawable createStateListDrawable(int normalColor, int pressedColor, boolean rippleEnabled) {
        Drawable normalStateColor = new ColorDrawable(normalColor);
        Drawable pressedOrActivatedStateColor = new ColorDrawable(pressedColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (!rippleEnabled)
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedOrActivatedStateColor);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, pressedOrActivatedStateColor);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressedOrActivatedStateColor);
        stateListDrawable.addState(new int[]{android.R.attr.state_activated}, pressedOrActivatedStateColor);
        // StateListDrawable uses the first state set that matches the view, so the empty set must
        // come last as the fallback; added earlier, it would hide every other state.
        stateListDrawable.addState(new int[]{}, normalStateColor);
        return stateListDrawable;
    }

    public static StateListDrawable createStateDrawable(Context context, int normalColor, int pressedColor, int strokeColor, boolean rippleEnabled) {
        float radius = context.getResources().getDimension(R.dimen.range_date_rounded_corner_radius);

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(normalColor);
        normalDrawable.setCornerRadius(radius);
        // The border width is 2 raw pixels, not dp, and only the normal drawable has one; the
        // pressed drawable is fill only.
        normalDrawable.setStroke(2, strokeColor);

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(pressedColor);
        pressedDrawable.setCornerRadius(radius);

        StateListDrawable stateListDrawable = new StateListDrawable();
        if (!rippleEnabled)
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_activated}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }

    // Each side flag rounds the two corners on that side.
    public static StateListDrawable createCornerStateDrawable(Context context, int normalColor, int pressedColor, int strokeColor,
                                                              boolean roundLeft, boolean roundTop, boolean roundRight, boolean roundBottom) {

        float radius = context.getResources().getDimension(R.dimen.range_date_rounded_corner_radius);
        // A corner is rounded when either of its sides is flagged. Example: roundLeft alone gives
        // tl = bl = radius and tr = br = 0.1, a nearly square right side.
        float tl = (roundLeft) ? radius : (roundTop) ? radius : .1f;
        float tr = (roundRight) ? radius : (roundTop) ? radius : .1f;
        float bl = (roundLeft) ? radius : (roundBottom) ? radius : .1f;
        float br = (roundRight) ? radius : (roundBottom) ? radius : .1f;

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(normalColor);
        // The radii array lists x and y for top-left, top-right, bottom-right, then bottom-left.
        normalDrawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(pressedColor);
        pressedDrawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});

        // A stroke color of 0 means no border; likewise a pressed color of 0 leaves out the
        // pressed state below, so the view does not change when touched.
        if (strokeColor != 0) {
            normalDrawable.setStroke(dpToPx(context, 1), strokeColor);
            pressedDrawable.setStroke(dpToPx(context, 1), strokeColor);
        }


        StateListDrawable stateListDrawable = new StateListDrawable();
        if (pressedColor != 0)
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }

    /**
     * Maps Arabic letter forms and Arabic-Indic digits to the Persian forms; any other character
     * is copied unchanged. A null string throws NullPointerException.
     */
    public static String replaceArabicLetters(String str) {
        // Create the Hashmap
        HashMap replacements = new HashMap();
        // Add the letters to the hashmap
        replacements.put('\u0623', '\u0627'); // ا
        replacements.put('\u0625', '\u0627'); // ا
        replacements.put('\u0671', '\u0627'); // ا
        replacements.put('\u069C', '\u0634'); // ش
        replacements.put('\u0629', '\u0647'); // ه
        replacements.put('\u0624', '\u0648'); // و
        replacements.put('\u0643', '\u06A9'); // ک
        replacements.put('\u0626', '\u06CC'); // ی
        replacements.put('\u064A', '\u06CC'); // ی

        replacements.put('\u0661', '\u06F1'); // 1
        replacements.put('\u0662', '\u06F2'); // 2
        replacements.put('\u0663', '\u06F3'); // 3
        replacements.put('\u0664', '\u06F4'); // 4
        replacements.put('\u0665', '\u06F5'); // 5
        replacements.put('\u0666', '\u06F6'); // 6
        replacements.put('\u0667', '\u06F7'); // 7
        replacements.put('\u0668', '\u06F8'); // 8
        replacements.put('\u0669', '\u06F9'); // 9
        replacements.put('\u0660', '\u06F0'); // 0


        char[] chars = new char[str.length()];
        str.getChars(0, str.length(), chars, 0);
        for (int i = 0; i < chars.length; i++) {
            // The map is raw, so chars[i] is boxed to Character for the lookup, matching the
            // Character keys the char literals became when put.
            if (replacements.containsKey(chars[i]))
                chars[i] = (char) replacements.get(chars[i]);
        }
        return new String(chars);
    }

    //	Applies the app text color and font to the search view
    public static void styleSearchView(SearchView searchView, Context context) {
        int appTxtColor = Splash.appTextColor;
        // The views are found by the SearchView's internal ids; the font asset IRANSans.ttf must
        // exist or createFromAsset throws, and text size 16 is in sp.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(appTxtColor);
        searchEditText.setHintTextColor(appTxtColor);
        searchEditText.setTextSize(16);
        searchEditText.setTypeface(Typeface.createFromAsset(context.getAssets(), "IRANSans.ttf"));

        ImageView searchImageView = (ImageView) searchView.findViewById(R.id.search_mag_icon);
        Drawable d = searchImageView.getDrawable();
        d = UiUtils.tintDrawable(d, appTxtColor);
        searchImageView.setImageDrawable(d);

        ImageView closeImageView = (ImageView) searchView.findViewById(R.id.search_close_btn);
        d = closeImageView.getDrawable();
        d = UiUtils.tintDrawable(d, appTxtColor);
        closeImageView.setImageDrawable(d);
    }

    public static void setBackgroundCompat(View v, Drawable drawable)
    {
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            v.setBackgroundDrawable(drawable);
        else
            v.setBackground(drawable);
    }

    public static void tintCompoundDrawables(TextView textView, int tintColor)
    {
        // getCompoundDrawablesRelative returns four slots, start, top, end and bottom; null slots
        // stay null in the copy so those positions remain empty.
        Drawable[] maximum = new Drawable[textView.getCompoundDrawablesRelative().length];
        int index = 0;
        for (Drawable d : textView.getCompoundDrawablesRelative()) {
            if(d != null)
                maximum[index] = UiUtils.tintDrawable(d, tintColor);
            index ++;
        }
        // Passing the slots back in the same order keeps each icon on its side, sized to its
        // intrinsic bounds.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(maximum[0], maximum[1], maximum[2], maximum[3]);
    }

    /**
     * Every character in delimiter is a separator, runs of separators produce no empty tokens, and
     * leading or trailing separators are dropped. Example: "a,,b;" with ",;" gives {"a", "b"}.
     */
    public static String[] tokenize(String input, String delimiter) {
        StringBuilder word = new StringBuilder();
        Vector   words = new Vector();
        for (int i = 0; i < input.toCharArray().length; i++) {
            if (delimiter.indexOf(input.toCharArray()[i]) != -1) {
                if (word.length() > 0) {
                    words.addElement(word.toString ());
                    word.setLength(0);
                }
            } else
                word.append(input.toCharArray()[i]);
        }
        if (word.length() > 0)
            words.addElement(word.toString());
        String[] wordList = new String[words.size()];
        for (int i = 0; i < wordList.length; i++)
            wordList[i] = (String) words.elementAt(i);
        return wordList;
    }

    public static String toPersianDigits(String text) {
        char[] chars = text.toCharArray();

        final int FARSI_ZERO = 0x06F0;
        final int ASCII_ZERO = 0x0030;
        // diff is 0x06F0 - 0x0030 = 0x06C0, so '5' (0x35) becomes 0x06F5, the Persian five; only
        // ASCII digits are shifted.
        int diff = FARSI_ZERO - ASCII_ZERO;

        // For every char in given string:
        for (int i = 0; i < chars.length; ++i)
            // If it's a western numeral:
            if ("0123456789".indexOf(chars[i]) >= 0)
                // Offset it to the equivalent Farsi numeral:
                chars[i] = (char)(chars[i] + diff);
        return String.valueOf(chars);
    }
}
