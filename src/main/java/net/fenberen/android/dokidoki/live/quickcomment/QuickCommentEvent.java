/*
 * Live event that carries one QuickComment; isValid returns true unconditionally, so that check
 * never rejects an instance.
 */
package net.fenberen.android.dokidoki.live.quickcomment;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public class QuickCommentEvent extends LiveEvent {

    public QuickComment quickComment;

    public QuickCommentEvent(QuickComment quickComment) {
        this.quickComment = quickComment;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
