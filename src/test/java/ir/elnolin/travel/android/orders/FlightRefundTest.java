/*
 * Refunds a flight just booked from the wallet, starting from its row in the flight orders, and
 * checks the penalty, the success message, the new status and the wallet. The balance is read
 * after the booking and before the refund, so the refund is the only change expected.
 */
package ir.elnolin.travel.android.orders;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.FlightBookingTest;
import ir.elnolin.travel.android.profile.OrdersListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J12: a flight order's refund from its row in the flight orders: the server's penalty, the rest to the wallet. */
@RunWith(RobolectricTestRunner.class)
public class FlightRefundTest {

    @Test
    public void aRefundShowsThePenaltyCreditsTheRestToTheWalletAndTheListShowsTheOrderRefunded() throws Exception {
        OrdersListTest.bookFlight();
        long balance = OrdersSteps.balance();
        OrdersListActivity list = OrdersSteps.open(R.id.activity_userpanel_content_flight_orders);
        OrdersSteps.row(list, 0).findViewById(R.id.activity_order_list_recycler_content_cancel).performClick();

        // the flight leaves tomorrow at 11:10, between 3 days and 3 hours from now: 30% of 22,000,000
        Dialog penalty = FlightBookingTest.dialogWith(R.id.dialog_yesno_accept, 10000);
        // The penalty appears with thousands separators inside the cancellation_penalty string.
        assertEquals(list.getString(R.string.cancellation_penalty, "6,600,000"), OrdersSteps.text(penalty.getWindow().getDecorView(), R.id.dialog_yesno_message));
        penalty.findViewById(R.id.dialog_yesno_accept).performClick();
        // A second yes/no dialog confirms the refund before the message dialog reports it.
        FlightBookingTest.dialogWith(R.id.dialog_yesno_accept, 1000).findViewById(R.id.dialog_yesno_accept).performClick();
        Dialog done = FlightBookingTest.dialogWith(R.id.dialog_message_accept, 10000);
        assertEquals(list.getString(R.string.refunded_successfully), OrdersSteps.text(done.getWindow().getDecorView(), R.id.dialog_message_content));
        done.findViewById(R.id.dialog_message_accept).performClick();

        // The list reloads after the message, and row 0 is still the same order, now with the
        // refunded status.
        OrdersSteps.loaded(list);
        assertEquals(list.getString(R.string.status_refunded), OrdersSteps.text(OrdersSteps.row(list, 0), OrdersListTest.STATUS));
        // Fare minus penalty: 22,000,000 - 6,600,000 leaves the wallet 15,400,000 above the
        // earlier balance.
        assertEquals(balance + 22000000 - 6600000, OrdersSteps.balance());
    }
}
