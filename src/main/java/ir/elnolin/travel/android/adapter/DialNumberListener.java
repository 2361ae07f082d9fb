/*
 * Dialog item listener that dials the stored phone number only when item 0 is chosen, reaching the
 * context through its OptionsClickListener, then that listener's ResultClickListener and adapter.
 */
package ir.elnolin.travel.android.adapter;

import android.content.DialogInterface;

import ir.elnolin.travel.android.ui.IntentHelper;

class DialNumberListener implements DialogInterface.OnClickListener {
    final String phone;

    DialNumberListener(OptionsClickListener optionsclicklistener, String s) {
        this.options = optionsclicklistener;
        this.phone = s;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0)
            IntentHelper.dial(options.listener.adapter.context, phone);
    }

    final OptionsClickListener options;
}
