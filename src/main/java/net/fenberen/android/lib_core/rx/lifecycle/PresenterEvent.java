/*
 * Lifecycle stages of a presenter, each mapped to an ending stage by RxLifecycleAndroid.
 */
package net.fenberen.android.lib_core.rx.lifecycle;

public enum PresenterEvent {
    CREATE,
    VIEW_CREATED,
    ENTER_ANIMATION_END,
    START,
    RESUME,
    PAUSE,
    SAVE_INSTANCE_STATE,
    STOP,
    DESTROY
}
