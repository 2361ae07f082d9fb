/*
 * Routes an incoming app deep link to the matching booking or payment screen. onCreate reads the
 * URI of the launching Intent, checks its scheme against the deeplink_scheme string resource, and
 * picks a branch by host: charge, checkreservehotel, checkreservelocalhotel, checkreserveflight,
 * checkreservetrain, checkreservebus or checkreservetravelinsurance. Each branch takes its values
 * from the path or query and packs them as extras into an Intent for the target activity. It then
 * finishes this activity and starts the target, either directly or, when this activity is the root
 * of its task, beneath a Splash screen via TaskStackBuilder.
 */
package ir.elnolin.travel.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.ui.BusProvisionActivity;
import ir.elnolin.travel.android.flight.ui.FlightProvisionActivity;
import ir.elnolin.travel.android.hotel.ui.HotelFactorActivity;
import ir.elnolin.travel.android.localhotel.ui.HotelLocalFactorActivity;
import ir.elnolin.travel.android.profile.ChargeActivity;
import ir.elnolin.travel.android.train.ui.TrainProvisionActivity;
import ir.elnolin.travel.android.travel_insurance.ui.TravelInsuranceProvisionActivity;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.util.List;

public class DeepLinkEntryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deep_link_entry);

        // With no data, a scheme other than the configured one, or an unmatched host, no branch
        // runs and finish() is never called, so this activity stays open showing
        // activity_deep_link_entry.
        Uri uri = this.getIntent().getData();

        // Host matching below uses String.equals, so it is exact and case-sensitive; an unlisted
        // host falls through with no effect.
        if (uri != null && uri.getScheme().equals(getString(R.string.deeplink_scheme))) {

            //set deep link data
            if (uri.getHost().equals("charge")) {
                // Expects the path /status/transactionId; for example <scheme>://charge/ok/42
                // gives status "ok" and transactionId "42". Fewer than two segments makes get()
                // throw, and nothing in this method catches it.
                List<String> pathSegments = uri.getPathSegments();
                String status = pathSegments.get(0);
                String transactionId = pathSegments.get(1);

                Intent chargeActivity = new Intent(DeepLinkEntryActivity.this, ChargeActivity.class);

                // SINGLE_TOP makes an instance already at the top of the stack receive the intent
                // instead of a new instance being created; every branch uses the same flag pair.
                chargeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                chargeActivity.putExtra(ChargeActivity.EXTRA_STATUS, status);
                chargeActivity.putExtra(ChargeActivity.EXTRA_TRANSACTION_ID, transactionId);

                // finish() only marks this activity to close once onCreate returns, so it can run
                // before the target is started, and isTaskRoot() below still reports on this
                // activity; the entry screen never stays on the back stack.
                finish();

                // When some activity already lies below this one in the task, the target is simply
                // started on top of that existing stack.
                if (!isTaskRoot()){
                    startActivity(chargeActivity);
                } else {
                    // opened as the task root: put Splash beneath the target screen
                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create((Context) this);

                    taskStackBuilder.addNextIntent(new Intent(DeepLinkEntryActivity.this, Splash.class));
                    taskStackBuilder.addNextIntent(chargeActivity);
                    // startActivities() launches the intents in the order added, with the last one
                    // on top, so pressing Back on the target screen lands on Splash instead of
                    // leaving the app.
                    taskStackBuilder.startActivities();
                }
            } else if (uri.getHost().equals("checkreservehotel")) {
                List<String> pathSegments = uri.getPathSegments();
                // Needs four path segments in the order confirmation number, status, city, hotel
                // name; city and name carry underscores for spaces, so a segment New_York becomes
                // "New York".
                String confirmationNumber = pathSegments.get(0);
                String status = pathSegments.get(1);
                String city = pathSegments.get(2).replace("_", " ");
                String hotelName = pathSegments.get(3).replace("_", " ");

                Intent hotelFactorActivity = new Intent(DeepLinkEntryActivity.this, HotelFactorActivity.class);

                hotelFactorActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                hotelFactorActivity.putExtra(HotelFactorActivity.EXTRA_CONFIRMATION_NUMBER, confirmationNumber);
                hotelFactorActivity.putExtra(HotelFactorActivity.EXTRA_STATUS, status);
                hotelFactorActivity.putExtra(HotelFactorActivity.EXTRA_CITY, city);
                hotelFactorActivity.putExtra(HotelFactorActivity.EXTRA_HOTEL_NAME, hotelName);

                finish();

                if (!isTaskRoot()){
                    startActivity(hotelFactorActivity);
                } else {
                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create((Context) this);

                    taskStackBuilder.addNextIntent(new Intent(DeepLinkEntryActivity.this, Splash.class));
                    taskStackBuilder.addNextIntent(hotelFactorActivity);
                    taskStackBuilder.startActivities();
                }
            } else if (uri.getHost().equals("checkreservelocalhotel")) {
                // Starts as an empty string so it still has a value when the try block below fails
                // before assigning it.
                String factor_id = "";
                String status;

                // the factor id comes from the query, or else from the first path segment
                try {
                    // Two URI shapes are accepted: with ?factor_id=55&status=paid both values come
                    // from the query, and status is null if the status parameter is absent; with
                    // path /55 and no factor_id parameter, factor_id is "55" and status is forced
                    // to "".
                    String factorIdParameter = uri.getQueryParameter("factor_id");
                    status = uri.getQueryParameter("status");
                    if (factorIdParameter == null) {
                        factor_id = uri.getPathSegments().get(0);
                        status = "";
                    } else {
                        factor_id = factorIdParameter;
                    }
                } catch (Exception ignored) {
                    // Reached, among other failures, when there is neither a factor_id parameter
                    // nor a path segment; factor_id then stays "", status becomes "", and the
                    // target screen is still opened.
                    status = "";
                }

                Intent hotelLocalFactorActivity = new Intent(DeepLinkEntryActivity.this, HotelLocalFactorActivity.class);

                hotelLocalFactorActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                hotelLocalFactorActivity.putExtra(HotelLocalFactorActivity.EXTRA_FACTOR_ID, factor_id);
                hotelLocalFactorActivity.putExtra(HotelLocalFactorActivity.EXTRA_STATUS, status);

                finish();

                if (!isTaskRoot()){
                    startActivity(hotelLocalFactorActivity);
                } else {
                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create((Context) this);

                    taskStackBuilder.addNextIntent(new Intent(DeepLinkEntryActivity.this, Splash.class));
                    taskStackBuilder.addNextIntent(hotelLocalFactorActivity);
                    taskStackBuilder.startActivities();
                }
            } else if (uri.getHost().equals("checkreserveflight")) {
                // Parsed the same way as the checkreservelocalhotel branch: query first, then the
                // first path segment, with "" fallbacks.
                String factor_id = "";
                String status;

                try {
                    String factorIdParameter = uri.getQueryParameter("factor_id");
                    status = uri.getQueryParameter("status");
                    if (factorIdParameter == null) {
                        factor_id = uri.getPathSegments().get(0);
                        status = "";
                    } else {
                        factor_id = factorIdParameter;
                    }
                } catch (Exception ignored) {
                    status = "";
                }

                Intent flightFactorActivity = new Intent(DeepLinkEntryActivity.this, FlightProvisionActivity.class);

                flightFactorActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // The factor id goes out under the TRANSACTION_ID_KEY of FlightProvisionActivity,
                // so the flight screen receives it as a transaction id.
                flightFactorActivity.putExtra(FlightProvisionActivity.TRANSACTION_ID_KEY, factor_id);
                flightFactorActivity.putExtra(FlightProvisionActivity.STATUS_KEY, status);

                finish();

                if (!isTaskRoot()){
                    startActivity(flightFactorActivity);
                } else {
                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create((Context) this);

                    taskStackBuilder.addNextIntent(new Intent(DeepLinkEntryActivity.this, Splash.class));
                    taskStackBuilder.addNextIntent(flightFactorActivity);
                    taskStackBuilder.startActivities();
                }
            } else if (uri.getHost().equals("checkreservetrain")) {
                // Same factor id and status parsing as the local hotel branch.
                String factor_id = "";
                String status;

                try {
                    String factorIdParameter = uri.getQueryParameter("factor_id");
                    status = uri.getQueryParameter("status");
                    if (factorIdParameter == null) {
                        factor_id = uri.getPathSegments().get(0);
                        status = "";
                    } else {
                        factor_id = factorIdParameter;
                    }
                } catch (Exception ignored) {
                    status = "";
                }

                Intent trainProvisionActivity = new Intent(DeepLinkEntryActivity.this, TrainProvisionActivity.class);

                trainProvisionActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                trainProvisionActivity.putExtra(TrainProvisionActivity.TRANSACTION_ID_KEY, factor_id);
                trainProvisionActivity.putExtra(TrainProvisionActivity.STATUS_KEY, status);

                finish();

                if (!isTaskRoot()){
                    startActivity(trainProvisionActivity);
                } else {
                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create((Context) this);

                    taskStackBuilder.addNextIntent(new Intent(DeepLinkEntryActivity.this, Splash.class));
                    taskStackBuilder.addNextIntent(trainProvisionActivity);
                    taskStackBuilder.startActivities();
                }
            } else if (uri.getHost().equals("checkreservebus")) {
                // Same factor id and status parsing again.
                String factor_id = "";
                String status;

                try {
                    String factorIdParameter = uri.getQueryParameter("factor_id");
                    status = uri.getQueryParameter("status");
                    if (factorIdParameter == null) {
                        factor_id = uri.getPathSegments().get(0);
                        status = "";
                    } else {
                        factor_id = factorIdParameter;
                    }
                } catch (Exception ignored) {
                    status = "";
                }

                Intent busProvisionActivity = new Intent(DeepLinkEntryActivity.this, BusProvisionActivity.class);

                busProvisionActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // The bus screen takes the value under its own EXTRA_FACTOR_ID key, unlike the
                // flight and train branches, which use TRANSACTION_ID_KEY.
                busProvisionActivity.putExtra(BusProvisionActivity.EXTRA_FACTOR_ID, factor_id);
                busProvisionActivity.putExtra(BusProvisionActivity.EXTRA_STATUS, status);

                finish();

                if (!isTaskRoot()){
                    startActivity(busProvisionActivity);
                } else {
                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create((Context) this);

                    taskStackBuilder.addNextIntent(new Intent(DeepLinkEntryActivity.this, Splash.class));
                    taskStackBuilder.addNextIntent(busProvisionActivity);
                    taskStackBuilder.startActivities();
                }
            } else if (uri.getHost().equals("checkreservetravelinsurance")) {
                // Expects two path segments; the first goes out under TRANSACTION_ID_EXTRA and the
                // second, named status here, under PROVIDER_ID_EXTRA.
                List<String> pathSegments = uri.getPathSegments();
                String confirmationNumber = pathSegments.get(0);
                String status = pathSegments.get(1);

                Intent travelInsuranceProvision = new Intent(DeepLinkEntryActivity.this, TravelInsuranceProvisionActivity.class);

                travelInsuranceProvision.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                travelInsuranceProvision.putExtra(TravelInsuranceProvisionActivity.TRANSACTION_ID_EXTRA, confirmationNumber);
                travelInsuranceProvision.putExtra(TravelInsuranceProvisionActivity.PROVIDER_ID_EXTRA, status);

                finish();

                if (!isTaskRoot()){
                    startActivity(travelInsuranceProvision);
                } else {
                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create((Context) this);

                    taskStackBuilder.addNextIntent(new Intent(DeepLinkEntryActivity.this, Splash.class));
                    taskStackBuilder.addNextIntent(travelInsuranceProvision);
                    taskStackBuilder.startActivities();
                }
            }
        }
    }
}
