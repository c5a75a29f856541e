// Stand-in for the Getui push SDK's PushManager: initialize gives the app a made-up client id (kept in preferences) and, as the service would, broadcasts it (action 10002) to the app's receiver; no messages ever arrive by themselves.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager sInstance = new PushManager();
    private String mClientId;

    public static PushManager getInstance() {
        return sInstance;
    }

    public void initialize(Context context) {
        SharedPreferences sp = context.getSharedPreferences("push_client", Context.MODE_PRIVATE);
        mClientId = sp.getString("clientid", null);
        if (mClientId == null) {
            mClientId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", mClientId).apply();
        }
        Intent it = new Intent("com.igexin.sdk.action." + context.getPackageName()).setPackage(context.getPackageName());
        context.sendBroadcast(it.putExtra("action", 10002).putExtra("clientid", mClientId));
    }

    public void turnOnPush(Context context) {
    }

    public String getClientid(Context context) {
        return mClientId;
    }
}
