/*
 * Runs at app launch and prepares shared state before the home screen opens. It copies build-time
 * string and colour resources into public static fields and parses bundled JSON assets into static
 * lookup maps. It then asks the server for settings through AppConfigLoader and, when the answer
 * arrives, logs in with stored or guest credentials. onCreate calls loadAppConfig, then
 * loadLocalData, and only when every asset parses does handleConnectivity start the config fetch.
 * Its onResult callback chooses between a forced update, a suggested update and login. Login
 * outcomes lead to SelectServicesActivity, LoginActivity (whose answer returns to
 * onActivityResult) or a retry dialog, and Splash finishes in each successful path.
 */
package ir.elnolin.travel.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.database.TravelDbHelper;
import ir.elnolin.travel.android.flight.object.City;
import ir.elnolin.travel.android.flight.object.FlightAirportObject;
import ir.elnolin.travel.android.hotel.object.PopularFacilitiesGroupObject;
import ir.elnolin.travel.android.hotel.object.PopularFacilitiesObject;
import ir.elnolin.travel.android.login.AppConfigLoader;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.login.LoginManager;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.dialog.YesNoDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;
import ir.elnolin.travel.android.ui.main.DealItem;
import ir.elnolin.travel.android.ui.main.MagazineItem;
import ir.elnolin.travel.android.ui.main.Offer;
import ir.elnolin.travel.android.ui.main.SelectServicesActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AppConfigLoader.ConfigCallback so that the loader started in initFilterMaps can hand
 * its update flags back to onResult.
 */
public class Splash extends BaseActivity implements AppConfigLoader.ConfigCallback {

    public enum FlightKind {
        LOC, INTER
    }

    /**
     * Set by loadAppConfig from the options_flight resource: "in" gives IN, "out" gives OUT, and
     * any other value gives ALL.
     */
    public enum FlightType {
        ALL, IN, OUT
    }

    public enum HotelType {
        ALL, IN, OUT
    }

    /**
     * loadAppConfig maps "on_start" to ON_START and "auto" to AUTO. Every other value, empty
     * included, becomes AFTER_SEARCH, so the AUTO default only holds until loadAppConfig runs.
     */
    public enum LoginType{
        ON_START, AFTER_SEARCH, AUTO
    }

    /**
     * ALL is a parsing keyword and is never added to enabledAppTypes, so a full list holds
     * values().length - 1 = 8 entries.
     */
    public enum AppType{
        ALL, HOTEL, FLIGHT, INTERNATIONALFLIGHT, TRAIN, BUS, TRAVEL_INSURANCE, TOUR, CUSTOM_TAB
    }
    /**
     * Holds each service at most once, in the order its token first appears in the options
     * resource; loadAppConfig rebuilds it on every call.
     */
    public static ArrayList<AppType> enabledAppTypes = new ArrayList<>();

    public static FlightType flightType = FlightType.ALL;
    public static HotelType hotelType = HotelType.ALL;
    public static LoginType loginType = LoginType.AUTO;
    public static boolean recNotificationsEnabled = false;
    public static boolean multiLanguageEnabled = false;
    public static boolean multiCurrencyEnabled = false;
    public static boolean multiWaysEnabled = false;
    /**
     * Per-instance flag set by login() before it starts LoginManager; the onLoginResult callback
     * reads it later to decide between LoginActivity and a retry.
     */
    private boolean useGuestLogin = false;
    public static boolean flightInVisible = false;
    public static boolean flightOutVisible = false;
    public static boolean hotelInVisible = false;
    public static String guestUserName = "";
    public static String guestPassword = "";
    public static String companyAddress = "";
    public static String companyTel = "";
    public static String companyTel1 = "";
    public static String companyEmail = "";
    public static String companyWebsite = "";
    public static String telegramUrl = "";
    public static String whatsappUrl = "";
    public static String instagramUrl = "";
    public static String twitterUrl = "";
    public static String facebookUrl = "";
    public static String youtubeUrl = "";
    public static String pilapilaUrl1 = "";
    public static String pilapilaUrl2 = "";
    public static int appBackgroundColor;
    public static int appTextColor;
    public static int buttonsBackgroundColor;
    public static int buttonsTextColor;
    public static int themeBackgroundColor;
    public static int themeTextColor;
    public static int theme1TextColor;
    public static int extraColor;
    public static int pendingRequestCode = 0;
    public static int pendingUpdateCode = 0;
    public static ArrayList<DealItem> deals = new ArrayList<>();
    public static ArrayList<Offer> offers = new ArrayList<>();
    public static ArrayList<MagazineItem> magazines = new ArrayList<>();
    public static String pendingMessage = "";
    /**
     * login() clears this and only a successful non-guest login sets it back to true, so it is
     * false while the app runs on guest credentials.
     */
    public static boolean loggedInNormally = true;

    public static HashMap<String, String> airlineNames;
    public static HashMap<String, String> foreignAirlineNames;
    public static HashMap<String, String> busCompanyNames;
    public static HashMap<String, String> trainCompanyNames;
    public static HashMap<String, String> aircraftNames;
    public static LinkedHashMap<String, String> insuranceCountryTitles;
    public static LinkedHashMap<String, City> cityMap;
    public static LinkedHashMap<String, City> localCities;
    public static LinkedHashMap<String, City> trainStations;
    public static HashMap<String, FlightAirportObject> airports;
    public static ArrayList<String> nationalityCodes;
    public static ArrayList<String> nationalityCountries;
    public static HashMap<String, String> nationalityNamesByCode;
    public static ArrayList<PopularFacilitiesObject> popularFacilities;
    public static HashMap<String, String> facilityNames;
    public static HashMap<String, String> mealTypeNames;
    public static String currencyCode = "";
    public static String languageCode = "";
    public static String pilapilaNote = "";
    public static String mainTitle = "";
    public static String splashLogoURL = "";
    public static String homeBackgroundURL = "";
    public static String termsText = "";
    public static String aboutText = "";
    public static String contactText = "";
    public static String userInfoName = "";
    public static String userInfoAvatarUrl = "";
    public static String userInfoEmail = "";
    public static String userInfoMobile = "";
    public static String userRole = "";
    public static boolean flightEnabled = false;
    public static boolean hotelEnabled = false;
    public static boolean trainEnabled = false;
    public static boolean busEnabled = false;
    public static boolean insuranceEnabled = false;
    public static boolean tourEnabled = false;

    public static String sessionUserName, sessionPassword;

    // Login token ("JWT <jwt>"), written by LoginManager and AuthTokenTask.
    public static String authorization = "";
    // Profile written by LoginManager.
    public static int userId;
    public static String userName = "";
    public static String userFamily = "";
    public static String userMobile = "";
    public static String userEmail = "";
    public static Integer agentId;
    // Written by AppConfigLoader from the server's settings.
    public static String countryCode = "";
    public static boolean priceOnTicket;
    public static boolean tomanCurrency;
    public static int ecotourism;
    public static boolean mergeFlightTab;
    public static boolean template1Enabled, template2Enabled, template3Enabled,
            template4Enabled, template5Enabled, template6Enabled;
    public static String helpText = "";
    public static String aboutUs = "";
    public static String rules = "";
    public static String coAddress = "";
    public static String coTel = "";
    public static String coTel1 = "";
    public static String coEmail = "";
    public static String coWebsite = "";
    // Texts of the about, help and rules screens in Arabic and English; the Persian ones are
    // aboutUs, helpText and rules. Empty means the screen reads its asset file.
    public static String aboutTextAr = "";
    public static String aboutTextEn = "";
    public static String helpTextAr = "";
    public static String helpTextEn = "";
    public static String rulesTextAr = "";
    public static String rulesTextEn = "";
    // Look and service switches of other builds; off here.
    public static boolean minimalToolbarFlavor, bareToolbarFlavor, hiddenLogoFlavor,
            hiddenMenuFlavor, plainHeaderFlavor;
    public static boolean skipServiceSelection;
    public static boolean showBackLogo, useBackLogo;
    public static boolean hasCustomBackground, hasCustomHeader, useNewFlightUi;
    public static boolean hasMainBackgroundImage, useAlternateLayout;
    public static boolean alternateTheme, neutralSegmentColors, neutralLeaderColors;
    public static boolean oneWayOnly, multiServiceMode;
    public static boolean allowLocalFlights, domesticInForeignAllowed;
    public static int hotelTypeId;
    public static boolean printFee;
    // Code -> string-resource name of city and airport names.
    public static HashMap<String, String> cityNameResources;
    public static HashMap<String, String> airportResourceNames;
    public static HashMap<String, String> localCityResourceNames;
    // Loaded-state markers that the booking screens check before going home, set once Splash has
    // loaded the bundled data (instance, loadedData, appData, trainConfig) and the server's
    // settings (settings, servicesConfig, servicesInfo); pendingService is the home screen Splash
    // opened. They are null in a new process, where those screens go through Splash.
    public static Object instance, loadedData, appData, settings, servicesConfig, servicesInfo,
            trainConfig, pendingService;

    /**
     * Shown when the config fetch starts, and hidden again when a forced update is shown or a
     * login fails.
     */
    AVLoadingIndicatorView progressIndicator;

    static {
        FlightKind kind = FlightKind.LOC;
        new ArrayList<>();
    }

    /**
     * Static helper that any screen can use to stamp the common headers on an OkHttp request
     * before building it. The User-Agent joins the app name, the version text, the build number
     * and the Android release. Every character outside printable ASCII (0x20 to 0x7e) is then
     * stripped, because OkHttp rejects header values that contain such characters. For example, an
     * app name written only in Persian letters disappears, and the agent starts with a space
     * followed by the version.
     */
    public static Request.Builder addRequestHeaders(Context context, String token, Request.Builder builder) {
        String userAgent = String.format(Locale.ENGLISH, "%s %s Build %d Android %s OKHttp 3.9.1"
                , context.getString(R.string.app_name)
                , "9.0.8"
                , 5500
                , Build.VERSION.RELEASE).replaceAll("[^\\x20-\\x7e]", "");

        // header() replaces any value already set under the same name, so passing a builder
        // through this method twice does not duplicate headers.
        builder.header("cache-control", "no-cache");
        builder.header("User-Agent", userAgent);
        builder.header("provider-code", context.getString(R.string.provider_code));
        new GlobalParametersManager(context);
        // The language goes out in its toString() form, while the login code sends eventName of
        // the same value, so the two can differ.
        builder.header("Accept-Language", GlobalParametersManager.getLanguage().toString());
        // A null or empty token leaves the request without an Authorization header, which lets the
        // same helper serve calls made before login.
        if (token != null && !TextUtils.isEmpty(token)) {
            builder.header("Authorization", token);
        }
        return builder;
    }

    /**
     * Turns the options resource into enabledAppTypes and then reads the remaining build switches,
     * contact texts and colours. Worked example: "Flight_Hotel_Custom_Tab" is lower-cased, then
     * "custom_tab" becomes "customtab", giving "flight_hotel_customtab". Splitting on "_" yields
     * flight, hotel and customtab, so the list becomes FLIGHT, HOTEL, CUSTOM_TAB. Without the
     * replace, the split would give "custom" and "tab", which match no case. Unknown tokens fall
     * through the switch and are ignored.
     */
    public static void loadAppConfig(Context context) {

        // Cleared first so a second call does not keep services from an earlier parse.
        enabledAppTypes.clear();

        String[] enabledTypes = context.getString(R.string.options)
                .toLowerCase().replace("custom_tab", "customtab").split("_");
        // Each case checks contains() before adding, so repeated tokens such as "hotel_hotel" or
        // "all_flight" never create duplicates.
        for (int i = 0; i < enabledTypes.length ; i++){
            switch (enabledTypes[i]){
                case "hotel":
                    if (!enabledAppTypes.contains(AppType.HOTEL))
                        enabledAppTypes.add(AppType.HOTEL);
                    break;
                case "flight":
                    if (!enabledAppTypes.contains(AppType.FLIGHT))
                        enabledAppTypes.add(AppType.FLIGHT);
                    break;
                case "train":
                    if (!enabledAppTypes.contains(AppType.TRAIN))
                        enabledAppTypes.add(AppType.TRAIN);
                    break;
                case "bus":
                    if (!enabledAppTypes.contains(AppType.BUS))
                        enabledAppTypes.add(AppType.BUS);
                    break;
                case "travelins":
                    if (!enabledAppTypes.contains(AppType.TRAVEL_INSURANCE))
                        enabledAppTypes.add(AppType.TRAVEL_INSURANCE);
                    break;
                case "tour":
                    if (!enabledAppTypes.contains(AppType.TOUR))
                        enabledAppTypes.add(AppType.TOUR);
                    break;
                case "customtab":
                    if (!enabledAppTypes.contains(AppType.CUSTOM_TAB))
                        enabledAppTypes.add(AppType.CUSTOM_TAB);
                    break;
                // Adds every service except ALL itself, keeping any already listed in their
                // earlier positions.
                case "all":
                    if (!enabledAppTypes.contains(AppType.FLIGHT))
                        enabledAppTypes.add(AppType.FLIGHT);

                    if (!enabledAppTypes.contains(AppType.HOTEL))
                        enabledAppTypes.add(AppType.HOTEL);

                    if (!enabledAppTypes.contains(AppType.TRAIN))
                        enabledAppTypes.add(AppType.TRAIN);

                    if (!enabledAppTypes.contains(AppType.BUS))
                        enabledAppTypes.add(AppType.BUS);

                    if (!enabledAppTypes.contains(AppType.TRAVEL_INSURANCE))
                        enabledAppTypes.add(AppType.TRAVEL_INSURANCE);

                    if (!enabledAppTypes.contains(AppType.TOUR))
                        enabledAppTypes.add(AppType.TOUR);

                    if (!enabledAppTypes.contains(AppType.CUSTOM_TAB))
                        enabledAppTypes.add(AppType.CUSTOM_TAB);

                    break;
            }

            // Stops reading tokens once all eight services are present, for example right after
            // "all", since later tokens could add nothing.
            if (enabledAppTypes.size() == AppType.values().length-1)
                break;

        }

        String optionsFlightValue = context.getString(R.string.options_flight).toLowerCase();
        flightType = optionsFlightValue.equals("in") ? FlightType.IN
                : optionsFlightValue.equals("out") ? FlightType.OUT
                : FlightType.ALL;

        String optionsHotelValue = context.getString(R.string.options_hotel).toLowerCase();
        hotelType = optionsHotelValue.equals("in") ? HotelType.IN
                : optionsHotelValue.equals("out") ? HotelType.OUT
                : HotelType.ALL;

        String loginTypeValue = context.getString(R.string.login_type).toLowerCase();
        loginType = loginTypeValue.equals("on_start") ? LoginType.ON_START
                : loginTypeValue.equals("auto") ? LoginType.AUTO
                : LoginType.AFTER_SEARCH;

        // The four feature switches below are true only for the word "yes" in any letter case;
        // "true" or "1" leaves them false.
        String recNotificationsValue = context.getString(R.string.rec_notifications).toLowerCase();
        recNotificationsEnabled = recNotificationsValue.equals("yes");

        String multiLanguageValue = context.getString(R.string.multi_language).toLowerCase();
        multiLanguageEnabled = multiLanguageValue.equals("yes");

        String multiCurrencyValue = context.getString(R.string.multi_currency).toLowerCase();
        multiCurrencyEnabled = multiCurrencyValue.equals("yes");

        String multiWaysValue = context.getString(R.string.multi_ways).toLowerCase();
        multiWaysEnabled = multiWaysValue.equals("yes");

        // Used by login() whenever no stored "username,password" pair can be read.
        guestUserName = context.getString(R.string.user_name_guest);
        guestPassword = context.getString(R.string.user_pass_guest);

        coAddress = context.getString(R.string.co_address);
        coTel = context.getString(R.string.co_tel);
        coTel1 = context.getString(R.string.co_tel1);
        coEmail = context.getString(R.string.co_email);
        coWebsite = context.getString(R.string.co_website);

        pilapilaUrl1 = context.getString(R.string.pilapila_url_1);
        pilapilaUrl2 = context.getString(R.string.pilapila_url_2);

        facebookUrl = context.getString(R.string.facebook);
        telegramUrl = context.getString(R.string.telegram);
        instagramUrl = context.getString(R.string.instagram);
        twitterUrl = context.getString(R.string.twitter);
        whatsappUrl = context.getString(R.string.whatsapp);
        youtubeUrl = context.getString(R.string.youtube);

        // Colours are resolved to ARGB ints here; onCreate reads appBackgroundColor and
        // themeBackgroundColor right after this method returns.
        themeBackgroundColor = ContextCompat.getColor(context, R.color.themeBackgroundColor);
        themeTextColor = ContextCompat.getColor(context, R.color.themeTextColor);

        buttonsBackgroundColor = ContextCompat.getColor(context, R.color.buttonsBackground);
        buttonsTextColor = ContextCompat.getColor(context, R.color.buttonsTextColor);

        appBackgroundColor = ContextCompat.getColor(context, R.color.appBackground);
        appTextColor = ContextCompat.getColor(context, R.color.appTextColor);

        theme1TextColor = ContextCompat.getColor(context, R.color.theme1TextColor);
    }

    /**
     * Builds the splash view, runs the synchronous local loading, and either shows a fatal error
     * or moves on to the network steps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        progressIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);

        // Must run before the layout is coloured, since appBackgroundColor keeps the int default 0
        // (fully transparent) until this call sets it.
        loadAppConfig(Splash.this);

        findViewById(R.id.activity_splash_layout).setBackgroundColor(appBackgroundColor);

        // Fade-in from alpha 0 to 1 over 4000 ms, slowing toward the end; it is attached to
        // whichever logo view stays visible.
        Animation animation = new AlphaAnimation(0, 1);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(4000);

        LinearLayout logoImage = (LinearLayout) findViewById(R.id.activity_splash_image_text);
        ImageView logoImageView = (ImageView) findViewById(R.id.activity_splash_background);

        // getIdentifier returns 0 when this package has no drawable named "splash". In that case
        // the layout's own logo container is shown; otherwise the drawable is shown in the image
        // view and the container is hidden.
        int splashId = getResources().getIdentifier("splash", "drawable", getPackageName());
        if (splashId == 0){
            logoImageView.setVisibility(View.GONE);
            logoImage.setVisibility(View.VISIBLE);
            logoImage.setAnimation(animation);
        }else {
            logoImage.setVisibility(View.GONE);
            logoImageView.setVisibility(View.VISIBLE);
            logoImageView.setImageResource(splashId);
            logoImageView.setAnimation(animation);
        }

        TextView versionText = (TextView) findViewById(R.id.activity_splash_version);
        versionText.setTextColor(themeBackgroundColor);
        // Produces text such as "v9.0.8 (5500)"; Locale.ENGLISH keeps the digits ASCII even on
        // devices whose locale uses other digits.
        versionText.setText(String.format(Locale.ENGLISH, "v%s (%d)", "9.0.8", 5500));

        // When any asset fails, the error dialog's button finishes the activity and no server call
        // is ever made.
        Pair<Boolean, String> res = loadLocalData();
        if (!res.first) {
            MessageDialog dialog = new MessageDialog(Splash.this, String.format(Locale.ENGLISH, "%s: %s"
                    , getString(R.string.error_app), res.second));
            dialog.setTitle(getString(R.string.error));
            dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.show(Splash.this);
        } else handleConnectivity(false);
    }

    /**
     * With false it starts the config fetch at once. With true it asks the user: accept runs
     * initFilterMaps again, which repeats the fetch and, through onResult, the login; dismiss
     * closes Splash.
     */
    private void handleConnectivity(boolean noInternet) {

        if (noInternet) {

            YesNoDialog dialog = new YesNoDialog(Splash.this);
            dialog.setTitle(getString(R.string.error));
            dialog.setMessage(getString(R.string.message_no_internet));
            dialog.show(Splash.this);
            dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    initFilterMaps();
                }
            });
            dialog.getDismissButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
        } else initFilterMaps();
    }

    /**
     * Shows the indicator and starts the fetch. The loader receives this activity both as context
     * and as callback, so the flow continues in onResult.
     */
    private void initFilterMaps() {
        progressIndicator.setVisibility(View.VISIBLE);
        new AppConfigLoader(Splash.this,this).fetchConfig();
    }

    /**
     * Marks the server-setting markers as loaded before looking at the flags, so they are set even
     * when an update dialog ends the launch. A forced update has a single button that always
     * finishes Splash. A suggested update finishes on accept and goes on to login on refusal. With
     * neither flag set, login runs directly.
     */
    @Override
    public void onResult(Boolean forceUpdate, Boolean suggestUpdate, String updateUrl) {
        settings = servicesConfig = servicesInfo = true;
        if (forceUpdate) {

            progressIndicator.setVisibility(View.GONE);
            MessageDialog dialog = new MessageDialog(Splash.this,
                    getString(R.string.update), getString(R.string.message_force_update));
            dialog.show(Splash.this);

            dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // With a null or empty URL the button only closes Splash, without opening
                    // anything.
                    if (updateUrl != null && !updateUrl.isEmpty())
                        IntentHelper.openUrl(Splash.this, updateUrl);

                    finish();
                }
            });
        } else if (suggestUpdate) {

            YesNoDialog dialog = new YesNoDialog(Splash.this);
            dialog.setTitle(getString(R.string.update));
            dialog.setMessage(getString(R.string.message_suggestUpdate));
            dialog.show(Splash.this);

            dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    if (updateUrl != null && !updateUrl.isEmpty())
                        IntentHelper.openUrl(Splash.this, updateUrl);

                    finish();
                }
            });

            dialog.getDismissButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    login();
                }
            });
        } else login();
    }

    /**
     * Reads stored credentials and logs in, choosing the flow by loginType and by whether the
     * guest account is used. Splitting with a limit of 2 keeps commas in the password, so
     * "name,pa,ss" gives "name" and "pa,ss". Any exception falls back to the guest pair: a null
     * result throws on split, and text without a comma gives a one-element array, so reading index
     * 1 throws.
     */
    private void login() {

        // Cleared here and set back to true only by a successful login that does not use the guest
        // account.
        loggedInNormally = false;

        String username, password;
        try {
            // Stored credentials are kept as "username,password"
            String[] userInfo = new TravelDbHelper(Splash.this).getUser().split(",", 2);
            username = userInfo[0];
            password = userInfo[1];
            useGuestLogin = false;
        } catch (Exception e) {
            useGuestLogin = true;
            username = guestUserName;
            password = guestPassword;
        }

        // With ON_START and no stored user, the guest login is sent with a listener that ignores
        // every result, and LoginActivity opens straight away under request code 101. What happens
        // next is decided in onActivityResult.
        if (loginType == LoginType.ON_START && useGuestLogin) {

            LoginManager loginManager = new LoginManager(Splash.this, true, new LoginManager.LoginListener() {

                @Override
                public void onLoginStarted() {
                }

                @Override
                public void onLoginResult(LoginManager.DownloadStatusType downloadStatusType, int code) {

                }

                @Override
                public void onValidationResult(LoginManager.DownloadStatusType downloadStatusType, int code, String message, int userRole) {

                }

                @Override
                public void onVerifyResult(LoginManager.DownloadStatusType downloadStatusType, int code) {

                }

                @Override
                public void onVerifyCodeResult(LoginManager.DownloadStatusType downloadStatusType, int code, String message, int isTokenNull) {

                }

                @Override
                public void onTokenResult(LoginManager.DownloadStatusType downloadStatusType, int code) {

                }
            });

            loginManager.loginWithPassword(username, password,useGuestLogin);

            startActivityForResult(new Intent(Splash.this, LoginActivity.class), 101);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

        } else {

            // In every other case the onLoginResult callback below decides what happens next.
            new LoginManager(Splash.this, true, new LoginManager.LoginListener() {

                @Override
                public void onLoginStarted() {
                }

                @Override
                public void onLoginResult(LoginManager.DownloadStatusType downloadStatusType, int code) {

                    // On success the home screen opens and pendingService records it. The chosen
                    // currency and language are sent to the server only when those switches are
                    // on. Splash then finishes so that Back does not return to it.
                    if (downloadStatusType == LoginManager.DownloadStatusType.SUCCESS) {
                        if (!useGuestLogin)
                            loggedInNormally = true;

                        Intent intent = new Intent(Splash.this, SelectServicesActivity.class);
                        startActivity(intent);
                        pendingService = SelectServicesActivity.class;
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        SharedPreferences preferences = getApplicationContext().getSharedPreferences(GlobalParametersManager.preferenceName, MODE_PRIVATE);
                        SharedPreferences.Editor preferencesEditor = preferences.edit();

                        // Exceptions while filling the object are ignored, so a partly filled or
                        // empty object can still be sent.
                        JSONObject currencyJsonObject = new JSONObject();
                        try {
                            currencyJsonObject.put("currency",
                                    GlobalParametersManager.getCurrency().eventName);
                            currencyJsonObject.put("role", userRole == "" ? "USER" : userRole);
                        } catch (Exception e) {
                        }
                        if (multiCurrencyEnabled) {

                            // The task is built with the application context, not the activity,
                            // because Splash finishes a few lines later.
                            GlobalParametersManager.UpdateCurrencyTask currencyTask = new GlobalParametersManager.UpdateCurrencyTask(currencyJsonObject.toString(),
                                    getApplicationContext());
                            currencyTask.execute();

                            preferencesEditor.apply();

                        }

                        // Same pattern as the currency object, carrying only the language.
                        JSONObject localeJsonObject = new JSONObject();
                        try {
                            localeJsonObject.put("lang", GlobalParametersManager.getLanguage().eventName);
                        } catch (Exception e) {
                        }
                        if (multiLanguageEnabled) {

                            GlobalParametersManager.SetLanguageTask languageTask = new GlobalParametersManager.SetLanguageTask(localeJsonObject.toString(),
                                    getApplicationContext());
                            languageTask.execute();

                            preferencesEditor.apply();

                        }

                        // Reached only after a successful login; the failure branch never finishes
                        // Splash by itself.
                        finish();

                    } else {
                        // RESULT_NOT_EXPECTED and TOKEN_EXPIRED are treated as rejected
                        // credentials. Every other failure status is handled as a connectivity
                        // problem and shows the retry dialog.
                        progressIndicator.setVisibility(View.GONE);
                        if (downloadStatusType == LoginManager.DownloadStatusType.RESULT_NOT_EXPECTED
                                || downloadStatusType == LoginManager.DownloadStatusType.TOKEN_EXPIRED) {
                            // Guest credentials are rejected, so the user must log in by hand. The
                            // result comes back to onActivityResult under request code 101.
                            if (useGuestLogin) {
                                Intent intent = new Intent(Splash.this, LoginActivity.class);
                                startActivityForResult(intent, 101);
                                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            } else {
                                // Clears the stored user before calling login() again, so the
                                // repeat call reads the emptied store instead of sending the same
                                // rejected pair.
                                new TravelDbHelper(Splash.this).clearUsers();
                               login();
                            }
                        } else handleConnectivity(true);
                    }
                }

                @Override
                public void onValidationResult(LoginManager.DownloadStatusType downloadStatusType, int code, String message, int userRole) {
                }

                @Override
                public void onVerifyResult(LoginManager.DownloadStatusType downloadStatusType, int code) {
                }

                @Override
                public void onVerifyCodeResult(LoginManager.DownloadStatusType downloadStatusType, int code, String message, int isTokenNull) {
                }

                @Override
                public void onTokenResult(LoginManager.DownloadStatusType downloadStatusType, int code) {
                }
            }).loginWithPassword(username, password,useGuestLogin);
        }
    }

    // Returns (false, error message) as soon as one bundled asset fails to load or parse
    private Pair<Boolean, String> loadLocalData() {

        aircraftNames = new HashMap<>();
        try {

            JSONArray alineArray = new JSONArray(AssetReader.readAsset(Splash.this, "aircrafts.json"));
            for (int i = 0; i < alineArray.length(); i++) {
                JSONObject currentAlineObject = alineArray.getJSONObject(i);
                String iata = currentAlineObject.getString("iata");
                String icao = currentAlineObject.getString("icao");
                aircraftNames.put(iata, currentAlineObject.getString("name"));
                // The ICAO code is added as a second key only when it is non-empty, not "n/a" and
                // different from the IATA code. When the two codes are equal, the name is stored
                // once.
                if (!icao.isEmpty() && !icao.equals("n/a") && !icao.equals(iata))
                    aircraftNames.put(icao, currentAlineObject.getString("name"));
            }
        } catch (Exception e) {
            return Pair.create(false, e.getMessage());
        }

        foreignAirlineNames = new HashMap<>();
        try {
            JSONArray foreignAlineArray = new JSONArray(AssetReader.readAsset(Splash.this, "foreign_airlines.json"));
            for (int i = 0; i < foreignAlineArray.length(); i++) {
                JSONObject currentAlineObject = foreignAlineArray.getJSONObject(i);
                String iata = currentAlineObject.getString("iata");
                foreignAirlineNames.put(iata, currentAlineObject.getString("name"));
            }
        } catch (Exception e) {
            return Pair.create(false, e.getMessage());
        }

        // Each airport's city and airport name are string resources named in airports.json;
        // domestic ones (country "IR") also name the cities of local orders.
        cityMap = new LinkedHashMap<>();
        cityNameResources = new HashMap<>();
        airportResourceNames = new HashMap<>();
        localCityResourceNames = new HashMap<>();
        airports = new HashMap<>();
        try {
            JSONArray airportArray = new JSONArray(AssetReader.readAsset(Splash.this, "airports.json"));
            for (int i = 0; i < airportArray.length(); i++) {
                JSONObject currentAirport = airportArray.getJSONObject(i);
                String iata = currentAirport.getString("iata");
                String cityResource = currentAirport.getString("city");
                City city = new City();
                city.setId(currentAirport.getString("id"));
                city.setIataCode(iata);
                city.setCountryCode(currentAirport.getString("country"));
                city.setTitle(cityResource);
                // getIdentifier returns 0 for a resource name that does not exist. getString(0)
                // then throws Resources.NotFoundException, which fails the whole load with an
                // error dialog.
                city.setName(getString(getResources().getIdentifier(cityResource, "string", getPackageName())));
                // LinkedHashMap keeps the asset's order. A repeated IATA code overwrites the
                // earlier City but keeps that entry's original position.
                cityMap.put(iata, city);
                cityNameResources.put(iata, cityResource);
                airportResourceNames.put(iata, currentAirport.getString("airport"));
                if (city.getCountryCode().equals("IR"))
                    localCityResourceNames.put(iata, cityResource);
                // The airport object carries only the localized city name; other fields are left
                // unset here.
                FlightAirportObject airport = new FlightAirportObject();
                airport.setCity(city.getName());
                airports.put(iata, airport);
            }
        } catch (Exception e) {
            return Pair.create(false, e.getMessage());
        }

        trainStations = new LinkedHashMap<>();
        try {
            String indoorCitiesJSON = AssetReader.readAsset(Splash.this, "train_stations.json");
            JSONArray indoors = new JSONArray(indoorCitiesJSON);
            for (int i = 0; i < indoors.length(); i++) {
                JSONObject currentItem = indoors.getJSONObject(i);
                City city = new City();
                // Stations are keyed by their "Code" and titled with "Name"; no localized name is
                // set, unlike the airport cities.
                city.setId(currentItem.getString("Code"));
                city.setTitle(currentItem.getString("Name"));
                trainStations.put(city.getId(), city);
            }
        } catch (Exception e) {
            return Pair.create(false, e.getMessage());
        }

        trainCompanyNames = new HashMap<>();
        try {
            String trainCompaniesJSON = AssetReader.readAsset(Splash.this, "train_companies.json");
            JSONArray trainCompanies = new JSONArray(trainCompaniesJSON);
            for (int i = 0; i < trainCompanies.length(); i++) {
                JSONObject item = trainCompanies.getJSONObject(i);
                // Each element is expected to be a one-key object. Only the first key is read, so
                // extra keys are ignored, and an empty object throws NoSuchElementException,
                // failing the load.
                String key = item.keys().next();
                trainCompanyNames.put(key, item.getString(key));
            }
        } catch (Exception e) {
            return Pair.create(false, e.getMessage());
        }

        insuranceCountryTitles = new LinkedHashMap<>();
        try {
            String insuranceCountriesJSON = AssetReader.readAsset(Splash.this, "travel_insurance_countries.json");
            JSONArray insuranceCountriesArray = new JSONArray(insuranceCountriesJSON);
            for (int i = 0; i < insuranceCountriesArray.length(); i++) {
                JSONObject currentCountryObject = insuranceCountriesArray.getJSONObject(i);
                insuranceCountryTitles.put(currentCountryObject.getString("code"),
                        currentCountryObject.getString("title"));
            }
        } catch (Exception e) {
            return Pair.create(false, e.getMessage());
        }

        // The two lists share indexes, so position i in one matches position i in the other. The
        // map is keyed by the lower-cased code, so callers must lowercase a code before looking it
        // up.
        nationalityCodes = new ArrayList<>();
        nationalityCountries = new ArrayList<>();
        nationalityNamesByCode = new HashMap<>();
        try {
            JSONArray nationalityArray = new JSONArray(AssetReader.readAsset(Splash.this, "nationalities.json"));
            for (int i = 0; i < nationalityArray.length(); i++) {
                JSONObject currentNationality = nationalityArray.getJSONObject(i);
                nationalityCodes.add(currentNationality.getString("code"));
                nationalityCountries.add(currentNationality.getString("country"));
                nationalityNamesByCode.put(currentNationality.getString("code").toLowerCase(), currentNationality.getString("country"));
            }
        } catch (Exception e) {
            return Pair.create(false, e.getMessage());
        }

        facilityNames = new HashMap<>();
        try {
            // A flat object of id to display name; every value must be a string, or getString
            // throws and the load fails.
            JSONObject facilitiesObject = new JSONObject(AssetReader.readAsset(Splash.this, "facilities.json"));
            Iterator<String> names = facilitiesObject.keys();
            while (names.hasNext()) {
                String key = names.next();
                facilityNames.put(key, facilitiesObject.getString(key));
            }
        } catch (Exception e) {
            return Pair.create(false, e.getMessage());
        }

        mealTypeNames = new HashMap<>();
        try {
            JSONObject mealTypesObject = new JSONObject(AssetReader.readAsset(Splash.this, "mealtype.json"));
            Iterator<String> names = mealTypesObject.keys();
            while (names.hasNext()) {
                String key = names.next();
                mealTypeNames.put(key, mealTypesObject.getString(key));
            }
        } catch (Exception e) {
            return Pair.create(false, e.getMessage());
        }

        popularFacilities = new ArrayList<>();
        try {
            // A nested object of category title, then facility id, then an object with "name" and
            // "icon". Each category becomes one PopularFacilitiesObject holding its groups.
            JSONObject allPopularFacilities = new JSONObject(AssetReader.readAsset(Splash.this, "popularfacilities.json"));
            Iterator<String> iterator = allPopularFacilities.keys();
            while (iterator.hasNext()) {
                String str = iterator.next();
                PopularFacilitiesObject popularFacilitiesObject = new PopularFacilitiesObject();
                popularFacilitiesObject.setTitle(str);
                JSONObject categoryFacilities = allPopularFacilities.getJSONObject(str);
                ArrayList<PopularFacilitiesGroupObject> facilitiesObjectArrayList = new ArrayList<>();
                Iterator<String> secondIterator = categoryFacilities.keys();
                while (secondIterator.hasNext()) {
                    String key = secondIterator.next();
                    JSONObject groupFacilities = categoryFacilities.getJSONObject(key);
                    PopularFacilitiesGroupObject groupObject = new PopularFacilitiesGroupObject();
                    groupObject.setId(key);
                    groupObject.setName(groupFacilities.getString("name"));
                    groupObject.setIcon(groupFacilities.getString("icon"));
                    facilitiesObjectArrayList.add(groupObject);
                }
                popularFacilitiesObject.setArrayList(facilitiesObjectArrayList);
                popularFacilities.add(popularFacilitiesObject);
            }
        } catch (Exception e) {
            return Pair.create(false, e.getMessage());
        }
        // Reached only when every asset above parsed; the server-setting markers are set later, in
        // onResult.
        instance = loadedData = appData = trainConfig = true;
        return Pair.create(true, "");
    }

    /**
     * Only request 101 returning RESULT_OK opens the home screen. Every other result, including a
     * cancelled LoginActivity, just finishes Splash, and every path through this method finishes
     * it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            startActivity(new Intent(Splash.this, SelectServicesActivity.class));
            pendingService = SelectServicesActivity.class;
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
        finish();
    }

}
