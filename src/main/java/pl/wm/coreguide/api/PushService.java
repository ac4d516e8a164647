/*
 * Declares three asynchronous Retrofit calls: a form POST that registers a device registration id,
 * and two GETs that each fetch one news or event item. Each result is delivered to the supplied
 * Callback.
 */
package pl.wm.coreguide.api;

import pl.wm.coreguide.api.model.CGNews;
import pl.wm.coreguide.models.EventModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface PushService {


    /**
     * All four values are sent as strings in a URL-encoded form body.
     */
    @FormUrlEncoded
    @POST("/api/push/register")
    void registerPush(@Field("application") String application,
                             @Field("registrationId") String registrationId,
                             @Field("active") String active,
                             @Field("lang") String lang,
                             Callback<?> callback);

    @GET("/applications/update/news-read/app/{md5}/comm/{app_id}/item/{news_id}")
    void newsPush(@Path("news_id") String news_id,
                  @Path("app_id") String id_commune,
                  @Path("md5") String md5,
                  Callback<CGNews> callback);

    @GET("/applications/update/event-read/app/{md5}/comm/{app_id}/item/{event_id}")
    void eventPush(@Path("event_id") String event_id,
                   @Path("app_id") String id_commune,
                   @Path("md5") String md5,
                   Callback<EventModel> callback);

}
