/*
 * Drives the notification screens reached from the home drawer against the stub server's
 * notifications. It covers the inbox's order and topics, a message's detail and read marker,
 * turning a topic off, and a hotel city filter in the settings. openInbox, row and titles read the
 * inbox's recycler, setting reads the settings list the same way, and loaded waits on a screen's
 * progress view. Results from the detail and settings screens are handed back to the inbox with
 * receiveResult, because Robolectric does not return them itself.
 */
package ir.elnolin.travel.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.hotel.ui.HotelSearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notifications inbox (J6), a message's detail (J7) and the topic settings (J8), from the drawer, with stubs/data/notifications.json. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * FLIGHT is the newest message. GENERAL is the one that leaves the inbox once the general
     * topic is turned off.
     */
    private static final String FLIGHT = "پرواز تهران به مشهد با تخفیف";
    private static final String GENERAL = "به‌روزرسانی برنامه";

    /** Waits until the screen's loading spinner is gone. */
    private static void loaded(Activity screen, int progress) throws Exception {
        // Polls up to 500 times while the progress view is shown, using a 20 ms
        // nextStartedActivity as the wait step and dropping whatever it returns.
        for (int i = 0; i < 500 && screen.findViewById(progress).isShown(); i++) {
            AppLauncher.nextStartedActivity(20);
        }
    }

    /** Opens the inbox from the home screen's drawer and waits for the server's messages. */
    private static NotificationsListActivity openInbox() throws Exception {
        Activity home = AppLauncher.launch();
        home.findViewById(R.id.activity_main_navigation_notifications).performClick();
        // The drawer item must start the inbox within 1 s; the cast fails if any other screen
        // opens.
        NotificationsListActivity inbox = (NotificationsListActivity) AppLauncher.start(AppLauncher.nextStartedActivity(1000));
        loaded(inbox, R.id.activity_notifications_list_loading_progress);
        return inbox;
    }

    private static View row(NotificationsListActivity inbox, int position) {
        RecyclerView list = inbox.findViewById(R.id.activity_notifications_list_content_recycler);
        // Scrolling and idling first gets the row bound; a position off screen has no view holder,
        // and the lookup would give null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> titles(NotificationsListActivity inbox) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = inbox.findViewById(R.id.activity_notifications_list_content_recycler);
        // Reads every adapter position in order, scrolling to each one in turn.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(inbox, i).findViewById(R.id.activity_notifications_list_recycler_content_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void theInboxListsTheServersMessagesNewestFirst() throws Exception {
        NotificationsListActivity inbox = openInbox();

        assertEquals(Arrays.asList(FLIGHT, "توقف کوتاه سامانه", GENERAL, "قطار تازه تهران به مشهد", "هتل‌های استانبول"), titles(inbox));
        // The first row's topic label must be the domestic flight topic's string.
        assertEquals(inbox.getString(R.string.notifications_flight_local),
                ((TextView) row(inbox, 0).findViewById(R.id.activity_notifications_list_recycler_content_topic)).getText().toString());
    }

    @Test
    public void aRowShowsTheMessagesBodyAndBackMarksItRead() throws Exception {
        NotificationsListActivity inbox = openInbox();
        View marker = row(inbox, 0).findViewById(R.id.activity_notifications_list_recycler_content_is_read);
        // Before the message is opened, its read marker is hidden.
        assertEquals(View.GONE, marker.getVisibility());

        row(inbox, 0).findViewById(R.id.activity_notifications_list_recycler_content).performClick();
        Intent open = AppLauncher.nextStartedActivity(1000);
        NotificationDetailsActivity detail = (NotificationDetailsActivity) AppLauncher.start(open);
        loaded(detail, R.id.activity_notifications_details_loading_progress);
        assertEquals(FLIGHT, ((TextView) detail.findViewById(R.id.activity_notifications_details_title)).getText().toString());
        assertEquals("تا پایان هفته", ((TextView) detail.findViewById(R.id.activity_notifications_details_sub_title)).getText().toString());
        String page = shadowOf((WebView) detail.findViewById(R.id.activity_notifications_details_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<p>پروازهای <b>تهران به مشهد</b> تا پایان هفته ۱۰ درصد ارزان‌ترند.</p>"));

        // The detail marks the message read asynchronously. This waits up to 250 rounds of 20 ms
        // for details.isRead before going back.
        for (int i = 0; i < 250 && !detail.details.isRead(); i++) {
            AppLauncher.nextStartedActivity(20);
        }
        detail.findViewById(R.id.activity_notifications_details_toolbar_back).performClick();
        shadowOf(inbox).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // Once the detail's result reaches the inbox, the same row must show its read marker.
        assertEquals(View.VISIBLE, row(inbox, 0).findViewById(R.id.activity_notifications_list_recycler_content_is_read).getVisibility());
    }

    @Test
    public void aTopicTurnedOffLeavesItsMessagesOutOfTheInbox() throws Exception {
        NotificationsListActivity inbox = openInbox();
        inbox.findViewById(R.id.activity_notifications_list_toolbar_settings).performClick();
        Intent open = AppLauncher.nextStartedActivity(1000);
        NotificationSettingsActivity settings = (NotificationSettingsActivity) AppLauncher.start(open);

        // the first topic (general): its header, then its switch
        RecyclerView topics = settings.findViewById(R.id.activity_notifications_settings_recycler);
        // Position 1 is the general topic's switch, and clicking it turns the topic off. OK then
        // closes the settings with the result the inbox reloads from.
        topics.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.on_off).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.activity_notifications_settings_toolbar_ok).performClick();
        shadowOf(inbox).receiveResult(open, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        loaded(inbox, R.id.activity_notifications_list_loading_progress);

        // The earlier five titles without GENERAL, with the order kept.
        assertEquals(Arrays.asList(FLIGHT, "توقف کوتاه سامانه", "قطار تازه تهران به مشهد", "هتل‌های استانبول"), titles(inbox));
    }

    /**
     * Scrolls before reading, as row does, since positions such as 19 lie off screen.
     */
    private static View setting(NotificationSettingsActivity settings, int position) {
        RecyclerView topics = settings.findViewById(R.id.activity_notifications_settings_recycler);
        topics.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return topics.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aHotelCityFilterShowsTheChosenCitysName() throws Exception {
        NotificationsListActivity inbox = openInbox();
        inbox.findViewById(R.id.activity_notifications_list_toolbar_settings).performClick();
        NotificationSettingsActivity settings = (NotificationSettingsActivity) AppLauncher.start(AppLauncher.nextStartedActivity(1000));

        // the foreign hotels topic: header 16, its two switches, then "receive all" off gives the add-filter row 19
        assertEquals(settings.getString(R.string.notifications_hotel_int), ((TextView) setting(settings, 16).findViewById(R.id.title)).getText().toString());
        // Position 18 is the topic's receive-all switch. Turning it off brings the filter row at
        // 19, whose src_dst and button1 are clicked to pick a city.
        setting(settings, 18).findViewById(R.id.on_off).performClick();
        setting(settings, 19).findViewById(R.id.src_dst).performClick();
        setting(settings, 19).findViewById(R.id.button1).performClick();
        // The city pick must start HotelSearch, and its answer is supplied by hand with a name,
        // code and country code.
        Intent search = shadowOf(settings).getNextStartedActivity();
        assertEquals(HotelSearch.class.getName(), search.getComponent().getClassName());
        // as HotelSearch answers for the server's Istanbul
        shadowOf(settings).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("name", "استانبول").putExtra("code", "IST").putExtra("country_code", "tr"));

        // The filter row's button then shows the chosen city's name.
        assertEquals("استانبول", ((Button) setting(settings, 19).findViewById(R.id.button1)).getText().toString());
    }
}
