/*
 * Checks the invoice screen's pay button on its two routes. When the wallet covers the offer, the
 * test checks the shown price, guests and contact, then the HotelBookingObject handed to
 * HotelBooking and the reference that screen shows. When the offer is above the wallet, pay opens
 * a bank URL. A CANCELLED deep-link return then reopens the invoice with the failure message and
 * the hotel's name.
 */
package ir.elnolin.travel.android.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.DeepLinkEntryActivity;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.hotel.object.HotelBookingObject;
import ir.elnolin.travel.android.hotel.ui.HotelBooking;
import ir.elnolin.travel.android.hotel.ui.HotelFactorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The invoice (HotelFactorActivity): pay books the offer, from the wallet or through the bank. */
@RunWith(RobolectricTestRunner.class)
public class HotelFactorActivityTest {

    /**
     * Shared with HotelBookingTest; the id must belong to a TextView, or the cast throws.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anOfferTheWalletCoversIsBookedAndOpensTheVoucher() throws Exception {
        AppLauncher.launch();
        HotelSteps.logInAsUser();
        // 4 nights of a room-only double: 4 x 3,500,000
        Activity factor = AppLauncher.start(HotelSteps.factorIntent("IST", "IST-101", "IST-101-RO", 4));
        // The price is shown with grouping commas: 4 x 3,500,000 = 14,000,000.
        assertEquals("14,000,000", text(factor, R.id.activity_hotel_factor_content_price));
        assertTrue(text(factor, R.id.activity_hotel_factor_content_passengers).contains("Sara Rezaei"));
        // The contact number is the logged-in user's mobile.
        assertTrue(text(factor, R.id.activity_hotel_factor_content_contact).contains("09121234567"));

        factor.findViewById(R.id.activity_hotel_factor_content_payment).performClick();
        // Waits up to ten seconds for the activity that pay starts.
        Intent next = AppLauncher.nextStartedActivity(10000);
        assertEquals(HotelBooking.class.getName(), next.getComponent().getClassName());
        HotelBookingObject book = (HotelBookingObject) next.getSerializableExtra("book");
        assertEquals("Pera Garden Hotel", book.getHotelName());
        // A wallet payment books at once, so the status is already ISSUED.
        assertEquals("ISSUED", book.getStatus());
        assertTrue(book.getReference().startsWith("HTL-"));
        Activity voucher = AppLauncher.start(next);
        // The booking screen shows the same reference that arrived in its extra.
        assertEquals(book.getReference(), text(voucher, R.id.activity_hotel_booking_content_reference));
    }

    @Test
    public void anOfferAboveTheWalletGoesToTheBankWhoseReturnShowsItUnpaid() throws Exception {
        AppLauncher.launch();
        HotelSteps.logIn("09351112233", "counter1");
        // 4 nights of a deluxe double, half board for two: 4 x (18,000,000 + 2 x 1,500,000)
        Activity factor = AppLauncher.start(HotelSteps.factorIntent("IST", "IST-102", "IST-102-HB", 4));
        factor.findViewById(R.id.activity_hotel_factor_content_payment).performClick();
        Intent bank = AppLauncher.nextStartedActivity(10000);
        assertEquals(Intent.ACTION_VIEW, bank.getAction());
        assertTrue(bank.getData().toString().matches(".*/api/v1/payment\\?transaction_id=[0-9]+&callback_url=blackswan://checkreservehotel"));

        // The path holds the reference, the status CANCELLED, the city and the hotel name with an
        // underscore for each space.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("blackswan://checkreservehotel/HTL-1-1/CANCELLED/Istanbul/Bosphorus_Palace"),
                RuntimeEnvironment.getApplication(), DeepLinkEntryActivity.class);
        AppLauncher.start(back);
        // DeepLinkEntryActivity forwards the return to the invoice screen.
        Intent result = AppLauncher.nextStartedActivity(5000);
        assertEquals(HotelFactorActivity.class.getName(), result.getComponent().getClassName());
        Activity shown = AppLauncher.start(result);
        // A CANCELLED status is shown as the payment-failed message.
        assertEquals(shown.getString(R.string.message_hotel_payment_failed), text(shown, R.id.activity_hotel_factor_result_status));
        // "Bosphorus_Palace" in the link is shown as "Bosphorus Palace".
        assertEquals("Bosphorus Palace", text(shown, R.id.activity_hotel_factor_result_hotel));
    }
}
