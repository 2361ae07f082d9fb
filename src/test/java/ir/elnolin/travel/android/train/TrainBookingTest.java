package ir.elnolin.travel.android.train;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.PdfSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: the ticket screen of a paid train fetches the ticket PDF that the server writes, saves it and opens it. */
@RunWith(RobolectricTestRunner.class)
public class TrainBookingTest {

    @Test
    public void showTicketSavesTheTicketPdfOfTheOrderAndOpensIt() throws Exception {
        Intent booking = TrainFlow.bookFromWallet(TrainFlow.review("09121234567", "secret12"));
        String orderId = booking.getStringExtra("orderId");
        Activity ticket = AppLauncher.start(booking);
        PdfSteps.installViewer();
        ticket.findViewById(R.id.activity_train_booking_show_ticket).performClick();

        String pdf = PdfSteps.opened(orderId);
        assertTrue(pdf, pdf.contains("order " + orderId + ") ' (Train 342 "));
    }
}
