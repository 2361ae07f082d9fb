package ir.elnolin.travel.android.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.blackswan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** J6: the ticket screen of a paid train fetches the ticket PDF that the server writes, saves it and opens it. */
@RunWith(RobolectricTestRunner.class)
public class TrainBookingTest {

    @Test
    public void showTicketSavesTheTicketPdfOfTheOrderAndOpensIt() throws Exception {
        Intent booking = TrainFlow.bookFromWallet(TrainFlow.review("09121234567", "secret12"));
        Activity ticket = AppLauncher.start(booking);
        ticket.findViewById(R.id.activity_train_booking_show_ticket).performClick();

        String noViewer = ticket.getString(R.string.message_no_app_pdf_display);
        for (int i = 0; i < 500 && !noViewer.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(noViewer, ShadowToast.getTextOfLatestToast());
        String pdf = new String(Files.readAllBytes(new File(ticket.getExternalCacheDir(), booking.getStringExtra("orderId") + ".pdf").toPath()));
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Train 342 (RAJA)"));
    }
}
