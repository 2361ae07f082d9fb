/*
 * Two background tasks talk to the server while the activity shows their results. The pay button
 * checks the typed amount and starts PaymentRedirectTask, which fetches a token and hands the bank
 * page to the browser. Every onResume starts BalanceTask, so the balance is re-read when the user
 * comes back from the browser. The gateway's answer arrives through onNewIntent, which onCreate
 * also calls itself when started with a transaction id, so both routes show the same message,
 * event and dialog. Both tasks read Splash.authorization at the moment they are created.
 */
package ir.elnolin.travel.android.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyButton;
import ir.elnolin.travel.android.ui.component.MyMaterialEditText;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Tops up the wallet: the user enters an amount in rial, the app asks for a payment token and
 * opens the bank page in the browser. The gateway returns through the deep link
 * charge/<status>/<transaction>, which DeepLinkEntryActivity hands to this activity as
 * EXTRA_STATUS and EXTRA_TRANSACTION_ID (in onCreate, or in onNewIntent when it is on top).
 */
public class ChargeActivity extends BaseActivity {

    /**
     * Keys that the deep-link entry fills; onNewIntent does nothing unless EXTRA_TRANSACTION_ID is
     * present.
     */
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_TRANSACTION_ID = "transactionId";

    private TextView balanceView;
    private TextView resultView;
    /**
     * Set only after a token arrives; it forms the path of the bank page.
     */
    private String paymentToken = "";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_charge);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_charge_toolbar);
        setSupportActionBar(toolbar);
        toolbar.findViewById(R.id.activity_charge_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_charge_toolbar_title)).setTextColor(Splash.themeTextColor);
        ImageView imgArrow = (ImageView) toolbar.findViewById(R.id.activity_charge_toolbar_back_icon);
        Drawable buttonDrawable = imgArrow.getDrawable();
        imgArrow.setImageDrawable(UiUtils.tintDrawable(buttonDrawable, Splash.themeTextColor));
        RippleView rippleView = (RippleView) toolbar.findViewById(R.id.activity_charge_toolbar_back);
        rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        balanceView = (TextView) findViewById(R.id.activity_charge_balance);
        resultView = (TextView) findViewById(R.id.activity_charge_result);

        // Final because the click listener reads it.
        final MyMaterialEditText amountField = (MyMaterialEditText) findViewById(R.id.activity_charge_amount);
        MyButton payButton = (MyButton) findViewById(R.id.activity_charge_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text, non-digits, separators as in "50,000" and values past the long range
                // all fail to parse and fall to 0; " 50000 " is trimmed and gives 50000.
                long amount;
                try {
                    amount = Long.parseLong(amountField.getText().toString().trim());
                } catch (Exception e) {
                    amount = 0;
                }
                // Zero and negatives such as "-5" are refused before any request is made, and
                // focus goes back to the field.
                if (amount <= 0) {
                    Toast.makeText(ChargeActivity.this, getString(R.string.charge_amount_error), Toast.LENGTH_SHORT).show();
                    amountField.requestFocus();
                    return;
                }
                // A new task per tap, since an AsyncTask runs only once; the token is taken at tap
                // time.
                new PaymentRedirectTask(ChargeActivity.this, amount, Splash.authorization).execute();
            }
        });

        // Started from the deep link: show the gateway's answer at once.
        if (getIntent().getStringExtra(EXTRA_TRANSACTION_ID) != null)
            onNewIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the bank page, so the shown balance is
        // re-read after a charge.
        new BalanceTask(this, Splash.authorization).execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that a later getIntent returns this intent instead of the one that started the
        // activity.
        setIntent(intent);
        String status = intent.getStringExtra(EXTRA_STATUS);
        String transactionId = intent.getStringExtra(EXTRA_TRANSACTION_ID);
        // An intent without a transaction id, such as a plain launch, leaves the screen unchanged.
        if (transactionId == null)
            return;

        // Only the exact status "cancel" means the user left the bank page without paying; for
        // any other status the new balance (fetched in onResume) tells whether the charge landed.
        final String message;
        if ("cancel".equals(status)) {
            message = getString(R.string.charge_result_cancelled, transactionId);
            EventsManager.logEvent(this, EventsManager.EventType.USER_BALANCE_CHARGE, EventsManager.EventResult.BANK_NOT_PAID);
        } else {
            // A missing status is shown as empty text instead of the word null.
            message = getString(R.string.charge_result_returned, transactionId, status == null ? "" : status);
            EventsManager.logEvent(this, EventsManager.EventType.USER_BALANCE_CHARGE, EventsManager.EventResult.BANK_PAID);
        }
        // The message stays on screen after the dialog is dismissed.
        resultView.setText(message);
        resultView.setVisibility(View.VISIBLE);
        final MessageDialog messageDialog = new MessageDialog(this, message);
        messageDialog.show(this);
        messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
    }

    /**
     * Asks for a payment token for the amount and opens the bank page with it. The callback URL
     * is this app's deep link charge/, to which the gateway adds <status>/<transaction id>.
     */
    private class PaymentRedirectTask extends AsyncTask<Void, String, String> {

        private LoadingDialog loadingDialog;
        private long amount;
        private String authToken;

        public PaymentRedirectTask(Context context, long amount, String authToken) {
            this.loadingDialog = new LoadingDialog(context);
            this.amount = amount;
            this.authToken = authToken;
        }

        @Override
        protected void onPreExecute() {
            // Shown before the background request; onPostExecute dismisses it on both success and
            // failure.
            loadingDialog.show(ChargeActivity.this);
            EventsManager.logEvent(ChargeActivity.this, EventsManager.EventType.USER_BALANCE_CHARGE, EventsManager.EventResult.REQUEST);
        }

        @Override
        protected String doInBackground(Void... params) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient().newBuilder();
            // 60-second connect and read limits; a timeout ends as an exception and so as a null
            // token.
            httpClientBuilder.connectTimeout(60, TimeUnit.SECONDS);
            httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
            OkHttpClient httpClient = httpClientBuilder.build();
            // For amount 50000 the path is
            // payment/token/charge?amount=50000&callback_url=<scheme>://charge/, placed into the
            // base_v2_url format. The gateway later appends status and transaction id to that
            // callback.
            String url = getString(R.string.base_v2_url, "payment/token/charge?amount=" + amount + "&callback_url=" + getString(R.string.deeplink_scheme) + "://charge/");
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.get();
            // Adds the app's request headers with the token captured when the task was built.
            Splash.addRequestHeaders(ChargeActivity.this, authToken, requestBuilder);
            try {
                Response response = httpClient.newCall(requestBuilder.build()).execute();
                try {
                    // Only HTTP 200 is parsed. Any other code, a body that is not JSON, or one
                    // without "token" ends as null.
                    if (response.code() == 200)
                        return new JSONObject(response.body().string()).getString("token");
                } finally {
                    // Closes the body on every path, including when parsing throws.
                    response.body().close();
                }
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String token) {
            loadingDialog.dismiss();
            // Null and empty tokens are treated alike: an error event, a toast, and no browser.
            if (token == null || token.isEmpty()) {
                EventsManager.logEvent(ChargeActivity.this, EventsManager.EventType.USER_BALANCE_CHARGE, EventsManager.EventResult.ERROR);
                Toast.makeText(ChargeActivity.this, getString(R.string.message_error_while_sending_request_try_again), Toast.LENGTH_SHORT).show();
                return;
            }
            paymentToken = token;
            // The bank page lives under the same base_v2_url as the token request, at
            // payment/<token>.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.base_v2_url, "payment/" + paymentToken))));
            // Logged once the browser is started; the outcome only comes back later through the
            // deep link.
            EventsManager.logEvent(ChargeActivity.this, EventsManager.EventType.USER_BALANCE_CHARGE, EventsManager.EventResult.BANK_REDIRECT);
        }
    }

    /**
     * Shows the wallet balance (GET user/balance), as UserPanelActivity does, in rial or, in
     * toman mode, divided by 10.
     */
    private class BalanceTask extends AsyncTask<Void, String, String> {

        private Context context;
        private String sessionToken;

        public BalanceTask(Context context, String sessionToken) {
            this.context = context;
            this.sessionToken = sessionToken;
        }

        @Override
        protected void onPreExecute() {
            // Placeholder text while the request runs.
            balanceView.setText(getString(R.string.receiving_data));
        }

        @Override
        protected String doInBackground(Void... params) {
            Request.Builder builder = new Request.Builder();
            builder.url(context.getString(R.string.base_url, "user/balance"));
            builder.get();
            Splash.addRequestHeaders(context, sessionToken, builder);
            try {
                // Any failure becomes an empty string, which then fails the JSON parse below and
                // shows the error text.
                return new OkHttpClient().newCall(builder.build()).execute().body().string();
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String response) {
            long balance = 0;
            try {
                // Also fails when the server answers with something that is not JSON or has no
                // user_balance.
                balance = new JSONObject(response).getLong("user_balance");
            } catch (Exception e) {
                balanceView.setText(getString(R.string.message_error_while_sending_request_try_again));
                return;
            }
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
            // Toman uses integer division: 1234567 rial becomes 123456 and shows as "123,456",
            // while rial mode shows "1,234,567". US symbols keep comma grouping and Latin digits
            // whatever the device locale.
            if (Splash.tomanCurrency)
                balanceView.setText(getString(R.string.charge_balance, decimalFormat.format(balance / 10), getString(R.string.toman)));
            else
                balanceView.setText(getString(R.string.charge_balance, decimalFormat.format(balance), getString(R.string.rial)));
        }
    }
}
