/*
 * Static helpers that hand phone, SMS, web and email actions to other apps through implicit
 * intents. Each adds FLAG_ACTIVITY_NEW_TASK, which lets callers pass an application or service
 * context rather than an activity.
 */
package ir.elnolin.travel.android.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentHelper {

    public static void dial(Context context, String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(callIntent);
    }

    public static void sendSms(Context context, String phoneNumber, String message) {
        // The smsto: scheme plus the sms_body extra prefill the recipient and the text in the
        // messaging app.
        Uri uri = Uri.parse("smsto:" + phoneNumber);
        Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
        smsIntent.putExtra("sms_body", message);
        smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(smsIntent);
    }

    public static void openUrl(Context context, String url) {
        String link = url.trim();
        if (!(link.startsWith("http://") || link.startsWith("https://"))) {
            link = "http://" + link;
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(link));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static void sendEmail(Context context, String email) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        intent.putExtra(Intent.EXTRA_TEXT, "Text");
        // Wraps the send intent in a chooser so the user picks the mail app. The subject and body
        // are the fixed texts Subject and Text.
        Intent mailer = Intent.createChooser(intent, "Send mail...");
        mailer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mailer);
    }
}
