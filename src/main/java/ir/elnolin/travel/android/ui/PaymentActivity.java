/*
 * Shows a payment page in a WebView and closes itself once navigation reaches the verify_payment
 * path. The link comes from the launching intent under linkKey, and the first load carries
 * Splash.authorization as its Authorization header. The toolbar title shows each URL as it starts
 * loading.
 */
package ir.elnolin.travel.android.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class PaymentActivity extends BaseActivity {
    static public String linkKey = "link";

    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        Bundle extras = getIntent().getExtras();
        // Callers must put the link under linkKey, because getExtras returns null for an intent
        // without extras.
        String link = extras.getString(linkKey);
        WebView webView = (WebView) findViewById(R.id.activity_payment_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        Map<String, String> extraHeaders = new HashMap<>();
        // WebView.loadUrl sends these extra headers only with this first request, not with pages
        // reached through later navigation.
        extraHeaders.put("Authorization", Splash.authorization);
        webView.loadUrl(link, extraHeaders);
        webView.setWebViewClient(new PaymentWebViewClient());

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_payment_toolbar);
        setSupportActionBar(toolbar);

        titleView = (TextView) toolbar.findViewById(R.id.activity_payment_toolbar_title);
        RippleView rippleView = (RippleView) toolbar.findViewById(R.id.activity_payment_toolbar_back);

        rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public class PaymentWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            titleView.setText(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            String[] items = url.split("/");
            if (items.length > 3 && items[3].equals("verify_payment")) {
                // The Handler is created on the main thread, where WebViewClient callbacks run.
                // After 2000 ms it leaves the activity, so the verification page stays visible
                // briefly.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                }, 2000);
            }
        }
    }
}
