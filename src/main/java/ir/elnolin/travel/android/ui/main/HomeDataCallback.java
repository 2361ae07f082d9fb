/*
 * Handles the result of the home-data request sent by ServicesFragment.loadHomeData. It parses
 * banners, offers and magazines from the body, stores them in Splash, then posts
 * ShowSectionsRunnable so that showSections draws them. A failed call is only cancelled.
 */
package ir.elnolin.travel.android.ui.main;

import android.view.View;

import ir.elnolin.travel.android.ui.Splash;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

class HomeDataCallback implements Callback {
    final ServicesFragment fragment;
    final View view;

    HomeDataCallback(ServicesFragment fragment, View view){
        this.fragment=fragment;
        this.view=view;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        call.cancel();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body = response.body().string();
        try {
            ArrayList banners = this.fragment.parseBanners(body);
            ArrayList offers = this.fragment.parseOffers(body);
            ArrayList magazines = this.fragment.parseMagazines(body);
            // All three parses finish before any Splash field is set, so one JSONException leaves
            // all three lists as they were.
            Splash.deals = banners;
            Splash.offers = offers;
            Splash.magazines = magazines;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // OkHttp calls this off the main thread, and views may only be changed on the main thread,
        // hence runOnUiThread. Nothing is posted when getActivity() returns null.
        if(this.fragment.getActivity() != null) {
            this.fragment.getActivity().runOnUiThread(new ShowSectionsRunnable(this));
        }
    }
}
