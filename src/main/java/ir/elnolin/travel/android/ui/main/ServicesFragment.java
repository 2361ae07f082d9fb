/*
 * onCreateView inflates one layout chosen from the Splash template flags and runs the setup branch
 * for that same flag. It fills a services list from Splash.enabledAppTypes, and taps on it reach
 * the host through onServiceSelected. Only the template2 and template4 branches go on to
 * loadHomeData, which sends an OkHttp GET; HomeDataCallback then parses the body with the three
 * parse methods, stores the lists in Splash and has showSections run on the main thread.
 * showSections reads only those static lists, so the template5 branch, which calls it directly,
 * shows whatever they held when its view was built.
 */
package ir.elnolin.travel.android.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.PagerSnapHelper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.notification.NotificationsListActivity;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.global.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen that lists the enabled services and, depending on the Splash theme flags, a
 * collapsing header, promo images and home sections. Service taps are passed to the object
 * returned by getActivity(). Home data is fetched only for newTheme and newTheme4; newTheme5 shows sections
 * from lists already held in Splash.
 */
public class ServicesFragment extends Fragment implements AppTypeAdapter.OnAppTypeSelectedListener{

    /**
     * Set and hidden only in the template5 branch and in the template1 branch for one provider
     * code; it stays null otherwise, and nothing else here reads it.
     */
    private TextView persianTitleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance){
        RecyclerView mRecyclerView = null;
        AppTypeAdapter mAppTypeAdapter = null;
        LinearLayoutManager mLayoutManager = null;

        // Priority order is template2, template1, template3, template4, template5, then the
        // default layout, and the if/else chain below tests the flags in the same order, so the
        // branch always matches the inflated layout. For example, with template1 and template3
        // both true, the new1 layout is inflated and the template1 branch runs.
        View view = inflater.inflate((Splash.template2Enabled ? R.layout.fragment_services_selection_new : (Splash.template1Enabled ? R.layout.fragment_services_selection_new1 : (Splash.template3Enabled ? R.layout.fragment_services_selection_new3 : (Splash.template4Enabled ? R.layout.fragment_services_selection_new4 : (Splash.template5Enabled ? R.layout.fragment_services_selection_new5 : R.layout.fragment_services_selection))))), container, false);
        // Services appear in this fixed order whatever the order of Splash.enabledAppTypes, each
        // at most once, and any other AppType value in that collection is not shown. With HOTEL
        // and FLIGHT enabled, the list is FLIGHT then HOTEL.
        ArrayList<Splash.AppType> appTypes = new ArrayList<>();
        if (Splash.enabledAppTypes.contains(Splash.AppType.FLIGHT)) {
            appTypes.add(Splash.AppType.FLIGHT);
        }
        if (Splash.enabledAppTypes.contains(Splash.AppType.HOTEL)) {
            appTypes.add(Splash.AppType.HOTEL);
        }
        if (Splash.enabledAppTypes.contains(Splash.AppType.TRAIN)) {
            appTypes.add(Splash.AppType.TRAIN);
        }
        if (Splash.enabledAppTypes.contains(Splash.AppType.BUS)) {
            appTypes.add(Splash.AppType.BUS);
        }
        if (Splash.enabledAppTypes.contains(Splash.AppType.TOUR)) {
            appTypes.add(Splash.AppType.TOUR);
        }
        if (Splash.enabledAppTypes.contains(Splash.AppType.TRAVEL_INSURANCE)) {
            appTypes.add(Splash.AppType.TRAVEL_INSURANCE);
        }
        if (Splash.enabledAppTypes.contains(Splash.AppType.CUSTOM_TAB)) {
            appTypes.add(Splash.AppType.CUSTOM_TAB);
        }

        // The outer else handles template2 and the middle else handles template1; the inner chain
        // covers template3, template4, template5 and the default layout.
        if (!Splash.template2Enabled) {
            if (!Splash.template1Enabled) {
                if (Splash.template3Enabled) {
                    final AppBarLayout appBarLayout =  view.findViewById(R.id.collapsing_toolbar_appbarlayout_3);
                    // The toolbar becomes the host's action bar, which requires getActivity() to
                    // be an AppCompatActivity; the default title text is switched off.
                    final Toolbar toolbar = view.findViewById(R.id.collapsing_toolbar_3);
                    ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

                    // The click casts getActivity() to MainActivity, so hosting this fragment in
                    // any other activity makes the tap throw ClassCastException; every branch
                    // below wires its menu button the same way.
                    ImageView menuButton = view.findViewById(R.id.main_menu_3);
                    menuButton.setClickable(true);
                    menuButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) ServicesFragment.this.getActivity()).initFilterMaps();
                        }
                    });
                    // Opens the notifications list; overridePendingTransition is called right
                    // after startActivity so the slide-in-from-right animation applies to that
                    // launch.
                    ImageView tripMessage = view.findViewById(R.id.trip_message);
                    tripMessage.setClickable(true);
                    tripMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ServicesFragment.this.getActivity(), NotificationsListActivity.class);
                            ServicesFragment.this.startActivity(intent);
                            ServicesFragment.this.getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        }
                    });
                    // The register, notifications and airport rows and the header image are set up
                    // only when provider_code equals this one value; for any other code those
                    // views keep their layout defaults.
                    if (getContext().getString(R.string.provider_code).equals("AZBOOKING")) {
                        LinearLayout registerLayout = view.findViewById(R.id.fragment_new_theme3_register_view);
                        TextView registerText = view.findViewById(R.id.new_theme3_register);
                        // Login state and name are read once here, so the row does not change if
                        // the user logs in or out until the view is created again.
                        boolean isLoggedIn = Splash.loggedInNormally;
                        // The row text is made visible in both states, but only the logged-out
                        // state gets a click handler that opens LoginActivity.
                        registerText.setVisibility(View.VISIBLE);
                        if (isLoggedIn) {
                            registerLayout.setClickable(false);
                            // Locale.ENGLISH keeps the formatting independent of the device
                            // locale; the text is the first name, a space, then the family name.
                            registerText.setText(String.format(Locale.ENGLISH, "%s %s", Splash.userName, Splash.userFamily));
                        } else {
                            registerText.setText(R.string.login_register);
                            registerLayout.setClickable(true);
                            registerLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ServicesFragment.this.getActivity(), LoginActivity.class);
                                    ServicesFragment.this.startActivity(intent);
                                    ServicesFragment.this.getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                }
                            });
                        }

                        LinearLayout notificationsLayout = view.findViewById(R.id.fragment_new_theme3_notifications_view);

                        notificationsLayout.setClickable(true);
                        notificationsLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ServicesFragment.this.getActivity(), NotificationsListActivity.class);
                                ServicesFragment.this.startActivity(intent);
                                ServicesFragment.this.getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            }
                        });

                        // The airport row only shows a short toast.
                        LinearLayout airportInfoLayout = view.findViewById(R.id.fragment_new_theme3_airport_informations_view);

                        airportInfoLayout.setClickable(true);
                        // Captured when the view is built, so the toast uses this reference rather
                        // than calling getActivity() at click time.
                        final Activity activity = getActivity();
                        airportInfoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Toast.makeText(activity, "Coming Soon", Toast.LENGTH_SHORT).show();
                            }
                        });
                        final ImageView imageView = view.findViewById(R.id.collapsing_toolbar_image_view_3);
                        imageView.setImageResource(R.drawable.background_trip);
                    }

                    //fill services menu
                    mRecyclerView = view.findViewById(R.id.menu_recycler_view_3);
                    ViewGroup.MarginLayoutParams marginLayoutParams3 = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
                    // This vertical LinearLayoutManager is replaced two statements later, so the
                    // list ends up laid out by the 2-column GridLayoutManager.
                    mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mLayoutManager = new GridLayoutManager(
                            getActivity(),
                            2);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mAppTypeAdapter = new AppTypeAdapter(
                            view.getContext(),
                            appTypes,
                            false,
                            this
                    );
                    mRecyclerView.setAdapter(mAppTypeAdapter);
                    // Returning here skips loadHomeData, so this template makes no home-data
                    // request.
                    return view;
                } else if (Splash.template4Enabled) {
                    // The template4 branch does not return early: after its setup, control falls
                    // through past the if/else to loadHomeData at the end of the method.
                    final RecyclerView recyclerView4 = view.findViewById(R.id.menu_recycler_view_4);
                    final ViewGroup.MarginLayoutParams marginLayoutParams4 = (ViewGroup.MarginLayoutParams) recyclerView4.getLayoutParams();
                    final AppBarLayout appBarLayout4 =  view.findViewById(R.id.collapsing_toolbar_appbarlayout_4);
                    // Pulls the services list up by 25dp while the app bar is collapsed and resets
                    // it otherwise. applyDimension converts dp to pixels, so on a screen with
                    // density 2.0 the top margin becomes -50px; the int cast truncates the float
                    // toward zero.
                    appBarLayout4.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                        @Override
                        public void onStateChanged(AppBarLayout appBarLayout, State state) {
                            if (state == State.COLLAPSED) {
                                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -25, getResources().getDisplayMetrics());
                                marginLayoutParams4.setMargins(0, px, 0, 0);
                            }else{
                                marginLayoutParams4.setMargins(0, 0, 0, 0);
                            }
                            // The same params object was changed in place, and setLayoutParams is
                            // what makes the view lay itself out again with the new margin.
                            recyclerView4.setLayoutParams(marginLayoutParams4);
                        }
                    });

                    final ProgressBar progressBar1 = view.findViewById(R.id.progresbar1);
                    // The bar is hidden only from onSuccess(). onError() leaves it visible.
                    progressBar1.setVisibility(View.VISIBLE);
                    // Picasso loads the URL held in Splash asynchronously and reports back through
                    // the callback on the main thread.
                    String name1 = Splash.pilapilaUrl1;
                    Picasso.with(getContext())
                            .load(name1)
                            .into((ImageView) view.findViewById(R.id.pilapila1), new Callback() {
                                @Override
                                public void onError() {}

                                @Override
                                public void onSuccess() { progressBar1.setVisibility(View.GONE);}
                            });
                    ((ImageView)view.findViewById(R.id.pilapila1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://partner.example/%d8%af%d8%b1%d8%a8%d8%a7%d8%b1%d9%87-%d9%85%d8%a7/"));
                            startActivity(browserIntent);
                        }
                    });

                    // Same loading pattern as the first image, with its own progress bar.
                    final ProgressBar progressBar2 = view.findViewById(R.id.progresbar2);
                    progressBar2.setVisibility(View.VISIBLE);
                    String name2 = Splash.pilapilaUrl2;
                    Picasso.with(getContext())
                            .load(name2)
                            .into((ImageView) view.findViewById(R.id.pilapila2), new Callback() {
                                @Override
                                public void onError() {}

                                @Override
                                public void onSuccess() { progressBar2.setVisibility(View.GONE);}
                            });

                    // Same menu and notifications handlers as the other branches, bound to this
                    // layout's own ids.
                    ImageView menuButton = view.findViewById(R.id.main_menu_4);
                    menuButton.setClickable(true);
                    menuButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) ServicesFragment.this.getActivity()).initFilterMaps();
                        }
                    });
                    // This layout uses the trip_message_4 id, while the other branches share
                    // trip_message.
                    ImageView tripMessage = view.findViewById(R.id.trip_message_4);
                    tripMessage.setClickable(true);
                    tripMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ServicesFragment.this.getActivity(), NotificationsListActivity.class);
                            ServicesFragment.this.startActivity(intent);
                            ServicesFragment.this.getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        }
                    });
                    final ImageView imageView4 = view.findViewById(R.id.collapsing_toolbar_image_view_4);
                    imageView4.setImageResource(R.drawable.background_trip);



                    //fill services menu
                    mRecyclerView = view.findViewById(R.id.menu_recycler_view_4);
                    // Services scroll horizontally in a single row here.
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    mAppTypeAdapter = new AppTypeAdapter(
                            view.getContext(),
                            appTypes,
                            false,
                            this
                    );
                    mRecyclerView.setAdapter(mAppTypeAdapter);
                } else if (Splash.template5Enabled) {
                    // The services list is looked up here for its margin params and again below,
                    // before the adapter is set; both lookups use the same id.
                    mRecyclerView = view.findViewById(R.id.menu_recycler_view_5);
                    final ViewGroup.MarginLayoutParams marginLayoutParams5 = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
                    final AppBarLayout appBarLayout5 =  view.findViewById(R.id.collapsing_toolbar_appbarlayout_5);
                    persianTitleView = view.findViewById(R.id.trip_title_persian_name_5);
                    persianTitleView.setVisibility(View.GONE);

                    // As in the template1 and template3 branches, the toolbar becomes the action
                    // bar, which needs an AppCompatActivity host.
                    Toolbar toolbar5 = view.findViewById(R.id.collapsing_toolbar_5);
                    ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar5);
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

                    ImageView menuButton = view.findViewById(R.id.main_menu_5);
                    menuButton.setClickable(true);
                    menuButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) ServicesFragment.this.getActivity()).initFilterMaps();
                        }
                    });
                    // This branch reuses the shared trip_message id.
                    ImageView tripMessage = view.findViewById(R.id.trip_message);
                    tripMessage.setClickable(true);
                    tripMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ServicesFragment.this.getActivity(), NotificationsListActivity.class);
                            ServicesFragment.this.startActivity(intent);
                            ServicesFragment.this.getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        }
                    });
                    final ImageView imageView = view.findViewById(R.id.collapsing_toolbar_image_view_5);
                    imageView.setImageResource(R.drawable.background_trip);

                    //fill services menu
                    mRecyclerView = view.findViewById(R.id.menu_recycler_view_5);
                    mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mAppTypeAdapter = new AppTypeAdapter(
                            view.getContext(),
                            appTypes,
                            false,
                            this
                    );
                    mRecyclerView.setAdapter(mAppTypeAdapter);
                    // Draws banners and magazines at once from Splash.deals and Splash.magazines.
                    // This branch then returns without loadHomeData, so it shows whatever those
                    // lists held when the view was created.
                    showSections(view);
                    return view;
                } else {

                    // fill services menu
                    mAppTypeAdapter = new AppTypeAdapter(
                            view.getContext(),
                            appTypes,
                            false,
                            this
                    );
                    // Default layout: a vertical list with fixed size, nested scrolling and item
                    // animation, returned without loading home data.
                    mRecyclerView = view.findViewById(R.id.fragment_choose_app_recycler);
                    mRecyclerView.setHasFixedSize(true);
                    mLayoutManager = new LinearLayoutManager(view.getContext());
                    // setPadding takes raw pixels, so the bottom padding is 40px whatever the
                    // screen density.
                    mRecyclerView.setPadding(0, 0, 0, 40);
                    mRecyclerView.setNestedScrollingEnabled(true);
                    mRecyclerView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    mRecyclerView.setAdapter(mAppTypeAdapter);
                    return view;
                }
            } else {
                // Template1 branch. Like template3, it lays services out in a 2-column grid and
                // returns without loading home data.
                ViewGroup.MarginLayoutParams marginLayoutParams1 = (ViewGroup.MarginLayoutParams) ((RecyclerView) view.findViewById(R.id.menu_recycler_view_1)).getLayoutParams();
                final AppBarLayout appBarLayout1 =  view.findViewById(R.id.collapsing_toolbar_appbarlayout_1);
                final Toolbar toolbar = view.findViewById(R.id.collapsing_toolbar_1);
                ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

                ImageView menuButton = view.findViewById(R.id.main_menu_1);
                menuButton.setClickable(true);
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) ServicesFragment.this.getActivity()).initFilterMaps();
                    }
                });
                ImageView tripMessage = view.findViewById(R.id.trip_message);
                tripMessage.setClickable(true);
                tripMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ServicesFragment.this.getActivity(), NotificationsListActivity.class);
                        ServicesFragment.this.startActivity(intent);
                        ServicesFragment.this.getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    }
                });
                // For one provider code the header becomes a looping slideshow, while other
                // providers get a single static header image.
                if (getContext().getString(R.string.provider_code).equals("FLYMALEK")) {
                    AnimationDrawable animation = new AnimationDrawable();
                    persianTitleView = view.findViewById(R.id.trip_title_persian_name);
                    persianTitleView.setVisibility(View.GONE);

                    // start the background slideshow at a random picture
                    int rand = new Random().nextInt(6);
                    // nextInt(6) yields 0 to 5 with equal chance. Each case adds all six
                    // backgrounds in a different order, starting with the one whose index equals
                    // rand: rand 3 gives trip3, trip4, trip5, trip, trip1, trip2. Each frame lasts
                    // 60000 ms, so one full loop takes six minutes.
                    if (rand == 0) {
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip1), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip5), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip3), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip2), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip4), 60000);

                    }
                    else if (rand == 1) {
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip1), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip3), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip5), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip4), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip2), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip), 60000);

                    } else if (rand == 2) {
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip2), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip5), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip3), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip4), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip1), 60000);
                    } else if (rand == 3) {
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip3), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip4), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip5), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip1), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip2), 60000);
                    } else if (rand == 4) {
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip4), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip5), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip1), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip2), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip3), 60000);
                    } else if (rand == 5) {
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip5), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip1), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip2), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip3), 60000);
                        animation.addFrame(getResources().getDrawable(R.drawable.background_trip4), 60000);
                    }

                    int numberOfFrames = animation.getNumberOfFrames();
                    // Not one-shot, so after the sixth frame the animation starts over at the
                    // first.
                    animation.setOneShot(false);
                    final ImageView imageView = view.findViewById(R.id.collapsing_toolbar_image_view_1);
                    // The animation is set as the view's background rather than its image, and
                    // start() begins cycling its frames.
                    imageView.setBackgroundDrawable(animation);
                    animation.start();
                } else {
                    final ImageView imageView = view.findViewById(R.id.collapsing_toolbar_image_view_1);
                    imageView.setImageResource(R.drawable.background_trip);
                }

                //fill services menu
                mRecyclerView = view.findViewById(R.id.menu_recycler_view_1);
                // As in the template3 branch, only the 2-column GridLayoutManager set next stays
                // in effect.
                mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mLayoutManager = new GridLayoutManager(
                        getActivity(),
                        2);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mAppTypeAdapter = new AppTypeAdapter(
                        view.getContext(),
                        appTypes,
                        false,
                        this
                );
                mRecyclerView.setAdapter(mAppTypeAdapter);
                // Returns before loadHomeData, so this template makes no home-data request.
                return view;
            }
        } else {
            // Template2 branch: a horizontal services row whose top margin follows the app bar
            // state, then fall-through to loadHomeData.
            final RecyclerView menuRecyclerView = view.findViewById(R.id.menu_recycler_view);
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) menuRecyclerView.getLayoutParams();
            final AppBarLayout appBarLayout =  view.findViewById(R.id.collapsing_toolbar_appbarlayout);
            // Same collapse rule as the template4 branch: a -25dp top margin while collapsed and 0
            // otherwise, applied through setLayoutParams.
            appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state) {
                    if (state == State.COLLAPSED) {
                        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -25, getResources().getDisplayMetrics());
                        marginLayoutParams.setMargins(0, px, 0, 0);
                    }else{
                        marginLayoutParams.setMargins(0, 0, 0, 0);
                    }
                    menuRecyclerView.setLayoutParams(marginLayoutParams);
                }
            });

            Toolbar toolbar = view.findViewById(R.id.collapsing_toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

            ImageView menuButton = view.findViewById(R.id.main_menu);
            menuButton.setClickable(true);
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) ServicesFragment.this.getActivity()).initFilterMaps();
                }
            });
            ImageView tripMessage = view.findViewById(R.id.trip_message);
            tripMessage.setClickable(true);
            tripMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ServicesFragment.this.getActivity(), NotificationsListActivity.class);
                    ServicesFragment.this.startActivity(intent);
                    ServicesFragment.this.getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            });
            final ImageView imageView = view.findViewById(R.id.collapsing_toolbar_image_view);
            imageView.setImageResource(R.drawable.background_trip);

            //fill services menu
            mRecyclerView = view.findViewById(R.id.menu_recycler_view);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            mAppTypeAdapter = new AppTypeAdapter(
                    view.getContext(),
                    appTypes,
                    false,
                    this
            );
            mRecyclerView.setAdapter(mAppTypeAdapter);
        }

        // Reached only from the template2 and template4 branches, since every other branch returns
        // above. The request runs asynchronously, so the sections are filled after this method has
        // returned.
        loadHomeData(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        // Throws ClassCastException if the fragment is attached to a context that is not a
        // FragmentActivity.
        android.support.v4.app.FragmentActivity activity = (android.support.v4.app.FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onServiceSelected(Splash.AppType appType) {
        // Does nothing when getActivity() returns null. Otherwise getActivity() must implement
        // OnAppTypeSelectedListener, or the cast throws ClassCastException.
        if (getActivity() != null) {
            ((AppTypeAdapter.OnAppTypeSelectedListener) getActivity()).onServiceSelected(appType);
        }
    }

    /**
     * Builds a fresh client for each call, with a 100-second connect timeout. A read timeout of 0
     * is treated by OkHttp as no read timeout.
     */
    private void loadHomeData(View view) {
        OkHttpClient client = null;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(100L, TimeUnit.SECONDS);
        builder.readTimeout(0L, TimeUnit.SECONDS);
        client = builder.build();
        // The path front/<provider_code>/android is formatted into the base_v3_url string; for a
        // provider code XYZ the argument is front/XYZ/android.
        String url = getContext().getString(R.string.base_v3_url, String.format(Locale.ENGLISH, "front/%s/android", getContext().getString(R.string.provider_code)));
        Context context = getContext();
        String token = Splash.authorization;
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.get();
        // Splash.addRequestHeaders adds headers to the builder using Splash.authorization before
        // the request is built.
        Splash.addRequestHeaders(context, token, requestBuilder);
        Request firebaseRequest = requestBuilder.build();
        try {
            // enqueue returns at once. HomeDataCallback gets the result on an OkHttp worker thread
            // and holds this fragment and the inflated view.
            client.newCall(firebaseRequest).enqueue(new HomeDataCallback(this, view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills the destinations list through OfferAdapter: a 2-column grid for template4 and a single
     * vertical list otherwise. The grid fits the LinearLayoutManager variable because
     * GridLayoutManager extends it.
     */
    private void populateDestinations(View view, List<Offer> offers) {
        RecyclerView menuRecyclerView = view.findViewById(R.id.dests_recycler_view);
        RecyclerView.Adapter offerAdapter = new OfferAdapter(getActivity(), offers);
        LinearLayoutManager gridLayoutManager;
        if(Splash.template4Enabled){
            // This vertical manager is replaced by the one set after the if/else, so it has no
            // lasting effect.
            menuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true));
            gridLayoutManager = new GridLayoutManager(
                    getActivity(),
                    2);
        }else {
            gridLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        }

        menuRecyclerView.setLayoutManager(gridLayoutManager);
        menuRecyclerView.setAdapter(offerAdapter);
        menuRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Parses the whole response text again on each call and reads its offers array. Every entry
     * needs type, image_url and title plus a param object, which is kept as its JSON text. A
     * missing key, or a param that is not an object, throws JSONException and no list is returned.
     * An empty array gives an empty list.
     */
    ArrayList<Offer> parseOffers(String response) throws JSONException {
        ArrayList<Offer> offers = new ArrayList<>();
        JSONObject jsonResponse = new JSONObject(response);
        JSONArray jsonArray = jsonResponse.getJSONArray("offers");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonOffer = jsonArray.getJSONObject(i);
            Offer offer = new Offer();
            offer.setType(jsonOffer.getString("type"));
            offer.setImageUrl(jsonOffer.getString("image_url"));
            offer.setTitle(jsonOffer.getString("title"));
            offer.setJsonParam(jsonOffer.getJSONObject("param").toString());
            offers.add(offer);
        }
        return offers;
    }

    /**
     * Reads the banners array. Each entry's link comes from inside its param object, while
     * image_url and title are read from the entry itself. It uses the same failure rule as
     * parseOffers: one bad entry throws and discards the whole list.
     */
    ArrayList<DealItem> parseBanners(String response) throws JSONException {
        ArrayList<DealItem> banners = new ArrayList<>();
        JSONObject jsonResponse = new JSONObject(response);
        JSONArray jsonArray = jsonResponse.getJSONArray("banners");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonBanner = jsonArray.getJSONObject(i);
            JSONObject jsonBannerParam = jsonBanner.getJSONObject("param");
            DealItem dealItem = new DealItem();
            dealItem.setImageUrl(jsonBanner.getString("image_url"));
            dealItem.setLink(jsonBannerParam.getString("link"));
            dealItem.setTitle(jsonBanner.getString("title"));
            banners.add(dealItem);
        }
        return banners;
    }

    /**
     * Same entry shape and failure rule as parseBanners, read from the magazines array into
     * MagazineItem objects.
     */
    ArrayList<MagazineItem> parseMagazines(String response) throws JSONException {
        ArrayList<MagazineItem> magazines = new ArrayList<>();
        JSONObject jsonResponse = new JSONObject(response);
        JSONArray jsonArray = jsonResponse.getJSONArray("magazines");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonBanner = jsonArray.getJSONObject(i);
            JSONObject jsonBannerParam = jsonBanner.getJSONObject("param");
            MagazineItem magazineItem = new MagazineItem();
            magazineItem.setImageUrl(jsonBanner.getString("image_url"));
            magazineItem.setLink(jsonBannerParam.getString("link"));
            magazineItem.setTitle(jsonBanner.getString("title"));
            magazines.add(magazineItem);
        }
        return magazines;
    }

    /**
     * Both callers, the template5 branch of onCreateView and ShowSectionsRunnable after a fetch,
     * pass the view built by onCreateView. The sections come from Splash's static lists rather
     * than from arguments. Template5 gets banners and magazines; every other template gets banners
     * and destination offers.
     */
    void showSections(View view) {
        if (Splash.template5Enabled) {
            populateBanners(view, Splash.deals);
            populateMagazines(view, Splash.magazines);
        }else{
            populateBanners(view, Splash.deals);
            populateDestinations(view, Splash.offers);
        }
    }

    /**
     * Shows deals in a horizontal list that PagerSnapHelper snaps one item at a time.
     */
    private void populateBanners(View view, List<DealItem> deals) {
        RecyclerView dealRecycler = view.findViewById(R.id.deals_recycler_view);
        DealAdapter dealAdapter = new DealAdapter(getActivity(), deals);
        LinearLayoutManager offerLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // The scroll request that follows asks for position 1073741823 (Integer.MAX_VALUE / 2) and
        // is made before the adapter is set further down.
        dealRecycler.setLayoutManager(offerLayoutManager);
        // start from the middle position
        dealRecycler.getLayoutManager().scrollToPosition(Integer.MAX_VALUE / 2);
        // Clears any fling listener before snapHelper.attachToRecyclerView is given this RecyclerView.
        dealRecycler.setOnFlingListener(null);
        dealRecycler.setNestedScrollingEnabled(false);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // After each fling the list settles with a single item snapped in place.
        snapHelper.attachToRecyclerView(dealRecycler);
        dealRecycler.setAdapter(dealAdapter);
    }

    /**
     * Same carousel setup as populateBanners, applied to magazine_recycler_view with
     * MagazineAdapter.
     */
    private void populateMagazines(View view, List<MagazineItem> magazines) {
        RecyclerView dealRecycler = view.findViewById(R.id.magazine_recycler_view);
        MagazineAdapter magazineAdapter = new MagazineAdapter(getActivity(), magazines);
        LinearLayoutManager offerLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        dealRecycler.setLayoutManager(offerLayoutManager);
        // start from the middle position
        dealRecycler.getLayoutManager().scrollToPosition(Integer.MAX_VALUE / 2);
        // attachToRecyclerView throws IllegalStateException when the RecyclerView already has an
        // OnFlingListener, such as a snap helper left by an earlier call on the same view, so it
        // is cleared first.
        dealRecycler.setOnFlingListener(null);
        dealRecycler.setNestedScrollingEnabled(false);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(dealRecycler);
        dealRecycler.setAdapter(magazineAdapter);
    }

}
