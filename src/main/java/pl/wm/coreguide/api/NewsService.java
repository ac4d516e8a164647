/*
 * Declares one asynchronous GET whose three path segments come from the arguments and whose JSON
 * array arrives in the callback as CGNews objects.
 */
package pl.wm.coreguide.api;

import java.util.List;

import pl.wm.coreguide.api.model.CGNews;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface NewsService {

    @GET("/applications/update/news/app/{md5Hex}/last/{last_row_id}/comm/{id_comm}")
    void newsFromRemote(@Path("md5Hex") String md5Hex,
                              @Path("last_row_id") String last_row,
                              @Path("id_comm") String id_comm,
                              Callback<List<CGNews>> callback);

}
