/*
 * Lets the user pick a hotel destination and returns its name, code, country and coordinates to
 * the caller through setResult. The list starts as saved search history read from the database and
 * filtered by providerId. Typing sends the text to the server and replaces the list with the
 * matches. An empty query, or closing the search view, restores the history. Tapping an entry
 * saves it to history if its code is new, then finishes. The delete button clears the history
 * after confirmation. results is always the list the adapter shows and the one tap positions index
 * into; history keeps the filtered saved entries.
 */
package ir.elnolin.travel.android.hotel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.database.TravelDbHelper;
import ir.elnolin.travel.android.hotel.object.HotelLocationObject;
import ir.elnolin.travel.android.hotel.server.HotelService;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.global.BaseActivity;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.dialog.YesNoDialog;
import ir.elnolin.travel.android.adapter2.CitySearchAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Retrofit;

public class HotelSearch extends BaseActivity {

    public static String EXTRA_TYPE = "type";
    MyTextTextView titleView;
    CitySearchAdapter adapter;
    RecyclerView recyclerView;
    /**
     * results is the list on screen and tap positions index into it. history holds the saved
     * entries for this provider and is changed only at load and when the history is cleared.
     */
    ArrayList<HotelLocationObject> results = new ArrayList<>();
    ArrayList<HotelLocationObject> history = new ArrayList<>();

    /**
     * Comes from the "providerId" extra and defaults to 1. A value of 0 selects the "local" search
     * scope and any other value "international". The same value is stored as an entry's order to
     * tag which provider its history belongs to.
     */
    int providerId = 1;

    MyTextTextView emptyView;


    /**
     * Resets the list to a fresh copy of history. Because later searches assign new lists to
     * results, they never change history itself.
     */
    private void initFilterMaps() {

        results = new ArrayList<>();
        for (HotelLocationObject item : history)
            results.add(item);
        adapter.setCities(results);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hotel_search);

        getIntent().getStringExtra(EXTRA_TYPE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_hotel_search_toolbar);
        setSupportActionBar(toolbar);

        providerId = getIntent().getIntExtra("providerId", 1);

        emptyView = (MyTextTextView) findViewById(R.id.activity_search_hotel_text);

        CoordinatorLayout layout = (CoordinatorLayout) findViewById(R.id.activity_hotel_search_layout);

        titleView = (MyTextTextView) toolbar.findViewById(R.id.activity_hotel_search_toolbar_title);

        RippleView mBtnBack = (RippleView) findViewById(R.id.activity_hotel_search_toolbar_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        findViewById(R.id.activity_hotel_search_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        titleView.setTextColor(Splash.themeTextColor);


        int navIconColor = Splash.themeTextColor;

        ImageView navIcon = (ImageView) toolbar.findViewById(R.id.activity_hotel_search_toolbar_back_icon);
        navIcon.setImageDrawable(UiUtils.tintDrawable(navIcon.getDrawable(), navIconColor));


        ImageView deleteIcon = (ImageView) toolbar.findViewById(R.id.activity_hotel_search_toolbar_delete_icon);
        deleteIcon.setImageDrawable(UiUtils.tintDrawable(deleteIcon.getDrawable(), navIconColor));
        RippleView mBtnDelete = (RippleView) findViewById(R.id.activity_hotel_search_toolbar_delete);
        // Asks for confirmation, then clears the stored searches and both lists. If the database
        // call throws, the lists are left as they were and an error message is shown instead.
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final YesNoDialog dialog = new YesNoDialog(HotelSearch.this);
                dialog.setTitle(getString(R.string.clear_history));
                dialog.setMessage(getString(R.string.message_are_you_sure));

                dialog.show(HotelSearch.this);

                dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();


                        try {
                            TravelDbHelper travelDbHelper = new TravelDbHelper(HotelSearch.this);
                            travelDbHelper.clearHotelSearches();
                            results.clear();
                            history.clear();
                            // The adapter gets the new empty list, so results and the shown list
                            // stay the same object.
                            results = new ArrayList<>();
                            adapter.setCities(results);
                        } catch (Exception ex) {
                            final MessageDialog errorDialog = new MessageDialog(HotelSearch.this, HotelSearch.this.getString(R.string.message_history_clear_error));
                            errorDialog.show(HotelSearch.this);

                            errorDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    errorDialog.dismiss();
                                }
                            });
                        }
                    }
                });
                dialog.getDismissButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Loads saved searches and keeps only those whose order equals providerId. Any database
        // error is ignored and leaves both lists empty.
        TravelDbHelper travelDbHelper = null;
        try {
            travelDbHelper = new TravelDbHelper(this);
            List<HotelLocationObject> searches = travelDbHelper.getHotelSearches();

            for (HotelLocationObject item : searches) {
                if (item.getOrder() == providerId) {
                    results.add(item);
                    history.add(item);
                }
            }
        } catch (Exception ex) {
        }

        recyclerView = (RecyclerView) findViewById(R.id.activity_hotel_search_content_recycler);
        // The adapter holds the results list as it is now. Every later change to results goes
        // through setCities again.
        adapter = new CitySearchAdapter(HotelSearch.this);
        adapter.setCities(results);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        // The bounds check is needed because getChildAdapterPosition can return -1 when a view has
        // no adapter position. It also guards against a list that changed since the touch.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(HotelSearch.this, recyclerView, new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0 && position < results.size()) {

                    HotelLocationObject item = results.get(position);
                    // Tags the entry with the current provider before it may be saved, so the
                    // filter at load finds it again next time.
                    item.setOrder(providerId);


                    // the item is saved to history only if it is not there yet
                    boolean canISaveIt = false;
                    // Matches on code only, and only against this provider's history. An entry
                    // whose code is already saved is not written a second time.
                    for (int i = 0; i < history.size(); i++) {
                        if (item.getCode().equals(history.get(i).getCode())) {
                            canISaveIt = true;
                            break;
                        }
                    }
                    if (!canISaveIt) {
                        TravelDbHelper travelDbHelper = new TravelDbHelper(HotelSearch.this);

                        travelDbHelper.saveHotelSearch(item);
                    }

                    // The caller reads these keys from the result intent, so the key names must
                    // match what it expects.
                    Intent intent = new Intent();
                    intent.putExtra("name", results.get(position).getName());
                    intent.putExtra("code", results.get(position).getCode());
                    intent.putExtra("country_code", results.get(position).getCountry());
                    intent.putExtra("lat", results.get(position).getLatitude());
                    intent.putExtra("lng", results.get(position).getLongitude());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));


        final SearchView searchView = (SearchView) toolbar.findViewById(R.id.activity_hotel_search_toolbar_search);
        UiUtils.styleSearchView(searchView, HotelSearch.this);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {

                // A new keystroke hides an earlier error message and shows the list again.
                if (emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                // The typed text is normalized before it is compared or sent. The response
                // callbacks apply the same normalization to the current query, so their staleness
                // check compares like with like.
                final String finalName = UiUtils.replaceArabicLetters(s);

                if (finalName.equals(""))
                    initFilterMaps();
                else {
                    // The request body is {"name": text, "scope": "local" or "international"},
                    // with the scope chosen by providerId.
                    JSONObject jsonBody = new JSONObject();
                    try {
                        jsonBody.put("name", finalName);
                        jsonBody.put("scope", providerId == 0 ? "local" : "international");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }


                    // A new client and service are built on every query change. Nothing cancels
                    // earlier requests; a response is used only if its query still matches the text.
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                    // Lookups may wait up to 60 seconds to connect and 60 seconds to read before
                    // onFailure runs.
                    clientBuilder.readTimeout(60L, TimeUnit.SECONDS);
                    clientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
                    clientBuilder.addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            Request original = chain.request();
                            Request.Builder requestBuilder = original.newBuilder();

                            // Adds Splash's request headers, including the login token
                            // Splash.authorization, to every request made by this client.
                            Splash.addRequestHeaders(HotelSearch.this, Splash.authorization, requestBuilder);

                            Request request = requestBuilder.build();
                            return chain.proceed(request);
                        }
                    });

                    OkHttpClient okClient = clientBuilder.build();

                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                    // The base URL comes from a string resource, formatted with an empty argument.
                    retrofitBuilder.baseUrl(HotelSearch.this.getString(R.string.base_url, ""));
                    retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
                    retrofitBuilder.client(okClient);

                    HotelService hotelService = retrofitBuilder.build().create(HotelService.class);


                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonBody.toString());

                    // The term is logged with false when it is sent and again with true once a 200
                    // response arrives.
                    EventsManager.logSearchTerm(HotelSearch.this, finalName, false);
                    hotelService.searchDestinations(body).enqueue(new Callback<List<HotelLocationObject>>() {
                        @Override
                        public void onResponse(retrofit2.Call<List<HotelLocationObject>> call, retrofit2.Response<List<HotelLocationObject>> response) {
                            if (!finalName.equals(UiUtils.replaceArabicLetters(searchView.getQuery().toString())))
                                return;
                            // Only HTTP 200 replaces the list. Any other code shows the error text
                            // in place of the list.
                            if (response.code() == 200) {

                                List<HotelLocationObject> cities = response.body();

                                EventsManager.logSearchTerm(HotelSearch.this, finalName, true);

                                // A new list is assigned instead of clearing the old one, so
                                // history, which may have been copied into the previous list, is
                                // left untouched.
                                results = new ArrayList<>();
                                for (HotelLocationObject item : cities)
                                    results.add(item);


                                adapter.setCities(results);
                            } else {
                                emptyView.setText(getString(R.string.message_error_in_received_data_try_again));
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }


                        @Override
                        public void onFailure(retrofit2.Call<List<HotelLocationObject>> call, Throwable t) {
                            if (!finalName.equals(UiUtils.replaceArabicLetters(searchView.getQuery().toString())))
                                return;

                            emptyView.setText(getString(R.string.message_error_in_received_data_try_again));
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    });

                }
                // Returning false lets SearchView keep its own default handling of text changes.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting does nothing extra, because each text change already starts a search.
                return false;
            }
        });
        // Closing the search re-enables clearing the history, shows the title again and brings
        // back the history list.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                mBtnDelete.setEnabled(true);
                titleView.setVisibility(View.VISIBLE);
                initFilterMaps();
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the history is disabled while the search field is open.
                mBtnDelete.setEnabled(false);
                titleView.setVisibility(View.GONE);
            }
        });

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Turns raw touches on a RecyclerView into item click and long-press callbacks through a
     * GestureDetector. onSingleTapUp returns true, so onTouchEvent reports true only on the up
     * event of a tap. At that moment the child under the finger is passed to onItemClick together
     * with its adapter position.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private OnItemClickListener listener;
        private GestureDetector gestureDetector;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press reports the child under the press point. It does nothing when
                    // the press lands between rows.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false never takes the touch stream away from the RecyclerView, so
            // scrolling and the child views still get every event.
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }
    }

}
