/*
 * OkHttp interceptor that puts the stored token from ApiClient on each outgoing request, under the
 * header named by ApiClient.authType. It then reads that same header from the response, and any
 * non-empty value it finds replaces the stored token.
 */
package ir.elnolin.travel.android.login;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class LoginInterceptor implements Interceptor
{
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException
    {
        Request.Builder requestBuilder = chain.request().newBuilder();
        if (ApiClient.authToken != null && !ApiClient.authToken.isEmpty())
            requestBuilder.header(ApiClient.authType, ApiClient.authToken);
        Response response = chain.proceed(requestBuilder.build());
        String headerUser = response.header(ApiClient.authType);
        // A missing or empty header leaves the current token unchanged and sends no notification.
        if (headerUser != null && !headerUser.isEmpty())
        {
            ApiClient.authToken = headerUser;
            ApiClient.onSuccessListener.onTokenChanged();
        }
        return response;
    }
}
