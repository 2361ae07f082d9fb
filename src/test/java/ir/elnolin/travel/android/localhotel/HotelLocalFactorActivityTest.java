/*
 * Drives the domestic hotel invoice to its two payment outcomes against the stub server, reusing
 * LocalHotelFlow to reach the invoice of a hotel's first package. When the wallet covers the
 * price, the pay button leads straight to HotelLocalBooking. Otherwise it opens a bank page; call
 * reads that page over HTTP, and LINK pulls out a transaction number and a return deep link.
 * follow replays that link through DeepLinkEntryActivity as a browser would. Before LoginSteps.pay
 * settles the transaction the return shows the user-cancelled dialog, and after it the page's new
 * link opens the booking.
 */
package ir.elnolin.travel.android.localhotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.DeepLinkEntryActivity;
import ir.elnolin.travel.android.LoginSteps;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.localhotel.ui.HotelLocalBooking;
import ir.elnolin.travel.android.login.LoginActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** J11: the invoice reserves the package; the wallet or the bank gateway pays it; then the booking. */
@RunWith(RobolectricTestRunner.class)
public class HotelLocalFactorActivityTest {

    static final Pattern LINK = Pattern.compile("Transaction ([0-9]+).*(blackswan://checkreservelocalhotel/\\?factor_id=[0-9]+&status=[a-z]+)");
    static final String SERVER = "http://127.0.0.1:" + StubServer.DEFAULT_PORT;

    /**
     * A blocking GET on the stub server at SERVER plus the path, returning the whole response body
     * as a string, so the bank page is read without any WebView.
     */
    static String call(String path) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(SERVER + path).build()).execute().body().string();
    }

    /** Opens the app's deep link as the browser would, and returns the screen it leads to. */
    static Activity follow(Activity from, String link) throws Exception {
        // The entry activity only forwards, so the screen returned is the next activity it starts
        // within 2000 ms, itself started through AppLauncher.
        AppLauncher.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(from, DeepLinkEntryActivity.class));
        return AppLauncher.start(AppLauncher.nextStartedActivity(2000));
    }

    @Test
    public void aReserveThatTheWalletCoversOpensTheBooking() throws Exception {
        Activity hotel = LocalHotelFlow.openHotel("مشهد", 0);
        Activity invoice = AppLauncher.start(LocalHotelFlow.invoiceOfFirstPackage(hotel));
        assertEquals("هتل عطر", ((TextView) invoice.findViewById(R.id.activity_hotel_local_factor_hotel_name)).getText().toString());

        // The default user's wallet pays, so the click must start HotelLocalBooking within 10 s
        // with a numeric factorIdNumber extra.
        invoice.findViewById(R.id.activity_hotel_local_factor_pay).performClick();
        Intent booking = AppLauncher.nextStartedActivity(10000);
        assertEquals(HotelLocalBooking.class.getName(), booking.getComponent().getClassName());
        assertTrue(booking.getStringExtra("factorIdNumber").matches("[0-9]+"));
    }

    @Test
    public void theGatewayLeavesTheReserveUnpaidUntilItIsPaidThenTheReturnOpensTheBooking() throws Exception {
        // openHotel has already logged in the default user, so the login below replaces that
        // session before the invoice is built.
        Activity hotel = LocalHotelFlow.openHotel("مشهد", 1);
        // a user whose wallet is empty
        LoginSteps.logIn(AppLauncher.start(new Intent(hotel, LoginActivity.class)), "09351112233", "counter1");
        Activity invoice = AppLauncher.start(LocalHotelFlow.invoiceOfFirstPackage(hotel));
        invoice.findViewById(R.id.activity_hotel_local_factor_pay).performClick();
        // With nothing in the wallet the pay click starts an ACTION_VIEW intent instead. Only its
        // path is kept and fetched from SERVER, so the intent's host plays no part.
        Intent bank = AppLauncher.nextStartedActivity(10000);
        assertEquals(Intent.ACTION_VIEW, bank.getAction());
        String page = bank.getData().getPath();

        // Before payment the page's return link leads, through the deep-link entry, to a screen
        // that shows the user-cancelled dialog.
        Matcher back = LINK.matcher(call(page));
        assertTrue(back.find());
        Activity returned = follow(invoice, back.group(2));
        // Gives the returned screen up to 3 s to react; whatever this returns is dropped, and only
        // the dialog is checked.
        AppLauncher.nextStartedActivity(3000);
        assertTrue(LocalHotelFlow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(returned.getString(R.string.message_user_cancelled)));

        // Settling the transaction by its number from group 1 changes the page, so it is fetched
        // and matched again. Following the new link from the returned screen must now start
        // HotelLocalBooking.
        LoginSteps.pay(back.group(1));
        back = LINK.matcher(call(page));
        assertTrue(back.find());
        follow(returned, back.group(2));
        Intent booking = AppLauncher.nextStartedActivity(5000);
        assertEquals(HotelLocalBooking.class.getName(), booking.getComponent().getClassName());
    }
}
