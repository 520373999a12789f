/*
 * Promotes a user's video view to the fullscreen slot and copies window geometry into child layout
 * params. attachTranscoder and rebindWindows choose the view to promote and the fullscreen view to
 * demote. They then swap the two windows, or force the new one fullscreen through
 * ViewWindowManager, and finish with a sorted layoutWindows pass.
 */
package com.ixnefen.pi_iroom.window;

import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnefen.pi_iroom.api.RoomClient;
import com.ixnefen.pi_iroom.utils.TextUtils;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.Transcoder;

import java.util.Arrays;
import java.util.Comparator;

import www.powersmarttv.com.ijkvideoview.IjkVideoView;

public final class WindowUtil {
    public static boolean attachTranscoder(RoomClient mRoomClient, ViewWindowManager mWindowManager, DragWindowLayout layout, String videoUid, Transcoder transcoder, String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        // Without a transcoder view, currentUid is empty, so the rebinding below does not promote
        // the transcoder's view.
        boolean attached = transcoder != null && transcoder.getViewContainer() != null;
        String currentUid = attached ? videoUid : "";
        return rebindWindows(mRoomClient, mWindowManager, layout, currentUid, transcoder, uid);
    }

    private static boolean rebindWindows(RoomClient roomClient, ViewWindowManager windowManager, DragWindowLayout layout, String currentUid, Transcoder transcoder, String newUid) {
        View newSrc = transcoder == null ? null : transcoder.getViewContainer();
        View oldSrc = null;
        // When the transcoder's view shows another user, it is never promoted; if it fills the
        // room, it starts as the view to demote.
        if (!TextUtils.equals(currentUid, newUid)) {
            if (isViewFullscreen(roomClient, newSrc)) {
                oldSrc = newSrc;
                newSrc = null;
            } else {
                newSrc = null;
            }
        }
        final int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = layout.getChildAt(i);
            // Only IjkVideoView children count: the one bound to newUid is promoted, and any other
            // that fills the room becomes the view to demote, with the last such child winning.
            if (v instanceof IjkVideoView) {
                UserWindow win = (UserWindow) layout.getChildAt(i).getTag();
                if (TextUtils.equals(win.getUid(), newUid)) {
                    newSrc = layout.getChildAt(i);
                } else if (roomClient.canFit(win.getWidth(), win.getHeight())) {
                    oldSrc = layout.getChildAt(i);
                }
            }
        }
        // Returns false when no view for newUid was found, leaving every window unchanged.
        if (newSrc == null) {
            return false;
        }
        // with no fullscreen window to trade places with, make the new one fullscreen directly
        if (oldSrc == null) {
            final UserWindow newWindow = (UserWindow) newSrc.getTag();
            windowManager.forceFullscreen(newWindow);
        } else {
            final UserWindow oldWin = (UserWindow) oldSrc.getTag();
            final UserWindow newWin = (UserWindow) newSrc.getTag();
            windowManager.swapWindows(oldWin, newWin);
        }
        WindowUtil.layoutWindows(layout, true);
        return true;
    }

    public static void layoutWindows(DragWindowLayout dragWindowLayout, boolean sort) {
        // Without sorting, geometry is applied in child order and the stacking order is left
        // alone.
        if (!sort) {
            int childCount = dragWindowLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = dragWindowLayout.getChildAt(i);
                UserWindow win = (UserWindow) child.getTag();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                layoutParams.width = win.getWidth();
                layoutParams.height = win.getHeight();
                layoutParams.topMargin = win.getTop();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layoutParams.setMarginStart(win.getLeft());
                } else {
                    layoutParams.leftMargin = win.getLeft();
                }
                child.setLayoutParams(layoutParams);
            }
            return;
        }
        int childCount = dragWindowLayout.getChildCount();
        // Works on a copy of the children because bringToFront reorders the container while the
        // loop runs.
        View[] views = new View[childCount];
        for (int i = 0; i < childCount; i++) {
            View child = dragWindowLayout.getChildAt(i);
            views[i] = child;
        }
        Arrays.sort(views, new Comparator<View>() {
            @Override
            public int compare(View o1, View o2) {
                UserWindow win1 = (UserWindow) o1.getTag();
                UserWindow win2 = (UserWindow) o2.getTag();
                // Ascending zIndex, so bringing each child to the front in turn leaves the highest
                // zIndex on top.
                return win1.getZIndex() - win2.getZIndex();
            }
        });
        for (View child : views) {
            UserWindow win = (UserWindow) child.getTag();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
            layoutParams.width = win.getWidth();
            layoutParams.height = win.getHeight();
            layoutParams.topMargin = win.getTop();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.setMarginStart(win.getLeft());
            } else {
                layoutParams.leftMargin = win.getLeft();
            }
            child.setLayoutParams(layoutParams);

            child.bringToFront();

            // Logs the size from the previous layout pass; the new params only take effect in the
            // next one.
            PSLog.s("WindowUtil", "width " + child.getWidth() + " height " + child.getHeight());
        }
    }

    private static boolean isViewFullscreen(RoomClient mRoomClient, View src) {
        // A missing view never counts as fullscreen.
        if (src == null) return false;
        UserWindow win = (UserWindow) src.getTag();
        return mRoomClient.canFit(win.getWidth(), win.getHeight());
    }
}
