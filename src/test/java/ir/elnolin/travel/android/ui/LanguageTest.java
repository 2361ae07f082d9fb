/*
 * Drives the language dialog through the real start and the drawer, then checks the screen that is
 * recreated afterwards. A lifecycle callback registered before each test records the last resumed
 * activity, and choose reads it after tapping a dialog row. The second test also reads the
 * currency dialog after English is chosen. Server settings that a test posts are cleared after it,
 * so they don't leak into other tests.
 */
package ir.elnolin.travel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.main.SelectServicesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The language (J9): a choice in the language dialog recreates the screen in that language. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /**
     * Updated by the callback from watchTheResumedScreen. It holds whichever activity resumed
     * last, including one the app recreates after a language change.
     */
    private Activity resumed;

    /** Taps a row (0 Persian, 1 Arabic, 2 English) of the open language dialog; returns the screen it recreates. */
    private Activity choose(int row) throws Exception {
        // Running the pending main-looper work lets the dialog lay out its rows; otherwise
        // findViewHolderForAdapterPosition would return null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_language_recycler);
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.dialog_language_content_text).performClick();
        // The intent returned here is ignored; the wait only gives the recreation time to finish,
        // and the new screen is read from resumed.
        AppLauncher.nextStartedActivity(2000);
        return resumed;
    }

    @Before
    public void watchTheResumedScreen() {
        // The callback is registered on the application, so it sees every activity, not just the
        // one that was launched. Only onActivityResumed acts; the other six are empty because the
        // interface requires them.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                resumed = activity;
            }
            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
    }

    @After
    public void clearServerSettings() throws Exception {
        // Posts "{}" so that multi_currency, set by the second test, does not carry over into
        // later tests.
        StartTest.serverSettings("{}");
    }

    @Test
    public void englishChosenInTheDrawerShowsTheHomeScreenInEnglish() throws Exception {
        AppLauncher.launch();
        // the first start asks for a language: Persian
        Activity home = choose(0);
        // StartTest.texts gathers the texts of every shown TextView; finding this Persian label
        // confirms the first choice took effect.
        assertTrue(StartTest.texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("پرواز"));

        // Opening the drawer and idling the looper makes its language row clickable; tapping that
        // row shows the language dialog again.
        home.findViewById(R.id.main_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.activity_main_navigation_language_layout).performClick();
        Activity english = choose(2);

        // Choosing a language recreates the home screen rather than moving to another screen.
        assertEquals(SelectServicesActivity.class, english.getClass());
        List<String> shown = StartTest.texts(english.getWindow().getDecorView(), new ArrayList<>());
        // Passing the list as the message prints every visible text if the label is missing.
        assertTrue(shown.toString(), shown.contains("Flight"));
        assertTrue(shown.toString(), shown.contains("English"));
    }

    @Test
    public void withEnglishChosenTheCurrencyDialogNamesTheCurrenciesInEnglish() throws Exception {
        // With multi_currency on, the first start also opens a currency dialog after the language
        // dialog.
        StartTest.serverSettings("{\"multi_currency\":true}");
        // the first start's dialogs (language, then currency) are left open; the drawer chooses English
        Activity home = AppLauncher.launch();
        home.findViewById(R.id.main_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.activity_main_navigation_language_layout).performClick();
        Activity english = choose(2);

        english.findViewById(R.id.main_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        english.findViewById(R.id.activity_main_navigation_currency_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_currency_recycler);
        TextView first = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dialog_currency_content_text);
        // The first currency row is read after English is chosen, so its English label shows the
        // dialog follows the new language.
        assertEquals("Rial", first.getText().toString());
        // The choice also changes the JVM's default Locale, not just the screen's resources.
        assertEquals("en", Locale.getDefault().getLanguage());
    }
}
