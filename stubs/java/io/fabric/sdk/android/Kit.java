// Stand-in for a Fabric kit (crash-report service, not rebuilt): only the type Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
