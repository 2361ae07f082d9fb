/*
 * Enables multiple languages and currencies through the stub server's settings before launch, then
 * picks a language in the dialog that shows on the home screen and a currency from the drawer, and
 * waits for the success toast that follows the server update. The @After method restores the
 * server settings and the static flags and choices in Splash and GlobalParametersManager, so later
 * tests in the same run start with one language and currency.
 */
package ir.elnolin.travel.android.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.StartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Language and currency (J9) with multi-language and multi-currency settings: the choice reaches the user's state on the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSyncTest {

    @After
    public void backToOneLanguageAndCurrency() throws Exception {
        // Resets both the server settings and the client's static state; resetting only one would
        // leave them out of step for the next test.
        StartTest.serverSettings("{}");
        Splash.multiLanguageEnabled = false;
        Splash.multiCurrencyEnabled = false;
        GlobalParametersManager.language = GlobalParametersManager.AppLanguageType.PERSIAN;
        GlobalParametersManager.currency = GlobalParametersManager.AppCurrencyType.IRR;
    }

    /** Taps the text of a row of the list dialog now showing. */
    private static void pick(int list, int row, int text) {
        // The list dialog is taken as the latest dialog, so the tap must come right after it
        // opens.
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(list);
        // Idling lets the RecyclerView lay out its rows; findViewHolderForAdapterPosition returns
        // null for a row that is not laid out yet.
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(text).performClick();
    }

    @Test
    public void theChosenLanguageAndCurrencyAreSentToTheServer() throws Exception {
        // These settings must be in place before launch, since the language dialog picked next is
        // expected to show on the home screen.
        StartTest.serverSettings("{\"multi_lang\":true,\"multi_currency\":true}");
        Activity home = AppLauncher.launch();
        // Picks the language list's first row.
        pick(R.id.dialog_language_recycler, 0, R.id.dialog_language_content_text);
        home.findViewById(R.id.activity_main_navigation_currency_layout).performClick();
        // Picks the second row of the currency list; the success toast then shows only after the
        // server accepted the change.
        pick(R.id.dialog_currency_recycler, 1, R.id.dialog_currency_content_text);
        // waitFor gives up after 500 rounds of 20 ms without failing, so the assertion below is
        // what reports a missing toast.
        AccountSteps.waitFor(() -> ShadowToast.showedToast(home.getString(R.string.message_edit_currency_edited_successfully)));

        assertTrue(ShadowToast.showedToast(home.getString(R.string.message_edit_currency_edited_successfully)));
        // The generic request-error toast must not have shown at any point in the test.
        assertFalse(ShadowToast.showedToast(home.getString(R.string.message_error_while_sending_request_try_again)));
    }
}
