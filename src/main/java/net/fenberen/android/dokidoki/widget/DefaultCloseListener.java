/*
 * No-op zero-argument Kotlin function: invoke runs the empty invokeEmpty and returns Unit, and the
 * shared INSTANCE serves as a default close callback.
 */
package net.fenberen.android.dokidoki.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DefaultCloseListener extends Lambda implements Function0 {
    public static final DefaultCloseListener INSTANCE = new DefaultCloseListener();

    @Override
    public Unit invoke() {
        invokeEmpty();
        return Unit.INSTANCE;
    }

    DefaultCloseListener() {
        super(0);
    }

    public final void invokeEmpty() {
    }
}
