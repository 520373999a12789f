/*
 * Keeps a process-wide map from gift id to the md5 of that gift's resource zip. load fills the map
 * from database records on an io thread and ignores any errors. unzipFullResource adds entries
 * through putValue as it records new zips.
 */
package net.fenberen.android.dokidoki.gift.store;

import io.reactivex.Completable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.smallwindow.BigGiftFileRecord;

public class GiftMd5Cache {

    /**
     * A synchronized map allows writes from the io thread while other threads read.
     */
    private Map<String, String> values = Collections.synchronizedMap(new HashMap<String, String>());

    private boolean loaded = false;

    public static GiftMd5Cache getInstance() {
        return GiftMd5CacheHolder.instance;
    }

    public void load() {
        if (loaded) {
            return;
        }

        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {

                // This runs off the calling thread and writes into a synchronized map, so readers may
                // see a partial map while it fills.
                for (BigGiftFileRecord record : DatabaseManager.getResourceMd5s()) {
                    values.put(record.giftId, record.md5);
                }

            }
        }).subscribeOn(Schedulers.io()).subscribe(new DisposableCompletableObserver() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * This is the live map, not a copy. Iterating it needs a synchronized block on the map, as
     * Collections.synchronizedMap requires.
     */
    public Map<String, String> getValues() {
        return values;
    }

    /**
     * An entry for an existing key replaces the earlier md5.
     */
    public void putValue(String key, String value) {
        values.put(key, value);
    }

    private static final class GiftMd5CacheHolder {
        private static final GiftMd5Cache instance = new GiftMd5Cache();
    }

}
