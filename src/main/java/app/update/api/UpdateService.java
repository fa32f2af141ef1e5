package app.update.api;

import e.q.d_2;

import java.util.List;

/**
 * Retrofit-style service whose single call fetches the update list from the relative path
 * "updateAppApi".
 */
public interface UpdateService {
    @d_2("updateAppApi")
    e.b_2<List<UpdateInfo>> fetchUpdates();
}
