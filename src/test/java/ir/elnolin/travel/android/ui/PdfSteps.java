package ir.elnolin.travel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.FileProvider;

import ir.elnolin.travel.android.AppLauncher;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** The PDF viewer of the device, and what PdfDownloader saved and handed to it. */
public final class PdfSteps {

    private PdfSteps() {
    }

    /**
     * Puts a PDF viewer on the device, which Robolectric's lacks. FileProvider keeps the folders
     * it shares in a static cache, which would still hold an earlier test's own temporary folders.
     */
    public static void installViewer() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ComponentName viewer = new ComponentName("org.example.pdfviewer", "org.example.pdfviewer.Viewer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        filter.addDataScheme("file");
        filter.addDataScheme("content");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    /**
     * Waits for the viewer to be opened on the order's PDF through the app's FileProvider and
     * returns the saved file's text.
     */
    public static String opened(String orderId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = AppLauncher.nextStartedActivity(20000);
        assertNotNull("no PDF opened", view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content://" + app.getPackageName() + ".provider/pdf/" + orderId + ".pdf", view.getData().toString());
        String text = new String(Files.readAllBytes(new File(app.getExternalCacheDir(), orderId + ".pdf").toPath()), StandardCharsets.US_ASCII);
        assertTrue(text, text.startsWith("%PDF"));
        return text;
    }

    /** What PdfDownloader tells its listener when it fetches an order's PDF by the order's id alone. */
    public static boolean download(String orderId) throws Exception {
        Boolean[] result = {null};
        PdfDownloader downloader = new PdfDownloader(RuntimeEnvironment.getApplication(), orderId);
        downloader.setListener(new PdfDownloader.DownloadListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onResult(boolean success) {
                result[0] = success;
            }
        });
        downloader.start();
        for (int i = 0; i < 500 && result[0] == null; i++) {
            AppLauncher.nextStartedActivity(20);
        }
        assertNotNull(result[0]);
        return result[0];
    }
}
