package ir.elnolin.travel.android.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.DeepLinkEntryActivity;
import ir.elnolin.travel.android.LoginSteps;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.train.ui.TrainBooking;
import ir.elnolin.travel.android.train.ui.TrainProvisionActivity;
import ir.elnolin.travel.android.train.ui.TrainsList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The steps of the train path that several tests share, done as a person does them. */
public final class TrainFlow {

    private TrainFlow() {
    }

    /** Fills the passenger card as a person types it. */
    static void fillPassenger(View card) {
        ((TextView) card.findViewById(R.id.activity_flight_passenger_list_recycler_content_name_persian)).setText("علی");
        ((TextView) card.findViewById(R.id.activity_flight_passenger_list_recycler_content_lastname_persian)).setText("رضایی");
        ((TextView) card.findViewById(R.id.activity_flight_passenger_list_recycler_content_docid)).setText("0012345679");
        ((TextView) card.findViewById(R.id.activity_flight_passenger_list_recycler_content_mobile)).setText("09121234567");
    }

    /** Searched Mashhad to Tehran, signed in as the user, the first train for one passenger: its review screen. */
    public static TrainProvisionActivity review(String username, String password) throws Exception {
        TrainsList list = TrainsListTest.searchMashhadToTehran();
        LoginSteps.logIn(AppLauncher.start(new Intent(list, LoginActivity.class)), username, password);
        RecyclerView trains = list.findViewById(R.id.activity_trains_list_content_recycler);
        trains.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity passengers = AppLauncher.start(AppLauncher.nextStartedActivity(1000));
        RecyclerView cards = passengers.findViewById(R.id.activity_train_passengers_list_content_recycler);
        fillPassenger(cards.findViewHolderForAdapterPosition(0).itemView);
        passengers.findViewById(R.id.activity_train_passengers_list_content_payment).performClick();
        Intent next = AppLauncher.nextStartedActivity(20000);
        assertEquals(TrainProvisionActivity.class.getName(), next.getComponent().getClassName());
        return (TrainProvisionActivity) AppLauncher.start(next);
    }

    /** Opens the optional services, picks the one at index for the passenger and confirms. */
    static void chooseService(TrainProvisionActivity review, int index) {
        review.findViewById(R.id.activity_train_list_optional_service_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.activity_train_provision_recycler);
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) rows.getChildAt(0).findViewById(R.id.activity_train_provision_recycler_spinner)).setSelection(index);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.activity_train_provision_recycler_ok).performClick();
    }

    /** Pays the reviewed train with the second optional service from a wallet that covers it: the ticket screen's intent. */
    public static Intent bookFromWallet(TrainProvisionActivity review) throws Exception {
        chooseService(review, 1);
        review.findViewById(R.id.activity_train_provision_content_payment).performClick();
        Intent booking = AppLauncher.nextStartedActivity(20000);
        assertEquals(TrainBooking.class.getName(), booking.getComponent().getClassName());
        return booking;
    }

    /** Opens the link as the browser does (Splash below the review screen) and returns the review screen it starts. */
    static TrainProvisionActivity followDeepLink(String link) throws Exception {
        AppLauncher.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), DeepLinkEntryActivity.class));
        Intent review = null;
        for (Intent next = AppLauncher.nextStartedActivity(1000); next != null; next = AppLauncher.nextStartedActivity(100)) {
            review = TrainProvisionActivity.class.getName().equals(next.getComponent().getClassName()) ? next : review;
        }
        assertNotNull(link, review);
        return (TrainProvisionActivity) AppLauncher.start(review);
    }
}
