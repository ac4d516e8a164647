/*
 * Declares the asynchronous weather request: latitude and longitude fill path segments, and the
 * result arrives through the callback.
 */
package pl.wm.coreguide.weather;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface WService {

	@GET(value = "/json/weather/lat/{lat}/lng/{long}")
	void weatherModel(@Path("lat") String lat, @Path("long") String longi, Callback<WModel> callback);

}
