/*
 * Builds one Retrofit RestAdapter when the class is first loaded and hands out the push, update
 * and news service proxies created from it through static getters. Every proxy shares the same
 * endpoint, Gson converter, full logging and OkHttp client with its timeouts.
 */
package pl.wm.coreguide.api;

import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class APPClient {

    /**
     * Read once at class load from a system property with a fallback, so setting the property
     * later has no effect.
     */
    private static final String API_URL = System.getProperty("pl.wm.api.url", "https://apps.example");
    public static final String WCTag = "GO";

    private static PushService PUSH_SERVICE;
    private static UpdateService UPDATE_SERVICE;
    private static NewsService NEWS_SERVICE;

    static  {
        // This block must stay below the API_URL declaration: static fields initialise in textual
        // order, and a later declaration would leave the endpoint null here.
        setupRestClient();
    }

    private APPClient() {}

    public static PushService getPushService() {
        return PUSH_SERVICE;
    }

    public  static UpdateService getUpdateService() {
        return UPDATE_SERVICE;
    }

    public  static NewsService getNewsService() {
        return NEWS_SERVICE;
    }

    private static void setupRestClient() {

        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setEndpoint(API_URL);
        // Besides the static and transient fields Gson skips by default, final fields are excluded
        // too, so they are neither filled from nor written to JSON.
        builder.setConverter(new GsonConverter(new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create()));
        builder.setLogLevel(RestAdapter.LogLevel.FULL);
        seHttpClient(builder);

        RestAdapter restAdapter = builder.build();

        PUSH_SERVICE = restAdapter.create(PushService.class);
        UPDATE_SERVICE = restAdapter.create(UpdateService.class);
        NEWS_SERVICE = restAdapter.create(NewsService.class);

    }

    private static void seHttpClient(RestAdapter.Builder builder) {
        OkHttpClient okHttpClient = new OkHttpClient();
        // A response slower than 8 seconds or a connect slower than 5 seconds fails through the
        // call's callback.
        okHttpClient.setReadTimeout(8000, TimeUnit.MILLISECONDS);
        okHttpClient.setConnectTimeout(5000, TimeUnit.MILLISECONDS);
        builder.setClient(new OkClient(okHttpClient));
    }
}
