/*
 * Drives a flight booking from the filled passenger form, through the price summary's payment
 * button, to the ticket screen. Payment either answers the wallet's confirmation dialog or leaves
 * for the bank page and comes back by its deep link. priceSummary is the shared entry point and
 * leaves the app on the price summary with a stored user. dialogWith, route and returnFrom poll
 * the main looper for a dialog, read the ticket screen's route and replay the bank's return link.
 * Each test then checks which screen AppLauncher starts next, the order id it carries, the wallet
 * balance or the saved PDF.
 */
package ir.elnolin.travel.android.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.DeepLinkEntryActivity;
import ir.elnolin.travel.android.LoginSteps;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.database.TravelDbHelper;
import ir.elnolin.travel.android.flight.object.City;
import ir.elnolin.travel.android.flight.ui.FlightBooking;
import ir.elnolin.travel.android.flight.ui.FlightProvisionActivity;
import ir.elnolin.travel.android.ui.PdfSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J10/J11: the price summary books the flight, paid from the wallet or on the bank gateway, and opens the ticket screen and its PDF. */
@RunWith(RobolectricTestRunner.class)
public class FlightBookingTest {

    /** The price summary of Tehran to Shiraz's flight for one adult, as the user logged in at the start fills the form. */
    public static Activity priceSummary(String user, String password) throws Exception {
        // Delegates with a one-way trip (days 0) and a single adult, so the summary prices only
        // that one fare.
        return priceSummary(user, password, FlightPassengerListTest.city("5004", "SYZ", "شیراز"), 1, 0);
    }

    /** The same from Tehran to the city for the adults, and back the days after when days is above 0. */
    static Activity priceSummary(String user, String password, City destination, int adults, int days) throws Exception {
        // Storing the user before the search lets the form see a logged-in user. Its payment
        // button then goes straight to the price summary instead of the login screen that a guest
        // gets.
        new TravelDbHelper(RuntimeEnvironment.getApplication()).saveUser(user, password);
        Activity form = FlightPassengerListTest.passengerForm(FlightPassengerListTest.results(
                FlightPassengerListTest.city("5001", "THR", "تهران"), destination, adults, days), 0);
        RecyclerView passengers = form.findViewById(R.id.activity_flight_passenger_list_content_recycler);
        // Each adult row gets the same names and document number. Rows are read by position, so
        // they must already be laid out, which passengerForm waits for.
        for (int i = 0; i < adults; i++) {
            android.view.View row = passengers.getLayoutManager().findViewByPosition(i);
            FlightPassengerListTest.type(row, R.id.activity_flight_passenger_list_recycler_content_name_english, "Ali");
            FlightPassengerListTest.type(row, R.id.activity_flight_passenger_list_recycler_content_lastname_english, "Rezaei");
            FlightPassengerListTest.type(row, R.id.activity_flight_passenger_list_recycler_content_docid, "0084575948");
        }
        // Only the first row takes the mobile number, and it is the logged-in user's own.
        FlightPassengerListTest.type(passengers.getLayoutManager().findViewByPosition(0), R.id.activity_flight_passenger_list_recycler_content_mobile, user);
        ((CheckBox) form.findViewById(R.id.activity_flight_passenger_list_content_agreement)).setChecked(true);
        // The agreement box is ticked before payment. The click starts the price summary, which
        // the return line waits up to 10 s for and then launches.
        form.findViewById(R.id.activity_flight_passenger_list_content_payment).performClick();
        return AppLauncher.start(AppLauncher.nextStartedActivity(10000));
    }

    /** Runs the main looper until a dialog shows the view, or the time is up. */
    public static Dialog dialogWith(int id, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // A do-while, so the looper is idled and the dialog checked at least once even when ms is
        // 0.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog may be an older one, so it must be showing and hold the view.
            // Otherwise the loop sleeps 20 ms and retries until the deadline, then returns null.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** The ticket screen's route line of the source and of the destination. */
    static String route(Activity ticket) {
        // Joins the two labels with " / ", e.g. "THR - تهران" and "SYZ - شیراز" become "THR -
        // تهران / SYZ - شیراز", as the tests expect.
        return ((TextView) ticket.findViewById(R.id.content_flight_info_source)).getText() + " / "
                + ((TextView) ticket.findViewById(R.id.content_flight_info_destination)).getText();
    }

    /** Opens the bank page's link back as the browser does and returns the screen the price summary opens then, if any. */
    static Intent returnFrom(Intent gateway, long ms) throws Exception {
        // The return link is read from the bank page and must use the app's checkreserveflight
        // scheme before it is replayed.
        String link = LoginSteps.pageLink(gateway);
        assertTrue(link, link.startsWith("blackswan://checkreserveflight/"));
        // The link enters through DeepLinkEntryActivity as a browser's ACTION_VIEW would, and that
        // entry may start several screens in turn.
        AppLauncher.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), DeepLinkEntryActivity.class));
        Intent provision = null;
        // Drains every started screen, waiting 1 s for the first and 100 ms for each after, and
        // keeps the last FlightProvisionActivity seen. Any other screens are dropped.
        for (Intent next = AppLauncher.nextStartedActivity(1000); next != null; next = AppLauncher.nextStartedActivity(100)) {
            provision = FlightProvisionActivity.class.getName().equals(next.getComponent().getClassName()) ? next : provision;
        }
        assertNotNull(link, provision);
        // The relaunched price summary starts the ticket screen within ms once the bank reports
        // payment. Before that nothing starts, and null is returned.
        AppLauncher.start(provision);
        return AppLauncher.nextStartedActivity(ms);
    }

    @Test
    public void aWalletThatCoversThePriceAsksAndBooksToTheTicketScreen() throws Exception {
        Activity summary = priceSummary("09121234567", "secret12");
        summary.findViewById(R.id.activity_flight_provision_content_payment).performClick();

        Dialog confirm = dialogWith(R.id.dialog_yesno_accept, 10000);
        // The question quotes the wallet balance with US grouping, e.g. 1234567 formats as
        // "1,234,567".
        assertEquals(summary.getString(R.string.message_book_confirm_purchase, new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US)).format(LoginSteps.balance())),
                ((TextView) confirm.findViewById(R.id.dialog_yesno_message)).getText().toString());
        confirm.findViewById(R.id.dialog_yesno_accept).performClick();

        Intent booking = AppLauncher.nextStartedActivity(10000);
        assertEquals(FlightBooking.class.getName(), booking.getComponent().getClassName());
        // The order id must be all digits, and it reappears as the ticket screen's tracking code.
        String orderId = booking.getStringExtra("orderId");
        assertTrue(orderId, orderId.matches("[0-9]+"));
        Activity ticket = AppLauncher.start(booking);
        assertEquals(orderId, ((TextView) ticket.findViewById(R.id.activity_flight_booking_trackingcode)).getText().toString());
        assertEquals("THR - تهران / SYZ - شیراز", route(ticket));
    }

    @Test
    public void aRoundTripIsPricedAndPaidFromTheWalletForBothLegs() throws Exception {
        // two adults on TK879 out (160,000,000 rials each) and TK878 back (155,000,000 each)
        Activity summary = priceSummary("09121234567", "secret12", FlightsListDetailsTest.city("5101", "IST", "استانبول", "TR"), 2, 3);
        // Two adults each pay 160,000,000 out plus 155,000,000 back, 315,000,000 a head, so
        // 630,000,000 in all. That is also exactly what the wallet must lose.
        assertEquals("630,000,000", ((TextView) summary.findViewById(R.id.activity_flight_provision_content_flightprice_total)).getText().toString());
        // The balance is read before paying so the deduction can be compared afterwards.
        long before = LoginSteps.balance();
        summary.findViewById(R.id.activity_flight_provision_content_payment).performClick();
        dialogWith(R.id.dialog_yesno_accept, 10000).findViewById(R.id.dialog_yesno_accept).performClick();
        assertEquals(FlightBooking.class.getName(), AppLauncher.nextStartedActivity(10000).getComponent().getClassName());
        assertEquals(before - 630000000L, LoginSteps.balance());
    }

    @Test
    public void aGatewayBookingCancelledOnTheBankPageStopsAndOnePaidReturnsToTheTicket() throws Exception {
        // the counter's wallet is empty: no question, the bank page opens
        priceSummary("09351112233", "counter1").findViewById(R.id.activity_flight_provision_content_payment).performClick();
        Intent gateway = AppLauncher.nextStartedActivity(10000);
        // The bank page opens as an ACTION_VIEW intent for a browser, not as a screen of the app.
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());

        // Returning before paying starts no ticket screen within 1 s, and the summary shows the
        // user-cancelled message instead.
        assertEquals(null, returnFrom(gateway, 1000));
        Dialog cancelled = dialogWith(R.id.dialog_message_content, 1000);
        assertEquals(cancelled.getContext().getString(R.string.message_user_cancelled),
                ((TextView) cancelled.findViewById(R.id.dialog_message_content)).getText().toString());

        // Marks the page's transaction as paid, then replays the same return link, which now leads
        // on to the ticket screen.
        LoginSteps.pay(LoginSteps.pageTransaction(gateway));
        Intent booking = returnFrom(gateway, 10000);
        assertEquals(FlightBooking.class.getName(), booking.getComponent().getClassName());
        Activity ticket = AppLauncher.start(booking);
        assertEquals(booking.getStringExtra("orderId"), ((TextView) ticket.findViewById(R.id.activity_flight_booking_trackingcode)).getText().toString());
        assertEquals("THR - تهران / SYZ - شیراز", route(ticket));
    }

    @Test
    public void theTicketScreensButtonSavesAndOpensTheTicketPdf() throws Exception {
        priceSummary("09121234567", "secret12").findViewById(R.id.activity_flight_provision_content_payment).performClick();
        dialogWith(R.id.dialog_yesno_accept, 10000).findViewById(R.id.dialog_yesno_accept).performClick();
        Intent booking = AppLauncher.nextStartedActivity(10000);
        String orderId = booking.getStringExtra("orderId");

        // A PDF viewer is installed first so the button's request to open the saved file has
        // somewhere to go. PdfSteps.opened then reads what was opened for that order.
        PdfSteps.installViewer();
        AppLauncher.start(booking).findViewById(R.id.activity_flight_booking_show_ticket).performClick();
        String pdf = PdfSteps.opened(orderId);
        assertTrue(pdf, pdf.contains("Order " + orderId + " - flight"));
        // The ticket number joins "IR-", the order id and "01", e.g. order 4711 gives "IR-471101".
        assertTrue(pdf, pdf.contains("passengers[0].ticket_number: IR-" + orderId + "01"));
    }
}
