// Stand-in for the JPush push service (a service that can't be had, not rebuilt): nothing is pushed; it only gives each install one registration id.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    /** No push service to start. */
    public static void init(Context context) {
    }

    /** A random id made on the first call and kept in this stand-in's own preferences file. */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }

    /** No pushed notification is ever shown, so there is none to clear. */
    public static void clearLocalNotifications(Context context) {
    }
}
