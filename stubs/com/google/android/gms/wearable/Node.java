/*
 * Stand-in for Google Play services' Node: a device connected to the watch.
 */
package com.google.android.gms.wearable;

public interface Node {
    String getId();
}
