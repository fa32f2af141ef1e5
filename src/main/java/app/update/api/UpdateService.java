/*
 * Declares one Retrofit GET request, resolved against the base URL, whose JSON array body is
 * converted into UpdateInfo objects.
 */
package app.update.api;

import retrofit2.Call;
import retrofit2.http.GET;

import java.util.List;

public interface UpdateService {
    @GET("updateAppApi")
    Call<List<UpdateInfo>> fetchUpdates();
}
