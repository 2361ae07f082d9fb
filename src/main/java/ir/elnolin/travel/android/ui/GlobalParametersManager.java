/*
 * Keeps the app-wide language and currency in static fields, loads and saves them in a private
 * SharedPreferences file, and builds locale-configured contexts from the language. Creating an
 * instance loads the stored values, so other code can then read them statically through
 * getLanguage and getCurrency. Those getters return PERSIAN or IRR whenever Splash turns off
 * multi-language or multi-currency. saveSettings writes the values back and, for each enabled
 * flag, starts a background task that reports the choice to the server and shows a toast with the
 * result. applyCalendarType maps the language onto a calendar type for every booking screen.
 */
package ir.elnolin.travel.android.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter.CalendarType;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalParametersManager {

    /**
     * Needed for preferences, string resources, toasts and context creation; the static getters
     * work without it.
     */
    Context context;

    /**
     * loadPreferences and saveSettings read and write these same names, so renaming one key loses
     * the stored value on the next load.
     */
    public static String preferenceName = "globalPreference";
    public static String langIdKey = "langId";
    public static String currencyKey = "currency";


    public static String userCurrencyKey = "user_currency";
    public static String defaultCurrencyKey = "default_currency";

    public static String firstRunKey = "firstRun";

    /**
     * Each constant carries a language code that toString returns, so new
     * Locale(language.toString()) gets "fa", "ar" or "en". Preferences store name() instead, such
     * as ENGLISH.
     */
    public enum AppLanguageType {
        PERSIAN("fa"),
        ARABIC("ar"),
        ENGLISH("en");

        public String eventName = "";

        AppLanguageType(String eventName) {   // enum constructor
            this.eventName = eventName;
        }

        @Override
        public String toString() {
            return eventName;
        }
    }


    /**
     * eventName is the code sent to the server by saveSettings, for example "USD" for Dollar. The
     * preference file holds the constant name instead, for example Dollar.
     */
    public enum AppCurrencyType {
        IRR("IRR"),
        Dollar("USD"),
        UAEDirham("AED"),
        TurkeyLira("YTL"),
        IraqiDinar("IQD"),
        Euro("EUR");

        public String eventName = "";

        AppCurrencyType(String eventName) {   // enum constructor
            this.eventName = eventName;
        }

        @Override
        public String toString() {
            return eventName;
        }
    }

    /**
     * Shared by every instance and read statically. These initial values hold until
     * loadPreferences runs.
     */
    public static AppLanguageType language = AppLanguageType.PERSIAN;
    public static AppCurrencyType currency = AppCurrencyType.IRR;
    static boolean firstRun;

    /**
     * Returns the localized currency name from string resources, forcing IRR when multi-currency
     * is off. The rial resource set before the switch is what any unmatched constant would get.
     */
    public static String getCurrencyString(Context context, AppCurrencyType currency) {
        if (!Splash.multiCurrencyEnabled)
            currency = AppCurrencyType.IRR;

        int resource = R.string.rial;

        switch (currency) {
            case IRR:
                resource = R.string.rial;
                break;

            case Dollar:
                resource = R.string.usd;
                break;

            case UAEDirham:
                resource = R.string.AED;
                break;

            case TurkeyLira:
                resource = R.string.YTL;
                break;

            case IraqiDinar:
                resource = R.string.IQD;
                break;

            case Euro:
                resource = R.string.EUR;
                break;
        }

        return context.getString(resource);
    }

    /**
     * Same pattern as getCurrencyString: PERSIAN is forced when multi-language is off, and the
     * Persian label is the starting value.
     */
    public static String getLanguageString(Context context, AppLanguageType language) {
        if (!Splash.multiLanguageEnabled)
            language = AppLanguageType.PERSIAN;

        int resource = R.string.language_fa;

        switch (language) {
            case ENGLISH:
                resource = R.string.language_en;
                break;

            case ARABIC:
                resource = R.string.language_ar;
                break;

            case PERSIAN:
                resource = R.string.language_fa;
                break;
        }

        return context.getString(resource);
    }

    public GlobalParametersManager(Context context) {
        this.context = context;
        loadPreferences();
    }


    /**
     * The current getLanguage/getCurrency value serves as the default when a key is absent. A
     * stored name that matches no constant makes valueOf throw, which resets the value to PERSIAN
     * or IRR. firstRun reads as true until a false value has been saved.
     */
    public void loadPreferences() {
        SharedPreferences sharedPref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

        try {
            language = AppLanguageType.valueOf(sharedPref.getString(langIdKey, getLanguage().name()));
        } catch (Exception ex) {
            language = AppLanguageType.PERSIAN;
        }

        try {
            currency = AppCurrencyType.valueOf(sharedPref.getString(currencyKey, getCurrency().name()));
        } catch (Exception ex) {
            currency = AppCurrencyType.IRR;
        }

        firstRun = sharedPref.getBoolean(firstRunKey, true);
    }

    public Context getCurrencyContext() {
        return createCurrencyContext(getCurrency());
    }

    public Context createCurrencyContext(AppCurrencyType currency) {
        Configuration configuration = context.getResources().getConfiguration();
        // A currency code is no language: the currency names follow the app's language.
        Locale locale = new Locale(getLanguage().toString());
        // Locale.setDefault changes the process-wide default, so date and number formatting
        // elsewhere follows the app language too.
        Locale.setDefault(locale);
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public Context getLanguageContext() {
        return createLanguageContext(getLanguage());
    }

    /**
     * With ENGLISH the locale becomes "en", and strings from the returned context resolve to the
     * English resources. The process default locale changes as a side effect.
     */
    public Context createLanguageContext(AppLanguageType language) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = new Locale(language.toString());
        Locale.setDefault(locale);
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * Must run before the wrapper's resources are first used, because
     * ContextThemeWrapper.applyOverrideConfiguration throws IllegalStateException after that.
     * Below API 17 only the default locale is changed.
     */
    public void applyLocale(ContextThemeWrapper context) {
        Locale locale = new Locale(AppLanguageType.valueOf(getLanguage().name()).toString());
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration conf = new Configuration();
            conf.setLocale(locale);
            context.applyOverrideConfiguration(conf);
        }
    }

    /**
     * Callers never see anything but PERSIAN while multi-language is off, whatever the field
     * holds.
     */
    public static AppLanguageType getLanguage() {
        if (Splash.multiLanguageEnabled)
            return language;
        else
            return AppLanguageType.PERSIAN;
    }

    /**
     * The setters change only the shared statics, so every instance sees the change. Nothing is
     * stored until saveSettings.
     */
    public void setCurrency(AppCurrencyType currency) {
        this.currency = currency;
    }

    public void setLanguage(AppLanguageType language) {
        this.language = language;
    }

    public void setFirstRun(boolean value) {
        this.firstRun = value;
    }

    /**
     * Returns IRR while multi-currency is off, regardless of the stored field.
     */
    public static AppCurrencyType getCurrency() {
        if (Splash.multiCurrencyEnabled)
            return currency;
        else
            return AppCurrencyType.IRR;
    }

    /**
     * Returns all six currencies in declaration order when multi-currency is on, otherwise a
     * single IRR entry. A new list is built on each call.
     */
    public ArrayList<AppCurrencyType> getCurrencyList() {
        ArrayList<AppCurrencyType> out = new ArrayList<>();
        if (Splash.multiCurrencyEnabled) {

            for (AppCurrencyType e : AppCurrencyType.values()) {
                out.add(e);
            }
        } else
            out.add(AppCurrencyType.IRR);

        return out;
    }

    public ArrayList<AppLanguageType> getLanguageList() {
        ArrayList<AppLanguageType> out = new ArrayList<>();

        if (Splash.multiLanguageEnabled) {
            for (AppLanguageType e : AppLanguageType.values()) {
                out.add(e);
            }
        } else
            out.add(AppLanguageType.PERSIAN);

        return out;
    }

    /**
     * Stays true until setFirstRun(false) is followed by saveSettings, because loadPreferences
     * reads the flag as true when the key is absent.
     */
    public boolean isFirstRun() {
        return firstRun;
    }

    /**
     * Values are stored through the getters, so with a flag off the forced PERSIAN or IRR is what
     * lands in preferences. apply writes to disk asynchronously.
     */
    public void saveSettings() {
        SharedPreferences sharedPref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putString(langIdKey, getLanguage().name());
        editor.putString(currencyKey, getCurrency().name());

        editor.putBoolean(firstRunKey, firstRun);
        editor.apply();

        // Builds a body such as currency "EUR" plus the user role. The role is sent as USER when
        // Splash.userRole is empty. If put fails, the partly filled object is still sent.
        JSONObject currencyData = new JSONObject();
        try {
            currencyData.put("currency", getCurrency().eventName);
            currencyData.put("role", "".equals(Splash.userRole) ? "USER" : Splash.userRole);
        } catch (Exception ex) {
            // do nothing
        }

        // The server hears of the currency only when multi-currency is on, and UpdateCurrencyTask
        // shows its own success or error toast.
        if (Splash.multiCurrencyEnabled) {
            new UpdateCurrencyTask(currencyData.toString(), context).execute();
            editor.apply(); // Commit the edits!
        }

        // With ENGLISH the body becomes {"lang":"en"}.
        JSONObject languageData = new JSONObject();
        try {
            languageData.put("lang", getLanguage().eventName);
        } catch (Exception ex) {
            // do nothing
        }

        if (Splash.multiLanguageEnabled) {
            new SetLanguageTask(languageData.toString(), context).execute();
            editor.apply(); // Commit the edits!
            // This success toast appears as soon as the request is started. If the request then
            // fails, SetLanguageTask adds its error toast later.
            Toast.makeText(context, context.getString(R.string.message_edit_info_edited_successfully), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Reads the raw language field rather than getLanguage. It sets all eight booking calendars to
     * Gregorian for English or Arabic and to Persian otherwise. Nothing is persisted until
     * saveCalendarTypes at the end.
     */
    public void applyCalendarType() {
        CalendarPreferences calendarPreferences = new CalendarPreferences(context);

        switch (language) {
            case ENGLISH:
            case ARABIC:

                calendarPreferences.setPanelCalendarType(CalendarType.GREGORIAN);
                calendarPreferences.setLocalBusCalendarType(CalendarType.GREGORIAN);
                calendarPreferences.setLocalTourCalendarType(CalendarType.GREGORIAN);
                calendarPreferences.setLocalTrainCalendarType(CalendarType.GREGORIAN);
                calendarPreferences.setForeignInsuranceCalendarType(CalendarType.GREGORIAN);
                calendarPreferences.setLocalFlightCalendarType(CalendarType.GREGORIAN);
                calendarPreferences.setForeignFlightCalendarType(CalendarType.GREGORIAN);
                calendarPreferences.setHotelCalendarType(CalendarType.GREGORIAN);

                break;

            // default shares the Persian branch, so any other constant gets the Persian calendar.
            default:
            case PERSIAN:

                calendarPreferences.setPanelCalendarType(CalendarType.PERSIAN);
                calendarPreferences.setLocalBusCalendarType(CalendarType.PERSIAN);
                calendarPreferences.setLocalTourCalendarType(CalendarType.PERSIAN);
                calendarPreferences.setLocalTrainCalendarType(CalendarType.PERSIAN);
                calendarPreferences.setForeignInsuranceCalendarType(CalendarType.PERSIAN);
                calendarPreferences.setLocalFlightCalendarType(CalendarType.PERSIAN);
                calendarPreferences.setForeignFlightCalendarType(CalendarType.PERSIAN);
                calendarPreferences.setHotelCalendarType(CalendarType.PERSIAN);

                break;
        }

        calendarPreferences.saveCalendarTypes();
    }

    // Notify currency change request to backend
    public static class UpdateCurrencyTask extends AsyncTask<Void, String, String> {
        /**
         * JSON body built by saveSettings, sent unchanged as the request body.
         */
        private String requestBody;
        private Context context;

        public UpdateCurrencyTask(String requestBody, Context context) {
            this.requestBody = requestBody;
            this.context = context;
        }

        /**
         * Runs on the main thread before the network call, so the REQUEST event is logged even
         * when the call later fails.
         */
        @Override
        protected void onPreExecute() {
            // before request

            EventsManager.logEvent(context,
                    EventsManager.EventType.USER_EDIT_CURRENCY,
                    EventsManager.EventResult.REQUEST);
        }

        /**
         * Runs off the main thread. It sends a PUT to the users/update path for Splash.userId
         * under base_v2_url, with the headers Splash adds, and returns the raw response body. Any
         * exception, including no network, yields "", which onPostExecute treats as a failure.
         */
        @Override
        protected String doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient();

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            RequestBody body = RequestBody.create(JSON, requestBody);

            String url = context.getString(R.string.base_v2_url,
                    "users/update/" + Splash.userId);

            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.put(body);
            Splash.addRequestHeaders(context, Splash.authorization, builder);
            Request request = builder.build();
            try {
                Response response = client.newCall(request).execute();
                String responseBodyString = response.body().string();
                return responseBodyString;
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * Back on the main thread, success needs a JSON object whose boolean success is true. An
         * empty or non-JSON body or a missing key throws JSONException and is logged as ERROR. Any
         * failure ends with exactly one error toast.
         */
        @Override
        protected void onPostExecute(String result) {
            boolean isSuccessful = false;

            try {
                JSONObject object = new JSONObject(result);

                if (object.getBoolean("success")) {
                    isSuccessful = true;
                    EventsManager.logEvent(context,
                            EventsManager.EventType.USER_EDIT_CURRENCY,
                            EventsManager.EventResult.SUCCESS);

                    Toast.makeText(context, context.getString(R.string.message_edit_currency_edited_successfully), Toast.LENGTH_SHORT).show();
                } else {
                    EventsManager.logEvent(context,
                            EventsManager.EventType.USER_EDIT_CURRENCY,
                            EventsManager.EventResult.ERROR);
                }

            } catch (JSONException ex) {
                EventsManager.logEvent(context,
                        EventsManager.EventType.USER_EDIT_CURRENCY,
                        EventsManager.EventResult.ERROR);
            }

            if (!isSuccessful) {
                Toast.makeText(context, context.getString(R.string.message_error_while_sending_request_try_again), Toast.LENGTH_SHORT).show();
            }

            finishRequest();
        }

        private void finishRequest() {
        }
    }


    // Notify language change request to backend
    public static class SetLanguageTask extends AsyncTask<Void, String, String> {
        private String requestBody;
        private Context context;

        public SetLanguageTask(String requestBody, Context context) {
            this.requestBody = requestBody;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // before request

            EventsManager.logEvent(context,
                    EventsManager.EventType.USER_EDIT_LANGUAGE,
                    EventsManager.EventResult.REQUEST);
        }

        /**
         * Same request flow as UpdateCurrencyTask, but a POST to users/set_lang with no user id in
         * the path.
         */
        @Override
        protected String doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            RequestBody body = RequestBody.create(JSON, requestBody);
            String url = context.getString(R.string.base_v2_url,
                    "users/set_lang");

            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.post(body);
            Splash.addRequestHeaders(context, Splash.authorization, builder);
            Request request = builder.build();
            try {
                Response response = client.newCall(request).execute();
                String responseBodyString = response.body().string();
                return responseBodyString;
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * Unlike the currency task, this reads the boolean status key and shows no success toast
         * of its own, since saveSettings already did. A failed parse or a false status shows the
         * error toast.
         */
        @Override
        protected void onPostExecute(String result) {
            boolean isSuccessful = false;

            try {
                JSONObject object = new JSONObject(result);
                isSuccessful = object.getBoolean("status");
                if (isSuccessful) {
                    EventsManager.logEvent(context,
                            EventsManager.EventType.USER_EDIT_LANGUAGE,
                            EventsManager.EventResult.SUCCESS);
                } else {
                    EventsManager.logEvent(context,
                            EventsManager.EventType.USER_EDIT_LANGUAGE,
                            EventsManager.EventResult.ERROR);
                }
            } catch (JSONException ex) {
                EventsManager.logEvent(context,
                        EventsManager.EventType.USER_EDIT_LANGUAGE,
                        EventsManager.EventResult.ERROR);
            }

            if (!isSuccessful) {
                Toast.makeText(context, context.getString(R.string.message_error_while_sending_request_try_again), Toast.LENGTH_SHORT).show();
            }

            finishRequest();
        }

        private void finishRequest() {
        }
    }

}
