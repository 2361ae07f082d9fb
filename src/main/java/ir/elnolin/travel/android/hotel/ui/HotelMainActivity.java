/*
 * Builds the hotel search screen on the shared main activity layout, choosing what to show from
 * static settings in Splash. When hotelType is ALL, the single-fragment container is hidden and a
 * ViewPager gets two pages, domestic and foreign, through setupViewPager and the inner
 * FragmentTabAdapter, while a SmartTabLayout draws the tab strip. For any other type, one search
 * fragment is added to the content container in a fragment transaction. useAlternateLayout selects
 * between the two domestic fragment classes and hides the toolbar title and main logo. Every
 * fragment created here gets the arguments bundle.
 */
package ir.elnolin.travel.android.hotel.ui;

import android.graphics.Color;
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
import ir.elnolin.travel.android.localhotel.ui.HotelLocalSearchFragment;
import ir.elnolin.travel.android.localhotel.ui.HotelLocalSearchFragment2;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.global.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class HotelMainActivity extends MainActivity {

    /**
     * Only the fields for fragments actually created are set, depending on useAlternateLayout and
     * hotelType; the rest stay null.
     */
    HotelLocalSearchFragment localHotelFragment;
    HotelLocalSearchFragment2 domesticHotelFragment;
    HotelForeignSearchFragment foreignHotelFragment;


    public static String selectedCityKey = "selectedCity";
    public static String cityTargetTypeKey = "cityTargetType";

    /**
     * Bundle handed to each created fragment through setArguments; it starts as null.
     */
    Bundle arguments = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This class never calls setContentView, so the toolbar, tabs and containers looked up
        // below must already be in the layout once super.onCreate returns.
        super.onCreate(savedInstanceState);

        final TextView title = findViewById(R.id.activity_main_toolbar_title);
        title.setTextColor(Splash.appTextColor);

        // The alternate look hides the title and main logo and sets the back_logo drawable as the
        // background of the back area.
        if(Splash.useAlternateLayout) {

            LinearLayout headerLayout = findViewById(R.id.parent_activity_main_toolbar_menu);

            title.setVisibility(View.INVISIBLE);

            ImageView mainLogo = (ImageView) findViewById(R.id.main_logo);
            mainLogo.setVisibility(View.GONE);

            LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_logo);
            backLayout.setBackground(getResources().getDrawable(R.drawable.back_logo,getTheme()));
        }

        if (Splash.hotelType == Splash.HotelType.ALL) {

            // Both hotel kinds are shown as tabs instead of a single fragment
            title.setVisibility(View.INVISIBLE);
            findViewById(R.id.activity_main_content_fragment).setVisibility(View.GONE);
            // The theme background color is applied only when no main background image is
            // configured; otherwise the layout background is left as it is.
            if (!Splash.hasMainBackgroundImage) {
                coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_main_layout);
                coordinatorLayout.setBackgroundColor(Splash.appBackgroundColor);
            }
            final ViewPager viewPager = (ViewPager) findViewById(R.id.activity_main_conetent_viewpager);
            // setupViewPager runs before setViewPager at the end of this branch, so the pager
            // already has its two pages when the tab strip is bound to it.
            setupViewPager(viewPager);

            final SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.tabs);
            viewPagerTab.setVisibility(View.VISIBLE);

            viewPagerTab.setDefaultTabTextColor(Splash.appTextColor);
            viewPagerTab.setSelectedIndicatorColors(Splash.themeBackgroundColor);
            viewPagerTab.setDividerColors(Splash.themeBackgroundColor);
            // In the alternate layout the strip is plain white; otherwise it uses the app
            // background color.
            viewPagerTab.setBackgroundColor(Splash.useAlternateLayout ? Color.parseColor("#ffffff") : Splash.appBackgroundColor);


            // Each tab label comes from a string resource chosen by position: 0 gives local_hotel
            // and 1 gives foreign_hotel, matching the order in which setupViewPager adds the
            // pages. The adapter's page titles are not used for these labels.
            viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
                @Override
                public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                    LayoutInflater inflater = LayoutInflater.from(container.getContext());
                    View view = inflater.inflate(R.layout.activity_main_customtab, container, false);
                    TextView textView = view.findViewById(R.id.tab);
                    textView.setTextColor(Splash.appTextColor);
                    switch (position) {

                        case 0:
                            textView.setText(getString(R.string.local_hotel));
                            break;
                        case 1:
                            textView.setText(getString(R.string.foreign_hotel));
                            break;


                    }
                    return view;
                }
            });
            viewPagerTab.setViewPager(viewPager);


        } else {

            // With a single hotel kind, the toolbar title names it, IN giving local_hotel and any
            // other type foreign_hotel, unless the alternate layout hides the title.
            if(Splash.useAlternateLayout)
                title.setVisibility(View.INVISIBLE);
            else {
                title.setVisibility(View.VISIBLE);
                title.setText(getString(Splash.hotelType == Splash.HotelType.IN ? R.string.local_hotel : R.string.foreign_hotel));
            }
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_main_layout);
            coordinatorLayout.setBackgroundColor(Splash.appBackgroundColor);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment fragment;
            // IN picks one of the two domestic fragment classes by layout; every other type gets
            // the foreign fragment.
            if (Splash.hotelType == Splash.HotelType.IN) {
                if(Splash.useAlternateLayout) {
                    domesticHotelFragment = new HotelLocalSearchFragment2();
                    fragment = domesticHotelFragment;
                }
                else {
                    localHotelFragment = new HotelLocalSearchFragment();
                    fragment = localHotelFragment;
                }
            } else {
                foreignHotelFragment = new HotelForeignSearchFragment();
                fragment = foreignHotelFragment;
            }

            fragment.setArguments(arguments);


            // These branches repeat the choice above, so in each of the four cases the fragment
            // added is the same one that just received the arguments.
            if(Splash.useAlternateLayout){
                if(Splash.hotelType == Splash.HotelType.IN){
                    ft.add(R.id.activity_main_content_fragment, domesticHotelFragment);
                }else {
                    ft.add(R.id.activity_main_content_fragment, foreignHotelFragment);
                }
            }else {
                if(Splash.hotelType == Splash.HotelType.IN){
                    ft.add(R.id.activity_main_content_fragment, localHotelFragment);
                }else {
                    ft.add(R.id.activity_main_content_fragment, foreignHotelFragment);
                }
            }
            // After recreation the fragment manager restores the previous fragment itself.
            if (savedInstanceState == null)
                ft.commit();
        }
    }


    /**
     * Creates the two tab fragments, gives each the arguments bundle and registers them on a new
     * adapter, domestic first and foreign second. The alternate layout uses
     * HotelLocalSearchFragment2 in place of HotelLocalSearchFragment. Page 0 is therefore domestic
     * and page 1 foreign, which the tab labels in onCreate depend on.
     */
    private void setupViewPager(ViewPager viewPager) {

        if(Splash.useAlternateLayout){
            domesticHotelFragment = new HotelLocalSearchFragment2();
            domesticHotelFragment.setArguments(arguments);
            foreignHotelFragment = new HotelForeignSearchFragment();
        }else {
            localHotelFragment = new HotelLocalSearchFragment();
            localHotelFragment.setArguments(arguments);
            foreignHotelFragment = new HotelForeignSearchFragment();
        }


        foreignHotelFragment.setArguments(arguments);

        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());

        if(Splash.useAlternateLayout)
            adapter.addFragment(domesticHotelFragment, "domestic");
        else
            adapter.addFragment(localHotelFragment, "domestic");

        adapter.addFragment(foreignHotelFragment, "international");
        viewPager.setAdapter(adapter);
    }


    /**
     * Keeps fragments and titles in two lists that stay index-aligned because addFragment appends
     * to both at once; getCount is the fragment count, so valid positions run from 0 to count
     * minus one. FragmentPagerAdapter calls getItem only for positions whose fragment the fragment
     * manager does not hold yet.
     */
    class FragmentTabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<Fragment>();
        private final List<String> titles = new ArrayList<String>();

        public FragmentTabAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
