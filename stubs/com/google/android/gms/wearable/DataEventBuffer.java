/*
 * Stand-in for Google Play services' DataEventBuffer: the events of one put, in its order.
 */
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent> {

    private final List<DataEvent> events = new ArrayList<>();

    DataEventBuffer(DataItem... items) {
        for (DataItem item : items) {
            events.add(() -> item);
        }
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }
}
