package net.fenberen.android.dokidoki.skin.observer;

import android.app.Activity;

/**
 * A page whose views follow the downloaded skin: while it is registered with SkinManager, the
 * skin is applied to its host activity.
 */
public interface SkinObserver {
    Activity getHostActivity();
}
