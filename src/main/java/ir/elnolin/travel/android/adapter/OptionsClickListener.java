/*
 * Handles the chooser that ResultClickListener shows when several booking ways are enabled. Item 0
 * books in the app, item 1 offers a phone call, item 2 sends an SMS with the trip details, and
 * item 3 matches no branch, so nothing happens. It reaches the adapter and both legs through the
 * ResultClickListener it wraps. Splash.coTel holds two numbers joined by "/": the part before it
 * is dialed, and the part after it receives the SMS.
 */
package ir.elnolin.travel.android.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import ir.elnolin.travel.android.ui.IntentHelper;
import ir.elnolin.travel.android.ui.Splash;

class OptionsClickListener implements DialogInterface.OnClickListener {

    OptionsClickListener(ResultClickListener resultclicklistener) {
        this.listener = resultclicklistener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (i == 0) {
            // Users logged in normally or by auto login go straight to the passenger list with the
            // search and the whole result pair; others get a toast and the login screen.
            if (Splash.loggedInNormally
                    || Splash.loginType == ir.elnolin.travel.android.ui.Splash.LoginType.AUTO) {
                Intent intent = new Intent(listener.adapter.context, ir.elnolin.travel.android.flight.ui.FlightPassengerList.class);
                intent.putExtra("searchInfo", listener.adapter.searchInfo);
                intent.putExtra("searchResult", listener.adapter.results.get(listener.position));
                listener.adapter.context.startActivity(intent);
            } else {
                Toast.makeText(listener.adapter.context, listener.adapter.context.getString(ir.elnolin.travel.android.blackswan.R.string.message_login_to_continue), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(listener.adapter.context, ir.elnolin.travel.android.login.LoginActivity.class);
                listener.adapter.context.startActivity(intent);
                ((Activity) (listener.adapter.context)).overridePendingTransition(ir.elnolin.travel.android.blackswan.R.anim.pull_in_right, ir.elnolin.travel.android.blackswan.R.anim.push_out_left);
            }
        } else if (i == 1) {
            // For a coTel value of "A/B" this gives "A"; with no "/", the whole string is used.
            String s = Splash.coTel.split("/")[0];
            String[] strOptions = new String[]{
                    s,
                    listener.adapter.context.getString(ir.elnolin.travel.android.blackswan.R.string.take_cancel)
            };
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(listener.adapter.context, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            builder.setIcon(ir.elnolin.travel.android.blackswan.R.drawable.airline_left_to_right);
            builder.setView(listener.adapter.dialogView);
            builder.setTitle(listener.adapter.context.getString(ir.elnolin.travel.android.blackswan.R.string.message_take_with_phone_title));
            // DialNumberListener dials only for index 0, the number itself; index 1, cancel, just
            // closes the list.
            builder.setItems(strOptions, new DialNumberListener(this, s));
            builder.create().show();
        } else if (i == 2) {
            // Index 1 needs a "/" in coTel; without one, split yields a single element and this
            // line throws ArrayIndexOutOfBoundsException.
            String s = Splash.coTel.split("/")[1];
            StringBuilder builder = new StringBuilder();
            // Round trips list the departure and landing times of both legs under fixed Persian
            // labels; one-way trips list only the depart time.
            if (listener.adapter.roundTrip) {
                builder.append(listener.adapter.context.getString(ir.elnolin.travel.android.blackswan.R.string.round_trip));
                builder.append("\n");
                builder.append(listener.adapter.context.getString(ir.elnolin.travel.android.blackswan.R.string.source));
                builder.append(listener.adapter.searchInfo.getSourceCity().getName());
                builder.append("\n");
                builder.append(listener.adapter.context.getString(ir.elnolin.travel.android.blackswan.R.string.destination));
                builder.append(listener.adapter.searchInfo.getDestinationCity().getName());
                builder.append("\n");
                builder.append(listener.adapter.context.getString(ir.elnolin.travel.android.blackswan.R.string.flight_date));
                builder.append(listener.adapter.searchInfo.getDateRange(listener.adapter.dateTool));
                builder.append("\n");
                builder.append("ساعت پرواز رفت: ");
                builder.append(listener.departResult.getDeparts(true));
                builder.append("\n");
                builder.append("ساعت فرود رفت: ");
                builder.append(listener.departResult.getArrives(true));
                builder.append("\n");
                builder.append("ساعت پرواز برگشت: ");
                builder.append(listener.returnResult.getDeparts(true));
                builder.append("\n");
                builder.append("ساعت فرود برگشت: ");
                builder.append(listener.returnResult.getArrives(true));
                builder.append("\n");
            } else {
                builder.append(listener.adapter.context.getString(ir.elnolin.travel.android.blackswan.R.string.notifications_flight_int));
                builder.append("\n");
                builder.append(listener.adapter.context.getString(ir.elnolin.travel.android.blackswan.R.string.source));
                builder.append(listener.adapter.searchInfo.getSourceCity().getName());
                builder.append("\n");
                builder.append(listener.adapter.context.getString(ir.elnolin.travel.android.blackswan.R.string.destination));
                builder.append(listener.adapter.searchInfo.getDestinationCity().getName());
                builder.append("\n");
                builder.append(listener.adapter.context.getString(ir.elnolin.travel.android.blackswan.R.string.flight_date));
                builder.append(listener.adapter.searchInfo.getDateRange(listener.adapter.dateTool));
                builder.append("\n");
                builder.append(listener.adapter.context.getString(ir.elnolin.travel.android.blackswan.R.string.depart_time));
                builder.append(listener.departResult.getDeparts(true));
                builder.append("\n");
            }
            // Class and airline always come from the depart leg, and the passenger counts come
            // from the search.
            builder.append(listener.adapter.context.getString(ir.elnolin.travel.android.blackswan.R.string.flight_class));
            builder.append(listener.departResult.getClassTypePersianString(listener.adapter.context));
            builder.append("\n");
            builder.append(listener.adapter.context.getString(ir.elnolin.travel.android.blackswan.R.string.airlines));
            builder.append(listener.departResult.getAirlineName().toString());
            builder.append("\n");
            builder.append(listener.adapter.context.getString(ir.elnolin.travel.android.blackswan.R.string.adults_count));
            builder.append(listener.adapter.searchInfo.getnAdults());
            builder.append("\n");
            builder.append(listener.adapter.context.getString(ir.elnolin.travel.android.blackswan.R.string.childs_count));
            builder.append(listener.adapter.searchInfo.getnChilds());
            builder.append("\n");
            builder.append(listener.adapter.context.getString(ir.elnolin.travel.android.blackswan.R.string.infants_count));
            builder.append(listener.adapter.searchInfo.getnInfants());
            // Opens an SMS to the second number with the built text through IntentHelper.
            IntentHelper.sendSms(listener.adapter.context, s, builder.toString());
        }
    }

    /**
     * Source of the adapter, position and both legs used by every branch above.
     */
    final ResultClickListener listener;
}
