/*
 * Connects the window model to a DragWindowLayout whose children each carry their UserWindow as a
 * tag. The layout forwards clicks and long presses through notifyWindowClick and
 * notifyWindowLongPress. After setWindows replaces the model, syncTags points each child's tag at
 * the new window with the same uid and lays the children out again.
 */
package com.ixnefen.pi_iroom.window;

import android.view.View;

import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.RoomClient;
import com.ixnefen.pi_iroom.utils.ErrorReporter;

import java.util.HashMap;
import java.util.Map;

public class ViewWindowManager extends UserWindowManager {
    private DragWindowLayout container;

    public ViewWindowManager(Logger2 logger, UserWindowUpdateListener listener, RoomClient roomClient, ErrorReporter errorReporter) {
        super(logger, listener, roomClient, errorReporter);
    }

    public void setContainer(DragWindowLayout container) {
        this.container = container;
    }

    @Override
    protected UserWindow getWindowAt(int index) {
        // Assumes the container is set and index is below getChildCount; the tag keeps its previous
        // window if syncTags found no match.
        return (UserWindow) container.getChildAt(index).getTag();
    }

    /**
     * The cast holds because the constructor only accepts a UserWindowUpdateListener.
     */
    public void notifyWindowClick(View view, String uid) {
        ((UserWindowUpdateListener) listener).onWindowClick(view, uid);
    }

    public void notifyWindowLongPress(View view, String uid) {
        ((UserWindowUpdateListener) listener).onWindowLongPress(view, uid);
    }

    @Override
    protected int getWindowCount() {
        // Without a container no view is counted, so validation skips its view check.
        return container == null ? 0 : container.getChildCount();
    }

    @Override
    protected void syncTags() {
        // Requires the container to be set and every child to carry a UserWindow tag already,
        // since the old tag's uid is the lookup key.
        if (container.getChildCount() > 0) {
            Map<String, UserWindow> existWindowMap = new HashMap<>();
            for (UserWindow window : windows) {
                if (window.userPresent()) {
                    existWindowMap.put(window.getUid(), window);
                }
            }
            final int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = container.getChildAt(i);
                UserWindow existWindow = (UserWindow) child.getTag();
                UserWindow userWindow = existWindowMap.get(existWindow.getUid());
                if (userWindow != null) {
                    child.setTag(userWindow);
                }
            }
        }
        WindowUtil.layoutWindows(container, true);
    }
}
