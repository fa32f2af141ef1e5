package app.update.api;

import android.util.Log;

import e.d_2;
import e.l;
import e.m;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class UpdateChecker {

    public UpdateListener listener;

    public UpdateChecker(UpdateListener listener) {
        this.listener = listener;
    }

    public interface UpdateListener {
        void onUpdates(List<UpdateInfo> data);
        void onError(Throwable t);
    }

    /**
     * Builds a fresh HTTP client and Retrofit instance on every call; nothing is cached between
     * checks.
     */
    public void checkForUpdate() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies for every update fetch.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();

        m.b_2 builder = new m.b_2();
        // Retrofit resolves relative paths against this base, so it must keep its trailing slash.
        builder.a("https://raw.githubusercontent.com/example-user/app-config/master/");
        builder.a(client);
        builder.a(e.p.a.a_2.a());
        m retrofit = builder.a();

        UpdateService api = retrofit.a(UpdateService.class);

        // Enqueued asynchronously; results arrive on the callbacks below, not on the calling
        // thread.
        api.fetchUpdates().a(new d_2<List<UpdateInfo>>() {

            @Override
            public void a(e.b_2<List<UpdateInfo>> call, l<List<UpdateInfo>> response) {
                Log.e("abc", "get data xong");

                // Any HTTP response lands here, including error statuses, so the list passed on
                // can be null.
                if (listener != null) {
                    listener.onUpdates(response.a());
                }
            }

            @Override
            public void a(e.b_2<List<UpdateInfo>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                }
            }
        });
    }
}
