/*
 * Accept-button handler for the token-expired dialog: it closes the dialog, then asks the activity
 * held by the TokenRefreshCallback to refresh the token again with the same transaction id and
 * retry mode.
 */
package ir.elnolin.travel.android.travel_insurance.ui;

import android.view.View;

import ir.elnolin.travel.android.ui.dialog.MessageDialog;

class ErrorDialogClickListener implements View.OnClickListener {

    final TokenRefreshCallback tokenCallback;
    final MessageDialog dialog;

    ErrorDialogClickListener(TokenRefreshCallback tokenRefreshCallback, MessageDialog dialog) {
        this.tokenCallback = tokenRefreshCallback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        tokenCallback.activity.checkTokenAndRetry(tokenCallback.transactionId, tokenCallback.checkPayment);
    }

}
