/*
 * Builds the single Retrofit weather service once, when the class loads, and returns it from get.
 * The endpoint comes from a system property with a default value. Logging is off, and Gson parses
 * the response.
 */
package pl.wm.coreguide.weather;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class WClient {
	private static final String API_URL = System.getProperty("pl.wm.weather.url", "http://weather.example");

	private static WService W_SERVICE;
	public static final String WCTag = "WC";

	private WClient() {
	};

	static {
		setupRestClient();
	}

	public static WService get() {
		return W_SERVICE;
	}

	private static void setupRestClient() {
		RestAdapter.Builder builder;
		builder = new RestAdapter.Builder();

		builder.setEndpoint(API_URL);
		builder.setLogLevel(RestAdapter.LogLevel.NONE);

		setConverter(builder);
		seHttpClient(builder);

		RestAdapter restAdapter = builder.build();
		W_SERVICE = restAdapter.create(WService.class);
	}

	private static void seHttpClient(RestAdapter.Builder builder) {
		OkHttpClient okHttpClient = new OkHttpClient();

		// A request fails after 5 s without a connection or after 8 s without data, and the
		// caller's failure callback then receives the error.
		okHttpClient.setReadTimeout(8000, TimeUnit.MILLISECONDS);
		okHttpClient.setConnectTimeout(5000, TimeUnit.MILLISECONDS);

		builder.setClient(new OkClient(okHttpClient));
	}

	private static void setConverter(RestAdapter.Builder builder) {
		// Dates in responses are parsed with this pattern, with a 24-hour hour field.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		builder.setConverter(new GsonConverter(gson));
	}

}
