package net.fenberen.android.lib_core.browser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A set of weakly held objects: they are not kept alive by being in it. Iteration works on a
 * snapshot, so items may be added or removed while iterating.
 */
public class WeakContainer<T> implements Iterable<T> {

    /**
     * Only the keys matter. An entry goes away once nothing else references its item, and keys are
     * compared by equals, not identity.
     */
    private final Map<T, Boolean> mItems = new WeakHashMap<>();

    public synchronized void add(T item) {
        // Nulls are ignored, and adding an item twice keeps one entry.
        if (item != null) {
            mItems.put(item, Boolean.TRUE);
        }
    }

    public synchronized void remove(T item) {
        if (item != null) {
            mItems.remove(item);
        }
    }

    public synchronized void clear() {
        mItems.clear();
    }

    public synchronized boolean isEmpty() {
        return mItems.isEmpty();
    }

    @Override
    public synchronized Iterator<T> iterator() {
        // The copy holds strong references only while iterating, and its iterator's remove does
        // not touch the container.
        List<T> snapshot = new ArrayList<>(mItems.keySet());
        return snapshot.iterator();
    }
}
