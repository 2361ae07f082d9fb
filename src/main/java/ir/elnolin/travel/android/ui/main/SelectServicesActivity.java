/*
 * Acts as the entry page: it either routes straight into one service or lets the user choose among
 * several, and it also hosts the language and currency pickers. onCreate hides toolbar parts for
 * some flavors, records the current language and, on first run with several services, opens both
 * dialogs. onResume recreates the page if the language changed. It then opens the lone enabled
 * service, the flight screen when selection is skipped, or a ServicesFragment. onServiceSelected
 * maps each AppType to its main activity, except CUSTOM_TAB, which asks for confirmation before
 * opening an external page.
 */
package ir.elnolin.travel.android.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.ui.BusMainActivity;
import ir.elnolin.travel.android.flight.ui.FlightMainActivity;
import ir.elnolin.travel.android.hotel.ui.HotelMainActivity;
import ir.elnolin.travel.android.tour.ui.TourMainActivity;
import ir.elnolin.travel.android.train.ui.TrainMainActivity;
import ir.elnolin.travel.android.travel_insurance.ui.TravelInsuranceMainActivity;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.GlobalParametersManager.AppCurrencyType;
import ir.elnolin.travel.android.ui.GlobalParametersManager.AppLanguageType;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.dialog.CurrencyDialog;
import ir.elnolin.travel.android.ui.dialog.LanguageDialog;
import ir.elnolin.travel.android.ui.dialog.YesNoDialog;
import ir.elnolin.travel.android.ui.global.MainActivity;

public class SelectServicesActivity extends MainActivity implements AppTypeAdapter.OnAppTypeSelectedListener {
    GlobalParametersManager parametersManager;
    /**
     * The language in effect when this activity was created; onResume compares it with the current
     * language to decide whether to recreate.
     */
    private AppLanguageType createdLanguage;

    /**
     * Static so any Activity can open it; when only one currency exists, it returns without
     * showing anything.
     */
    public static void showCurrencyDialog(Activity activity, boolean isFirstRun) {
        CurrencyDialog currencyDialog = new CurrencyDialog(activity);
        if (!currencyDialog.hasMultipleCurrencies()) return;
        // show() receives the negation of isFirstRun; onCreate passes false, so show() gets true
        // there.
        currencyDialog.show(!isFirstRun);
        currencyDialog.setListener(new CurrencyDialog.CurrencySelectListener() {
            @Override
            public void onCurrencySelected(AppCurrencyType appCurrencyType) {
                GlobalParametersManager parametersManager = new GlobalParametersManager(activity);
                if (GlobalParametersManager.getCurrency() != appCurrencyType) {
                }
                // The choice is stored and saved, then the activity is recreated so its views are
                // built again with the new currency.
                parametersManager.setCurrency(appCurrencyType);
                parametersManager.saveSettings();
                activity.recreate();
            }
        });
    }

    public static void showLanguageDialog(Activity activity, boolean isFirstRun) {

        LanguageDialog languageDialog = new LanguageDialog(activity);
        if (!languageDialog.hasMultipleLanguages()) return;
        languageDialog.show(!isFirstRun);
        languageDialog.setListener(new LanguageDialog.LanguageSelectListener() {
            @Override
            public void onLanguageSelected(AppLanguageType appLanguageType) {
                GlobalParametersManager parametersManager = new GlobalParametersManager(activity);
                // Read before setLanguage runs, so it reflects the language stored before this
                // choice.
                boolean isChanged = GlobalParametersManager.getLanguage() != appLanguageType;
                parametersManager.setLanguage(appLanguageType);
                // With multiple currencies enabled, the currency follows the language: "fa" gives
                // IRR, "ar" gives IraqiDinar, and anything else, such as "en", gives Dollar.
                if (Splash.multiCurrencyEnabled) {
                    parametersManager.setCurrency(
                            appLanguageType.eventName.equals("fa") ?
                                    AppCurrencyType.IRR : (
                                    appLanguageType.eventName.equals("ar") ?
                                            AppCurrencyType.IraqiDinar : AppCurrencyType.Dollar
                            ));
                    parametersManager.saveSettings();
                    parametersManager.saveSettings();
                    // This branch does not return, so the save, the calendar step and the recreate
                    // below also run after it.
                    activity.recreate();
                }
                parametersManager.saveSettings();
                // The calendar type is applied only when the language actually changed or on first
                // run; picking the same language again later skips it.
                if (isChanged || isFirstRun)
                    parametersManager.applyCalendarType();
                activity.recreate();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleTextView = findViewById(R.id.activity_main_toolbar_title);
        titleTextView.setVisibility(View.INVISIBLE);
        // Any of these five flavor flags hides the toolbar menu, the back button and the logo.
        if (Splash.minimalToolbarFlavor || Splash.bareToolbarFlavor || Splash.hiddenLogoFlavor || Splash.hiddenMenuFlavor || Splash.plainHeaderFlavor) {
            LinearLayout lyt = findViewById(R.id.parent_activity_main_toolbar_menu);
            LinearLayout toolbar_back =  findViewById(R.id.back_logo);
            toolbar_back.setVisibility(View.GONE);
            lyt.setVisibility(View.GONE);
            titleTextView.setVisibility(View.INVISIBLE);
            ImageView imgLogo = findViewById(R.id.main_logo);
            imgLogo.setVisibility(View.GONE);
        }
        parametersManager = new GlobalParametersManager(this);
        // Captured right after the manager is built, for the comparison in onResume.
        createdLanguage = GlobalParametersManager.getLanguage();
        // The dialogs appear only when more than one service is enabled. The first-run flag is
        // cleared and saved before they show, so a later launch does not open them again.
        if (Splash.enabledAppTypes.size() > 1) {
            if (parametersManager.isFirstRun()) {
                parametersManager.setFirstRun(false);
                parametersManager.saveSettings();
                showLanguageDialog(this, true);
                // The language dialog is told this is the first run; the currency dialog is not.
                showCurrencyDialog(this, false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalParametersManager parametersManager = new GlobalParametersManager(this);
       // When the stored language no longer matches the one this instance was created with, the
       // activity is recreated so its views are built again.
       if (createdLanguage != GlobalParametersManager.getLanguage()) {
            this.recreate();
        }
        // a single enabled service opens directly instead of the selection page
        if (Splash.enabledAppTypes.size() == 1) {
            switch (Splash.enabledAppTypes.get(0)) {
                case FLIGHT:
                    onServiceSelected(Splash.AppType.FLIGHT);
                    break;
                case HOTEL:
                    onServiceSelected(Splash.AppType.HOTEL);
                    break;
                case TRAIN:
                    onServiceSelected(Splash.AppType.TRAIN);
                    break;
                case BUS:
                    onServiceSelected(Splash.AppType.BUS);
                    break;
                case TOUR:
                    onServiceSelected(Splash.AppType.TOUR);
                    break;
                case TRAVEL_INSURANCE:
                    onServiceSelected(Splash.AppType.TRAVEL_INSURANCE);
                    break;
                case CUSTOM_TAB:
                    onServiceSelected(Splash.AppType.CUSTOM_TAB);
                    break;
            }
            // CUSTOM_TAB only shows a dialog on this activity, so the activity must stay open; its
            // accept button finishes it after launching the browser. Every other type has already
            // started its own screen, so this one closes.
            if (Splash.enabledAppTypes.get(0) != Splash.AppType.CUSTOM_TAB)
                finish();
        } else if (Splash.enabledAppTypes.size() > 1) {
            // Skipping selection sends the user to the flight screen even though several services
            // are enabled. With no enabled services, neither branch runs and nothing is started.
            if (Splash.skipServiceSelection) {
                Intent flightPage = new Intent(this, FlightMainActivity.class);
                startActivity(flightPage);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            } else {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Uses replace rather than add, so repeated resumes keep a single ServicesFragment
                // in the content container.
                transaction.replace(R.id.activity_main_content_fragment, new ServicesFragment());
                transaction.commit();
            }
        }
    }

    @Override
    public void onServiceSelected(Splash.AppType appType) {
        // Stays null for CUSTOM_TAB, which handles navigation through its dialog instead.
        Intent intent = null;
        switch (appType) {
            case FLIGHT:
                intent = new Intent(this, FlightMainActivity.class);
                break;
            case HOTEL:
                intent = new Intent(this, HotelMainActivity.class);
                break;
            case TRAIN:
                intent = new Intent(this, TrainMainActivity.class);
                break;
            case BUS:
                intent = new Intent(this, BusMainActivity.class);
                break;
            case TOUR:
                intent = new Intent(this, TourMainActivity.class);
                break;
            case CUSTOM_TAB:
                final YesNoDialog dialog = new YesNoDialog(this);
                dialog.setTitle(getString(R.string.note));
                dialog.setMessage(getString(R.string.message_alert_to_check_international_driving_license));

                // The buttons are wired after show(). Both dismiss the dialog, and only accept
                // goes on.
                dialog.show(this);

                dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Opens the fixed external page in whatever app handles ACTION_VIEW for
                        // it, then finishes this activity.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://idp.taci.ir"));
                        startActivity(browserIntent);
                        finish();
                    }
                });
                dialog.getDismissButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case TRAVEL_INSURANCE:
                intent = new Intent(this, TravelInsuranceMainActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
            // Every in-app service launch uses the same slide-in-from-right transition.
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }
}
