// Stand-in for the Fabric crash-report service (a service that can't be had, not rebuilt): starts nothing and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
