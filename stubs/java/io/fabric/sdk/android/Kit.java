/*
 * Stand-in for the Fabric SDK, which no registry serves: only what this app uses, the base type
 * of the kits handed to Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
