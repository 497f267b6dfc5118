package com.jx.common;

import android.content.Context;
import android.content.Intent;

/**
 * Restarts the app: KillSelfService (in its own process) relaunches it after a delay, and this
 * process ends.
 */
public class RestartAPPTool {

    public static void restartAPP(Context context) {
        Intent intent = new Intent(context, KillSelfService.class);
        intent.putExtra("Delayed", 1000L);
        context.startService(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
