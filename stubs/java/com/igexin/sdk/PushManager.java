// Stands in for GeTui's client: the push server can't be had here, so initialize starts the app's push service and
// the client id (made once and kept) is handed to the registered GTIntentService as the intent GeTui would start it with.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private static final String PREFS = "getui", KEY_ID = "client_id";

    public static PushManager getInstance() {
        return instance;
    }

    /** Starts the push service and makes the client id once. */
    public void initialize(Context context, Class<? extends Service> pushService) {
        context.startService(new Intent(context, pushService));
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sp.getString(KEY_ID, null) == null) {
            sp.edit().putString(KEY_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** The service that receives GeTui's callbacks; it is started with the client id (if initialized). */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        String id = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, null);
        // If this runs before initialize has stored an id, the intent service is never started;
        // the real SDK instead delivers the id from its server whenever it arrives.
        if (id != null) {
            context.startService(new Intent(context, intentService).setAction(GTIntentService.ACTION_CLIENT_ID)
                    .putExtra(GTIntentService.EXTRA_CLIENT_ID, id));
        }
    }
}
