/*
 * Stand-in for Google Play services' DataItem: a path on the data layer and the DataMap put there.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {

    private final Uri uri;
    final DataMap dataMap;

    public DataItem(String path, DataMap dataMap) {
        // Has no node id as host, unlike real data item URIs.
        this.uri = new Uri.Builder().scheme("wear").path(path).build();
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }
}
