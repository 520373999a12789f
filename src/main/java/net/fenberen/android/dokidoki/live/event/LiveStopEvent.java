package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.bean.Show;

/**
 * Posted by AnchorStreamManager when the stream stops; msg is the text to show, empty when there
 * is none. Subscribers of AnchorStopEvent receive it too.
 */
public class LiveStopEvent extends AnchorStopEvent {

    public final String msg;

    public LiveStopEvent(boolean success, Show show, String msg) {
        // isValid() comes from AnchorStopEvent, so a stop without a show is invalid.
        super(success, show);
        this.msg = msg;
    }
}
