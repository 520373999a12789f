/*
 * Android View implementation of the room client. It builds a draggable full-screen layout in the
 * activity's root view, lets a ViewWindowManager lay user windows into it, and creates players and
 * transcoders inside that same layout. The host counts as attached from construction until
 * release, and canFit reports false once it is released. Transcoders come from two places:
 * bindPushSession asks the given session to create one, while attachWindow uses the controller
 * passed to the constructor.
 */
package com.ixnefen.pi_iroom.impl;

import android.view.ViewGroup;

import com.ixnefen.pi_iroom.PIiRoom;
import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.Player;
import com.ixnefen.pi_iroom.api.PushSession;
import com.ixnefen.pi_iroom.api.RoomClient;
import com.ixnefen.pi_iroom.api.TaskScheduler;
import com.ixnefen.pi_iroom.data.PlayTarget;
import com.ixnefen.pi_iroom.utils.ErrorReporter;
import com.ixnefen.pi_iroom.utils.PlaybackTicks;
import com.ixnefen.pi_iroom.window.DragWindowLayout;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.UserWindowManager;
import com.ixnefen.pi_iroom.window.ViewWindowManager;
import com.ixnefen.pi_iroom.window.WindowUtil;

public class AndroidRoomWindowHost implements RoomClient {
    private final Logger2 logger;
    private final PIiRoomShared.Config config;
    private final PIiRoom.LayoutConfig layoutConfig;
    private final DragWindowLayout windowView;
    private final ViewWindowManager windowManager;
    /**
     * Volatile so a release on one thread is seen by canFit on another; it changes from true to
     * false only in release.
     */
    private volatile boolean attached;
    private final TranscoderController transcoderProvider;

    public AndroidRoomWindowHost(Logger2 logger2, PIiRoomShared.Config config, PIiRoom.LayoutConfig layoutConfig,
                                 TranscoderController transcoderProvider, ErrorReporter reporter) {
        this.logger = logger2;
        this.config = config;
        this.layoutConfig = layoutConfig;
        this.windowManager = new ViewWindowManager(this.logger, layoutConfig.userWindowUpdateListener(),
                this, reporter);
        this.windowView = new DragWindowLayout(layoutConfig.activity(), windowManager,
                layoutConfig.dragDistanceThreshold(), layoutConfig.pressTimeThreshold(), layoutConfig.draggable());
        this.transcoderProvider = transcoderProvider;
        // The manager gets its container and initial windows before the layout is sized and
        // inserted at index 0 of the root. That position places it beneath the root's existing
        // children.
        windowManager.setContainer(windowView);
        windowManager.setWindows(layoutConfig.initWindows());
        windowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layoutConfig.rootLayout().addView(windowView, 0);
        attached = true;
    }

    @Override
    public UserWindowManager getWindowManager() {
        return windowManager;
    }

    @Override
    public void release() {
        // Cleared before the view is removed so canFit stops matching while removal is under way.
        attached = false;
        layoutConfig.rootLayout().removeView(windowView);
    }

    public ViewGroup getView() {
        return windowView;
    }

    @Override
    public void bindPushSession(PushSession pushSession, UserWindow window) {
        // Precondition: the session must also be a TranscoderController, otherwise this cast
        // throws ClassCastException.
        TranscoderController tcProvider = (TranscoderController) pushSession;
        tcProvider.createTranscoder(windowView, window);
    }

    @Override
    public Player createPlayer(String sroom, PlayTarget playTarget, UserWindow window,
                               Player.PlayerListener listener, TaskScheduler scheduler, int tcPort,
                               Object tag, int videoPlayType, PlaybackTicks ticks) {
        return new PeerPlayer(logger, config, scheduler, windowView, sroom, playTarget, window,
                tcPort, tag, videoPlayType, ticks, listener);
    }

    @Override
    public boolean canFit(int width, int height) {
        // && binds tighter than ||, so the host must be attached and the size must either equal
        // the view's current size or be MATCH_PARENT in both dimensions; e.g. with a 1080x1920
        // view, (1080,1920) and (-1,-1) fit but (1080,-1) does not.
        return attached && (width == windowView.getWidth() && height == windowView.getHeight()
                || width == ViewGroup.LayoutParams.MATCH_PARENT && height == ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void attachWindow(UserWindowManager userWindowManager, String userId, String previewSurfaceId) {
        // Precondition: the window manager must be a ViewWindowManager, as the one this host
        // creates is.
        ViewWindowManager windowManager = (ViewWindowManager) userWindowManager;
        WindowUtil.attachTranscoder(this, windowManager, windowView, userId,
                transcoderProvider.getTranscoder(), previewSurfaceId);
    }
}
