/*
 * Carries a comment and its video id, and isValid accepts it only when the comment is non-null.
 * VideoCommentItem posts it just before requesting a comment's deletion.
 */
package net.fenberen.android.dokidoki.video.event;

import net.fenberen.android.dokidoki.video.model.VideoComment;
import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoCommentClickEvent extends BaseEvent {

    VideoComment comment;

    long videoId;

    public VideoCommentClickEvent(VideoComment comment, long videoId) {
        this.comment = comment;
        this.videoId = videoId;
    }

    public VideoComment getComment() {
        return comment;
    }

    public long getVideoId() {
        return videoId;
    }

    @Override
    public boolean isValid() {
        return comment != null;
    }
}
