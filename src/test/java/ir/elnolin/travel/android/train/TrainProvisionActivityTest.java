/*
 * Starts each test from the train review screen that TrainFlow reaches, signed in as one of two
 * users: one whose wallet covers the price and one whose wallet does not. They cover paying from
 * the wallet, keeping a chosen optional service, going to the bank gateway and coming back through
 * the checkreservetrain link, going back, and paying before any service is chosen. Charges are
 * checked through LoginSteps.balance before and after, and messages are read through dialogText
 * from the latest dialog.
 */
package ir.elnolin.travel.android.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.LoginSteps;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.train.ui.TrainBooking;
import ir.elnolin.travel.android.train.ui.TrainMainActivity;
import ir.elnolin.travel.android.train.ui.TrainProvisionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J5: booking and payment of the reviewed train, from the wallet or through the bank gateway and back by the checkreservetrain link. */
@RunWith(RobolectricTestRunner.class)
public class TrainProvisionActivityTest {

    /**
     * Reads the message of the most recent dialog and fails if that dialog is not showing, so a
     * stale, dismissed dialog cannot pass.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.dialog_message_content)).getText().toString();
    }

    @Test
    public void aWalletThatCoversThePricePaysTheTrainAndTheTicketScreenOpens() throws Exception {
        // This user's wallet holds enough for the seat plus the dearest service, so payment never
        // leaves the app.
        TrainProvisionActivity review = TrainFlow.review("09121234567", "secret12");
        // Read after the review screen opens, so only the booking's charge falls between the two
        // readings.
        long before = LoginSteps.balance();
        // Index 1 selects dinner, so the expected charge is 12500000 + 25000 + 450000 = 12975000.
        Intent booking = TrainFlow.bookFromWallet(review);
        // the seat, the station service and dinner
        assertEquals(before - (12500000 + 25000 + 450000), LoginSteps.balance());
        // The ticket screen is started from the booking intent to check what it shows.
        Activity ticket = AppLauncher.start(booking);
        assertEquals("RAJA", ((TextView) ticket.findViewById(R.id.activity_train_booking_tracking_code)).getText().toString());
        // The order id is passed on as a string of digits only.
        assertTrue(booking.getStringExtra("orderId").matches("[0-9]+"));
    }

    @Test
    public void aServiceChosenEarlierIsKeptWhenTheServicesAreOpenedAgain() throws Exception {
        TrainProvisionActivity review = TrainFlow.review("09121234567", "secret12");
        long before = LoginSteps.balance();
        // Chooses dinner through the dialog, which is then reopened; a picker that reset to its
        // first entry would change the charge checked below.
        TrainFlow.chooseService(review, 1);
        // opened again to check, and confirmed unchanged
        review.findViewById(R.id.activity_train_list_optional_service_layout).performClick();
        // Lets the reopened dialog's list bind its rows before its spinner is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.activity_train_provision_recycler);
        // Position 1 is the dinner chosen before the reopen.
        assertEquals(1, ((Spinner) rows.getChildAt(0).findViewById(R.id.activity_train_provision_recycler_spinner)).getSelectedItemPosition());
        dialog.findViewById(R.id.activity_train_provision_recycler_ok).performClick();
        review.findViewById(R.id.activity_train_provision_content_payment).performClick();
        // Payment here still goes to the ticket screen, which shows the wallet covered the kept
        // choice.
        assertEquals(TrainBooking.class.getName(), AppLauncher.nextStartedActivity(20000).getComponent().getClassName());
        // the seat, the station service and the dinner chosen first
        assertEquals(before - (12500000 + 25000 + 450000), LoginSteps.balance());
    }

    @Test
    public void aBalanceBelowThePriceGoesToTheBankWhereACancelledPaymentFailsAndAPaidOneOpensTheTicket() throws Exception {
        // This user's wallet is below the price, so payment goes to the bank gateway.
        TrainProvisionActivity review = TrainFlow.review("09351112233", "counter1");
        // Index 0 is a service cheaper than dinner, but even with it the wallet falls short.
        TrainFlow.chooseService(review, 0);
        review.findViewById(R.id.activity_train_provision_content_payment).performClick();
        Intent gateway = AppLauncher.nextStartedActivity(20000);
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());

        // LoginSteps reads the gateway page's return link; it must use the app's checkreservetrain
        // scheme to route back to the review screen.
        String link = LoginSteps.pageLink(gateway);
        assertTrue(link, link.startsWith("blackswan://checkreservetrain/"));
        // Following the link before paying stands for a payment the user cancelled at the bank.
        TrainProvisionActivity back = TrainFlow.followDeepLink(link);
        // The unpaid return shows the user-cancelled message rather than a booking.
        assertEquals(back.getString(R.string.message_user_cancelled), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_accept).performClick();
        // Accepting that message closes the review screen it was shown on.
        assertTrue(back.isFinishing());

        // The transaction is now marked paid, so the same link this time leads to a booking.
        LoginSteps.pay(LoginSteps.pageTransaction(gateway));
        TrainFlow.followDeepLink(LoginSteps.pageLink(gateway));
        // A 10 s wait is enough here because the booking is started by the screen the link opened.
        Intent booking = AppLauncher.nextStartedActivity(10000);
        assertEquals(TrainBooking.class.getName(), booking.getComponent().getClassName());
        // The trailing ampersand makes the match exact, so a longer id that begins with the order
        // id cannot satisfy it.
        assertTrue(link.contains("factor_id=" + booking.getStringExtra("orderId") + "&"));
        // the trip saved before the bank, read back by the screen that the link opened
        Activity ticket = AppLauncher.start(booking);
        assertEquals("RAJA", ((TextView) ticket.findViewById(R.id.activity_train_booking_tracking_code)).getText().toString());
        // The wallet ends at zero after the booking.
        assertEquals(0, LoginSteps.balance());
    }

    @Test
    public void backFromTheReviewReturnsToTheTrainSearch() throws Exception {
        TrainProvisionActivity review = TrainFlow.review("09351112233", "counter1");
        // Back from the review screen returns to the search form and not to the passenger screen
        // below it.
        review.onBackPressed();
        assertEquals(TrainMainActivity.class.getName(), AppLauncher.nextStartedActivity(1000).getComponent().getClassName());
    }

    @Test
    public void payingBeforeTheOptionalServicesAreChosenAsksForThemAndBooksNothing() throws Exception {
        TrainProvisionActivity review = TrainFlow.review("09351112233", "counter1");
        // Payment is pressed without opening the services dialog first.
        review.findViewById(R.id.activity_train_provision_content_payment).performClick();
        assertEquals(review.getString(R.string.message_check_passengers_optional_services), dialogText());
        // Nothing starts within 1 s, so no booking or gateway request was made.
        assertNull(AppLauncher.nextStartedActivity(1000));
    }
}
