/*
 * Card click handler that blocks booking when seats are too few, or otherwise starts booking
 * through a chooser of booking ways, the passenger list or the login screen.
 */
package ir.elnolin.travel.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.FlightSearchResult;
import ir.elnolin.travel.android.flight.ui.FlightPassengerList;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;

class ResultClickListener implements View.OnClickListener {
    final ForeignFlightAdapter adapter;
    final FlightSearchResult departResult;
    /**
     * Indexes adapter.results; the two legs are kept so OptionsClickListener can build the SMS
     * text.
     */
    final int position;
    final FlightSearchResult returnResult;

    ResultClickListener(ForeignFlightAdapter adapter, FlightSearchResult flightsearchresult, int position1, FlightSearchResult flightsearchresult1) {
        this.adapter = adapter;
        departResult = flightsearchresult;
        position = position1;
        returnResult = flightsearchresult1;
    }

    @Override
    public void onClick(View view) {
        // Infants are not counted against free seats: 2 adults and 1 child with 2 seats left gives
        // 3 > 2, so the message shows and booking stops.
        if (adapter.searchInfo.getnAdults() + adapter.searchInfo.getnChilds() > departResult.getRemain()) {
            final MessageDialog dialog = new MessageDialog(adapter.context, adapter.context.getString(R.string.message_reserve_flight_seats_remain));
            dialog.setTitle(adapter.context.getString(R.string.note));
            dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show(adapter.context);
        } else {
            if (Splash.multiWaysEnabled) {
                // The item order here must match OptionsClickListener's branches: 0 app, 1 phone,
                // 2 SMS, 3 cancel.
                String[] options1 = new String[]{
                        adapter.context.getString(R.string.take_with_app),
                        adapter.context.getString(R.string.take_with_phone),
                        adapter.context.getString(R.string.take_with_sms),
                        adapter.context.getString(R.string.take_cancel)
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                builder.setTitle(adapter.context.getString(R.string.message_multiways_title));
                builder.setIcon(R.drawable.airline_left_to_right);
                builder.setView(adapter.dialogView);
                builder.setItems(options1, new OptionsClickListener(this));
                builder.create().show();
            }
            else if (Splash.loggedInNormally || Splash.loginType == Splash.LoginType.AUTO) {
                Intent intent = new Intent(adapter.context, FlightPassengerList.class);
                intent.putExtra("searchInfo", adapter.searchInfo);
                // The whole result pair is sent, not just the depart leg held by this listener.
                intent.putExtra("searchResult", adapter.results.get(position));
                adapter.context.startActivity(intent);
            } else {
                Toast.makeText(adapter.context, adapter.context.getString(R.string.message_login_to_continue), Toast.LENGTH_SHORT).show();
                // Logged-out users are sent to login, and the transition override needs the
                // context to be an Activity.
                Intent intent = new Intent(adapter.context, LoginActivity.class);
                adapter.context.startActivity(intent);
                ((Activity) (adapter.context)).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        }
    }
}
