package tortalor.it.tortalor.api;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import tortalor.it.tortalor.utils.AppUtils;

/**
 * Gives the Retrofit ApiService for a base URL. getInstance keeps one service per base URL;
 * newInstance builds a fresh one, for a base that is not the app's usual one (the PayTM checksum
 * server). Every request carries the stored login token ("JWT ...") as its Authorization header,
 * unless the method sets that header itself (the Basic credentials of auth/login/android).
 */
public class TortalorApi {

    private static final Map<String, ApiService> instances = new HashMap<>();

    // The application context, read at request time so a token saved after login is sent.
    private static Context appContext;

    public static synchronized ApiService getInstance(String baseUrl, Context context) {
        keepContext(context);
        ApiService service = instances.get(baseUrl);
        if (service == null) {
            service = newInstance(baseUrl, context);
            instances.put(baseUrl, service);
        }
        return service;
    }

    public static ApiService newInstance(String baseUrl, Context context) {
        keepContext(context);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // "NA" is what getLoginToken gives when no token is stored.
                        String token = AppUtils.getInstance().getLoginToken(appContext);
                        if (request.header("Authorization") == null && !"NA".equalsIgnoreCase(token)) {
                            request = request.newBuilder().header("Authorization", token).build();
                        }
                        // The setting tortalor.ifsc.baseUrl, when given, replaces the IFSC lookup's host.
                        String ifscBase = System.getProperty("tortalor.ifsc.baseUrl");
                        if (ifscBase != null && "ifsc.razorpay.com".equals(request.url().host())) {
                            request = request.newBuilder().url(ifscBase + request.url().encodedPath().substring(1)).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    private static void keepContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
