/*
 * Holds one window slot: its position, size and stacking zIndex, plus the uid of the user bound to
 * it, or null when the slot is free. Every accessor and mutator locks on the instance, and copy
 * produces the snapshots that listeners receive as old and new states.
 */
package com.ixnefen.pi_iroom.window;

import com.ixnefen.pi_iroom.utils.TextUtils;

import java.util.Locale;

public class UserWindow {
    private String uid;
    private int top;
    private int left;
    private int width;
    private int height;
    private int zIndex;

    public UserWindow(int top, int left, int width, int height, int zIndex) {
        this(top, left, width, height, zIndex, null);
    }

    public UserWindow(int top, int left, int width, int height, int zIndex, String uid) {
        this.top = top;
        this.left = left;
        this.width = width;
        this.height = height;
        this.zIndex = zIndex;
        this.uid = uid;
    }

    public synchronized void assignZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    synchronized void bind(String uid) {
        this.uid = uid;
    }

    /**
     * The snapshot includes the uid, so callers keep a state that later moves or unbinding cannot
     * change.
     */
    synchronized UserWindow copy() {
        return new UserWindow(this.top, this.left, this.width, this.height, this.zIndex, this.uid);
    }

    public synchronized int getHeight() {
        return height;
    }

    public synchronized int getLeft() {
        return left;
    }

    public synchronized int getTop() {
        return top;
    }

    public synchronized String getUid() {
        return uid;
    }

    public synchronized int getWidth() {
        return width;
    }

    public synchronized int getZIndex() {
        return zIndex;
    }

    synchronized boolean isBoundTo(String uid) {
        return TextUtils.equals(this.uid, uid);
    }

    synchronized void move(int top, int left) {
        this.top = top;
        this.left = left;
    }

    /**
     * Exchanges geometry and zIndex but keeps each uid, so the two bound users trade places on
     * screen.
     */
    synchronized void swap(UserWindow other) {
        int tmpTop = this.top;
        this.top = other.top;
        other.top = tmpTop;
        int tmpLeft = this.left;
        this.left = other.left;
        other.left = tmpLeft;
        int tmpWidth = this.width;
        this.width = other.width;
        other.width = tmpWidth;
        int tmpHeight = this.height;
        this.height = other.height;
        other.height = tmpHeight;
        int tmpZ = this.zIndex;
        this.zIndex = other.zIndex;
        other.zIndex = tmpZ;
    }

    @Override
    public String toString() {
        // E.g. a 320x180 window at top 10, left 20, zIndex 2, bound to "u1", prints "UserWindow:
        // 320x180@10,20,2 - u1".
        return String.format(Locale.ENGLISH, "UserWindow: %dx%d@%d,%d,%d - %s", width, height, top, left, zIndex, uid);
    }

    synchronized void unbind() {
        uid = null;
    }

    public synchronized void update(int top, int left, int width, int height) {
        this.top = top;
        this.left = left;
        this.width = width;
        this.height = height;
    }

    /**
     * A window is free exactly when its uid is null; unbind restores that state.
     */
    synchronized boolean userPresent() {
        return uid != null;
    }
}
