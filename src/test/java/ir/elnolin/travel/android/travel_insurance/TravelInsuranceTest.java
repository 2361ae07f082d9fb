/*
 * Runs the travel insurance screens against the server's plans. Helpers wait on background work by
 * spinning the main looper, force a list to lay out so its rows exist, and walk a view tree for a
 * given text. The tests choose a country on the form and open the plans that cover it. They also
 * list a plan's covers and parse a bare provision reply. provisionScreen signs in, fills the
 * passenger form and reaches the price screen, from which the booking tests pay from the wallet or
 * at the bank. The bank path comes back through DeepLinkEntryActivity in returnFromTheBank.
 */
package ir.elnolin.travel.android.travel_insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.LoginSteps;
import ir.elnolin.travel.android.DeepLinkEntryActivity;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.City;
import ir.elnolin.travel.android.insurance.network.ProvisionTask;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsurancePaymentBookResponseObject;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceProvision;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceSearchInfo;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceSearchResult;
import ir.elnolin.travel.android.travel_insurance.ui.TravelInsuranceBooking;
import ir.elnolin.travel.android.travel_insurance.ui.TravelInsuranceCoversList;
import ir.elnolin.travel.android.travel_insurance.ui.TravelInsuranceList;
import ir.elnolin.travel.android.travel_insurance.ui.TravelInsuranceMainActivity;
import ir.elnolin.travel.android.travel_insurance.ui.TravelInsurancePassengerList;
import ir.elnolin.travel.android.travel_insurance.ui.TravelInsuranceProvisionActivity;
import ir.elnolin.travel.android.travel_insurance.ui.TravelInsuranceSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The travel insurance jobs: search form, plan list, covers, booking, through the server's plans. */
@RunWith(RobolectricTestRunner.class)
public class TravelInsuranceTest {

    /** Runs the main looper while the background work goes on, until done holds (or 20 s pass). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time because the work being waited on runs on other threads,
        // not on the paused looper.
        long end = System.currentTimeMillis() + 20000;
        // A do-while idles and checks at least once, so a condition already met returns at once.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                // On timeout the loop just ends without failing; each caller's own assertion then
                // reports the problem.
                return;
            }
            // The sleep lets background threads post their results between idles.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** The list as the form opens it for a traveller of 30 going to the country for 7 days. */
    static TravelInsuranceList list(Activity from, String country) throws Exception {
        // Only the country and the age are set, and everything else keeps
        // TravelInsuranceSearchInfo's defaults.
        TravelInsuranceSearchInfo searchInfo = new TravelInsuranceSearchInfo();
        searchInfo.setDestinationId(country);
        // A birth time in epoch seconds, 30 × 365 days before now; leap days are ignored, so it is
        // a few days short of 30 calendar years.
        searchInfo.setAgeTimeStamp(System.currentTimeMillis() / 1000 - 30L * 365 * 24 * 3600);
        TravelInsuranceList list = (TravelInsuranceList) AppLauncher.start(
                new Intent(from, TravelInsuranceList.class).putExtra("searchInfo", searchInfo));
        // The list asks the server for plans after it starts, so rows appear only once the looper
        // has run.
        RecyclerView plans = list.findViewById(R.id.activity_travel_insurance_list_content_recycler);
        // Waits for the first row, not for a count, so a list that stays empty returns after 20 s
        // with no rows.
        await(() -> plans.getAdapter().getItemCount() > 0);
        return list;
    }

    /**
     * Returns the row view at an adapter position in a RecyclerView of the activity.
     */
    static View row(Activity activity, int recycler, int position) {
        RecyclerView view = activity.findViewById(recycler);
        // Robolectric does not lay out views by itself, and a RecyclerView with no layout has no
        // view holders, so findViewHolderForAdapterPosition would return null.
        view.measure(0, 0);
        // A 360 by 640 frame gives room for the first rows the tests read.
        view.layout(0, 0, 360, 640);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        // Reads a TextView's text under the parent view as a string.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theFormSearchesForThePickedCountryAndTheListShowsThePlansThatCoverIt() throws Exception {
        Activity home = AppLauncher.launch();
        Activity main = AppLauncher.start(new Intent(home, TravelInsuranceMainActivity.class));
        main.findViewById(R.id.fragment_travel_insurance_destination_view).performClick();
        // The form starts the country picker for a result, so it is read from the for-result
        // queue.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TravelInsuranceSearch.class.getName(), pick.getComponent().getClassName());
        // The picked country is built here in place of going through TravelInsuranceSearch itself.
        City turkey = new City();
        turkey.setId("TR");
        turkey.setTitle("insurance_country_tr");
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(TravelInsuranceMainActivity.selectedCountryKey, turkey));

        // The form's search button keeps this id.
        main.findViewById(R.id.fragment_bus_search).performClick();
        Intent search = AppLauncher.nextStartedActivity(1000);
        assertEquals(TravelInsuranceList.class.getName(), search.getComponent().getClassName());
        Activity list = AppLauncher.start(search);
        RecyclerView plans = list.findViewById(R.id.activity_travel_insurance_list_content_recycler);
        await(() -> plans.getAdapter().getItemCount() > 0);

        // the basic and the gold plan cover Turkey, the Schengen plan doesn't
        assertEquals(2, plans.getAdapter().getItemCount());
        // The row view is needed because the title, fee and click target are child views of the
        // row.
        View basic = row(list, R.id.activity_travel_insurance_list_content_recycler, 0);
        assertEquals("بیمه مسافرتی پایه", text(basic, R.id.activity_travel_insurance_list_recycler_content_title));
        // The fee is shown with thousands separators.
        assertEquals("1,500,000", text(basic, R.id.activity_travel_insurance_list_recycler_content_fee));
        basic.findViewById(R.id.activity_travel_insurance_list_recycler_content).performClick();
        Intent passengers = AppLauncher.nextStartedActivity(1000);
        assertEquals(TravelInsurancePassengerList.class.getName(), passengers.getComponent().getClassName());
        TravelInsuranceSearchResult plan = (TravelInsuranceSearchResult) passengers.getSerializableExtra("searchResult");
        // The plan passed on keeps its code and the country it was searched for.
        assertEquals("1001", plan.getCode());
        assertEquals("TR", plan.getDestinationId());
    }

    @Test
    public void aPlansCoversAreListed() throws Exception {
        // Germany is covered by the Schengen plan, which is first in its list.
        Activity list = list(AppLauncher.launch(), "DE");
        row(list, R.id.activity_travel_insurance_list_content_recycler, 0)
                .findViewById(R.id.activity_travel_insurance_list_recycler_content_covers).performClick();
        // A row's covers view opens the covers screen instead of the passenger form.
        Intent covers = AppLauncher.nextStartedActivity(1000);
        assertEquals(TravelInsuranceCoversList.class.getName(), covers.getComponent().getClassName());

        Activity coversList = AppLauncher.start(covers);
        // The toolbar title is read from the window's decor view, so text() can search the whole
        // screen.
        assertEquals("بیمه مسافرتی شنگن", text(coversList.getWindow().getDecorView(),
                R.id.activity_travel_insurance_covers_list_toolbar_title));
        RecyclerView rows = coversList.findViewById(R.id.activity_travel_insurance_covers_list_content_recycler);
        // The Schengen plan has four covers.
        assertEquals(4, rows.getAdapter().getItemCount());
        // The cover limit is shown with its amount and currency.
        assertEquals("30,000 EUR", text(row(coversList, R.id.activity_travel_insurance_covers_list_content_recycler, 0),
                R.id.activity_travel_insurance_covers_list_recycler_content_cover_limit_price));
    }

    /** The price screen of the basic plan to Turkey, reached as the user through login, list and passenger form. */
    public static Activity provisionScreen(String user, String password) throws Exception {
        // The user signs in first, so the passenger form and the price screen both run with an
        // account.
        Activity home = AppLauncher.launch();
        LoginActivity login = (LoginActivity) AppLauncher.start(new Intent(home, LoginActivity.class));
        LoginSteps.logIn(login, user, password);

        // Turkey's first row is the basic plan.
        Activity list = list(home, "TR");
        row(list, R.id.activity_travel_insurance_list_content_recycler, 0)
                .findViewById(R.id.activity_travel_insurance_list_recycler_content).performClick();
        Activity passengers = AppLauncher.start(AppLauncher.nextStartedActivity(1000));
        RecyclerView form = passengers.findViewById(R.id.activity_travel_insurance_passenger_list_content_recycler);
        // The form's adapter is set up after the screen starts, so rows cannot be read until it
        // exists.
        await(() -> form.getAdapter() != null);
        View passenger = row(passengers, R.id.activity_travel_insurance_passenger_list_content_recycler, 0);
        // Each pair is an id suffix and the text to type into that field.
        String[][] fields = {
                {"docid", "0012345679"}, {"passport_id", "K12345678"}, {"name_persian", "علی"},
                {"lastname_persian", "رضایی"}, {"name_english", "Ali"}, {"lastname_english", "Rezaei"},
                {"mobile", "09121234567"}};
        for (String[] field : fields) {
            // The passenger row reuses the flight passenger row's ids, so each id is found by name
            // from that prefix.
            int id = passengers.getResources().getIdentifier("activity_flight_passenger_list_recycler_content_" + field[0],
                    "id", passengers.getPackageName());
            ((TextView) passenger.findViewById(id)).setText(field[1]);
        }
        ((CheckBox) passengers.findViewById(R.id.activity_travel_insurance_passenger_list_content_agreement)).setChecked(true);
        // Payment is pressed only after every field is filled and the agreement box is checked.
        passengers.findViewById(R.id.activity_travel_insurance_passenger_list_content_payment).performClick();

        // Up to 20 s for the provision request to come back and open the price screen.
        Intent provision = AppLauncher.nextStartedActivity(20000);
        assertEquals(TravelInsuranceProvisionActivity.class.getName(), provision.getComponent().getClassName());
        return AppLauncher.start(provision);
    }

    @Test
    public void aProvisionReplyWithoutItsMessagesKeepsItsSuccessAndWarningFlags() throws Exception {
        // The reply has only its two flags and none of its message fields.
        TravelInsuranceProvision provision = ProvisionTask.parseProvision("{\"has_success\":true,\"has_warning\":false}");

        // The flags parse even though the messages are missing.
        assertTrue(provision.isHasSuccess());
        assertFalse(provision.isHasWarning());
    }

    @Test
    public void aUserBooksAPlanFromTheWalletAndGetsThePolicyPdf() throws Exception {
        // This user's wallet covers the price, so payment books at once.
        Activity provision = provisionScreen("09121234567", "secret12");
        // 1,500,000 and 6% tax and 3% dues
        assertEquals("1,635,000", text(provision.getWindow().getDecorView(),
                R.id.activity_travel_insurance_provision_content_total_price));
        // Pays from the wallet with no bank step, so the next screen is the booking.
        provision.findViewById(R.id.activity_travel_insurance_provision_content_payment).performClick();

        Intent bookingIntent = AppLauncher.nextStartedActivity(20000);
        assertEquals(TravelInsuranceBooking.class.getName(), bookingIntent.getComponent().getClassName());
        // The order id shown on the booking screen must match the one passed in its intent.
        String orderId = ((TravelInsurancePaymentBookResponseObject) bookingIntent.getSerializableExtra("data")).getOrderId();
        Activity booking = AppLauncher.start(bookingIntent);
        View screen = booking.getWindow().getDecorView();
        assertEquals(orderId, text(screen, R.id.activity_travel_insurance_booking_order_id));
        assertEquals("بیمه مسافرتی پایه", text(screen, R.id.content_travel_insurance_info_title));

        // The receipt is saved to the external cache dir as the order id plus .pdf.
        booking.findViewById(R.id.activity_travel_insurance_booking_show_receipt).performClick();
        // The file name follows from the order id.
        File pdf = new File(booking.getExternalCacheDir(), orderId + ".pdf");
        // No PDF viewer is installed under Robolectric, so opening the file shows this toast.
        String noViewer = booking.getString(R.string.message_no_app_pdf_display);
        // The toast comes only after the download, so seeing it means the file should be complete.
        await(() -> noViewer.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(noViewer, ShadowToast.getTextOfLatestToast());
        // Every PDF starts with the %PDF header, so this checks the file holds a PDF and not an
        // error page.
        assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));
    }

    /** The bank's return to the app: the callback link through DeepLinkEntryActivity to the screen it opens. */
    static Activity returnFromTheBank(Activity from, String callback) throws Exception {
        // The callback link is handed to DeepLinkEntryActivity as a browser VIEW intent would.
        AppLauncher.start(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)).setClass(from, DeepLinkEntryActivity.class));
        // it starts Splash and the price screen as one task
        Intent provision = null;
        // Empties the queue, with a 500 ms wait for each further intent, and keeps the last
        // price-screen intent it finds.
        for (Intent next; (next = AppLauncher.nextStartedActivity(500)) != null; ) {
            provision = TravelInsuranceProvisionActivity.class.getName().equals(next.getComponent().getClassName()) ? next : provision;
        }
        // Starting that intent gives the screen that checks the payment.
        return AppLauncher.start(provision);
    }

    /**
     * True when the view or any view below it is a TextView whose text equals the given text
     * exactly; it searches depth-first.
     */
    static boolean shows(View view, String text) {
        // A partial match does not count.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        // The loop stops at once for a view that is not a ViewGroup, which ends the recursion at
        // leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        // No match in this view or any view below it.
        return false;
    }

    @Test
    public void aBookingTheWalletDoesNotCoverIsPaidAtTheBankAndIssuedOnlyOnceTheBankHasItPaid() throws Exception {
        // This user's wallet does not cover the price, so payment goes to the bank.
        Activity provision = provisionScreen("09351112233", "counter1");
        provision.findViewById(R.id.activity_travel_insurance_provision_content_payment).performClick();
        // The gateway is opened in a browser VIEW intent.
        Intent bank = AppLauncher.nextStartedActivity(20000);
        assertEquals(Intent.ACTION_VIEW, bank.getAction());
        // The transaction and the return address are read from the gateway link's query.
        String transaction = bank.getData().getQueryParameter("transaction_id");
        // The same callback is used for both returns, so only the transaction's state differs
        // between them.
        String callback = bank.getData().getQueryParameter("callback_url");

        // the gateway leaves the transaction unpaid
        returnFromTheBank(provision, callback);
        // The screen reached without a payment must report that the payment failed.
        String failed = provision.getString(R.string.message_payment_failed);
        // The failed message is searched for anywhere in the dialog's views, not in one fixed
        // field.
        await(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), failed));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), failed));

        // Marks the transaction paid before the second return.
        LoginSteps.pay(transaction);
        // The second return checks the now paid transaction and goes on to issue the policy.
        returnFromTheBank(provision, callback);
        Intent booking = AppLauncher.nextStartedActivity(20000);
        assertEquals(TravelInsuranceBooking.class.getName(), booking.getComponent().getClassName());
        // The order id is numeric, as in the wallet booking.
        assertTrue(((TravelInsurancePaymentBookResponseObject) booking.getSerializableExtra("data")).getOrderId().matches("[0-9]+"));
    }
}
