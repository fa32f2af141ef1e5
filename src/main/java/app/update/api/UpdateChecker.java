/*
 * Fetches a list of UpdateInfo records over HTTP with Retrofit and Gson, and passes them or an
 * error to an UpdateListener. Each checkForUpdate call builds a fresh logging OkHttp client and
 * Retrofit instance, then queues the UpdateService request asynchronously. The callback tells
 * apart successful statuses, HTTP error statuses and transport failures.
 */
package app.update.api;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class UpdateChecker {

    public UpdateListener listener;

    public UpdateChecker(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Exactly one of these is called per request, and only while a listener is set.
     */
    public interface UpdateListener {
        void onUpdates(List<UpdateInfo> data);
        void onError(Throwable t);
    }

    public void checkForUpdate() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs the headers and the full bodies of both request and response.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();

        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit resolves relative paths against this base, so it must keep its trailing slash.
        // The system property update.base.url points it elsewhere, such as a server on this machine.
        builder.baseUrl(System.getProperty("update.base.url", "https://raw.githubusercontent.com/example-user/app-config/master/"));
        builder.client(client);
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();

        UpdateService api = retrofit.create(UpdateService.class);

        // enqueue returns at once; on Android, Retrofit delivers callbacks on the main thread by
        // default.
        api.fetchUpdates().enqueue(new Callback<List<UpdateInfo>>() {

            @Override
            public void onResponse(Call<List<UpdateInfo>> call, Response<List<UpdateInfo>> response) {
                Log.e("abc", "get data xong");

                // Any HTTP response lands here; an error status goes on as an error.
                if (listener != null) {
                    if (response.isSuccessful()) {
                        // A successful status can still come with a null body, which is passed on
                        // as it is.
                        listener.onUpdates(response.body());
                    } else {
                        listener.onError(new HttpException(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<List<UpdateInfo>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                }
            }
        });
    }
}
