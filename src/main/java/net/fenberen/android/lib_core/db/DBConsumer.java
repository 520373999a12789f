/*
 * Rx Consumer that also declares an onError callback.
 */
package net.fenberen.android.lib_core.db;

import io.reactivex.functions.Consumer;

public interface DBConsumer<T> extends Consumer<T> {

    void onError(Throwable e);
}
