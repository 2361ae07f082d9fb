package ir.elnolin.travel.android.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.profile.OrdersListActivity;
import ir.elnolin.travel.android.profile.UserPanelActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The profile's order lists and balance as a person opens and reads them, shared by the tests. */
public final class OrdersSteps {

    private OrdersSteps() {
    }

    /** Opens the profile hub of the logged-in user and taps its order row: the list, once loaded. */
    static OrdersListActivity open(int row) throws Exception {
        Activity panel = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), UserPanelActivity.class));
        panel.findViewById(row).performClick();
        Intent next;
        do {
            next = AppLauncher.nextStartedActivity(1000);
        } while (!OrdersListActivity.class.getName().equals(next.getComponent().getClassName()));
        return loaded((OrdersListActivity) AppLauncher.start(next));
    }

    /** The wallet balance that the profile hub shows once the server answered. */
    public static long balance() throws Exception {
        Activity panel = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), UserPanelActivity.class));
        TextView balance = panel.findViewById(R.id.activity_userpanel_content_balance);
        for (int i = 0; i < 500 && balance.getText().toString().equals(panel.getString(R.string.receiving_data)); i++) {
            AppLauncher.nextStartedActivity(20);
        }
        return Long.parseLong(balance.getText().toString().replaceAll("[^0-9]", ""));
    }

    /** Runs the main looper until the list's request has ended (its search button is enabled again). */
    static OrdersListActivity loaded(OrdersListActivity list) throws Exception {
        View search = list.findViewById(R.id.content_report_range_date_search);
        for (int i = 0; i < 500 && !search.isEnabled(); i++) {
            AppLauncher.nextStartedActivity(20);
        }
        AppLauncher.nextStartedActivity(20);
        return list;
    }

    /** The list's row at position, laid out as the screen shows it. */
    static View row(OrdersListActivity list, int position) {
        RecyclerView recycler = list.findViewById(R.id.activity_order_list_recycler);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 360, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Runs the main looper until PdfDownloader has saved the order's PDF and said that the device
     * has no viewer for it: the saved file's text.
     */
    static String savedPdf(Activity activity, String orderId) throws Exception {
        String noViewer = activity.getString(R.string.message_no_app_pdf_display);
        for (int i = 0; i < 500 && !noViewer.equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppLauncher.nextStartedActivity(20);
        }
        assertEquals(noViewer, ShadowToast.getTextOfLatestToast());
        String text = new String(Files.readAllBytes(new File(activity.getExternalCacheDir(), orderId + ".pdf").toPath()), StandardCharsets.US_ASCII);
        assertTrue(text, text.startsWith("%PDF"));
        return text;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
