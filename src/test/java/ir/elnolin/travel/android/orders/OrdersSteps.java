package ir.elnolin.travel.android.orders;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.profile.OrdersListActivity;
import ir.elnolin.travel.android.profile.UserPanelActivity;

import org.robolectric.RuntimeEnvironment;

/** The profile's order lists as a person opens and reads them, shared by this package's tests. */
final class OrdersSteps {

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

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
