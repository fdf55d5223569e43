// Stand-in for Fabric's Kit base class (Fabric is not served): a kit that Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
