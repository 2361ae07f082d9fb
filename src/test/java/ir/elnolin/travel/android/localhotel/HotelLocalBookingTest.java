package ir.elnolin.travel.android.localhotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.localhotel.ui.HotelLocalBooking;
import ir.elnolin.travel.android.ui.PdfSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J12: the booked package (HotelLocalBooking) saves its voucher PDF and opens it. */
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
}
