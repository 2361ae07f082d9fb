/*
 * Tests the wallet top-up round trip under Robolectric. topUp logs in from the drawer, opens the
 * charge screen from the profile hub, records the balance it shows, submits an amount and returns
 * the ACTION_VIEW intent for the payment page. Each test reads the page's return link through
 * LoginSteps, follows it back with followDeepLink and checks the result text and the shown balance
 * against balanceBefore. The two fields are only filled by topUp, so a test must call it before
 * reading them.
 */
package ir.elnolin.travel.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.LoginSteps;
import ir.elnolin.travel.android.DeepLinkEntryActivity;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.orders.OrdersSteps;
import ir.elnolin.travel.android.ui.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Wallet top-up (J1 charge row, ChargeActivity): through the gateway stand-in and back by the deep link. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

    /**
     * The charge screen opened by the latest topUp call.
     */
    private ChargeActivity charge;
    /**
     * The balance the charge screen showed before the amount was submitted; every balance
     * assertion is relative to it, so the tests do not depend on the wallet's starting value.
     */
    private long balanceBefore;

    /** Logs in as the USER from the drawer, opens the profile's charge row and asks to top up; returns the gateway link's intent. */
    private Intent topUp(long amount) throws Exception {
        // While nobody is logged in, the first tap on the profile item is expected to start
        // LoginActivity, which is why the next started intent is cast to it.
        Activity home = AppLauncher.launch();
        home.findViewById(R.id.activity_main_navigation_profile).performClick();
        LoginActivity login = (LoginActivity) AppLauncher.start(AppLauncher.nextStartedActivity(1000));
        LoginSteps.logIn(login, "09121234567", "secret12");
        assertTrue(Splash.loggedInNormally);

        // After logging in, the same tap leads to the profile hub instead.
        home.findViewById(R.id.activity_main_navigation_profile).performClick();
        Activity panel = AppLauncher.start(AppLauncher.nextStartedActivity(1000));
        panel.findViewById(R.id.activity_userpanel_content_charge).performClick();
        charge = (ChargeActivity) AppLauncher.start(AppLauncher.nextStartedActivity(1000));
        // Read before paying, so a credit shows up as the difference from this value.
        balanceBefore = shownBalance(charge);

        ((TextView) charge.findViewById(R.id.activity_charge_amount)).setText(String.valueOf(amount));
        charge.findViewById(R.id.activity_charge_pay).performClick();
        // The pay tap waits up to 10000 for the next started intent, because the gateway link only
        // arrives after the server answers.
        Intent gateway = AppLauncher.nextStartedActivity(10000);
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        // The page must be under base_v2_url formatted with "payment/".
        assertTrue(gateway.getData().toString().startsWith(charge.getString(R.string.base_v2_url, "payment/")));
        return gateway;
    }

    /** Opens the link as the browser does, through DeepLinkEntryActivity, and returns the ChargeActivity it starts. */
    private static ChargeActivity followDeepLink(String link) throws Exception {
        // setClass makes the view intent explicit, so it reaches DeepLinkEntryActivity as a
        // browser's link would.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), DeepLinkEntryActivity.class);
        AppLauncher.start(view);
        // Intents started on the way are skipped until one names ChargeActivity; the first wait is
        // 1000 and later ones 100, and a null ends the search.
        for (Intent next = AppLauncher.nextStartedActivity(1000); next != null; next = AppLauncher.nextStartedActivity(100)) {
            if (ChargeActivity.class.getName().equals(next.getComponent().getClassName())) {
                return (ChargeActivity) AppLauncher.start(next);
            }
        }
        throw new AssertionError("no ChargeActivity for " + link);
    }

    /** The balance that the screen shows once the server answered. */
    private static long shownBalance(ChargeActivity activity) throws Exception {
        TextView balance = activity.findViewById(R.id.activity_charge_balance);
        // Polls up to 250 times, idling the main looper and sleeping 20 ms each time (about 5 s),
        // while the text is still the receiving_data placeholder.
        for (int i = 0; i < 250 && balance.getText().toString().equals(activity.getString(R.string.receiving_data)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Non-digits are stripped, so "1,250,000 Rial" parses as 1250000; text with no digits left
        // makes parseLong throw.
        return Long.parseLong(balance.getText().toString().replaceAll("[^0-9]", ""));
    }

    @Test
    public void aTopUpLeftOnTheGatewayReturnsCancelledAndLeavesTheBalance() throws Exception {
        // Nothing is paid here, so the page's link is expected to lead back with the cancel path.
        String link = LoginSteps.pageLink(topUp(2000000));
        assertTrue(link, link.startsWith("blackswan://charge/cancel/"));

        ChargeActivity back = followDeepLink(link);
        String transaction = link.substring(link.lastIndexOf('/') + 1);
        assertEquals(back.getString(R.string.charge_result_cancelled, transaction),
                ((TextView) back.findViewById(R.id.activity_charge_result)).getText().toString());
        // A cancelled top-up must leave the balance exactly as before.
        assertEquals(balanceBefore, shownBalance(back));
    }

    @Test
    public void aPaidTopUpIsCreditedOnceToTheWalletShown() throws Exception {
        // 2200000000 exceeds Integer.MAX_VALUE (2147483647), so the amount also checks that large
        // sums survive as longs.
        Intent gateway = topUp(2200000000L);
        // Before paying, the page still gives the cancel link; it is read only to learn the
        // transaction id.
        String cancelled = LoginSteps.pageLink(gateway);
        String transaction = cancelled.substring(cancelled.lastIndexOf('/') + 1);
        LoginSteps.pay(transaction);
        // The same gateway intent read again after payment must now yield the ok link for that
        // transaction.
        String link = LoginSteps.pageLink(gateway);
        assertEquals("blackswan://charge/ok/" + transaction, link);

        ChargeActivity back = followDeepLink(link);
        assertEquals(back.getString(R.string.charge_result_returned, transaction, "ok"),
                ((TextView) back.findViewById(R.id.activity_charge_result)).getText().toString());
        // The credit is checked on the returned screen, on a newly started charge screen and on
        // the profile hub, and in each it must equal one addition of the amount.
        assertEquals(balanceBefore + 2200000000L, shownBalance(back));
        assertEquals(balanceBefore + 2200000000L, shownBalance((ChargeActivity) AppLauncher.start(new Intent(back, ChargeActivity.class))));
        assertEquals(balanceBefore + 2200000000L, OrdersSteps.balance());
    }
}
