/*
 * Shows the user's account menu and wallet balance. onCreate colours the toolbar and menu icons
 * from Splash theme values, hides order rows for services missing from Splash.enabledAppTypes, and
 * wires each row to its screen; OrdersListActivity learns which service to show from an AppType
 * ordinal. onResume starts a BalanceTask on every return to the screen. The task fetches the
 * balance, stores the reported currency in shared preferences, may change the app's chosen
 * currency to match, and writes a formatted amount into balanceView.
 */
package ir.elnolin.travel.android.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPanelActivity extends BaseActivity {

    /**
     * Looked up again in each onResume and read by BalanceTask.onPostExecute, which runs later on
     * the main thread.
     */
    TextView balanceView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only the exit animation is changed here; the default back handling closes the activity.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_userpanel);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_userpanel_toolbar);
        setSupportActionBar(toolbar);
        // The toolbar background uses themeBackgroundColor, and the menu icons below use the same
        // colour as their text colour, so the icons match the toolbar.
        toolbar.findViewById(R.id.activity_userpanel_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_userpanel_toolbar_title)).setTextColor(Splash.themeTextColor);
        int textColor = Splash.themeTextColor;
        ImageView imgArrow = (ImageView) toolbar.findViewById(R.id.activity_userpanel_toolbar_back_icon);
        Drawable buttonDrawable = imgArrow.getDrawable();
        imgArrow.setImageDrawable(UiUtils.tintDrawable(buttonDrawable, textColor));
        RippleView rippleView = (RippleView) toolbar.findViewById(R.id.activity_userpanel_toolbar_back);
        rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.activity_userpanel_content_balance_icon)).setTextColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_userpanel_content_charge_icon)).setTextColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_userpanel_content_flight_orders_icon)).setTextColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_userpanel_content_hotel_orders_icon)).setTextColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_userpanel_content_train_orders_icon)).setTextColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_userpanel_content_bus_orders_icon)).setTextColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_userpanel_content_insurance_orders_icon)).setTextColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_userpanel_content_transactions_icon)).setTextColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_userpanel_content_edit_info_icon)).setTextColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_userpanel_content_change_password_icon)).setTextColor(Splash.themeBackgroundColor);

        ((TextView) findViewById(R.id.activity_userpanel_content_transactions)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserPanelActivity.this, TransactionListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        TextView flight = (TextView) findViewById(R.id.activity_userpanel_content_flight_orders);
        // A row shows only when its service is enabled, and its icon and separator copy the row's
        // visibility so a hidden service leaves no stray icon or divider. For example, without
        // TRAIN in enabledAppTypes, the train row, icon and separator are all GONE.
        flight.setVisibility(Splash.enabledAppTypes.contains(Splash.AppType.FLIGHT) ? View.VISIBLE : View.GONE);
        findViewById(R.id.activity_userpanel_content_flight_orders_icon).setVisibility(flight.getVisibility());
        findViewById(R.id.activity_userpanel_content_flight_orders_separator).setVisibility(flight.getVisibility());
        flight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserPanelActivity.this, OrdersListActivity.class);
                // The extra is the enum ordinal, so its value depends on the declaration order of
                // Splash.AppType, and the receiving screen has to map the number back to the same
                // constant.
                intent.putExtra(OrdersListActivity.ORDER_TYPE_EXTRA, Splash.AppType.FLIGHT.ordinal());
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        TextView hotel = (TextView) findViewById(R.id.activity_userpanel_content_hotel_orders);
        hotel.setVisibility(Splash.enabledAppTypes.contains(Splash.AppType.HOTEL) ? View.VISIBLE : View.GONE);
        findViewById(R.id.activity_userpanel_content_hotel_orders_icon).setVisibility(hotel.getVisibility());
        findViewById(R.id.activity_userpanel_content_hotel_orders_separator).setVisibility(hotel.getVisibility());
        hotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserPanelActivity.this, OrdersListActivity.class);
                intent.putExtra(OrdersListActivity.ORDER_TYPE_EXTRA, Splash.AppType.HOTEL.ordinal());
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        TextView train = (TextView) findViewById(R.id.activity_userpanel_content_train_orders);
        train.setVisibility(Splash.enabledAppTypes.contains(Splash.AppType.TRAIN) ? View.VISIBLE : View.GONE);
        findViewById(R.id.activity_userpanel_content_train_orders_icon).setVisibility(train.getVisibility());
        findViewById(R.id.activity_userpanel_content_train_orders_separator).setVisibility(train.getVisibility());
        train.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserPanelActivity.this, OrdersListActivity.class);
                intent.putExtra(OrdersListActivity.ORDER_TYPE_EXTRA, Splash.AppType.TRAIN.ordinal());
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        TextView bus = (TextView) findViewById(R.id.activity_userpanel_content_bus_orders);
        bus.setVisibility(Splash.enabledAppTypes.contains(Splash.AppType.BUS) ? View.VISIBLE : View.GONE);
        findViewById(R.id.activity_userpanel_content_bus_orders_icon).setVisibility(bus.getVisibility());
        findViewById(R.id.activity_userpanel_content_bus_orders_separator).setVisibility(bus.getVisibility());
        bus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserPanelActivity.this, OrdersListActivity.class);
                intent.putExtra(OrdersListActivity.ORDER_TYPE_EXTRA, Splash.AppType.BUS.ordinal());
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        TextView insurance = (TextView) findViewById(R.id.activity_userpanel_content_insurance_orders);
        insurance.setVisibility(Splash.enabledAppTypes.contains(Splash.AppType.TRAVEL_INSURANCE) ? View.VISIBLE : View.GONE);
        findViewById(R.id.activity_userpanel_content_insurance_orders_icon).setVisibility(insurance.getVisibility());
        findViewById(R.id.activity_userpanel_content_insurance_orders_separator).setVisibility(insurance.getVisibility());
        insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserPanelActivity.this, OrdersListActivity.class);
                intent.putExtra(OrdersListActivity.ORDER_TYPE_EXTRA, Splash.AppType.TRAVEL_INSURANCE.ordinal());
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        // Charge, transactions, edit info and change password are always shown; only the service
        // order rows depend on enabledAppTypes.
        TextView charge = (TextView) findViewById(R.id.activity_userpanel_content_charge);
        charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserPanelActivity.this, ChargeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        TextView editInfo = (TextView) findViewById(R.id.activity_userpanel_content_edit_info);
        editInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserPanelActivity.this, UserEditInfoActivity.class);
                // Started for a result with request code 101, or 102 for the password screen. The
                // balance reloads in onResume on return, whatever the result.
                startActivityForResult(intent, 101);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        TextView changePassword = (TextView) findViewById(R.id.activity_userpanel_content_change_password);
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserPanelActivity.this, UserChangePasswordActivity.class);
                startActivityForResult(intent, 102);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set to the placeholder on each resume, so returning from the charge or edit screens
        // shows the loading text until the new balance arrives.
        balanceView = (TextView) findViewById(R.id.activity_userpanel_content_balance);
        balanceView.setText(getString(R.string.receiving_data));
        // A new task is built on every resume because an AsyncTask instance can be executed only
        // once. The activity is passed as its context.
        new BalanceTask(this, Splash.authorization).execute();
    }

    private class BalanceTask extends AsyncTask<Void, String, String> {

        /**
         * Holds the activity passed from onResume. It is used for string resources, shared
         * preferences and the header helper.
         */
        private Context context;
        private String sessionToken;

        /**
         * The token is captured when the task is built, so a later change to Splash.authorization does not
         * affect a request already under way.
         */
        public BalanceTask(Context context, String sessionToken) {
            this.context = context;
            this.sessionToken = sessionToken;
        }

        @Override
        protected String doInBackground(Void[] params) {
            OkHttpClient client = new OkHttpClient();

            // Uses the base_url resource, not base_v2_url, with the path user/balance, sent as a
            // GET with no body.
            String url = context.getString(R.string.base_url, "user/balance");
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.get();
            // Headers use the token captured in the constructor.
            Splash.addRequestHeaders(context, sessionToken, builder);
            Request request = builder.build();

            try {
                // execute blocks this background thread until the reply arrives, and
                // body().string() reads the whole reply into one string.
                return client.newCall(request).execute().body().string();
            } catch (Exception e) {
                // Any failure yields "", which onPostExecute shows as an error.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // An empty response means the request failed. Show an error and log it.
            if (response.equals("")) {
                balanceView.setText(context.getString(R.string.message_error_while_sending_request_try_again));
                EventsManager.logEvent(UserPanelActivity.this, EventsManager.EventType.USER_BALANCE_GET, EventsManager.EventResult.ERROR);
            } else {
                // Assigned only inside the inner try. Its catch returns, so Java's
                // definite-assignment rule lets balance be read after that try.
                long balance;
                String currency = "";
                try {
                    JSONObject jsonResult = new JSONObject(response);
                    // If user_balance or currency is missing or has the wrong type, an error is
                    // shown instead of a balance. Neither SUCCESS nor ERROR is logged in that case.
                    try {
                        // org.json's getLong also accepts a number sent as a string and truncates
                        // a fractional value, so "1500" and 1500.7 both give 1500.
                        balance = jsonResult.getLong("user_balance");
                        currency = jsonResult.getString("currency");
                        // The currency from the server is saved under userCurrencyKey before it is
                        // read back below. SUCCESS is logged only after both fields parse.
                        context.getSharedPreferences(GlobalParametersManager.preferenceName, Context.MODE_PRIVATE).edit()
                                .putString(GlobalParametersManager.userCurrencyKey, currency).apply();

                        EventsManager.logEvent(UserPanelActivity.this, EventsManager.EventType.USER_BALANCE_GET, EventsManager.EventResult.SUCCESS);
                    } catch (Exception e) {
                        balanceView.setText(context.getString(R.string.message_error_while_sending_request_try_again));
                        return;
                    }

                    // Constructed only for its side effects; the instance is discarded, and the
                    // static GlobalParametersManager.getCurrency() is read below.
                    new GlobalParametersManager(context);

                    // apply() updates the in-memory preferences at once, so this read returns the
                    // currency just stored, and the fallback is that same value.
                    String localCurrency = context.getSharedPreferences(GlobalParametersManager.preferenceName, Context.MODE_PRIVATE)
                            .getString(GlobalParametersManager.userCurrencyKey, currency);
                    // Compares the app currency's eventName with the currency string from the
                    // server, not with the enum name. For example, if the server reports "IRR" and
                    // the app currency's eventName differs, the loop finds the constant whose
                    // eventName is "IRR" and stores its name(). A string that matches no constant
                    // writes nothing.
                    if (!GlobalParametersManager.getCurrency().eventName.equals(localCurrency)) {
                        // currencyKey holds the enum name, which loadPreferences passes to valueOf.
                        for (GlobalParametersManager.AppCurrencyType type : GlobalParametersManager.AppCurrencyType.values())
                            if (type.eventName.equals(localCurrency))
                                context.getSharedPreferences(GlobalParametersManager.preferenceName, Context.MODE_PRIVATE).edit()
                                        .putString(GlobalParametersManager.currencyKey, type.name()).apply();
                    }

                    DecimalFormat decimalFormat;
                    // IRR amounts are formatted with no fraction digits, while other currencies
                    // allow up to two. US symbols keep the grouping mark a comma on any device
                    // locale, so 12345678 formats as 12,345,678.
                    if (GlobalParametersManager.getCurrency().eventName.equals("IRR")) {
                        decimalFormat = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
                    } else {
                        decimalFormat = new DecimalFormat("#,###,###.##", DecimalFormatSymbols.getInstance(Locale.US));
                    }

                    // The two branches differ only for IRR. With tomanCurrency set, the rial
                    // balance is divided by ten in long arithmetic and labelled toman, dropping
                    // the remainder: 12345678 becomes 1,234,567 and 15 becomes 1.
                    if (Splash.tomanCurrency) {
                        // The switch reads getCurrency() again after the preference update above.
                        // A currency with no case here sets no text, so balanceView keeps the
                        // placeholder.
                        switch (GlobalParametersManager.getCurrency()) {
                            case IRR:
                                balanceView.setText(String.format(Locale.ENGLISH, "%s %s", decimalFormat.format(balance/10), context.getString(R.string.toman)));
                                break;
                            case Dollar:
                                balanceView.setText(String.format(Locale.ENGLISH, "%s %s", decimalFormat.format(balance), context.getString(R.string.usd)));
                                break;
                            case Euro:
                                balanceView.setText(String.format(Locale.ENGLISH, "%s %s", decimalFormat.format(balance), context.getString(R.string.EUR)));
                                break;
                            case IraqiDinar:
                                balanceView.setText(String.format(Locale.ENGLISH, "%s %s", decimalFormat.format(balance), context.getString(R.string.IQD)));
                                break;
                            case UAEDirham:
                                balanceView.setText(String.format(Locale.ENGLISH, "%s %s", decimalFormat.format(balance), context.getString(R.string.AED)));
                                break;
                            case TurkeyLira:
                                balanceView.setText(String.format(Locale.ENGLISH, "%s %s", decimalFormat.format(balance), context.getString(R.string.YTL)));
                                break;
                        }
                    } else {
                        // Without toman display, IRR shows the raw balance with the rial label,
                        // for example 12,345,678 followed by the rial string. The other currencies
                        // print the same as in the toman branch.
                        switch (GlobalParametersManager.getCurrency()) {
                            case IRR:
                                balanceView.setText(String.format(Locale.ENGLISH, "%s %s", decimalFormat.format(balance), context.getString(R.string.rial)));
                                break;
                            case Dollar:
                                balanceView.setText(String.format(Locale.ENGLISH, "%s %s", decimalFormat.format(balance), context.getString(R.string.usd)));
                                break;
                            case Euro:
                                balanceView.setText(String.format(Locale.ENGLISH, "%s %s", decimalFormat.format(balance), context.getString(R.string.EUR)));
                                break;
                            case IraqiDinar:
                                balanceView.setText(String.format(Locale.ENGLISH, "%s %s", decimalFormat.format(balance), context.getString(R.string.IQD)));
                                break;
                            case UAEDirham:
                                balanceView.setText(String.format(Locale.ENGLISH, "%s %s", decimalFormat.format(balance), context.getString(R.string.AED)));
                                break;
                            case TurkeyLira:
                                balanceView.setText(String.format(Locale.ENGLISH, "%s %s", decimalFormat.format(balance), context.getString(R.string.YTL)));
                                break;
                        }
                    }
                    return;
                } catch (JSONException e) {
                    // Reached only when the body is not JSON at all. The balance view keeps the
                    // placeholder text, unlike the empty-response case, which shows an error.
                    EventsManager.logEvent(UserPanelActivity.this, EventsManager.EventType.USER_BALANCE_GET, EventsManager.EventResult.ERROR);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so every balance fetch logs a REQUEST
            // entry first.
            super.onPreExecute();
            EventsManager.logEvent(UserPanelActivity.this, EventsManager.EventType.USER_BALANCE_GET, EventsManager.EventResult.REQUEST);
        }
    }
}
