// Stand-in for the Crashlytics crash-report kit (a service that can't be had, not rebuilt): reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
