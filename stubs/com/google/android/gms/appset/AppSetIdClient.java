// Stand-in for Play services' AppSetIdClient (a Google Maven AAR): the app-set id is a random UUID kept in the
// app's private preferences (scope: app).
package com.google.android.gms.appset;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import java.util.UUID;

public final class AppSetIdClient {
    private final Context context;

    AppSetIdClient(Context context) {
        this.context = context;
    }

    public Task<AppSetIdInfo> getAppSetIdInfo() {
        try {
            SharedPreferences prefs = context.getSharedPreferences("gms_appset", Context.MODE_PRIVATE);
            String id = prefs.getString("appset_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("appset_id", id).apply();
            }
            return Task.completed(new AppSetIdInfo(id, AppSetIdInfo.SCOPE_APP), null);
        } catch (RuntimeException e) {
            return Task.completed(null, e);
        }
    }
}
