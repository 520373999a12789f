package com.ixnefen.pi_iroom.window;

import android.view.View;

/**
 * Windows update listeners for Window layout
 */
public interface UserWindowUpdateListener extends UserWindowUpdateListenerShared {
    /**
     * Fired on a short tap on a window view; uid is null if the window is free.
     */
    void onWindowClick(View win, String uid);

    void onWindowLongPress(View win, String uid);
}
