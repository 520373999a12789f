/*
 * Keeps the ordered set of window slots, validates new layouts, binds users to free slots, and
 * moves, swaps or promotes windows to fullscreen, reporting changes to the listener. setWindows,
 * swapWindows and forceFullscreen re-sort the list by ascending zIndex, and most entry points lock
 * on the manager. A window counts as fullscreen when the RoomClient's canFit accepts its width and
 * height. The client is held weakly; once it is gone, no window counts as fullscreen and
 * allocWindow finds no free slot. Subclasses supply the view side through getWindowCount,
 * getWindowAt and syncTags.
 */
package com.ixnefen.pi_iroom.window;

import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.RoomClient;
import com.ixnefen.pi_iroom.utils.CommonUtils;
import com.ixnefen.pi_iroom.utils.ErrorReporter;
import com.ixnefen.pi_iroom.utils.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class UserWindowManager {
    protected final UserWindowUpdateListenerShared listener;
    /**
     * Order matters: index 0 holds the lowest zIndex, and releaseWindow derives new zIndexes from
     * list positions.
     */
    protected final List<UserWindow> windows = new ArrayList<>();
    private final WeakReference<RoomClient> fullscreenChecker;
    private final Logger2 logger;
    private final ErrorReporter errorReporter;

    /**
     * Called after setWindows has replaced the list, so view-side state can point at the new
     * window objects.
     */
    protected abstract void syncTags();

    protected abstract UserWindow getWindowAt(int i);

    protected abstract int getWindowCount();

    public UserWindowManager(Logger2 logger, UserWindowUpdateListenerShared listener, RoomClient checker, ErrorReporter errorReporter) {
        this.logger = logger;
        this.listener = listener;
        this.errorReporter = errorReporter;
        this.fullscreenChecker = new WeakReference<>(checker);
    }


    /**
     * Stops at the first broken rule and reports its code: a zIndex already seen (2018), a second
     * fullscreen window (2019), a fullscreen window off zIndex 0 (2020), or a current view window
     * that is missing or not bound in the proposal (2021). E.g. zIndexes 0, 1, 1 fail on the third
     * window with 2018.
     */
    private boolean validateWindows(List<UserWindow> windows) {
        boolean hasFull = false;
        Set<Integer> zIndexes = new HashSet<>();
        Map<String, UserWindow> userMap = new HashMap<>();
        RoomClient roomClient = fullscreenChecker.get();
        for (UserWindow window : windows) {
            if (CommonUtils.containsInt(zIndexes, window.getZIndex())) {
                reportError(2018);
                return false;
            }
            zIndexes.add(window.getZIndex());
            if (roomClient != null && roomClient.canFit(window.getWidth(), window.getHeight())) {
                if (hasFull) {
                    reportError(2019);
                    return false;
                }
                hasFull = true;
                if (window.getZIndex() != 0) {
                    reportError(2020);
                    return false;
                }
            }
            if (window.userPresent()) {
                userMap.put(window.getUid(), window);
            }
        }
        // Every view the subclass counts must match a bound window in the new list, so a
        // replacement layout cannot drop a user who is shown.
        final int windowCount = getWindowCount();
        for (int i = 0; i < windowCount; i++) {
            UserWindow present = getWindowAt(i);
            if (present != null) {
                UserWindow userWindow = userMap.get(present.getUid());
                if (userWindow == null) {
                    reportError(2021);
                    return false;
                }
            } else {
                reportError(2021);
                return false;
            }
        }
        return true;
    }

    private synchronized void sortByZIndex() {
        Collections.sort(windows, new Comparator<UserWindow>() {
            @Override
            public int compare(UserWindow o1, UserWindow o2) {
                return o1.getZIndex() - o2.getZIndex();
            }
        });
    }

    public synchronized void setWindows(List<UserWindow> windows) {
        logger.debug("UserWindowManager", "setWindows: " + windows);
        // On rejection the current list stays as it was and syncTags is not called.
        if (!validateWindows(windows)) return;
        this.windows.clear();
        // The caller's own objects are stored, not copies, so later changes the caller makes to
        // them show up here.
        this.windows.addAll(windows);
        sortByZIndex();
        syncTags();
        logger.debug("UserWindowManager", "setWindows result: " + this.windows);
    }

    public synchronized List<UserWindow> getPresentWindows() {
        // Copies keep callers from changing the managed windows.
        List<UserWindow> presetWindows = new ArrayList<>();
        for (UserWindow window : windows) {
            if (window.userPresent()) {
                presetWindows.add(window.copy());
            }
        }
        logger.debug("UserWindowManager", "presentUserWindows " + presetWindows);
        return presetWindows;
    }

    /**
     * Scans in zIndex order and returns the uid of the first bound window that does not fill the
     * room, or null.
     */
    public String getFirstNonFullscreenUid() {
        synchronized (this) {
            RoomClient roomClient = fullscreenChecker.get();
            for (UserWindow window : windows) {
                if (roomClient != null && window.userPresent() && !roomClient.canFit(window.getWidth(), window.getHeight())) {
                    logger.debug("UserWindowManager", "getFirstNonFullscreenUid " + window.getUid());
                    return window.getUid();
                }
            }
            logger.debug("UserWindowManager", "getFirstNonFullscreenUid null");
            return null;
        }
    }

    public void notifyRemoved(UserWindow win) {
        if (win != null) {
            logger.debug("UserWindowManager", "onWindowRemoved " + win);
            listener.onWindowRemoved(win);
        } else {
            logger.warn("UserWindowManager", "onWindowRemoved but userWindow is null");
        }
    }

    /**
     * Returns the window already bound to uid if there is one; otherwise it binds the first
     * qualifying free window, or returns null. With fullscreen true, free windows that canFit are
     * passed over. E.g. with a free fullscreen slot at zIndex 0 and a free small one at 1,
     * fullscreen true gets the small one and false gets zIndex 0.
     */
    public UserWindow allocWindow(String uid, boolean fullscreen) {
        UserWindow freeWindow;
        synchronized (this) {
            logger.debug("UserWindowManager", "allocWindow " + uid + " " + fullscreen);
            RoomClient roomClient = fullscreenChecker.get();
            freeWindow = null;
            for (UserWindow win : windows) {
                if (win.isBoundTo(uid)) {
                    logger.debug("UserWindowManager", "allocWindow allocated " + win);
                    return win;
                }
                if (roomClient != null && !win.userPresent()) {
                    boolean fulfilled = fullscreen && roomClient.canFit(win.getWidth(), win.getHeight());
                    if (!fulfilled && freeWindow == null) {
                        freeWindow = win;
                    }
                }
            }
            if (freeWindow == null) {
                logger.debug("UserWindowManager", "allocWindow null");
                return null;
            }
            freeWindow.bind(uid);
            logger.debug("UserWindowManager", "allocWindow " + freeWindow + " " + windows);
            return freeWindow;
        }
    }

    /**
     * Uses identity, since UserWindow does not override equals, and throws if the window is not
     * one of the managed ones.
     */
    private synchronized void checkExists(UserWindow win) {
        if (!windows.contains(win)) {
            throw new IllegalStateException("Window not exist: " + win + ", all windows: " + windows);
        }
    }

    /**
     * Falls back to a warning when no reporter was given; the message sent with the code is always
     * empty.
     */
    protected void reportError(int code) {
        if (errorReporter != null) {
            errorReporter.reportError(code, "");
        } else {
            logger.warn("UserWindowManager", "errorCallback null mErrorReporter");
        }
    }

    /**
     * Unbinds the uid and returns a copy taken before unbinding, so the result still carries the
     * uid; returns null when no window is bound to it.
     */
    public UserWindow releaseWindow(String uid) {
        logger.debug("UserWindowManager", "releaseWindow " + uid);
        UserWindow targetWin = null;
        synchronized (this) {
            int size = windows.size();
            boolean adjust = false;
            for (int i = 0; i < size; i++) {
                UserWindow win = windows.get(i);
                if (win.isBoundTo(uid)) {
                    targetWin = win.copy();
                    win.unbind();
                    // Only a bound window later in the list triggers reordering; free windows
                    // after it leave the order untouched.
                    for (int j = i + 1; j < size; j++) {
                        UserWindow present = windows.get(j);
                        if (present.userPresent()) {
                            adjust = true;
                            break;
                        }
                    }
                    // a present window sits above the freed one: shift them down and move the freed one to the end
                    if (adjust) {
                        logger.debug("UserWindowManager", "releaseWindow " + uid + " adjust ZIndex");
                        // E.g. a at zIndex 0, b at 1, c at 2: releasing a gives b zIndex 0 and c
                        // zIndex 1, and the freed window moves to the end with zIndex 2. The
                        // values come from list positions, so they run 0..n-1 only if the list
                        // already did.
                        for (int k = i + 1; k < size; k++) {
                            UserWindow after = windows.get(k);
                            after.assignZIndex(k - 1);
                        }
                        win.assignZIndex(windows.size() - 1);
                        windows.remove(i);
                        windows.add(win);
                    }
                    break;
                }
            }
            logger.debug("UserWindowManager", "releaseWindow " + windows);
        }
        if (targetWin == null) {
            logger.debug("UserWindowManager", "releaseWindow " + uid + " not found");
        }
        return targetWin;
    }

    /**
     * Only the first bound fullscreen window in zIndex order is checked; the result says whether
     * it belongs to uid.
     */
    public boolean isFullscreen(String uid) {
        synchronized (this) {
            RoomClient roomClient = fullscreenChecker.get();
            for (UserWindow window : windows) {
                if (roomClient != null && window.userPresent() && roomClient.canFit(window.getWidth(), window.getHeight())) {
                    logger.debug("UserWindowManager", "isFullscreen " + uid + " " + TextUtils.equals(window.getUid(), uid));
                    return TextUtils.equals(window.getUid(), uid);
                }
            }
        }
        logger.debug("UserWindowManager", "isFullscreen " + uid + " false");
        return false;
    }

    /**
     * Not locked as a whole; the listener gets the states before and after the move as separate
     * copies.
     */
    void moveWindow(UserWindow win, int top, int left) {
        checkExists(win);
        UserWindow oldWindow = win.copy();
        win.move(top, left);
        listener.onWindowMoved(oldWindow, win.copy());
    }

    public void notifyAdded(UserWindow win) {
        logger.debug("UserWindowManager", "onWindowAdded " + win);
        listener.onWindowAdded(win);
    }

    /**
     * The windows trade geometry and zIndex, the list is re-sorted, and both moves are reported
     * after the lock is released.
     */
    void swapWindows(UserWindow win1, UserWindow win2) {
        UserWindow oldWin1;
        UserWindow oldWin2;
        synchronized (this) {
            logger.debug("UserWindowManager", "swapWindow " + win1 + " " + win2);
            checkExists(win1);
            checkExists(win2);
            oldWin1 = win1.copy();
            oldWin2 = win2.copy();
            win1.swap(win2);
            sortByZIndex();
            logger.debug("UserWindowManager", "swapWindow " + windows);
        }
        listener.onWindowMoved(oldWin1, win1.copy());
        listener.onWindowMoved(oldWin2, win2.copy());
    }

    /**
     * Makes self fill the room at zIndex 0. The window that held zIndex 0 takes self's old zIndex,
     * and a window that already filled the room takes self's old geometry. Only self's move is
     * reported to the listener.
     */
    void forceFullscreen(UserWindow self) {
        logger.debug("UserWindowManager", "forceFullscreen " + self);
        UserWindow oldWin = null;
        synchronized (this) {
            RoomClient roomClient = fullscreenChecker.get();
            UserWindow hasFull = null;
            UserWindow firstNormal = null;
            for (UserWindow w : windows) {
                // If several windows share zIndex 0 or fit the room, the last one in list order is
                // picked.
                if (w.getZIndex() == 0) {
                    firstNormal = w;
                }
                if (roomClient != null && roomClient.canFit(w.getWidth(), w.getHeight())) {
                    hasFull = w;
                }
            }
            if (hasFull != null) {
                logger.debug("UserWindowManager", "forceFullscreen has old");
                hasFull.update(self.getTop(), self.getLeft(), self.getWidth(), self.getHeight());
            }
            if (firstNormal == self || firstNormal == null) {
                logger.debug("UserWindowManager", "forceFullscreen self z == 0");
                oldWin = self.copy();
                // A width and height of -1 equal MATCH_PARENT once layoutWindows copies them into
                // the layout params.
                self.update(0, 0, -1, -1);
                self.assignZIndex(0);
            } else {
                logger.debug("UserWindowManager", "forceFullscreen self z > 0");
                oldWin = self.copy();
                // E.g. self at zIndex 2, 320x180 at 10,20, and fullscreen window F at zIndex 0: F
                // takes 320x180 at 10,20 and zIndex 2, while self becomes -1x-1 at 0,0 with zIndex
                // 0.
                firstNormal.assignZIndex(self.getZIndex());
                self.update(0, 0, -1, -1);
                self.assignZIndex(0);

            }
            sortByZIndex();
            logger.debug("UserWindowManager", "forceFullscreen " + windows);
        }
        if (oldWin != null) {
            listener.onWindowMoved(oldWin, self.copy());
        }
    }
}
