package ir.elnolin.travel.android.ui.component;

import android.graphics.Paint;

public class TextWrapper {
    static {
        new Paint();
    }

    /**
     * @param text text to be fitted into a width
     * @param paint paint object to measure text width
     * @param letterSpace space taken after each word
     * @param width max text width allowed
     * @return an object array containing the words that fit that width and the remaining width of the incomplete line
     */
    public static Object[] fitWords(String text, Paint paint, float letterSpace, float width) {
        // Splitting on single whitespace characters gives empty words for runs of spaces. These
        // measure 0 but still use letterSpace.
        String[] words = text.split("\\s");
        float finalWidth = width;
        String fitText = "";
        for (String word : words) {
            float wordSize = paint.measureText(word);
            finalWidth -= wordSize;
            // A word that leaves exactly 0 width does not fit. Example: width 100, letterSpace 5
            // and words of 40, 30 and 50 return the first two words and 25.
            if (finalWidth <= 0)
                return new Object[]{fitText, finalWidth + wordSize + letterSpace};
            fitText += word + " ";
            finalWidth -= letterSpace;
        }
        // Float.MIN_VALUE is the smallest positive float. It marks that the whole text fit.
        if (paint.measureText(text) <= width)
            return new Object[]{text, Float.MIN_VALUE};
        return new Object[]{fitText, finalWidth};
    }
}
