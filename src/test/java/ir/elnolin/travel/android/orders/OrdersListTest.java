/*
 * Books one order of each kind through the shared bus, hotel, insurance, train and flight flows,
 * then checks that it appears in the matching list of the user's profile, opened with OrdersSteps.
 * issued checks a row's id, status text and green colour for each kind. Rows are read newest
 * first, so the last order booked sits at position 0. bookFlight also serves FlightRefundTest, and
 * endDateOneYearBack drives the list's date-range picker for the filtering test.
 */
package ir.elnolin.travel.android.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.BusFlow;
import ir.elnolin.travel.android.flight.FlightBookingTest;
import ir.elnolin.travel.android.hotel.HotelSteps;
import ir.elnolin.travel.android.hotel.object.HotelBookingObject;
import ir.elnolin.travel.android.localhotel.LocalHotelFlow;
import ir.elnolin.travel.android.profile.OrdersListActivity;
import ir.elnolin.travel.android.train.TrainFlow;
import ir.elnolin.travel.android.travel_insurance.TravelInsuranceTest;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsurancePaymentBookResponseObject;
import ir.elnolin.travel.android.ui.datepicker.DatePickerDialogFragment;

import java.time.DayOfWeek;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile's order lists (J2): each shows the user's order booked just before, newest first, with its status. */
@RunWith(RobolectricTestRunner.class)
public class OrdersListTest {

    /**
     * The status view's id, also read by FlightRefundTest.
     */
    static final int STATUS = R.id.activity_order_list_recycler_content_status;

    /** The row shows the order's id and the issued status in green. */
    static void issued(View row, String orderId) {
        assertEquals(orderId, OrdersSteps.text(row, R.id.activity_order_list_recycler_order_id));
        assertEquals(row.getContext().getString(R.string.status_issued), OrdersSteps.text(row, STATUS));
        // Compared as the resolved colour int of R.color.green.
        assertEquals(ContextCompat.getColor(row.getContext(), R.color.green), ((TextView) row.findViewById(STATUS)).getCurrentTextColor());
    }

    @Test
    public void aBusTicketPaidFromTheWalletIsInTheBusOrdersWithoutACancelButton() throws Exception {
        Activity home = AppLauncher.launch();
        // Logs in and pays a bus seat from the wallet. The order id is the extra of the screen
        // that the payment starts within 10 s.
        BusFlow.login(home, "09121234567", "secret12");
        BusFlow.toProvision(BusFlow.openList(BusFlow.listIntent(home, 1, "تهران", 7, "قم", DayOfWeek.FRIDAY)))
                .findViewById(R.id.activity_bus_provision_content_payment).performClick();
        String orderId = AppLauncher.nextStartedActivity(10000).getStringExtra("orderId");

        View row = OrdersSteps.row(OrdersSteps.open(R.id.activity_userpanel_content_bus_orders), 0);
        issued(row, orderId);
        assertTrue(OrdersSteps.text(row, R.id.content_bus_info_company).endsWith("تهران - قم"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.activity_order_list_recycler_content_show).getVisibility());
        // The cancel button is INVISIBLE rather than GONE, so the row keeps its space but offers
        // no cancel.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.activity_order_list_recycler_content_cancel).getVisibility());
    }

    @Test
    public void theHotelOrdersHoldTheDomesticAndTheForeignHotelBooked() throws Exception {
        // The domestic hotel is booked first and the foreign one second, which puts the foreign
        // order at row 0 and the domestic one at row 1.
        Activity hotel = LocalHotelFlow.openHotel("مشهد", 0);
        AppLauncher.start(LocalHotelFlow.invoiceOfFirstPackage(hotel)).findViewById(R.id.activity_hotel_local_factor_pay).performClick();
        String localId = AppLauncher.nextStartedActivity(10000).getStringExtra("factorIdNumber");
        AppLauncher.start(HotelSteps.factorIntent("IST", "IST-101", "IST-101-RO", 4))
                .findViewById(R.id.activity_hotel_factor_content_payment).performClick();
        // The foreign booking's id is the order key of the HotelBookingObject passed under book.
        String foreignId = ((HotelBookingObject) AppLauncher.nextStartedActivity(10000).getSerializableExtra("book")).getOrderKey();

        OrdersListActivity list = OrdersSteps.open(R.id.activity_userpanel_content_hotel_orders);
        View foreign = OrdersSteps.row(list, 0);
        issued(foreign, foreignId);
        assertEquals("Pera Garden Hotel - Istanbul", OrdersSteps.text(foreign, R.id.content_hotel_info_company));
        View local = OrdersSteps.row(list, 1);
        issued(local, localId);
        assertEquals("هتل عطر - مشهد", OrdersSteps.text(local, R.id.content_hotel_info_company));
    }

    @Test
    public void anInsuranceOrderIsListedAndItsRowOpensThePolicyPdf() throws Exception {
        Activity provision = TravelInsuranceTest.provisionScreen("09121234567", "secret12");
        provision.findViewById(R.id.activity_travel_insurance_provision_content_payment).performClick();
        // The insurance booking gets up to 20 s, and its order id comes from the response object
        // under data.
        Intent booking = AppLauncher.nextStartedActivity(20000);
        String orderId = ((TravelInsurancePaymentBookResponseObject) booking.getSerializableExtra("data")).getOrderId();

        OrdersListActivity list = OrdersSteps.open(R.id.activity_userpanel_content_insurance_orders);
        View row = OrdersSteps.row(list, 0);
        issued(row, orderId);
        assertEquals("بیمه مسافرتی پایه", OrdersSteps.text(row, R.id.content_travel_insurance_info_title));

        // The show button must save a PDF whose text names the order and its kind, as savedPdf
        // reads it.
        row.findViewById(R.id.activity_order_list_recycler_content_show).performClick();
        String pdf = OrdersSteps.savedPdf(list, orderId);
        assertTrue(pdf, pdf.contains("Order " + orderId + " - insurance"));
    }

    @Test
    public void aTrainTicketPaidFromTheWalletIsInTheTrainOrders() throws Exception {
        // Reviews the train trip and books it from the wallet; that orderId must be on row 0 of
        // the train orders.
        String orderId = TrainFlow.bookFromWallet(TrainFlow.review("09121234567", "secret12")).getStringExtra("orderId");
        issued(OrdersSteps.row(OrdersSteps.open(R.id.activity_userpanel_content_train_orders), 0), orderId);
    }

    /** Books tomorrow's Tehran to Shiraz flight for one adult from the user's wallet: the order id. */
    static String bookFlight() throws Exception {
        // Pays from the price summary, accepts the yes/no confirmation, and returns the orderId of
        // the screen started within 10 s.
        FlightBookingTest.priceSummary("09121234567", "secret12").findViewById(R.id.activity_flight_provision_content_payment).performClick();
        FlightBookingTest.dialogWith(R.id.dialog_yesno_accept, 10000).findViewById(R.id.dialog_yesno_accept).performClick();
        return AppLauncher.nextStartedActivity(10000).getStringExtra("orderId");
    }

    @Test
    public void aFlightBookedFromTheWalletIsInTheFlightOrdersAndItsRowOpensTheTicket() throws Exception {
        String orderId = bookFlight();
        OrdersListActivity list = OrdersSteps.open(R.id.activity_userpanel_content_flight_orders);
        View row = OrdersSteps.row(list, 0);
        issued(row, orderId);

        row.findViewById(R.id.activity_order_list_recycler_content_show).performClick();
        String pdf = OrdersSteps.savedPdf(list, orderId);
        assertTrue(pdf, pdf.contains("Order " + orderId + " - flight"));
    }

    /** Picks, in the list's end date field, the same day one year back and accepts it. */
    static void endDateOneYearBack(OrdersListActivity list) {
        // Opens the date dialog and idles so its fragments exist. The dialog is found by its tag,
        // and the wheel picker is its first child fragment.
        list.findViewById(R.id.content_report_range_date_end).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialogFragment dialog = (DatePickerDialogFragment) list.getSupportFragmentManager().findFragmentByTag("tagSlideDateDialogFragment");
        Fragment picker = dialog.getChildFragmentManager().getFragments().get(0);
        NumberPicker year = picker.getView().findViewById(R.id.yearPicker);
        // Measured to 120 by 300 so the wheel has a height to scroll in.
        year.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        year.layout(0, 0, 120, 300);
        // a finger drawing the wheel down one year
        int shown = year.getValue();
        // Scrolls one pixel at a time, at most 300 steps, until the shown year changes. If it
        // never changes, OK accepts the year unchanged.
        for (int i = 0; i < 300 && year.getValue() == shown; i++) {
            year.scrollBy(0, 1);
        }
        dialog.getView().findViewById(R.id.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRangeOfDaysBeforeTheOrderLeavesItOut() throws Exception {
        TravelInsuranceTest.provisionScreen("09121234567", "secret12")
                .findViewById(R.id.activity_travel_insurance_provision_content_payment).performClick();
        AppLauncher.nextStartedActivity(20000);
        OrdersListActivity list = OrdersSteps.open(R.id.activity_userpanel_content_insurance_orders);
        // At least one insurance order must be listed before the range is moved.
        assertTrue(((RecyclerView) list.findViewById(R.id.activity_order_list_recycler)).getAdapter().getItemCount() > 0);

        endDateOneYearBack(list);
        // the start date follows the end date back
        assertEquals(OrdersSteps.text(list.getWindow().getDecorView(), R.id.content_report_range_date_end),
                OrdersSteps.text(list.getWindow().getDecorView(), R.id.content_report_range_date_start));
        // A range ending a year back, before the order, leaves the list empty: the no_record_found
        // text shows and the recycler is GONE.
        list.findViewById(R.id.content_report_range_date_search).performClick();
        OrdersSteps.loaded(list);
        assertEquals(list.getString(R.string.no_record_found), OrdersSteps.text(list.getWindow().getDecorView(), R.id.activity_order_list_text));
        assertEquals(View.GONE, list.findViewById(R.id.activity_order_list_recycler).getVisibility());
    }
}
