/*
 * Checks that a paid foreign-hotel booking reaches its voucher PDF, either straight after a wallet
 * payment or after a round trip through the bank's page. Each test logs in, builds an invoice with
 * HotelSteps.factorIntent, presses pay and follows the activities started after it. voucher()
 * opens the booking screen, presses accept and reads the PDF that PdfSteps reports for the order
 * key. returnFromTheBank() re-enters the app through the bank page's deep link, and its invoice
 * intent is handed to the already open invoice through onNewIntent. The last test checks that
 * returning from an older, paid order does not lead on from a newer order still waiting at the
 * bank.
 */
package ir.elnolin.travel.android.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.test.platform.app.InstrumentationRegistry;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.LoginSteps;
import ir.elnolin.travel.android.DeepLinkEntryActivity;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.hotel.object.HotelBookingObject;
import ir.elnolin.travel.android.hotel.ui.HotelBooking;
import ir.elnolin.travel.android.hotel.ui.HotelFactorActivity;
import ir.elnolin.travel.android.ui.PdfSteps;
import ir.elnolin.travel.android.ui.main.SelectServicesActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The booked foreign hotel (HotelBooking): its voucher PDF, after the wallet paid or after the bank did. */
@RunWith(RobolectricTestRunner.class)
public class HotelBookingTest {

    /** Opens HotelBooking's intent, asks for the voucher and returns the PDF that opens. */
    private static String voucher(Intent booking) throws Exception {
        // The booking screen must be the target, or the "book" extra read below would not be a
        // HotelBookingObject.
        assertEquals(HotelBooking.class.getName(), booking.getComponent().getClassName());
        // The viewer is installed before the click, because the click is what opens the PDF.
        PdfSteps.installViewer();
        AppLauncher.start(booking).findViewById(R.id.activity_hotel_booking_content_accept).performClick();
        String orderKey = ((HotelBookingObject) booking.getSerializableExtra("book")).getOrderKey();
        String pdf = PdfSteps.opened(orderKey);
        // The PDF header carries both the order key and the "hotel" kind, which ties the document
        // to this booking.
        assertTrue(pdf, pdf.contains("Order " + orderKey + " - hotel"));
        return pdf;
    }

    /** Follows the link on the bank's page back into the app; returns the invoice intent it brings forward. */
    private static Intent returnFromTheBank(Intent bank) throws Exception {
        // The link is read from the bank page and started as ACTION_VIEW on DeepLinkEntryActivity,
        // the way a browser would hand it back.
        AppLauncher.start(new Intent(Intent.ACTION_VIEW, Uri.parse(LoginSteps.pageLink(bank)), RuntimeEnvironment.getApplication(), DeepLinkEntryActivity.class));
        Intent result = null;
        // Drains started activities until none arrives within a second, keeping the last
        // HotelFactorActivity intent and skipping any other.
        for (Intent next; (next = AppLauncher.nextStartedActivity(1000)) != null; ) {
            result = HotelFactorActivity.class.getName().equals(next.getComponent().getClassName()) ? next : result;
        }
        assertNotNull(result);
        return result;
    }

    @Test
    public void aBookingPaidFromTheWalletGetsItsVoucher() throws Exception {
        AppLauncher.launch();
        HotelSteps.logInAsUser();
        // This user's wallet covers the room-only offer, so pay starts the booking screen directly
        // and no bank page opens.
        Activity factor = AppLauncher.start(HotelSteps.factorIntent("IST", "IST-101", "IST-101-RO", 4));
        factor.findViewById(R.id.activity_hotel_factor_content_payment).performClick();
        String pdf = voucher(AppLauncher.nextStartedActivity(10000));
        assertTrue(pdf, pdf.contains("hotel_name: Pera Garden Hotel"));
        assertTrue(pdf, pdf.contains("first_name: Sara"));
    }

    @Test
    public void aBookingPaidAtTheBankLeadsOnToItsVoucher() throws Exception {
        AppLauncher.launch();
        // This user's wallet does not cover the half-board offer, so pay opens the bank instead.
        HotelSteps.logIn("09351112233", "counter1");
        Activity factor = AppLauncher.start(HotelSteps.factorIntent("IST", "IST-102", "IST-102-HB", 4));
        factor.findViewById(R.id.activity_hotel_factor_content_payment).performClick();
        Intent bank = AppLauncher.nextStartedActivity(10000);
        // The id is taken from the bank URL's query: for
        // "payment?transaction_id=42&callback_url=..." group 1 is "42".
        Matcher transaction = Pattern.compile("transaction_id=([0-9]+)").matcher(bank.getData().toString());
        assertTrue(transaction.find());
        // The transaction is paid before the return link is followed, so the invoice should report
        // success.
        LoginSteps.pay(transaction.group(1));
        // the bank's page links back to the app, which brings the invoice on top forward again
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(factor, returnFromTheBank(bank));
        assertEquals(factor.getString(R.string.message_hotel_payment_succeeded),
                HotelFactorActivityTest.text(factor, R.id.activity_hotel_factor_result_status));

        // Accept on the result panel starts the booking screen, whose voucher must name the hotel
        // of IST-102.
        factor.findViewById(R.id.activity_hotel_factor_result_accept).performClick();
        assertTrue(voucher(AppLauncher.nextStartedActivity(1000)).contains("hotel_name: Bosphorus Palace"));
    }

    @Test
    public void theReturnOfAnEarlierPaidBookingDoesNotLeadOnToTheOneThatAwaitsTheBank() throws Exception {
        AppLauncher.launch();
        HotelSteps.logIn("09351112233", "counter1");
        AppLauncher.start(HotelSteps.factorIntent("IST", "IST-102", "IST-102-HB", 4))
                .findViewById(R.id.activity_hotel_factor_content_payment).performClick();
        Intent earlierBank = AppLauncher.nextStartedActivity(10000);
        // The first order is paid at the bank, but its return link is held back for now.
        LoginSteps.pay(LoginSteps.pageTransaction(earlierBank));
        // A second order of the same offer for 2 nights is left unpaid at the bank.
        Activity factor = AppLauncher.start(HotelSteps.factorIntent("IST", "IST-102", "IST-102-HB", 2));
        factor.findViewById(R.id.activity_hotel_factor_content_payment).performClick();
        // The second bank page is consumed so it does not show up in returnFromTheBank's drain.
        AppLauncher.nextStartedActivity(10000);

        // The earlier order's return is delivered to the newer invoice.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(factor, returnFromTheBank(earlierBank));
        factor.findViewById(R.id.activity_hotel_factor_result_accept).performClick();

        // Accept leads to service selection rather than to a booking screen.
        assertEquals(SelectServicesActivity.class.getName(), AppLauncher.nextStartedActivity(1000).getComponent().getClassName());
    }
}
