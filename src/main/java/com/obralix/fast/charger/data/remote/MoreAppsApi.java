/*
 * Retrofit interface for a GET of moreapp.php whose query string comes entirely from the caller's
 * map. Its nested factory builds the matching client. Gson parses responses into MoreApps, and
 * results come back as RxJava 2 Observables, so no request is sent until something subscribes.
 */
package com.obralix.fast.charger.data.remote;

import io.reactivex.Observable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obralix.fast.charger.data.models.MoreApps;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface MoreAppsApi {

    @GET("moreapp.php")
    Observable<MoreApps> getMoreApps(@QueryMap Map<String, String> options);

    class ServiceFactory {
        /**
         * The base URL is the system property moreapps.base_url, by default the more-apps host.
         */
        public static Retrofit create() {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // BODY level logs headers and full request and response bodies of every call.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // The 3-second connect and read timeouts make a slow host surface quickly as an error
            // on the Observable.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .connectTimeout(3L, TimeUnit.SECONDS)
                    .readTimeout(3L, TimeUnit.SECONDS)
                    .build();
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:SSS'Z'")
                    .create();

            // Retrofit requires the base URL to end with a slash, and the relative path
            // moreapp.php is resolved against it.
            return new Retrofit.Builder()
                    .baseUrl(System.getProperty("moreapps.base_url", "http://moreapps.example/"))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(httpClient)
                    .build();
        }
    }
}
