package ir.elnolin.travel.android.login;

import java.io.IOException;

import okhttp3.b0;
import okhttp3.u;

class LoginInterceptor implements u
{
    @Override // okhttp3.u
    public b0 intercept(u.a aVar) throws IOException
    {
        b0.a h = aVar.request().h();
        if (ApiClient.authToken != null && !ApiClient.authToken.isEmpty())
            h.a(ApiClient.authType, ApiClient.authToken);
        b0 j = aVar.a(h.b());
        String headerUser = j.c(ApiClient.authType);
        if (headerUser != null && !headerUser.isEmpty())
        {
            ApiClient.authToken = headerUser;
            ApiClient.onSuccessListener.onTokenChanged();
        }
        return j;
    }
}
