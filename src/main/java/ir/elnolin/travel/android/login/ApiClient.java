package ir.elnolin.travel.android.login;

import ir.elnolin.travel.android.ui.Splash;

/**
 * The token state that LoginInterceptor works with: the header it sends the token in and reads a
 * renewed token back from, the token itself, and the listener told when the server renews it. The
 * default listener keeps Splash.authorization, which the rest of the app sends, in step.
 */
public class ApiClient {

    public static String authType = "Authorization";
    public static String authToken = "";

    public static OnTokenChangedListener onSuccessListener = new OnTokenChangedListener() {
        @Override
        public void onTokenChanged() {
            Splash.authorization = authToken;
        }
    };

    public interface OnTokenChangedListener {
        void onTokenChanged();
    }
}
