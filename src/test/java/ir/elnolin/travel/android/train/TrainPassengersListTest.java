/*
 * Drives the train search through to the passenger screen, taps payment as a guest, signs in on
 * the login screen it opens, and checks the review screen that follows. Robolectric does not hand
 * activity results back on its own, so the test passes the login result to the passenger screen by
 * hand. It then checks the provision request's intent extras and the price shown on the review
 * screen.
 */
package ir.elnolin.travel.android.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.LoginSteps;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.PassengerInfo;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.train.object.TrainProvision;
import ir.elnolin.travel.android.train.ui.TrainPassengersList;
import ir.elnolin.travel.android.train.ui.TrainProvisionActivity;
import ir.elnolin.travel.android.train.ui.TrainsList;
import ir.elnolin.travel.android.ui.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J4: the passenger entry asks the user to sign in, requests the provision and opens TrainProvisionActivity. */
@RunWith(RobolectricTestRunner.class)
public class TrainPassengersListTest {

    @Test
    public void aCompletePassengerIsProvisionedAndTheReviewOpensWithTheServersPrice() throws Exception {
        // The route search and its server answer are shared with TrainsListTest, so this test
        // starts from a list that already has rows.
        TrainsList list = TrainsListTest.searchMashhadToTehran();
        RecyclerView trains = list.findViewById(R.id.activity_trains_list_content_recycler);
        trains.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first row's tap only queues an intent; starting it makes the passenger screen a live
        // activity that can be filled in.
        Activity screen = AppLauncher.start(shadowOf(list).getNextStartedActivity());
        assertEquals(TrainPassengersList.class, screen.getClass());

        RecyclerView cards = screen.findViewById(R.id.activity_train_passengers_list_content_recycler);
        // A single card means one passenger, which is what the price below assumes.
        assertEquals(1, cards.getAdapter().getItemCount());
        TrainFlow.fillPassenger(cards.findViewHolderForAdapterPosition(0).itemView);
        screen.findViewById(R.id.activity_train_passengers_list_content_payment).performClick();

        // the guest signs in first, as the USER
        Intent loginIntent = shadowOf(screen).getNextStartedActivity();
        // With no one signed in, payment must ask for login before any provision request goes out.
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        Activity login = AppLauncher.start(loginIntent);
        // Empties the app's queue of started intents, so the later wait sees only what starts
        // after this point and does not take a leftover intent for the review screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LoginSteps.logIn(login, "09121234567", "secret12");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // This delivers RESULT_OK as though LoginActivity had returned, which is what resumes the
        // passenger screen's payment.
        shadowOf(screen).receiveResult(loginIntent, Activity.RESULT_OK, null);

        // Waits up to 20 s because the provision is a network request answered in the background.
        Intent next = AppLauncher.nextStartedActivity(20000);
        assertEquals(TrainProvisionActivity.class.getName(), next.getComponent().getClassName());
        TrainProvision provision = (TrainProvision) next.getSerializableExtra("provision");
        // The server's price is the train's 12500000 plus 25000 for the one passenger, 12525000 in
        // all, before any optional service is chosen.
        assertEquals(12500000 + 25000, provision.getPriceToPay());
        assertTrue(provision.getTrainId().startsWith("342-"));
        // Three optional services are offered; the review screen's picker chooses among them.
        assertEquals(3, provision.getOptionalServices().size());
        ArrayList<?> passengers = (ArrayList<?>) next.getSerializableExtra("passengers");
        // The passenger typed on the card reaches the review screen unchanged, checked here by its
        // document id.
        assertEquals("0012345679", ((PassengerInfo) passengers.get(0)).getDocId());
        assertTrue(next.hasExtra("searchInfo") && next.hasExtra("searchResult"));

        Activity review = AppLauncher.start(next);
        String toPay = ((TextView) review.findViewById(R.id.activity_train_provision_content_total_price)).getText().toString();
        // Commas are stripped before comparing; in toman mode the shown amount is a tenth of the
        // rial one, so 12525000 appears as 1252500, and startsWith allows any text after the
        // number.
        assertTrue(toPay.replace(",", "").startsWith(Splash.tomanCurrency ? "1252500" : "12525000"));
    }
}
