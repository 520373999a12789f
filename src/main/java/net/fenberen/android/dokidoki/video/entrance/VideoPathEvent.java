/*
 * LiveEvent carrying a video file path; the no-argument constructor leaves path null, and isValid
 * does not check it.
 */
package net.fenberen.android.dokidoki.video.entrance;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public class VideoPathEvent extends LiveEvent {
    public String path;

    public VideoPathEvent() {
    }

    public VideoPathEvent(String path) {
        this.path = path;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
