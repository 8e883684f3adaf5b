/*
 * Stand-in for Google Play services' DataEvent: one changed data item.
 */
package com.google.android.gms.wearable;

public interface DataEvent {
    DataItem getDataItem();
}
