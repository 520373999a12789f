/*
 * Wraps a socket message as a live event that also carries a ball type. The data argument is
 * null-checked after it has been passed to the super constructor. isValid returns true
 * unconditionally.
 */
package net.fenberen.android.dokidoki.live.onlineactivity.baseball;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.live.event.SocketMessageEvent;

public final class BaseballMessageEvent extends SocketMessageEvent {
    public int ballType;

    static {
        // Creates one Companion when the class loads; Companion holds no members and nothing here
        // uses the instance.
        new Companion(null);
    }

    public BaseballMessageEvent(SocketMessageData socketMessageData, int ballType) {
        super(socketMessageData);
        Intrinsics.checkParameterIsNotNull(socketMessageData, "data");
        this.ballType = ballType;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
