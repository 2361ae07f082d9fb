package ir.elnolin.travel.android.localhotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.LoginSteps;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.localhotel.ui.HotelLocalBooking;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.ui.PdfSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * J12: the booked package (HotelLocalBooking) saves its voucher PDF and opens it; the server gives
 * no ticket code for another user's order or an unknown one.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelLocalBookingTest {

    @Test
    public void aBookedPackageGetsItsVoucher() throws Exception {
        Activity hotel = LocalHotelFlow.openHotel("مشهد", 0);
        AppLauncher.start(LocalHotelFlow.invoiceOfFirstPackage(hotel)).findViewById(R.id.activity_hotel_local_factor_pay).performClick();
        Intent booking = AppLauncher.nextStartedActivity(10000);
        assertEquals(HotelLocalBooking.class.getName(), booking.getComponent().getClassName());
        String factorId = booking.getStringExtra("factorIdNumber");

        PdfSteps.installViewer();
        AppLauncher.start(booking).findViewById(R.id.activity_hotel_local_booking_content_accept).performClick();
        String pdf = PdfSteps.opened(factorId);
        assertTrue(pdf, pdf.contains("Order " + factorId + " - localhotel"));
        assertTrue(pdf, pdf.contains("check_in: "));
        assertTrue(pdf, pdf.contains("fNameEn: SARA"));
    }

    /** Whether a dialog shown after that one says the message. */
    private static boolean said(Dialog before, String message) {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != before && LocalHotelFlow.texts(latest.getWindow().getDecorView()).contains(message);
    }

    @Test
    public void anotherUsersOrderOrAnUnknownOneGetsNoVoucher() throws Exception {
        Activity hotel = LocalHotelFlow.openHotel("مشهد", 0);
        AppLauncher.start(LocalHotelFlow.invoiceOfFirstPackage(hotel)).findViewById(R.id.activity_hotel_local_factor_pay).performClick();
        Intent booking = AppLauncher.nextStartedActivity(10000);
        String factorId = booking.getStringExtra("factorIdNumber");
        LoginSteps.logIn(AppLauncher.start(new Intent(hotel, LoginActivity.class)), "09351112233", "counter1");

        PdfSteps.installViewer();
        for (String order : new String[]{factorId, "999999"}) {
            Activity screen = AppLauncher.start(booking.putExtra("factorIdNumber", order));
            Dialog before = ShadowDialog.getLatestDialog();
            screen.findViewById(R.id.activity_hotel_local_booking_content_accept).performClick();
            // the server refuses the code (tickets/get_code), and the screen says so, in the
            // language of the application context that the dialog is built with
            String refused = screen.getApplicationContext().getString(R.string.message_error_in_received_data_try_again);
            for (int i = 0; i < 250 && !said(before, refused); i++) {
                AppLauncher.nextStartedActivity(20);
            }
            assertTrue(said(before, refused));
            // and by the order's id alone (tickets/token) PdfDownloader gets no PDF
            assertFalse(PdfSteps.download(order));
            assertFalse(new File(screen.getExternalCacheDir(), order + ".pdf").exists());
        }
    }
}
