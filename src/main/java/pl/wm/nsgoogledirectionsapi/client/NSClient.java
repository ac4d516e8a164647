/*
 * Builds one Retrofit NSService when the class loads and hands that same instance out through
 * get().
 */
package pl.wm.nsgoogledirectionsapi.client;

import pl.wm.nsgoogledirectionsapi.client.service.NSService;

import retrofit.RestAdapter;

public class NSClient {

    private static NSService NS_SERVICE;
    /**
     * Read only once, at class initialisation, so setting the property later does not change the
     * endpoint.
     */
    private static final String API_URL = System.getProperty("pl.wm.directions.url", "https://maps.googleapis.com");

    private NSClient() {

    }

    static{
        setupRestClient();
    }

    public static NSService get() {
        return NS_SERVICE;
    }

    
    /**
     * Runs from the static block before get() can be called. Request logging is turned off.
     */
    private static void setupRestClient() {
        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setEndpoint(API_URL);
        builder.setLogLevel(RestAdapter.LogLevel.NONE);

        setHttpClient(builder);

        RestAdapter restAdapter = builder.build();

        NS_SERVICE = restAdapter.create(NSService.class);
    }

    private static void setHttpClient(RestAdapter.Builder builder) {
    }
}
