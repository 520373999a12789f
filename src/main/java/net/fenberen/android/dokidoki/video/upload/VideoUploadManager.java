/*
 * Process-wide holder for the video being prepared for upload: the chosen local clips, the current
 * video, title, tags, duration, video type, background music, cover path and tag. Screens write
 * into it with the setters and read it back later. setLocalVideos and setSingleVideo start a fresh
 * selection by resetting title, tags and duration. clear() resets the selection and also deletes
 * the generated GIF cover file.
 */
package net.fenberen.android.dokidoki.video.upload;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.bean.VideoBgm;
import net.fenberen.android.dokidoki.video.edit.GifCreatePresenter;
import net.fenberen.android.dokidoki.video.model.VideoTag;
import net.fenberen.android.dokidoki.video.upload.local.LocalVideoInfo;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.util.FileUtils;

public class VideoUploadManager {

    /**
     * The nested class is first loaded on the first getInstance() call, so the single instance is
     * created lazily, and JVM class initialisation makes that creation happen only once.
     */
    private static final class Holder {
        private static final VideoUploadManager instance = new VideoUploadManager();
    }

    public static VideoUploadManager getInstance() {
        return Holder.instance;
    }

    private List<LocalVideoInfo> localVideos;
    private String title;
    private List<String> tags = new ArrayList<>();
    private long duration;
    private LocalVideoInfo currentVideo;
    /**
     * -1 until setVideoType is called; clear() does not reset it, so it carries over to the next
     * upload.
     */
    private int videoType = -1;
    private VideoBgm bgm;
    private String coverPath;
    VideoTag videoTag = null;
    private VideoUploadManager() {
    }

    /**
     * Starts a new selection: title becomes empty, tags a new empty list and duration 0; bgm,
     * cover, current video and video tag are left as they were.
     */
    public void setLocalVideos(List<LocalVideoInfo> localVideos) {
        this.localVideos = localVideos;
        this.title = "";
        this.tags = new ArrayList<>();
        this.duration = 0;
    }

    public void setCurrentVideo(LocalVideoInfo currentVideo){
        this.currentVideo = currentVideo;
    }

    public void setBgm(VideoBgm bgm) {
        this.bgm = bgm;
    }

    /**
     * The local file of the chosen music, or null when none is chosen or it is not downloaded.
     */
    public String getBgmPath() {
        return bgm != null ? bgm.localPath : null;
    }

    public VideoBgm getBgm() {
        return this.bgm;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCoverPath(String coverPath){
        this.coverPath = coverPath;
    }

    /**
     * Copies the elements into the manager's own list, so later changes to the caller's list do
     * not show up here.
     */
    public void setTags(List<String> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
    }

    public void setVideoType(int type) {
        this.videoType = type;
    }


    public List<LocalVideoInfo> getLocalVideos() {
        if (localVideos != null) {
            return localVideos;
        }
        return null;
    }

    public LocalVideoInfo getFirstLocalVideo() {
        if (localVideos == null || localVideos.isEmpty()) {
            return null;
        }
        return localVideos.get(0);
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverImage(ImageInfo image) {

    }

    /**
     * 获取视频上传gif 封面
     */
    public static String getCoverImagePath(LocalVideoInfo currentVideo) {
        String gifPath = GifCreatePresenter.getCoverGifPath(Framework.getApp());
        if (FileUtils.hasFile(gifPath)) {
            return gifPath;
        } else {
            if (currentVideo != null && currentVideo.getVideoBitmapFileFullPath() != null)
                return currentVideo.getVideoBitmapFileFullPath();
        }
        return null;
    }



    public int getVideoType() {
        return this.videoType;
    }

    public List<String> getTags() {
        return this.tags;
    }
    public VideoTag getVideoTag() {
        return videoTag;
    }

    public LocalVideoInfo getCurrentVideo() {
        return currentVideo;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setBgmName(String bgmName) {

    }

    public String getTitle() {
        return (title == null ? "" : title);
    }

    /**
     * Unlike setLocalVideos, this also drops the videos, the current video, the music, the cover
     * and the tag, and removes the GIF file from disk.
     */
    public void clear() {
        this.title = "";
        this.tags = new ArrayList<>();
        this.duration = 0;
        localVideos = null;
        currentVideo = null;
        videoTag = null;
        bgm = null;
        coverPath = null;
        deleteCoverFile();
    }

    public void setVideoTag(VideoTag tag){
        videoTag  = tag;
    }

    /**
     * Wraps one video in a one-element list so the caller gets the same reset as setLocalVideos.
     */
    public void setSingleVideo(LocalVideoInfo videoInfo) {
        List<LocalVideoInfo> videos = new ArrayList<>(1);
        videos.add(videoInfo);
        setLocalVideos(videos);
    }

    /**
     * Uses the same path that getCoverImagePath checks, so after this call that method falls back
     * to the video bitmap.
     */
    public void deleteCoverFile() {
        String coverFile = GifCreatePresenter.getCoverGifPath(Framework.getApp());
        FileUtils.deleteFile(coverFile);
    }

}
