package net.fenberen.android.dokidoki.prenotice;

import net.fenberen.android.dokidoki.message.PreNoticeEvent;

/**
 * The current user followed (true) or unfollowed (false) the user uid. Delivered to the
 * PreNoticeEvent subscribers, which update the follow state of that user's rows and rooms.
 */
public class FollowStateEvent extends PreNoticeEvent {

    /**
     * uid and followed pass unchanged to PreNoticeEvent, so its existing subscribers receive this
     * event.
     */
    public FollowStateEvent(String uid, boolean followed) {
        super(uid, followed);
    }
}
