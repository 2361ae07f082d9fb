/*
 * Builds the app's main search screen from global settings held in Splash, either placing a single
 * flight search fragment in the content container or hiding that container and showing a ViewPager
 * of search fragments under a SmartTabLayout strip. The one-way, multi-service and flight-type
 * flags decide which of these layouts is used. An optional offer extra becomes one shared args
 * bundle that is handed to every fragment created here. In the multi-service layout, onCreate
 * first builds and sorts tabNames, then setupPager creates the fragments and fills TabAdapter in
 * that same fixed order, so one position indexes both tabNames and the pager.
 */
package ir.elnolin.travel.android.flight.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.ui.BusResultsFragment;
import ir.elnolin.travel.android.localhotel.ui.HotelLocalSearchFragment;
import ir.elnolin.travel.android.tour.ui.TourSearchFragment;
import ir.elnolin.travel.android.train.ui.TrainFragment;
import ir.elnolin.travel.android.travel_insurance.ui.TravelInsuranceFragment;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.global.MainActivity;
import ir.elnolin.travel.android.ui.main.Offer;

import java.util.ArrayList;
import java.util.List;

public class FlightMainActivity extends MainActivity {

    /**
     * Intent extra keys under which FlightSearch returns the picked city and whether it was picked
     * for the source or the destination field.
     */
    public static String selectedCityExtra = "selectedCity";
    public static String cityTargetTypeExtra = "cityTargetType";
    FlightSearchFragment domesticFragment;
    FlightSearchFragment2 domesticAltFragment;
    FlightForeignFragment internationalFragment;
    FlightForeignFragment2 internationalAltFragment;
    HotelLocalSearchFragment hotelFragment;
    BusResultsFragment busFragment;
    TrainFragment trainFragment;
    TravelInsuranceFragment travelInsuranceFragment;
    TourSearchFragment tourFragment;
    /**
     * Arguments given to every fragment created in this class; it stays null when the activity
     * starts without an offer, so the fragments then receive no arguments at all.
     */
    Bundle args;
    /**
     * Names of the services shown as tabs in the multi-service layout; once onCreate has sorted
     * it, the name at index i belongs to the fragment at pager position i.
     */
    ArrayList<String> tabNames = new ArrayList<>();
    Offer offer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The offer's JSON parameter is forwarded to the search fragments under the key
        // "jsonParam".
        offer = (Offer) getIntent().getSerializableExtra("offer");
        if (offer != null) {
            args = new Bundle();
            args.putString("jsonParam", offer.getJsonParam());
        }
        final TextView title = (TextView) findViewById(R.id.activity_main_toolbar_title);
        title.setTextColor(Splash.appTextColor);

        // The new flight UI hides the toolbar title and main logo and sets the back-logo
        // background; the single-fragment branches below make the title visible again.
        if(Splash.useNewFlightUi){
            LinearLayout toolbar = (LinearLayout) findViewById(R.id.parent_activity_main_toolbar_menu);
            title.setVisibility(View.INVISIBLE);
            ImageView main_logo = (ImageView) findViewById(R.id.main_logo);
            main_logo.setVisibility(View.GONE);
            LinearLayout back_logo = (LinearLayout) findViewById(R.id.back_logo);
            back_logo.setBackground( getResources().getDrawable(R.drawable.back_logo, getTheme()));
        }

        FragmentTransaction transaction;

        // Three layouts follow: a lone international search fragment, a multi-service tab pager,
        // or a flight-only layout that is either a domestic/international pager or one fragment
        // chosen by flightType.
        if (Splash.oneWayOnly == true && Splash.multiServiceMode == false) {

            title.setVisibility(View.VISIBLE);
            title.setText(getString(R.string.flight));

            transaction = getSupportFragmentManager().beginTransaction();
            internationalFragment = new FlightForeignFragment();
            internationalFragment.setArguments(args);
            // On recreation the fragment manager restores the fragment it already held, so adding
            // only on a fresh start avoids stacking a second copy into the container; the
            // transaction is committed either way, even when it is empty.
            if (savedInstanceState == null) {
                transaction.add(R.id.activity_main_content_fragment, internationalFragment);
            }
            transaction.commit();
        } else if (Splash.multiServiceMode == true || (Splash.flightType == Splash.FlightType.OUT && Splash.oneWayOnly == true)) {
            // Tab names are the enum constant names of the enabled app types, so every string
            // comparison below depends on those exact names.
            for (int i = 0; i < Splash.enabledAppTypes.size(); i++) {
                tabNames.add(Splash.enabledAppTypes.get(i).name());
            }
            // ALL with oneWayOnly swaps FLIGHT for INTERNATIONAL_FLIGHT, ALL without it keeps
            // FLIGHT and appends INTERNATIONAL_FLIGHT, and OUT always swaps; INTERNATIONAL_FLIGHT
            // is appended even when FLIGHT was not in the list.
            if (Splash.flightType == Splash.FlightType.ALL) {
                if (Splash.oneWayOnly == true) {
                    tabNames.remove("FLIGHT");
                }
                tabNames.add("INTERNATIONAL_FLIGHT");
            } else if (Splash.flightType == Splash.FlightType.OUT) {
                tabNames.remove("FLIGHT");
                tabNames.add("INTERNATIONAL_FLIGHT");
            }
            // Move the enabled tabs into this fixed order at the front of the list
            String[] order = {"FLIGHT", "INTERNATIONAL_FLIGHT", "HOTEL", "BUS", "TRAIN", "TRAVEL_INSURANCE", "TOUR"};
            // Each name found is moved to slot j and j advances, so the present names collect at
            // the front in the array's order and any unlisted names end up behind them. Example:
            // [HOTEL, BUS, FLIGHT] first becomes [FLIGHT, HOTEL, BUS] with j=1, then HOTEL stays
            // at 1 and BUS at 2. This order must match the order in which setupPager adds
            // fragments, because createTabView labels position i from tabNames.get(i).
            int j = 0;
            for (String tab : order) {
                if (tabNames.contains(tab) == true &&
                        j < tabNames.size()) {
                    tabNames.remove(tabNames.indexOf(tab));
                    tabNames.add(j, tab);
                    j++;
                }
            }
            // The pager takes the place of the single-fragment container, so both the container
            // and the toolbar title are hidden.
            title.setVisibility(View.INVISIBLE);
            View contentFragment = findViewById(R.id.activity_main_content_fragment);
            contentFragment.setVisibility(View.GONE);

            // The app background colour is applied unless the app has both a custom background and
            // a custom header.
            if (Splash.hasCustomBackground == false || Splash.hasCustomHeader == false) {
                coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_main_layout);
                coordinatorLayout.setBackgroundColor(Splash.appBackgroundColor);
            }

            ViewPager viewPager = (ViewPager) findViewById(R.id.activity_main_conetent_viewpager);
            setupPager(viewPager);

            SmartTabLayout tabLayout = (SmartTabLayout) findViewById(R.id.tabs);
            tabLayout.setVisibility(View.VISIBLE);

            tabLayout.setDefaultTabTextColor(Splash.appTextColor);
            tabLayout.setSelectedIndicatorColors(Splash.themeBackgroundColor);
            tabLayout.setDividerColors(Splash.themeBackgroundColor);
            tabLayout.setBackgroundColor(Splash.appBackgroundColor);
            // Each tab shows an icon-font glyph string instead of a text title; the glyph is
            // chosen by the name stored at the same position in tabNames.
            SmartTabLayout.TabProvider customTab = new SmartTabLayout.TabProvider() {
                @Override
                public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                    LayoutInflater inflater = LayoutInflater.from(container.getContext());
                    View view = inflater.inflate(R.layout.activity_main_customtab, container, false);
                    TextView textView = (TextView) view.findViewById(R.id.tab);

                    textView.setTextColor(Splash.appTextColor);
                    textView.setTextColor(Splash.buttonsBackgroundColor);

                    // In one-way mode both flight tabs share the plain flight glyph, while
                    // otherwise the international tab gets its own glyph; BUS and TOUR share the
                    // bus glyph in both modes, and a name with no matching case leaves the tab
                    // text unset.
                    if (Splash.oneWayOnly) {
                        switch (tabNames.get(position)) {
                            case "FLIGHT":
                            case "INTERNATIONAL_FLIGHT":
                                textView.setText(R.string.icons_flight);

                                break;
                            case "HOTEL": {
                                String icon = getString(R.string.icons_hotel);
                                textView.setText(icon);

                                break;
                            }
                            case "BUS":
                            case "TOUR": {
                                String icon = getString(R.string.icons_bus);
                                textView.setText(icon);

                                break;
                            }
                            case "TRAIN": {
                                String icon = getString(R.string.icons_train);
                                textView.setText(icon);

                                break;
                            }
                            case "TRAVEL_INSURANCE": {
                                String icon = getString(R.string.icons_travelInsurance);
                                textView.setText(icon);

                                break;
                            }
                        }
                    } else {
                        switch (tabNames.get(position)) {
                            case "FLIGHT":
                                textView.setText(R.string.icons_flight);

                                break;
                            case "INTERNATIONAL_FLIGHT":
                                textView.setText(R.string.icons_foreignFlight);

                                break;
                            case "HOTEL": {
                                String icon = getString(R.string.icons_hotel);
                                textView.setText(icon);

                                break;
                            }
                            case "BUS":
                            case "TOUR": {
                                String icon = getString(R.string.icons_bus);
                                textView.setText(icon);

                                break;
                            }
                            case "TRAIN": {
                                String icon = getString(R.string.icons_train);
                                textView.setText(icon);

                                break;
                            }
                            case "TRAVEL_INSURANCE": {
                                String icon = getString(R.string.icons_travelInsurance);
                                textView.setText(icon);

                                break;
                            }
                        }
                    }

                    return view;
                }
            };
            // The provider is installed before setViewPager, because setViewPager is the call that
            // creates the tab views.
            tabLayout.setCustomTabView(customTab);

            tabLayout.setViewPager(viewPager);
        } else {

            // Flight-only with both flight types: a two-page pager whose positions are laid out by
            // setupPager, with domestic at 0 and international at 1.
            if (Splash.flightType == Splash.FlightType.ALL) {
                title.setVisibility(View.INVISIBLE);
                View contentFragment = findViewById(R.id.activity_main_content_fragment);
                contentFragment.setVisibility(View.GONE);

                if (Splash.hasCustomBackground == false) {
                    coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_main_layout);
                    coordinatorLayout.setBackgroundColor(Splash.appBackgroundColor);
                }
                ViewPager viewPager = (ViewPager) findViewById(R.id.activity_main_conetent_viewpager);
                setupPager(viewPager);

                SmartTabLayout tabLayout = (SmartTabLayout) findViewById(R.id.tabs);
                tabLayout.setVisibility(View.VISIBLE);

                tabLayout.setDefaultTabTextColor(Splash.appTextColor);
                tabLayout.setSelectedIndicatorColors(Splash.themeBackgroundColor);
                tabLayout.setDividerColors(Splash.themeBackgroundColor);
                // With the new flight UI the tab strip is white instead of taking the app
                // background colour.
                tabLayout.setBackgroundColor(Splash.useNewFlightUi ? Color.parseColor("#ffffff"):Splash.appBackgroundColor);

                SmartTabLayout.TabProvider customTab = new SmartTabLayout.TabProvider() {
                    @Override
                    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                        LayoutInflater inflater = LayoutInflater.from(container.getContext());
                        View view = inflater.inflate(R.layout.activity_main_customtab, container, false);
                        TextView textView = (TextView) view.findViewById(R.id.tab);
                        textView.setTextColor(Splash.appTextColor);
                        // Positions 0 and 1 match the order setupPager adds the domestic and
                        // international fragments; both labels use the IRANSans font loaded from
                        // assets.
                        switch (position) {
                            case 0:
                                textView.setTypeface(Typeface.createFromAsset(getBaseContext().getAssets(), "IRANSans.ttf"));
                                textView.setText(getString(R.string.domestic_flight));
                                break;
                            case 1:
                                textView.setTypeface(Typeface.createFromAsset(getBaseContext().getAssets(), "IRANSans.ttf"));
                                textView.setText(getString(R.string.international_flight));
                                break;
                        }
                        return view;
                    }
                };
                tabLayout.setCustomTabView(customTab);

                tabLayout.setViewPager(viewPager);
            } else {

                // Single-fragment layout: IN shows the domestic search and any other flight type
                // shows the international one, while useNewFlightUi selects the alternate fragment
                // classes.
                Typeface iconFontType = Typeface.createFromAsset(getBaseContext().getAssets(), "IRANSans.ttf");

                title.setVisibility(View.VISIBLE);
                title.setText(getString(Splash.flightType == Splash.FlightType.IN ? R.string.domestic_flight : R.string.international_flight));
                title.setTypeface(iconFontType);
                transaction = getSupportFragmentManager().beginTransaction();
                android.support.v4.app.Fragment fragment;
                if (Splash.flightType == Splash.FlightType.IN) {
                    if (Splash.useNewFlightUi) {
                        domesticAltFragment = new FlightSearchFragment2();
                        fragment = domesticAltFragment;
                    } else {
                        domesticFragment = new FlightSearchFragment();
                        fragment = domesticFragment;
                    }
                } else {
                    if (Splash.useNewFlightUi) {
                        internationalAltFragment = new FlightForeignFragment2();
                        fragment = internationalAltFragment;
                    } else {
                        internationalFragment = new FlightForeignFragment();
                        fragment = internationalFragment;
                    }
                }

                fragment.setArguments(args);
                // As above, the fragment is added only on a fresh start so a restored copy is not
                // duplicated.
                if (savedInstanceState == null) {
                    transaction.add(R.id.activity_main_content_fragment, fragment);
                }
                transaction.commit();
            }
        }
    }

    /**
     * Creates the pager's fragments and fills a TabAdapter with them. It must run after tabNames
     * is final, because in multi-service mode it only builds fragments for the names present
     * there.
     */
    private void setupPager(ViewPager viewPager) {
        android.support.v4.app.Fragment fragment;
        // Without multi-service exactly two fragments, domestic and international, are made, from
        // the new-UI classes when useNewFlightUi is set; fragment points at the international one
        // so the shared setArguments call below reaches it.
        if (Splash.multiServiceMode == false) {
            if (Splash.useNewFlightUi) {
                domesticAltFragment = new FlightSearchFragment2();
                domesticAltFragment.setArguments(args);
                internationalAltFragment = new FlightForeignFragment2();
                fragment = internationalAltFragment;
            } else {
                domesticFragment = new FlightSearchFragment();
                domesticFragment.setArguments(args);
                internationalFragment = new FlightForeignFragment();
                fragment = internationalFragment;
            }
            fragment.setArguments(args);
        } else {
            // Each service fragment is created only if its name survived into tabNames, and each
            // receives the same args bundle.
            if (tabNames.contains("FLIGHT") == true) {
                domesticFragment = new FlightSearchFragment();
                domesticFragment.setArguments(args);
            }
            if (tabNames.contains("INTERNATIONAL_FLIGHT") == true) {
                internationalFragment = new FlightForeignFragment();
                internationalFragment.setArguments(args);
            }
            if (tabNames.contains("HOTEL") == true) {
                hotelFragment = new HotelLocalSearchFragment();
                hotelFragment.setArguments(args);
            }
            if (tabNames.contains("BUS") == true) {
                busFragment = new BusResultsFragment();
                busFragment.setArguments(args);
            }
            if (tabNames.contains("TRAIN") == true) {
                trainFragment = new TrainFragment();
                trainFragment.setArguments(args);
            }
            if (tabNames.contains("TRAVEL_INSURANCE") == true) {
                travelInsuranceFragment = new TravelInsuranceFragment();
                travelInsuranceFragment.setArguments(args);
            }
            if (tabNames.contains("TOUR") == true) {
                tourFragment = new TourSearchFragment();
                fragment = tourFragment;
                fragment.setArguments(args);
            }
        }

        // Adding pages in the same fixed order used to sort tabNames keeps pager position i on the
        // fragment named by tabNames.get(i). Example: tabs FLIGHT, HOTEL, TOUR give pages
        // domestic, hotel and tour at positions 0, 1 and 2.
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());
        if (Splash.multiServiceMode == false) {
            if (Splash.useNewFlightUi) {
                adapter.addFragment(domesticAltFragment, "domestic");
                adapter.addFragment(internationalAltFragment, "international");
            } else {
                adapter.addFragment(domesticFragment, "domestic");
                adapter.addFragment(internationalFragment, "international");
            }
        } else {
            if (tabNames.contains("FLIGHT") == true) {
                adapter.addFragment(domesticFragment, "domestic");
            }
            if (tabNames.contains("INTERNATIONAL_FLIGHT") == true) {
                adapter.addFragment(internationalFragment, "international");
            }
            if (tabNames.contains("HOTEL") == true) {
                adapter.addFragment(hotelFragment, "hotel");
            }
            if (tabNames.contains("BUS") == true) {
                adapter.addFragment(busFragment, "bus");
            }
            if (tabNames.contains("TRAIN") == true) {
                adapter.addFragment(trainFragment, "train");
            }
            if (tabNames.contains("TRAVEL_INSURANCE") == true) {
                adapter.addFragment(travelInsuranceFragment, "travelInsurance");
            }
            if (tabNames.contains("TOUR") == true) {
                adapter.addFragment(tourFragment, "tour");
            }
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Pager adapter backed by two parallel lists: addFragment appends to both, so a page's
     * fragment and its title share one index, and the page count equals the number of fragments
     * added.
     */
    class TabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
