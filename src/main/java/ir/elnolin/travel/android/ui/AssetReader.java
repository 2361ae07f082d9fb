/*
 * Reads a whole asset file as UTF-8 text, either in one buffer or line by line; the two methods
 * report failure differently, null from readAsset and an empty string from readAssetLines.
 */
package ir.elnolin.travel.android.ui;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {

    public static String readAsset(Context context, String fileName) {
        String result = null;
        try {
            InputStream   stream  = context.getResources().getAssets().open(fileName);
            int           size    = stream.available();
            byte[]        buffer  = new byte[size];
            stream.read(buffer);
            stream.close();
            result = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String readAssetLines(Context context, String fileName) {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            StringBuilder total = new StringBuilder();
            String line;
            // Each line gets a trailing '\n', so a file without a final newline comes back with
            // one added.
            while ((line = r.readLine()) != null)
                total.append(line).append('\n');
            return total.toString();
        } catch (Exception e) {
            return "";
        }
    }

}
