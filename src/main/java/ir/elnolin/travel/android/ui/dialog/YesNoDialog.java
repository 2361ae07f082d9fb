/*
 * Wraps a themed Dialog that Back cannot cancel, with a title, a message and accept and dismiss
 * buttons. Callers set the texts, attach button handlers through the getters and call show and
 * dismiss. Both act only while the stored context, which must be an Activity, is not finishing.
 * show replaces that stored context.
 */
package ir.elnolin.travel.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.Splash;

public class YesNoDialog {
    private Button acceptButton;
    Context context;
    private Button dismissButton;
    private Dialog dialog;
    private TextView messageView, titleView;

    public YesNoDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(context, R.style.TransparentDialog);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.dialog_yes_no);
        // Back and outside taps cannot close it, so dismiss() is the only way to close it.
        this.dialog.setCancelable(false);
        this.titleView = (TextView) this.dialog.findViewById(R.id.dialog_yesno_title);
        this.titleView.setBackgroundColor(Splash.themeBackgroundColor);
        this.titleView.setTextColor(Splash.themeTextColor);
        this.messageView = (TextView) this.dialog.findViewById(R.id.dialog_yesno_message);
        this.acceptButton = (Button) this.dialog.findViewById(R.id.dialog_yesno_accept);
        this.acceptButton.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, android.R.color.transparent));
        this.acceptButton.setTextColor(Color.BLACK);
        this.dismissButton = (Button) this.dialog.findViewById(R.id.dialog_yesno_dismiss);
        this.dismissButton.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, android.R.color.transparent));
        this.dismissButton.setTextColor(Color.BLACK);
    }

    /**
     * Precondition: context must be an Activity or the cast throws. Dismissing is skipped once the
     * activity is finishing.
     */
    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            Activity activity = (Activity) this.context;
            if (activity != null && !activity.isFinishing()) {
                this.dialog.dismiss();
            }
        }
    }

    /**
     * Replaces the stored context that later dismiss calls check; the dialog itself stays bound to
     * the constructor's context.
     */
    public void show(Context activity) {
        this.context = activity;
        if (((Activity) this.context) != null && !((Activity) this.context).isFinishing()) {
            this.dialog.show();
        }
    }

    public void setMessage(String text) {
        this.messageView.setText(text);
    }

    /**
     * No handler is attached here, and tapping the button does not close the dialog unless the
     * caller's handler calls dismiss().
     */
    public Button getAcceptButton() {
        return this.acceptButton;
    }

    public void setTitle(String text) {
        this.titleView.setText(text);
    }

    public Button getDismissButton() {
        return this.dismissButton;
    }
}
