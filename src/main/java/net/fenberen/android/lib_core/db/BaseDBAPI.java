/*
 * Owns one lazily built Orma database shared by the whole process and runs transactions on it
 * asynchronously. The first getDatabase call stamps the SQLite file with version 1 and then builds
 * Orma over it; later calls return the same instance. transactionAsync runs work on the IO
 * scheduler and delivers the result on the main thread.
 */
package net.fenberen.android.lib_core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.gfx.android.orma.DatabaseHandle;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.db.OrmaDatabase;

public abstract class BaseDBAPI {

    public static final String DB_NAME = "net.fenberen.android.base.db";
    private static OrmaDatabase sDB;

    private static OrmaDatabase createDatabase(String name) {
        setupV1Database(name);
        return OrmaDatabase.builder(Framework.getApp()).name(name).build();
    }

    private static OrmaDatabase getDatabase() {
        // Double-checked locking, so only one thread builds the database when several arrive at
        // once.
        if (sDB == null) {
            synchronized (BaseDBAPI.class) {
                if (sDB == null) {
                    sDB = createDatabase(DB_NAME);
                }
            }
        }
        return sDB;
    }

    protected static void setupV1Database(String name) {
        SQLiteDatabase raw = Framework.getApp().openOrCreateDatabase(name, Context.MODE_PRIVATE, null, null);
        // Only version 0, as on a newly created file, is raised to 1. Higher versions are left
        // alone.
        if (raw.getVersion() == 0) {
            raw.setVersion(1);
        }
        raw.close();
    }

    public static void transactionAsync(DatabaseHandle lifecycleOwner, Runnable transaction) {
        transactionAsync(lifecycleOwner, transaction, null, null);
    }

    public static void transactionAsync(DatabaseHandle lifecycleOwner, Runnable transaction, DBConsumer consumer, DBAction action) {
        Completable completable = getDatabase()
                .transactionAsCompletable(transaction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // The completable is always subscribed; the action and consumer are used when an action
        // is given.
        if (action != null) {
            // When action is given, consumer must not be null, because RxJava rejects a null error
            // handler. On failure the consumer's accept receives the Throwable; its onError is not
            // called on this path.
            completable.subscribe(action, consumer);
        } else {
            completable.subscribe();
        }
    }

}
