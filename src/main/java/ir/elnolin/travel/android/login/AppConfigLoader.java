/*
 * Fetches the app's remote configuration and applies it to Splash's static fields. fetchConfig
 * starts a new FetchConfigTask. Its doInBackground sends a GET to the provider's Android front
 * endpoint and returns the response body, or null on any failure. Its onPostExecute runs on the
 * main thread, parses the JSON and writes update flags, language, guest credentials, enabled
 * services with their flight and hotel kinds, feature flags, login type, template and, unless
 * defaults are chosen, UI texts, colours and contacts. The default currency goes to shared
 * preferences. ConfigCallback.onResult reports a forced or available update against the fixed
 * version "9.0.8" and the download link, with false, false and an empty link when no body arrives.
 */
package ir.elnolin.travel.android.login;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigLoader {
    /**
     * Used on the background thread to build the URL and headers, and on the main thread to write
     * the default currency preference.
     */
    Context context;
    /**
     * Must not be null, because onPostExecute calls it without a check. It receives the outcome on
     * the main thread.
     */
    ConfigCallback callback;

    public interface ConfigCallback {
        void onResult(Boolean forceUpdate, Boolean hasUpdate, String downloadUrl);
    }

    public AppConfigLoader(Context context, ConfigCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void fetchConfig() {
        // An AsyncTask instance can be executed only once, so each call builds a new task and
        // starts a separate request.
        new FetchConfigTask().execute();
    }

    /**
     * Compares two dotted versions part by part as numbers, a missing part counting as 0. For
     * example, "9.0.10" comes after "9.0.8".
     */
    static int compareVersions(String version, String other) {
        // A part that isn't a whole number makes Integer.parseInt throw NumberFormatException.
        // onPostExecute catches that as an IllegalArgumentException.
        String[] parts = version.split("\\."), otherParts = other.split("\\.");
        // The loop runs to the longer length. So "9.0" and "9.0.0" compare equal, because the
        // missing third part counts as 0.
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int otherPart = i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0;
            // The first differing part decides the result. For example, "10.1" against "9.9"
            // returns 1 at index 0, since 10 > 9, and later parts are never read.
            if (part != otherPart)
                return part < otherPart ? -1 : 1;
        }
        return 0;
    }

    private class FetchConfigTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... voids) {
            // The connect timeout is 100 seconds. A read timeout of 0 means OkHttp waits for the
            // body with no time limit.
            OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(100, TimeUnit.SECONDS).readTimeout(0, TimeUnit.SECONDS).build();
            // The URL comes from the base_v3_url format resource with
            // "front/<provider_code>/android" substituted as its argument.
            String url = context.getString(R.string.base_v3_url, String.format(Locale.ENGLISH, "front/%s/android", context.getString(R.string.provider_code)));
            Request.Builder requestBuilder = new Request.Builder().url(url).get();
            // An empty string is passed as the authorization, where AuthTokenTask passes
            // Splash.authorization.
            Splash.addRequestHeaders(context, "", requestBuilder);
            Request request = requestBuilder.build();
            try {
                // Reads the whole body as a string. Any exception, such as a network failure or a
                // missing body, returns null, which onPostExecute reports as no update.
                return httpClient.newCall(request).execute().body().string();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {

            // Both null and an empty body go to the "no response" branch.
            if (response!=null && !response.isEmpty()){
                //Default parameters
                boolean hasUpdate = false;
                boolean forceUpdate = false;
                String downLoadLink = "";
                try {
                    JSONObject object = new JSONObject(response);
                    // getString throws JSONException when a key is absent. Every key read outside
                    // the ui_setting block is required.
                    String minVersion = object.getString("min_version");
                    String availableVersion = object.getString("available_version");

                    // The versions are compared part by part as numbers. For example, a
                    // min_version of "9.0.10" comes after "9.0.8", so the update is forced.
                    if (compareVersions("9.0.8", minVersion)<0){
                        // Forced when the fixed version is older than min_version. For example, a
                        // min_version of "9.1" gives 0 < 1 at the second part, so compareVersions
                        // returns -1.
                        forceUpdate = true;
                        downLoadLink = object.getString("download_link");
                    }
                    // Checked separately from the forced case, so both flags can be true. Both
                    // branches read the same download_link key.
                    if (compareVersions("9.0.8", availableVersion)<0){
                        hasUpdate = true;
                        downLoadLink = object.getString("download_link");
                    }
                    // default_language is required. Its first part always becomes the language
                    // code.
                    String defaultLanguage = object.getString("default_language");
                    // For example, "en_US" gives the language "en" and the country "US". A bare
                    // "en" keeps the earlier country.
                    String[] languages = defaultLanguage.split("_");
                    Splash.languageCode = languages[0];
                    if (languages.length > 1)
                        Splash.countryCode = languages[1];

                    // The guest pair replaces Splash's values only when both parts are non-empty.
                    // Otherwise the earlier guest credentials stay in place, and AuthTokenTask
                    // falls back to them.
                    String guestUsername = object.getString("guest_username");
                    String guestPassword = object.getString("guest_password");
                    if (guestUsername!=null && !guestUsername.isEmpty() && guestPassword!=null && !guestPassword.isEmpty()){
                        Splash.guestUserName = guestUsername;
                        Splash.guestPassword = guestPassword;
                    }

                    // This is read before the loop because both "local_flight" and "all" consult
                    // it.
                    Splash.mergeFlightTab = object.getBoolean("merge_flight_tab");
                    JSONArray enabledOptions = object.getJSONArray("enabled_option");
                    // Keeps each AppType at most once, in order of first appearance. For example,
                    // ["local_hotel", "local_flight"] yields [HOTEL, FLIGHT].
                    ArrayList<Splash.AppType> enabledAppTypes = new ArrayList<>();
                    boolean containInFlight = false;
                    boolean containOutFlight = false;
                    boolean containInHotel = false;
                    boolean containOutHotel = false;
                    // Options are lowercased before matching, so "LOCAL_BUS" counts as
                    // "local_bus". Unknown options are ignored.
                    for (int i = 0 ; i < enabledOptions.length() ; i++){
                        String option = enabledOptions.getString(i);
                        switch (option.toLowerCase()){
                            case "international_flight":
                                containOutFlight = true;
                                if (!enabledAppTypes.contains(Splash.AppType.FLIGHT))
                                    enabledAppTypes.add(Splash.AppType.FLIGHT);
                                break;
                            case "local_flight":
                                // A local flight counts as a separate kind only when flight tabs
                                // are not merged.
                                containInFlight = !Splash.mergeFlightTab;
                                if (!enabledAppTypes.contains(Splash.AppType.FLIGHT))
                                    enabledAppTypes.add(Splash.AppType.FLIGHT);
                                break;
                            case "international_hotel":
                                containOutHotel = true;
                                if (!enabledAppTypes.contains(Splash.AppType.HOTEL))
                                    enabledAppTypes.add(Splash.AppType.HOTEL);
                                break;
                            case "local_hotel":
                                containInHotel = true;
                                if (!enabledAppTypes.contains(Splash.AppType.HOTEL))
                                    enabledAppTypes.add(Splash.AppType.HOTEL);
                                break;
                            case "local_train":
                                if (!enabledAppTypes.contains(Splash.AppType.TRAIN))
                                    enabledAppTypes.add(Splash.AppType.TRAIN);
                                break;
                            case "local_bus":
                                if (!enabledAppTypes.contains(Splash.AppType.BUS))
                                    enabledAppTypes.add(Splash.AppType.BUS);
                                break;
                            case "insurance":
                                if (!enabledAppTypes.contains(Splash.AppType.TRAVEL_INSURANCE))
                                    enabledAppTypes.add(Splash.AppType.TRAVEL_INSURANCE);
                                break;
                            case "tour":
                                if (!enabledAppTypes.contains(Splash.AppType.TOUR))
                                    enabledAppTypes.add(Splash.AppType.TOUR);
                                break;
                            case "custom_tab":
                                if (!enabledAppTypes.contains(Splash.AppType.CUSTOM_TAB))
                                    enabledAppTypes.add(Splash.AppType.CUSTOM_TAB);
                                break;
                            case "all":
                                // When tabs are merged, "all" clears the local flight flag and
                                // leaves both hotel flags as earlier options set them. Otherwise
                                // it turns on local flight, local hotel and international hotel.
                                if (Splash.mergeFlightTab)
                                    containInFlight = false;
                                else
                                    containInFlight = containInHotel = containOutHotel = true;
                                containOutFlight = true;
                                if (!enabledAppTypes.contains(Splash.AppType.FLIGHT))
                                    enabledAppTypes.add(Splash.AppType.FLIGHT);
                                if (!enabledAppTypes.contains(Splash.AppType.HOTEL))
                                    enabledAppTypes.add(Splash.AppType.HOTEL);
                                if (!enabledAppTypes.contains(Splash.AppType.TRAIN))
                                    enabledAppTypes.add(Splash.AppType.TRAIN);
                                if (!enabledAppTypes.contains(Splash.AppType.BUS))
                                    enabledAppTypes.add(Splash.AppType.BUS);
                                if (!enabledAppTypes.contains(Splash.AppType.TRAVEL_INSURANCE))
                                    enabledAppTypes.add(Splash.AppType.TRAVEL_INSURANCE);
                                if (!enabledAppTypes.contains(Splash.AppType.TOUR))
                                    enabledAppTypes.add(Splash.AppType.TOUR);
                                if (!enabledAppTypes.contains(Splash.AppType.CUSTOM_TAB))
                                    enabledAppTypes.add(Splash.AppType.CUSTOM_TAB);
                                break;
                        }
                        // Scanning stops once the list holds one fewer entry than AppType has
                        // constants. Later options are then not read, and the flags they would set
                        // stay as they are.
                        if (enabledAppTypes.size() == Splash.AppType.values().length - 1)
                            break;
                    }
                    // An empty list leaves Splash.enabledAppTypes, flightType and hotelType as
                    // they were. For example, "local_flight" plus "international_flight" unmerged
                    // gives ALL, and the same options merged give OUT.
                    if (enabledAppTypes.size() > 0) {
                        Splash.enabledAppTypes = enabledAppTypes;
                        if (containInFlight && containOutFlight)
                            Splash.flightType = Splash.FlightType.ALL;
                        else if (containInFlight)
                            Splash.flightType = Splash.FlightType.IN;
                        else
                            Splash.flightType = Splash.FlightType.OUT;
                    }
                    if (enabledAppTypes.size() > 0) {
                        Splash.enabledAppTypes = enabledAppTypes;
                        // Local and international hotels give ALL, and local alone gives IN.
                        // Neither, or international alone, gives OUT.
                        if (containInHotel && containOutHotel)
                            Splash.hotelType = Splash.HotelType.ALL;
                        else if (containInHotel)
                            Splash.hotelType = Splash.HotelType.IN;
                        else
                            Splash.hotelType = Splash.HotelType.OUT;
                    }

                    // These booleans and default_currency are required. default_currency is read
                    // here but only stored after login_type has been parsed.
                    Splash.priceOnTicket = object.getBoolean("price_on_ticket_for_android_app");
                    Splash.multiLanguageEnabled = object.getBoolean("multi_lang");
                    Splash.multiCurrencyEnabled = object.getBoolean("multi_currency");
                    String defaultCurrency = object.getString("default_currency");
                    Splash.tomanCurrency = object.getBoolean("is_toman_currency");
                    // A true has_ecotourism stores 0 and a false one stores 1.
                    if (object.getBoolean("has_ecotourism"))
                        Splash.ecotourism = 0;
                    else
                        Splash.ecotourism = 1;

                    /*
                        LOGIN TYPE
                        0= auto
                        1= show login on start
                        2= show login pop up after user search
                     */

                    switch (object.getInt("login_type")){
                        // Any login_type other than 0, 1 or 2 leaves Splash.loginType unchanged.
                        case 0: Splash.loginType = Splash.LoginType.AUTO; break;
                        case 1: Splash.loginType = Splash.LoginType.ON_START; break;
                        case 2: Splash.loginType = Splash.LoginType.AFTER_SEARCH; break;
                    }
                    // apply updates the in-memory preferences at once and writes to disk
                    // asynchronously. If parsing throws before this point, the currency is not
                    // stored.
                    context.getSharedPreferences(GlobalParametersManager.preferenceName, Context.MODE_PRIVATE).edit()
                            .putString(GlobalParametersManager.defaultCurrencyKey, defaultCurrency).apply();
                    Splash.multiWaysEnabled = object.getBoolean("multi_purchase_way");
                    switch (object.getInt("template_number")){
                        // Only 0 clears the six template flags. Values 1 to 6 set their own flag
                        // and leave the others as they were. Any other number changes nothing.
                        case 0: Splash.template1Enabled = Splash.template2Enabled = Splash.template3Enabled = Splash.template4Enabled = Splash.template5Enabled = Splash.template6Enabled = false; break;
                        case 1: Splash.template1Enabled = true; break;
                        case 2: Splash.template2Enabled = true; break;
                        case 3: Splash.template3Enabled = true; break;
                        case 4: Splash.template4Enabled = true; break;
                        case 5: Splash.template5Enabled = true; break;
                        case 6: Splash.template6Enabled = true; break;
                    }

                    boolean useDefaultUISetting = object.getBoolean("use_default_ui_setting");
                    // When default UI settings are chosen, the whole ui_setting object is skipped
                    // and every text, colour and contact field keeps its earlier value.
                    if (!useDefaultUISetting){
                        // Once this block is entered, every nested key read below is required. A
                        // missing one ends parsing through the catch.
                        JSONObject ui_setting = object.getJSONObject("ui_setting");
                        String help = ui_setting.getString("help");
                        String about_us = ui_setting.getString("about_us");
                        String rules = ui_setting.getString("rules");
                        // An empty text keeps the earlier value.
                        if (help!=null && !help.isEmpty())
                            Splash.helpText = help;
                        if (about_us!=null && !about_us.isEmpty())
                            Splash.aboutUs = about_us;
                        if (rules!=null && !rules.isEmpty())
                            Splash.rules = rules;
                        JSONObject theme = ui_setting.getJSONObject("theme");
                        String window_fg = theme.getString("window_fg");
                        String window_bg = theme.getString("window_bg");
                        String btn_fg = theme.getString("btn_fg");
                        String btn_bg = theme.getString("btn_bg");
                        String theme_fg = theme.getString("theme_fg");
                        String theme_bg = theme.getString("theme_bg");
                        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB". It
                        // throws IllegalArgumentException for text it can't read, and the catch
                        // below handles that.
                        if (window_fg!=null && !window_fg.isEmpty())
                            Splash.appTextColor = Color.parseColor(window_fg);
                        if (window_bg!=null && !window_bg.isEmpty())
                            Splash.appBackgroundColor = Color.parseColor(window_bg);
                        if (btn_fg!=null && !btn_fg.isEmpty())
                            Splash.buttonsTextColor = Color.parseColor(btn_fg);
                        if (btn_bg!=null && !btn_bg.isEmpty())
                            Splash.buttonsBackgroundColor = Color.parseColor(btn_bg);
                        if (theme_fg!=null && !theme_fg.isEmpty())
                            Splash.themeTextColor = Color.parseColor(theme_fg);
                        if (theme_bg!=null && !theme_bg.isEmpty())
                            Splash.themeBackgroundColor = Color.parseColor(theme_bg);
                        JSONObject contacts = ui_setting.getJSONObject("contacts");
                        JSONArray websites = contacts.getJSONArray("website");
                        String websiteList = "";
                        // Phone numbers are joined with "/", websites and emails with "--" (the
                        // separators ContactUs splits on). For example, ["a", "b"] becomes "a--b". An
                        // empty array leaves the existing Splash value unchanged.
                        for (int i = 0; i < websites.length(); i++){
                            websiteList += (i>0?"--":"") + websites.getString(i);
                        }
                        JSONArray tels = contacts.getJSONArray("tel");
                        String telList = "";
                        for (int i = 0; i < tels.length(); i++){
                            telList += (i>0?"/":"") + tels.getString(i);
                        }
                        JSONArray emails = contacts.getJSONArray("email");
                        String emailList = "";
                        for (int i = 0; i < emails.length(); i++){
                            emailList += (i>0?"--":"") + emails.getString(i);
                        }
                        // address is required even though an empty value is then ignored.
                        String address = contacts.getString("address");
                        if (!websiteList.isEmpty())
                            Splash.coWebsite = websiteList;
                        if (!telList.isEmpty())
                            Splash.coTel = telList;
                        if (!emailList.isEmpty())
                            Splash.coEmail = emailList;
                        if (!address.isEmpty())
                            Splash.coAddress = address;

                        // An empty social link keeps the earlier URL.
                        JSONObject social_account = contacts.getJSONObject("social_account");
                        String telegram = social_account.getString("telegram");
                        String whats_app = social_account.getString("whats_app");
                        String instagram = social_account.getString("instagram");
                        if (telegram!=null && !telegram.isEmpty())
                            Splash.telegramUrl = telegram;
                        if (whats_app!=null && !whats_app.isEmpty())
                            Splash.whatsappUrl = whats_app;
                        if (instagram!=null && !instagram.isEmpty())
                            Splash.instagramUrl = instagram;
                    }
                    // This is reached only when every required key has parsed.
                    callback.onResult(forceUpdate, hasUpdate, downLoadLink);
                } catch (JSONException | IllegalArgumentException exception) {
                    // A missing key, a wrong type, a version part or a colour that isn't a number
                    // stops parsing at that point. Fields assigned before it keep their new
                    // values, and the flags found so far are still reported.
                    callback.onResult(forceUpdate, hasUpdate, downLoadLink);
                }
            }else{
                //No Response
                callback.onResult(false, false, "");
            }
        }
    }
}
