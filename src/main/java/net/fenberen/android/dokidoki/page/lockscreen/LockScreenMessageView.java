/*
 * What the presenter needs from the page: text and avatar setters, the turn-screen-on toggle and a
 * wake lock held for a given number of milliseconds.
 */
package net.fenberen.android.dokidoki.page.lockscreen;

import net.fenberen.android.dokidoki.app.AppView;

public interface LockScreenMessageView extends AppView {
    void loadAvatar(String url);

    void setTitle(String title);

    void setTime(String time);

    void setContent(String content);

    void setShowOnLockScreen(boolean showWhenLocked);

    void acquireWakeLock(long duration);
}
