/*
 * Retrofit interface for the directions JSON endpoint. The map is appended unchanged, and the
 * reply arrives through the Callback.
 */
package pl.wm.nsgoogledirectionsapi.client.service;

import java.util.Map;

import pl.wm.nsgoogledirectionsapi.NSDirectionResponse;

import retrofit.Callback;
import retrofit.http.EncodedQueryMap;
import retrofit.http.GET;

public interface NSService {

    @GET("/maps/api/directions/json")
    void directionResponse(@EncodedQueryMap Map params, Callback<NSDirectionResponse> cb);

}
