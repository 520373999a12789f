/*
 * Forwards each global layout pass of a ViewTreeObserver to a Kotlin no-argument function and
 * ignores its return value.
 */
package net.fenberen.android.dokidoki.gift;

import android.view.ViewTreeObserver;

import kotlin.jvm.functions.Function0;

/**
 * Global Layout Adapter
 *
 */

final class GlobalLayoutAdapter implements ViewTreeObserver.OnGlobalLayoutListener {

    private final Function0 callback;

    GlobalLayoutAdapter(Function0 callback) {

        this.callback = callback;
    }

    @Override
    public final void onGlobalLayout() {

        callback.invoke();
    }

}
