/*
 * Holds the state of one multi-segment recording session as a process-wide singleton: per-segment
 * file paths in a cache subdirectory, the recorded time so far, and whether the segments changed
 * since the last merge. A caller adds a segment with startSegment and brackets the capture with
 * startTimer and stopTimer. It can drop the latest segment, then call mergeSegments to join the
 * muxed segment MP4s into one file, and optionally createFinalVideo to lay a separate audio track
 * over the result. reset and clearSegments wipe the in-memory list and every file in the
 * directory.
 */
package net.fenberen.android.dokidoki.media;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.Framework;

public class VideoRecorder {

    private File recordDir; // 录制项目目录

    private boolean recording;
    /**
     * True whenever the segment list has changed since the last successful mergeSegments; it
     * starts out true.
     */
    private boolean pendingMerge = true;
    private long    segmentStartTime; // 每次录制开始时间
    /**
     * Sum of finished segment durations in milliseconds; the running segment is added only inside
     * getDuration.
     */
    private int     recordedDuration; // 目前已有录制时长
    private String  mergedVideoPath;

    private List<RecordSegment> segments = new LinkedList<>();

    /**
     * Holder idiom: the JVM initializes INSTANCE when InstanceHolder is first used, on the first
     * getInstance call, and class initialization is thread-safe.
     */
    private static final class InstanceHolder {
        public static VideoRecorder INSTANCE = new VideoRecorder();
    }

    public static VideoRecorder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private VideoRecorder() {
        // initRecordDir must run first because clearSegments lists recordDir; clearSegments then
        // deletes files left there from an earlier run.
        initRecordDir();
        clearSegments();
    }

    public void initRecordDir() {
        File ddDir = CommonUtils.getDiskCacheDir(Framework.getApp());
        File videoDir = new File(ddDir, "/video");
        if (!videoDir.exists() || !videoDir.isDirectory()) {
            videoDir.mkdir();
        }
        recordDir = videoDir;

        timber.log.Timber.d("record file dir >> %s", ddDir.getAbsoluteFile());
    }

    public String mergedVideoPath() {
        return recordDir.getAbsolutePath() + "/merge.mp4";
    }

    public String bgmVideoPath() {
        return recordDir.getAbsolutePath() + "/bgm_video.mp4";
    }

    private String videoSegmentPath(int segIndex) {
        return recordDir.getAbsolutePath() + "/video_" + segIndex + ".h264";
    }

    private String audioSegmentPath(int segIndex) {
        return recordDir.getAbsolutePath() + "/audio_" + segIndex + ".aac";
    }

    private String muxedSegmentPath(int segIndex) {
        return recordDir.getAbsolutePath() + "/seg_" + segIndex + ".mp4";
    }

    public boolean hasPendingMerge() {
        return pendingMerge;
    }

    public synchronized void startSegment() {
        pendingMerge = true;
        // The index is the list size plus one. With two segments recorded, the next one uses
        // video_3.h264, audio_3.aac and seg_3.mp4; after deleteLastSegment the same index and file
        // names are used again.
        int segIndex = segments.size() + 1;
        RecordSegment segment = new RecordSegment(videoSegmentPath(segIndex),
                                                  audioSegmentPath(segIndex),
                                                  muxedSegmentPath(segIndex));
        segments.add(segment);
    }

    /**
     * Merge segments to a single mp4
     */
    public void mergeSegments() {
        if (segments.isEmpty()) {
            timber.log.Timber.w("no muxed segment to merge.");
            return;
        }

        // Zero-length segment files are skipped, and File.length also returns 0 for a missing
        // file, so segments never written are left out as well.
        List<String> muxedFiles = new ArrayList<>();
        for (RecordSegment segment : segments) {
            File file = new File(segment.muxedPath);
            if (file.length() == 0) {
                timber.log.Timber.e("%s video file size is 0!", segment.muxedPath);
                continue;
            }

            muxedFiles.add(segment.muxedPath);
        }

        mergedVideoPath = mergedVideoPath();
        VideoMerger merger = new VideoMerger(muxedFiles, mergedVideoPath);
        long mergeStartTime = System.currentTimeMillis();
        merger.merge();
        timber.log.Timber.d("segment merge cost %s ms", System.currentTimeMillis() - mergeStartTime);

        // Cleared only after merge returns; if merge throws, the flag stays true.
        pendingMerge = false;
    }

    /**
     * 重置全部录制信息
     */
    public void reset() {
        // clearSegments already deletes every file in recordDir; deleteResultVideo then also asks
        // the media scanner to rescan the merged path.
        clearSegments();
        deleteResultVideo();

        recordedDuration = 0;
        recording = false;
        pendingMerge = true;
        mergedVideoPath = null;
        segmentStartTime = 0L;
    }

    /**
     * 删除结果视频文件
     */
    public void deleteResultVideo() {
        // getResultPath returns the fixed merge.mp4 path rather than the mergedVideoPath field, so
        // the delete and scan run even if no merge has happened.
        String resultPath = getResultPath();
        if (TextUtils.isEmpty(resultPath)) {
            return;
        }
        File resultVideo = new File(resultPath);
        try {
            if (resultVideo.exists()) {
                resultVideo.delete();
            }
            new File(resultPath).delete();
        } catch (Exception e) {
            e.printStackTrace();
            timber.log.Timber.d("delete result video file failed");
        }

        // Asks the media scanner to rescan the path so media listings drop the deleted file.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(resultVideo));
        Framework.getApp().sendBroadcast(mediaScanIntent);
    }

    /**
     * 清空录制信息
     */
    public void clearSegments() {
        // Deletes every entry in the directory, not only segment files, so merge.mp4 and
        // bgm_video.mp4 go too; if listFiles returns null, the list and the flag are left
        // unchanged.
        File[] files = recordDir.listFiles();
        if (files == null) {
            return;
        }

        try {
            for (File child : files) {
                child.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        segments.clear();

        pendingMerge = true;
    }

    /**
     * 删除最新一段视频
     */
    public synchronized void deleteLastSegment() {
        if (segments.isEmpty()) {
            return;
        }
        pendingMerge = true;

        RecordSegment lastSegment = segments.get(segments.size() - 1);
        if (lastSegment == null) {
            timber.log.Timber.e("last record segment is null");
            return;
        }

        File videoSegment = new File(lastSegment.videoPath);
        File audioSegment = new File(lastSegment.audioPath);
        File muxedSegment = new File(lastSegment.muxedPath);

        if (videoSegment.exists() && videoSegment.isFile()) {
            videoSegment.delete();
        }

        if (audioSegment.exists() && audioSegment.isFile()) {
            audioSegment.delete();
        }

        if (muxedSegment.exists() && muxedSegment.isFile()) {
            muxedSegment.delete();
        }
        // Subtracts the duration that stopTimer stored; a segment that was never stopped subtracts
        // 0.
        recordedDuration -= lastSegment.duration;
        segments.remove(lastSegment);
    }

    /** 获取最后一段视频的路径 */
    public String getLastSegmentPath() {
        if (segments.isEmpty()) {
            return null;
        }
        return segments.get(segments.size() - 1).muxedPath;
    }

    public String getResultPath() {
        return mergedVideoPath();
    }

    /**
     * 当前录制项目的片段数量
     */
    public int getSegmentCount() {
        return segments.size();
    }

    public int getDuration() {
        if (recording) {
            // While recording, the live elapsed time is added: 3000 ms recorded plus a segment
            // started 1200 ms ago gives 4200.
            return recordedDuration + ((int) (System.currentTimeMillis() - segmentStartTime));
        } else {
            return recordedDuration;
        }
    }

    public void startTimer() {
        // Ignored while already recording, so a repeated call does not move segmentStartTime.
        if (recording) {
            return;
        }

        segmentStartTime = System.currentTimeMillis();
        recording = true;
    }

    public void stopTimer() {
        if (!recording) {
            return;
        }

        // The elapsed time is stored on the last segment, so startSegment must have added one for
        // this run; a call while not recording does nothing.
        int segmentDuration = ((int) (System.currentTimeMillis() - segmentStartTime));
        recordedDuration += segmentDuration;
        segments.get(segments.size() - 1).duration = segmentDuration;
        recording = false;
    }

    /**
     * Returns inputVideo unchanged when no audio path is given; otherwise it writes bgm_video.mp4
     * through FFmpegCmd and returns that path. duration is in milliseconds and is turned into
     * seconds for ffmpeg's -t limit, so 15000 becomes 15.0.
     */
    public String createFinalVideo(String inputVideo, String audio, long duration) {
        timber.log.Timber.d("createFinalVideo %s, %s", inputVideo, audio);
        String finalVideo = bgmVideoPath();
        if (TextUtils.isEmpty(audio)) {
            return inputVideo;
        }

        FFmpegCmd.mergeAudioVideo(inputVideo, audio, finalVideo, duration /1000.0f);
        return finalVideo;
    }


    /**
     * Paths and length of one recorded piece; duration stays 0 until stopTimer sets it on the last
     * segment.
     */
    class RecordSegment {
        String videoPath;
        String audioPath;
        String muxedPath;
        int    duration; // ms

        RecordSegment(String videoPath, String audioPath, String muxedPath,
                      int duration) {
            this.videoPath = videoPath;
            this.audioPath = audioPath;
            this.muxedPath = muxedPath;
            this.duration = duration;
        }

        RecordSegment(String videoPath, String audioPath, String muxedPath) {
            this(videoPath, audioPath, muxedPath, 0);
        }
    }

}
