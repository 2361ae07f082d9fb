/*
 * Covers the two payment paths from BusProvisionActivity: a user whose wallet covers the price
 * goes straight to BusBooking, while another user is sent to the bank gateway by a view intent.
 * For the gateway case the link read from the gateway page is opened through DeepLinkEntryActivity
 * the way a browser would, once before the transaction is paid, which must show a failure dialog
 * and open nothing, and once after LoginSteps.pay, which must open BusBooking. The ticket number
 * is checked as 700000 plus the order id.
 */
package ir.elnolin.travel.android.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.LoginSteps;
import ir.elnolin.travel.android.DeepLinkEntryActivity;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.object.BusPaymentBookResponseObject;
import ir.elnolin.travel.android.bus.ui.BusBooking;
import ir.elnolin.travel.android.bus.ui.BusProvisionActivity;

import java.time.DayOfWeek;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Booking and payment of bus seats (J6): from the wallet, or through the bank gateway and back by the checkreservebus link. */
@RunWith(RobolectricTestRunner.class)
public class BusProvisionActivityTest {

    /** Opens the link as the browser does, through DeepLinkEntryActivity (Splash below BusProvisionActivity), and returns the screen this opens next. */
    private static Intent followDeepLink(String link) throws Exception {
        // The link is opened as a view intent aimed at DeepLinkEntryActivity, started against the
        // application context.
        AppLauncher.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), DeepLinkEntryActivity.class));
        Intent provision = null;
        // Drains every started intent, waiting up to 1000 ms for the first and 100 ms for each
        // next, and keeps the last BusProvisionActivity intent among them.
        for (Intent next = AppLauncher.nextStartedActivity(1000); next != null; next = AppLauncher.nextStartedActivity(100)) {
            if (BusProvisionActivity.class.getName().equals(next.getComponent().getClassName())) {
                provision = next;
            }
        }
        // If no such intent was found the test fails here, naming the link.
        assertNotNull("no BusProvisionActivity for " + link, provision);
        AppLauncher.start(provision);
        // Returns the screen the provision screen starts within 10 s, or null when it starts none,
        // which the unpaid case expects.
        return AppLauncher.nextStartedActivity(10000);
    }

    /** What the bank page (as a browser shows it) links back to. */
    @Test
    public void aUserWhoseWalletCoversThePriceGetsTheTicketWithoutTheGateway() throws Exception {
        Activity home = AppLauncher.launch();
        BusFlow.login(home, "09121234567", "secret12");
        BusProvisionActivity provision = BusFlow.toProvision(BusFlow.openList(BusFlow.listIntent(home, 1, "تهران", 7, "قم", DayOfWeek.MONDAY)));

        // One seat is shown, matching the single seat_1 that BusFlow.toProvision picks.
        assertEquals("1", ((TextView) provision.findViewById(R.id.activity_bus_provision_content_seats)).getText().toString());
        assertEquals("علی رضایی", ((TextView) provision.findViewById(R.id.activity_bus_provision_content_passenger_name)).getText().toString());
        assertEquals("1,200,000", ((TextView) provision.findViewById(R.id.activity_bus_provision_content_total_price)).getText().toString());
        provision.findViewById(R.id.activity_bus_provision_content_payment).performClick();

        Intent booking = AppLauncher.nextStartedActivity(10000);
        assertEquals(BusBooking.class.getName(), booking.getComponent().getClassName());
        BusPaymentBookResponseObject booked = (BusPaymentBookResponseObject) booking.getSerializableExtra("bookingObject");
        // The ticket number is 700000 plus the order id: order id "42" gives "700042".
        assertEquals(String.valueOf(700000 + Integer.parseInt(booking.getStringExtra("orderId"))), booked.getTicketNumber());
        Activity ticket = AppLauncher.start(booking);
        // The booking screen must show the same ticket number as its tracking code.
        assertEquals(booked.getTicketNumber(), ((TextView) ticket.findViewById(R.id.activity_bus_booking_tracking_code)).getText().toString());
    }

    @Test
    public void aBookingLeftUnpaidOnTheGatewayFailsAndOnePaidOpensTheTicket() throws Exception {
        Activity home = AppLauncher.launch();
        // A different user on a different route; the test expects this one to be sent to the
        // gateway rather than paid from the wallet.
        BusFlow.login(home, "09351112233", "counter1");
        BusProvisionActivity provision = BusFlow.toProvision(BusFlow.openList(BusFlow.listIntent(home, 1, "تهران", 4, "شیراز", DayOfWeek.TUESDAY)));
        provision.findViewById(R.id.activity_bus_provision_content_payment).performClick();

        Intent gateway = AppLauncher.nextStartedActivity(10000);
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        // pageLink reads the return link from the gateway page, which must use the checkreservebus
        // deep link.
        String link = LoginSteps.pageLink(gateway);
        assertTrue(link, link.startsWith("blackswan://checkreservebus/"));
        // Following the link before payment must start no next screen, and the failure dialog must
        // be showing.
        assertEquals(null, followDeepLink(link));
        Dialog failed = ShadowDialog.getLatestDialog();
        assertNotNull(failed);
        assertTrue(failed.isShowing());

        // The transaction is read from the same gateway page, so the payment and the second follow
        // refer to the same booking.
        String transaction = LoginSteps.pageTransaction(gateway);
        LoginSteps.pay(transaction);
        // The link is read again from the gateway intent and followed a second time, now after
        // payment.
        Intent booking = followDeepLink(LoginSteps.pageLink(gateway));
        assertEquals(BusBooking.class.getName(), booking.getComponent().getClassName());
        assertEquals(String.valueOf(700000 + Integer.parseInt(booking.getStringExtra("orderId"))),
                ((BusPaymentBookResponseObject) booking.getSerializableExtra("bookingObject")).getTicketNumber());
    }
}
