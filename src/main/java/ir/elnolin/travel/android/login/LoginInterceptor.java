package ir.elnolin.travel.android.login;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class LoginInterceptor implements Interceptor
{
    @Override // okhttp3.Interceptor
    public Response intercept(Interceptor.Chain aVar) throws IOException
    {
        Request.Builder h = aVar.request().newBuilder();
        if (ApiClient.authToken != null && !ApiClient.authToken.isEmpty())
            h.header(ApiClient.authType, ApiClient.authToken);
        Response j = aVar.proceed(h.build());
        String headerUser = j.header(ApiClient.authType);
        if (headerUser != null && !headerUser.isEmpty())
        {
            ApiClient.authToken = headerUser;
            ApiClient.onSuccessListener.onTokenChanged();
        }
        return j;
    }
}
