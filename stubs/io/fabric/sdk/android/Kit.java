// Stand-in for io.fabric.sdk.android.Kit (Fabric SDK, not served here): the type of the kits handed
// to Fabric.with; a plain stand-in.
package io.fabric.sdk.android;

public abstract class Kit {
}
