/*
 * Launches the app against the stub server and checks where the start ends and what it shows.
 * serverSettings posts JSON over the server's front settings before a launch, and the @After step
 * posts "{}" so later tests see the defaults. The texts helper walks a view tree to collect
 * visible labels for assertions. Splash's static fields (authorization, enabledAppTypes,
 * loginType, flightType) are read directly to check what the start stored.
 */
package ir.elnolin.travel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.ui.BusMainActivity;
import ir.elnolin.travel.android.flight.ui.FlightMainActivity;
import ir.elnolin.travel.android.hotel.ui.HotelMainActivity;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.tour.ui.TourMainActivity;
import ir.elnolin.travel.android.train.ui.TrainMainActivity;
import ir.elnolin.travel.android.travel_insurance.ui.TravelInsuranceMainActivity;
import ir.elnolin.travel.android.ui.main.SelectServicesActivity;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The start (J1, J2, J6, J7): from the launcher intent to the home screen, through the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Puts settings over the server's front.json for one case ("{}" clears them). */
    public static void serverSettings(String json) throws Exception {
        // Starts the stub server if it is not already running, so a test may post settings before
        // anything has launched.
        StubServer.startOnce();
        Request request = new Request.Builder()
                .url("http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/test/front")
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // The call is synchronous, so the settings are in place before the test launches the app.
        // Closing the response frees its connection.
        new OkHttpClient().newCall(request).execute().close();
    }

    @After
    public void clearServerSettings() throws Exception {
        // Clears whatever a test posted, so cases such as the forced update do not affect the next
        // test.
        serverSettings("{}");
    }

    /**
     * Depth-first, in child order, it adds the text of each TextView that isShown reports as
     * visible, which skips views hidden by themselves or by an ancestor. It returns the list it
     * was given, so callers pass a new one.
     */
    static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void startEndsOnHomeWithTheServicesAndSectionsFromTheServer() throws Exception {
        Activity home = AppLauncher.launch();

        assertEquals(SelectServicesActivity.class, home.getClass());
        // The "JWT " prefix alone is what a refused guest login leaves (see the last test), so
        // this only shows that the field was set.
        assertTrue(Splash.authorization.startsWith("JWT "));
        RecyclerView menu = home.findViewById(R.id.menu_recycler_view);
        // Seven menu entries, although the next test expects only six screens from them.
        assertEquals(7, menu.getAdapter().getItemCount());
        List<String> shown = texts(home.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.containsAll(Arrays.asList("هتل‌های کیش", "پرواز تهران به مشهد", "مجله سفر")));
    }

    @Test
    public void eachServiceOfTheMenuOpensItsMainScreen() throws Exception {
        Activity home = AppLauncher.launch();
        RecyclerView menu = home.findViewById(R.id.menu_recycler_view);
        List<Class<?>> opened = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            // Scrolling and idling make the row's view holder exist before it is looked up by
            // position.
            menu.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            menu.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.app_type_item_root).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop sees only what
            // that row started.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A row that starts nothing, or whose intent names no component, is skipped. Of the
            // seven rows, exactly one must do so for the six-class list below to match.
            if (next != null && next.getComponent() != null) {
                opened.add(AppLauncher.start(next).getClass());
            }
        }
        assertEquals(Arrays.asList(FlightMainActivity.class, HotelMainActivity.class, TrainMainActivity.class,
                BusMainActivity.class, TourMainActivity.class, TravelInsuranceMainActivity.class), opened);
    }

    @Test
    public void theMenuOpensTheDrawerWhoseRowsOpenTheirScreens() throws Exception {
        Activity home = AppLauncher.launch();
        home.findViewById(R.id.main_menu).performClick();
        // The drawer's slide runs only while the window is drawn. Thirty draws with 20 ms of
        // looper time each give it 600 ms to open.
        for (int frame = 0; frame < 30; frame++) {
            // a frame: the drawer slides as the window draws
            home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        assertTrue(((DrawerLayout) home.findViewById(R.id.activity_main_drawer)).isDrawerOpen(GravityCompat.START));
        // The notifications row must be visible in the open drawer.
        assertEquals(View.VISIBLE, home.findViewById(R.id.activity_main_navigation_notifications).getVisibility());
        List<String> opened = new ArrayList<>();
        for (int row : new int[]{R.id.activity_main_navigation_rules, R.id.activity_main_navigation_help,
                R.id.activity_main_navigation_about_us, R.id.activity_main_navigation_contact_us}) {
            home.findViewById(row).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Each started screen is actually run, so a crash in Rules, Help, AboutUs or ContactUs
            // fails the test.
            AppLauncher.start(next);
            opened.add(next.getComponent().getShortClassName());
        }
        // These are full class names because getShortClassName removes the package only when the
        // class name starts with it.
        assertEquals(Arrays.asList("ir.elnolin.travel.android.ui.Rules", "ir.elnolin.travel.android.ui.Help",
                "ir.elnolin.travel.android.ui.AboutUs", "ir.elnolin.travel.android.ui.ContactUs"), opened);
    }

    @Test
    public void settingsStringsEnableTheServicesAndTheLoginType() {
        // enabledAppTypes is static and already filled by earlier starts, so it is emptied first;
        // the check then sees only what loadAppConfig adds.
        Splash.enabledAppTypes.clear();
        Splash.loadAppConfig(RuntimeEnvironment.getApplication());

        // containsAll lets the configuration enable more types than these six.
        assertTrue(Splash.enabledAppTypes.containsAll(Arrays.asList(Splash.AppType.FLIGHT, Splash.AppType.HOTEL,
                Splash.AppType.TRAIN, Splash.AppType.BUS, Splash.AppType.TOUR, Splash.AppType.TRAVEL_INSURANCE)));
        assertEquals(Splash.LoginType.AUTO, Splash.loginType);
        assertEquals(Splash.FlightType.ALL, Splash.flightType);
    }

    @Test
    public void aNewerMinimumVersionForcesTheUpdateAndGoesNoFurther() throws Exception {
        // 9.0.10 is newer than the app's 9.0.8 by its third part, as a number
        serverSettings("{\"min_version\":\"9.0.10\",\"available_version\":\"9.9.9\"}");
        Activity last = AppLauncher.launch();

        // The launch stops on Splash, with no move to home or login.
        assertEquals(Splash.class, last.getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Comparing with the app's own string resource keeps the check independent of the current
        // language.
        assertTrue(texts(dialog.getWindow().getDecorView(), new ArrayList<>())
                .contains(last.getString(R.string.message_force_update)));
    }

    @Test
    public void aBareDefaultLanguageAndAColourThatIsNoColourStillGoOnToHome() throws Exception {
        // The default language has no region, the foreground colour cannot be parsed as a colour,
        // and the other fields are empty; the start must tolerate all of these.
        serverSettings("{\"default_language\":\"fa\",\"use_default_ui_setting\":false,\"ui_setting\":{\"help\":\"\","
                + "\"about_us\":\"\",\"rules\":\"\",\"theme\":{\"window_fg\":\"dark blue\",\"window_bg\":\"\","
                + "\"btn_fg\":\"\",\"btn_bg\":\"\",\"theme_fg\":\"\",\"theme_bg\":\"\"}}}");

        assertEquals(SelectServicesActivity.class, AppLauncher.launch().getClass());
    }

    @Test
    public void aSuggestedUpdateThatIsDeclinedGoesOnToHome() throws Exception {
        serverSettings("{\"available_version\":\"9.1.0\"}");
        Activity splash = AppLauncher.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView(), new ArrayList<>())
                .contains(splash.getString(R.string.message_suggestUpdate)));
        // peek does not consume the intent; null shows nothing starts while the suggestion is
        // still on screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        dialog.findViewById(R.id.dialog_yesno_dismiss).performClick();
        // Declining lets the start go on; the wait covers the rest of the start through the
        // server.
        Intent next = AppLauncher.nextStartedActivity(20000);
        assertEquals(SelectServicesActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aGuestLoginThatTheServerRefusesOpensTheLoginScreen() throws Exception {
        // The server is given a guest password that does not match the one the app sends, so the
        // guest login is refused.
        serverSettings("{\"guest_password\":\"not-the-password\"}");
        Activity last = AppLauncher.launch();

        assertEquals(LoginActivity.class, last.getClass());
        // Nothing follows the prefix, so no token was stored.
        assertEquals("JWT ", Splash.authorization);
    }
}
