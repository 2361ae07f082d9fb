/*
 * Checks that a paid top-up appears in the wallet transaction list of the user who made it. The
 * test registers a new user, submits a top-up from the charge screen, marks the gateway
 * transaction paid through LoginSteps, then waits on the profile hub until the balance shows the
 * credit. Only then does it open the transaction list and check its single row.
 */
package ir.elnolin.travel.android.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.LoginSteps;
import ir.elnolin.travel.android.account.AccountSteps;
import ir.elnolin.travel.android.blackswan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Wallet transactions (J3): the list shows the movements of the token's user that the server recorded. */
@RunWith(RobolectricTestRunner.class)
public class TransactionListTest {

    @Test
    public void aPaidTopUpIsListedForTheUserWhoMadeIt() throws Exception {
        Activity home = AppLauncher.launch();
        AccountSteps.registerFromDrawer(home, "sara123");
        home.findViewById(R.id.activity_main_navigation_profile).performClick();
        Activity panel = AppLauncher.start(AppLauncher.nextStartedActivity(1000));
        panel.findViewById(R.id.activity_userpanel_content_charge).performClick();
        Activity charge = AppLauncher.start(AppLauncher.nextStartedActivity(1000));
        // Fills the amount and taps pay in one call.
        AccountSteps.fill(charge, R.id.activity_charge_pay, R.id.activity_charge_amount, "3000000");
        // Up to 10000 is allowed because the gateway intent comes after a server round trip.
        Intent gateway = AppLauncher.nextStartedActivity(10000);

        // the bank page as the browser shows it, then paid as only a test can
        LoginSteps.pay(LoginSteps.pageTransaction(gateway));

        home.findViewById(R.id.activity_main_navigation_profile).performClick();
        panel = AppLauncher.start(AppLauncher.nextStartedActivity(1000));
        TextView balance = panel.findViewById(R.id.activity_userpanel_content_balance);
        // Waiting for "3,000,000" in the balance ensures the credit has been recorded before the
        // list is requested.
        AccountSteps.waitFor(() -> balance.getText().toString().contains("3,000,000"));
        panel.findViewById(R.id.activity_userpanel_content_transactions).performClick();
        Activity list = AppLauncher.start(AppLauncher.nextStartedActivity(1000));
        RecyclerView rows = list.findViewById(R.id.activity_transaction_list_recycler);
        // The recycler turns visible once the list has loaded; one more idle then lets its rows
        // bind.
        AccountSteps.waitFor(() -> rows.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();

        // The user is new, so the top-up must be the only row.
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // The amount is shown with grouping commas, then a plus, a space and the rial string.
        assertEquals("3,000,000+ " + list.getString(R.string.rial),
                ((TextView) row.findViewById(R.id.activity_transaction_list_recycler_price)).getText().toString());
    }
}
