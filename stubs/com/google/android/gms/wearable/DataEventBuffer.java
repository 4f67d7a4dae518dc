// Stand-in for Google Play services' DataEventBuffer (in-process data layer, one node).
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent> {
    private final List<DataEvent> mEvents;

    DataEventBuffer(List<DataEvent> events) {
        mEvents = new ArrayList<>(events);
    }

    public int getCount() {
        return mEvents.size();
    }

    public DataEvent get(int index) {
        return mEvents.get(index);
    }

    /** Gives the events up; the buffer is empty afterwards. */
    public void release() {
        mEvents.clear();
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return mEvents.iterator();
    }
}
