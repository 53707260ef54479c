/*
 * Stand-in for the JPush Android client (cn.jpush.android.api.JPushInterface), which Maven Central
 * does not serve and whose push servers can't be had here. init() starts the local push client and
 * announces a registration id; setAlias() keeps the alias that pushes are addressed to. A push
 * reaches the app as the broadcasts the real client sends (deliver()), to receiver.MyReceiver.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    private static boolean sDebugMode;
    private static String sRegistrationId;
    private static String sAlias;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void init(Context context) {
        if (sRegistrationId == null) {
            // The registration id is a random one made once per process, where the real client
            // gets its id from JPush's servers.
            sRegistrationId = UUID.randomUUID().toString();
        }
        Bundle extras = new Bundle();
        extras.putString(EXTRA_REGISTRATION_ID, sRegistrationId);
        deliver(context, ACTION_REGISTRATION_ID, extras);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        // The alias is only stored in memory here and is never sent anywhere.
        sAlias = alias;
    }

    public static String getAlias() {
        return sAlias;
    }

    /**
     * Delivers a push to the app the way the client does: a broadcast with the action and extras,
     * in the app's category, to the app's own receivers.
     */
    public static void deliver(Context context, String action, Bundle extras) {
        if (sDebugMode) {
            Log.d("JPush", "deliver " + action + " " + extras);
        }
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
