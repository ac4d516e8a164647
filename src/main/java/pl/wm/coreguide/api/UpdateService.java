package pl.wm.coreguide.api;

import com.google.gson.annotations.SerializedName;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface UpdateService {

    /**
     * Sends the local database version (Version.u_date); the answer says whether the server has a
     * newer database.
     */
    @GET("/applications/update/database/app/{md5}/version/{version}/comm/{id_comm}")
    void isUpdateDatabase(@Path("md5") String md5Hex,
                          @Path("version") String version,
                          @Path("id_comm") String id_comm,
                          Callback<UpdateResult> callback);

    class UpdateResult {

        @SerializedName("update")
        boolean update;

        public boolean isUpdateAvaiable() {
            return update;
        }
    }

}
