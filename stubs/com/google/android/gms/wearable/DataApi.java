/*
 * Stand-in for Google Play services' DataApi: the items a phone puts reach every listener added
 * at that moment, in one buffer.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataApi {

    private final List<DataListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(GoogleApiClient client, DataListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        listeners.remove(listener);
    }

    /** Stand-in only: a phone puts these items; each listener gets them as one buffer. */
    public void putDataItems(DataItem... items) {
        for (DataListener listener : listeners) {
            // Runs on the putter's thread; real delivery is asynchronous.
            listener.onDataChanged(new DataEventBuffer(items));
        }
    }

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }
}
