/*
 * Stand-in for Google Play services' Wearable: the data layer between the watch and its paired
 * phones, devices that no registry serves. Here a caller plays the phones in the same process.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {
    public static final Api API = new Api();
    public static final NodeApi NodeApi = new NodeApi();
    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();
}
