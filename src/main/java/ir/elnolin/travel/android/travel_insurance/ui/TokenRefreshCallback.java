/*
 * Receives the result of an AuthTokenTask token refresh for TravelInsuranceProvisionActivity and
 * resumes the request that got a 401. On success it restarts PaymentStatusTask or OrdersFetchTask,
 * chosen by checkPayment, for the stored transaction id. On failure it shows a token-expired
 * dialog whose accept button, through ErrorDialogClickListener, starts another refresh with the
 * same arguments.
 */
package ir.elnolin.travel.android.travel_insurance.ui;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.login.AuthTokenTask;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;

class TokenRefreshCallback implements AuthTokenTask.AuthCallback {

    final TravelInsuranceProvisionActivity activity;
    /**
     * True resumes the payment-status check; false resumes the order fetch.
     */
    final boolean checkPayment;
    final String transactionId;

    TokenRefreshCallback(TravelInsuranceProvisionActivity activity, boolean checkPayment, String transactionId) {
        this.activity = activity;
        this.checkPayment = checkPayment;
        this.transactionId = transactionId;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            if (checkPayment) {
                // Splash.authorization is read here, after the refresh, not when the callback was
                // built.
                activity.new PaymentStatusTask(Splash.authorization, transactionId).execute();
            } else {
                activity.new OrdersFetchTask(Splash.authorization, transactionId).execute();
            }
        } else {
            final MessageDialog dialog = new MessageDialog(activity,
                    activity.getString(R.string.message_token_expired));
            dialog.show(activity);
            dialog.getAcceptButton().setOnClickListener(new ErrorDialogClickListener(this, dialog));
        }
    }

}
