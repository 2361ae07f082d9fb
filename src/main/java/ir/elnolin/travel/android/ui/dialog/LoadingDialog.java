/*
 * Shows a non-cancelable progress dialog with a themed title and settable title and info text. The
 * context must be an Activity because it is cast both when building and when showing. show and
 * dismiss act only while that activity is not finishing.
 */
package ir.elnolin.travel.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.Splash;

public class LoadingDialog {

    Context context;
    private Dialog dialog;

    public LoadingDialog(Context context) {
        this.context = context;

        dialog = new Dialog(context, R.style.TransparentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.setCancelable(false);
        // This cast throws ClassCastException for any context that is not an Activity.
        dialog.setOwnerActivity((Activity) context);

        TextView title = (TextView) dialog.findViewById(R.id.progressdialog_title);

        title.setBackgroundColor(Splash.themeBackgroundColor);
        title.setTextColor(Splash.themeTextColor);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            Activity activity = (Activity) this.context;
            // The dialog is left alone once the stored activity is finishing.
            if (null != activity && !activity.isFinishing()) {
                dialog.dismiss();
            }
        }
    }

    public void show(Context context) {
        // Replaces the stored context, so a later dismiss checks this activity rather than the one
        // passed to the constructor.
        this.context = context;
        Activity activity = (Activity) this.context;
        if (null != activity && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public void setInfo(String text) {
        // The info and title views are found again on each call instead of being kept in fields.
        TextView info = (TextView) dialog.findViewById(R.id.progressdialog_info);
        info.setText(text);
    }

    public void setTitle(String text) {
        TextView title = (TextView) dialog.findViewById(R.id.progressdialog_title);
        title.setText(text);
    }
}
