/*
 * Books a bus seat from the wallet through BusFlow, then opens the booking screen and presses
 * "show ticket". PdfSteps provides a viewer and reads back the text of the PDF opened for the
 * order, which must name the order and the ticket number carried in the booking intent.
 */
package ir.elnolin.travel.android.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.object.BusPaymentBookResponseObject;
import ir.elnolin.travel.android.bus.ui.BusBooking;
import ir.elnolin.travel.android.bus.ui.BusProvisionActivity;
import ir.elnolin.travel.android.ui.PdfSteps;

import java.time.DayOfWeek;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The booked bus ticket (BusBooking): "show ticket" saves the ticket's PDF and opens it. */
@RunWith(RobolectricTestRunner.class)
public class BusBookingTest {

    @Test
    public void aBookedTicketIsSavedAndOpenedAsPdf() throws Exception {
        Activity home = AppLauncher.launch();
        BusFlow.login(home, "09121234567", "secret12");
        // Uses route ids 1 and 7 and the same login as the wallet case in
        // BusProvisionActivityTest, which goes straight to BusBooking without the gateway.
        BusProvisionActivity provision = BusFlow.toProvision(BusFlow.openList(BusFlow.listIntent(home, 1, "تهران", 7, "قم", DayOfWeek.WEDNESDAY)));
        provision.findViewById(R.id.activity_bus_provision_content_payment).performClick();
        Intent booking = AppLauncher.nextStartedActivity(10000);
        assertEquals(BusBooking.class.getName(), booking.getComponent().getClassName());
        String orderId = booking.getStringExtra("orderId");
        // The ticket number is taken from the serialized booking object the intent carries, to be
        // found in the PDF below.
        String ticketNumber = ((BusPaymentBookResponseObject) booking.getSerializableExtra("bookingObject")).getTicketNumber();

        // The viewer is installed before the tap, so the view intent the tap starts has an app to
        // open it.
        PdfSteps.installViewer();
        AppLauncher.start(booking).findViewById(R.id.activity_bus_booking_show_ticket).performClick();
        // PdfSteps.opened looks up the PDF by the order id read from the booking intent.
        String pdf = PdfSteps.opened(orderId);
        assertTrue(pdf, pdf.contains("Order " + orderId + " - bus"));
        assertTrue(pdf, pdf.contains("ticket_number: " + ticketNumber));
    }
}
