package net.fenberen.android.dokidoki.video.upload;

import net.fenberen.android.dokidoki.video.model.VideoTag;

/**
 * The choices made for the video being prepared (its tag), read by the share and upload pages.
 * The state itself lives in VideoUploadManager, so both names see the same selection.
 */
public class VideoSelectionManager {

    /**
     * Created eagerly; it holds no state of its own.
     */
    private static final VideoSelectionManager INSTANCE = new VideoSelectionManager();

    public static VideoSelectionManager getInstance() {
        return INSTANCE;
    }

    private VideoSelectionManager() {
    }

    public VideoTag getSelectedTag() {
        return VideoUploadManager.getInstance().getVideoTag();
    }

    public void setSelectedTag(VideoTag tag) {
        // Writes through to VideoUploadManager, so the upload pages see the change at once.
        VideoUploadManager.getInstance().setVideoTag(tag);
    }
}
