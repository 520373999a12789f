/*
 * Holds one MediaStore video's id, path, duration in milliseconds and size in bytes, plus an
 * optional in-memory thumbnail. It also derives where that thumbnail is cached on external
 * storage. The cache file name is built lazily from the video path alone and then reused for the
 * full path. Equality is by videoId only, and clone gives a copy that shares the bitmap.
 */
package net.fenberen.android.dokidoki.video.upload.local;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

import net.fenberen.android.dokidoki.util.CommonUtils;

/**
 * Local Video Information
 */
public class LocalVideoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int duration;
    private int size;
    private int videoId;
    private String videoPath;
    private Bitmap videoBitmap;
    private String videoBitmapFileFullPath;
    private String videoBitmapFileName;

    /**
     * The path starts and ends with a separator, so the storage root, this path and a file name
     * join correctly.
     */
    public final static String LOCAL_VIDEO_THUMBIMAGE_PATH = File.separator + "DokiDokiLive" + File.separator + "local_video"
            + File.separator + "thumbimage" + File.separator;

    public LocalVideoInfo() {
        super();
    }

    public LocalVideoInfo(int duration, int size, String videoPath) {
        super();
        this.duration = duration;
        this.size = size;
        this.videoPath = videoPath;
    }

    @Override
    public boolean equals(Object obj) {
        // Two entries with the same videoId are equal even if their path, size or duration differ.
        if (!(obj instanceof LocalVideoInfo)) {
            return false;
        }
        LocalVideoInfo item = (LocalVideoInfo) obj;
        return item.getVideoId() == videoId;
    }

    /**
     * @return the duration
     */
    public long getDuration() {
        return duration;
    }

    /**
     * @return the size
     */
    public int getSize() {
        return size;
    }

    public Bitmap getVideoBitmap() {
        return videoBitmap;
    }

    /**
     * 获取本地缩略图的文件完整的路径
     */
    public String getVideoBitmapFileFullPath() {
        // The path is computed once and cached. A failure caches the empty string, so it is not
        // retried, and callers that check isEmpty skip the thumbnail.
        if (videoBitmapFileFullPath == null) {
            try {
                videoBitmapFileFullPath = toExternalPath(LOCAL_VIDEO_THUMBIMAGE_PATH) + getVideoBitmapFileName();
            } catch (Exception e) {
                videoBitmapFileFullPath = "";
                e.printStackTrace();
            }
        }
        return videoBitmapFileFullPath;
    }

    /**
     * Returns an empty string if either the path or the storage root is empty; otherwise it joins
     * root and path as they are.
     */
    private static String toExternalPath(String path) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(root)) {
            return "";
        }

        return root + path;
    }

    /**
     * 获取本地缩略图图片名称
     */
    public String getVideoBitmapFileName() {
        // The name is videoPath hashed plus .png. If hashing throws or yields an empty string, a
        // timestamp name is used instead, and whichever is chosen is cached so later calls agree.
        if (videoBitmapFileName == null) {
            try {
                videoBitmapFileName = CommonUtils.md5(videoPath) + ".png";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(videoBitmapFileName)) {
            videoBitmapFileName = "video_bitmap_" + System.currentTimeMillis() + ".png";
        }
        return videoBitmapFileName;
    }

    /**
     * @return the videoId
     */
    public int getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        if (TextUtils.isEmpty(videoPath)) {
            // Both branches return video_ followed by the current time in milliseconds, so two
            // calls can give different names.
            return "video_" + System.currentTimeMillis();
        }
        return "video_" + System.currentTimeMillis();
    }

    /**
     * @return the videoPath
     */
    public String getVideoPath() {
        return videoPath;
    }

    public boolean isTimeTooLong() {
        // 31000 ms is 31 seconds; a duration of exactly 31000 is not too long.
        return duration > 31000;
    }

    public boolean isTimeTooShort() {
        // 5000 ms is 5 seconds; exactly 5000 is not too short.
        return duration < 5000;
    }

    public boolean isTooLarge() {
        // 52428800 bytes is 50 × 1024 × 1024 (50 MiB); a file of exactly that size passes.
        return size > 52428800;
    }

    /**
     * @param duration
     *            the duration to set
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * @param size
     *            the size to set
     */
    public void setSize(int size) {
        this.size = size;
    }

    public void setVideoBitmap(Bitmap videoBitmap) {
        this.videoBitmap = videoBitmap;
    }

    /**
     * @param videoId
     *            the videoId to set
     */
    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    /**
     * @param videoPath
     *            the videoPath to set
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    protected LocalVideoInfo clone() {
        // Copies field by field into a new instance. The bitmap is shared by reference and the
        // strings are copied. Empty strings stay null in the copy, so it recomputes them lazily.
        LocalVideoInfo videoInfo = new LocalVideoInfo();
        try {
            videoInfo.duration = duration;

            videoInfo.videoId = videoId;
            videoInfo.size = size;
            if (null != videoBitmap) {
                videoInfo.videoBitmap = videoBitmap;
            }
            if (!TextUtils.isEmpty(videoBitmapFileName)) {
                videoInfo.videoBitmapFileName = new String(videoBitmapFileName);
            }

            if (!TextUtils.isEmpty(videoBitmapFileFullPath)) {
                videoInfo.videoBitmapFileFullPath = new String(videoBitmapFileFullPath);
            }

            if (!TextUtils.isEmpty(videoPath)) {
                videoInfo.videoPath = new String(videoPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoInfo;
    }
}
