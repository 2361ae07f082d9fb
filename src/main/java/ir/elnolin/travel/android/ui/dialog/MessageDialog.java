/*
 * Shows a non-cancelable message dialog with a themed title, a message and a single accept button.
 * No click handling is set here, so the caller must attach it through getAcceptButton, or the
 * dialog can only be closed with dismiss. As in LoadingDialog, show and dismiss act only while the
 * stored activity is not finishing.
 */
package ir.elnolin.travel.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.Button;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.component.MyTextTextView;

public class MessageDialog {

    Context context;

    private Dialog dialog;
    private MyTextTextView titleView, contentView;
    private Button acceptButton;

    /**
     * With this constructor the title keeps whatever text the layout gives it.
     */
    public MessageDialog(Context context, String message) {
        init(context);
        contentView.setText(message);
    }

    public MessageDialog(Context context, String title, String message) {
        init(context);
        titleView.setText(title);
        contentView.setText(message);
    }

    /**
     * Shared setup for both constructors. It runs before any text is set, because it creates the
     * views that the constructors then fill.
     */
    private void init(Context context) {
        this.context = context;

        dialog = new Dialog(context, R.style.TransparentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_message);
        dialog.setCancelable(false);

        titleView = (MyTextTextView) dialog.findViewById(R.id.dialog_message_title);
        titleView.setBackgroundColor(Splash.themeBackgroundColor);
        titleView.setTextColor(Splash.themeTextColor);
        contentView = (MyTextTextView) dialog.findViewById(R.id.dialog_message_content);
        acceptButton = (Button) dialog.findViewById(R.id.dialog_message_accept);
        // The accept button gets a transparent background and black text, instead of the theme
        // colours used for the title.
        acceptButton.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        acceptButton.setTextColor(Color.BLACK);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            Activity activity = (Activity) this.context;
            // The context is cast to Activity here, so it must be an Activity for dismiss to work.
            if (null != activity && !activity.isFinishing()) {
                dialog.dismiss();
            }
        }
    }

    public void show(Context context) {
        // Replaces the stored context, so a later dismiss checks this activity.
        this.context = context;
        Activity activity = (Activity) this.context;
        if (null != activity && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public Button getAcceptButton() {
        return acceptButton;
    }
}
