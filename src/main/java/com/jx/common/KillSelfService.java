/*
 * Restarts the app. When started, the service waits for the delay given in the intent, then
 * launches WelcomeActivity in a new task, clearing any activities above it, and stops itself.
 */
package com.jx.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.jx.xj.activity.WelcomeActivity;

public class KillSelfService extends Service {

    private static long stopDelayed = 2000;

    /**
     * Created along with the service, so the delayed Runnable runs on the thread that created the
     * service.
     */
    private Handler handler = new Handler();

    private String PackageName;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int  onStartCommand(Intent intent, int flags, int  startId) {
        // Delay in milliseconds from the "Delayed" extra, 1000 when absent or when the system
        // restarts the service with no intent. It overwrites the 2000 default.
        stopDelayed=(intent==null)?1000:intent.getLongExtra("Delayed",1000);
        PackageName= "com.jx.xj";
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Context context = getBaseContext();
                Intent launchIntent = new Intent(context , WelcomeActivity.class);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // NEW_TASK is needed because a Service context has no task of its own to start the
                // activity in.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context .startActivity(launchIntent);
                stopSelf();
            }
        }, stopDelayed);
        return super.onStartCommand(intent, flags, startId);
    }
}
