/*
 * Carries a comment and its list position. isValid needs a non-null comment whose author passes
 * User.isValid. VideoCommentItem posts it when a row is tapped.
 */
package net.fenberen.android.dokidoki.video.event;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.video.model.VideoComment;
import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoCommentLongClickEvent extends BaseEvent {
    public VideoComment comment;
    public int position;

    public VideoCommentLongClickEvent(VideoComment comment, int position) {
        this.comment = comment;
        this.position = position;
    }

    @Override
    public boolean isValid() {
        return comment != null && User.isValid(comment.user);
    }
}
