/*
 * Tracks one current song through download, decode and the start of play, and holds the play
 * state, lyric and file paths that these steps share. downloadSong registers this object as the
 * MusicDownloadManager callback. The callbacks ignore any song that is no longer current. When the
 * music file arrives it is decoded through AudioDecoder. When the lyric arrives it is stored.
 * Whichever of the two finishes last calls tryStartPlay, which posts the decoded path once
 * isPlayable holds. Progress is turned into whole percentages, repeats are dropped, and each new
 * value is posted as an event.
 */
package net.fenberen.android.dokidoki.music.download;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashSet;

import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.media.audio.AudioDecoder;
import net.fenberen.android.dokidoki.event3.DismissEvent;
import net.fenberen.android.dokidoki.event3.ErrorEvent;
import net.fenberen.android.dokidoki.event3.PauseEvent;
import net.fenberen.android.dokidoki.event3.ProgressEvent;
import net.fenberen.android.dokidoki.event3.StartEvent;
import net.fenberen.android.dokidoki.event3.TextEvent;
import net.fenberen.android.dokidoki.music.model.Lyric;
import net.fenberen.android.dokidoki.music.model.LyricLine;
import net.fenberen.android.dokidoki.music.model.LyricMeta;
import net.fenberen.android.dokidoki.music.model.Song;
import net.fenberen.android.dokidoki.music.widget.MusicButtonLayout;
import net.fenberen.android.lib_core.event.EventManager;

/**
 * There is one shared instance, reached through getInstance. Its constructor is private, so other
 * classes cannot create another.
 */
public class MusicManager implements MusicDownloadManager.DownloadCallback {

    private Song currentSong;
    /**
     * Holds the song that was current before the last setCurrentSong call. isSongChanged compares
     * it with currentSong, and reset clears it.
     */
    private Song previousSong;
    private Lyric currentLyric; // current song's lyric

    /**
     * Copied from the lyric's meta when a lyric arrives. This class only stores and returns it.
     */
    private int lyricShift;

    private String musicPath; // downloaded music file
    private String decodePath; // decoded audio output

    private long currentPosition;
    private int bufferedPosition;

    /**
     * Starts at 98, the same value reset restores. isPaused tests for 104, isBuffering for 102 or
     * 103, and canStartPlay for 98, 104 and 105.
     */
    private int playState = 98;

    /**
     * Every registered button receives setButtonState and updateDownloadPercent calls. The set is
     * emptied by reset.
     */
    private HashSet<MusicButtonLayout> buttonLayouts = new HashSet<>(2);

    /**
     * These hold the last decode and download percentages posted. They start at -1, so the first
     * reported value always differs from it. reset does not clear them.
     */
    public int decodePercent = -1;
    public int downloadPercent = -1;

    public static MusicManager getInstance() {
        return MusicManager.SingletonHolder.INSTANCE;
    }

    /**
     * Holder-class idiom: INSTANCE is built the first time getInstance touches this class, and JVM
     * class initialization makes that happen once even across threads.
     */
    private static final class SingletonHolder {
        private static final MusicManager INSTANCE = new MusicManager();
    }

    private MusicManager() {}

    public synchronized Song getCurrentSong() {
        return currentSong;
    }

    /**
     * A null song is ignored. The old current song becomes previousSong. The lyric is dropped only
     * when both songs exist and their IDs differ, so setting the same song again keeps its lyric.
     */
    public void setCurrentSong(Song song) {
        if (song == null) {
            return;
        }

        previousSong = currentSong;
        if (previousSong != null && previousSong.songId != song.songId) {
            currentLyric = null;
        }

        this.currentSong = song;
    }

    public synchronized boolean isCurrentSongId(final long songId) {
        return (currentSong != null && songId == currentSong.songId);
    }

    public synchronized boolean isCurrentSong(final Song song) {
        return (song != null && currentSong != null && song.songId == currentSong.songId);
    }

    public synchronized String getSongName() {
        return currentSong != null ? currentSong.songName : "";
    }

    public synchronized String getSingerName() {
        return currentSong != null ? currentSong.singerName : "";
    }

    public synchronized int getPlayState() {
        return playState;
    }

    public synchronized void setPlayState(int state) {
        this.playState = state;
    }

    public int getBufferedPosition() {
        return bufferedPosition;
    }

    /**
     * Returns the start time of the first lyric line, or 0 when no valid lyric is loaded.
     */
    public int getFirstWordStartTime() {
        return Lyric.isValid(currentLyric) ? currentLyric.lyricLineList.get(0).getLineWordStartTime() : 0;
    }

    public String getDecodePath() {
        return decodePath;
    }

    public synchronized boolean isPaused() {
        return playState == 104;
    }

    /**
     * Playable needs four things: a valid lyric, a valid song, a non-empty music path, and the
     * cached files and decoded output that isReadyToPlay checks.
     */
    public boolean isPlayable() {
        return Lyric.isValid(currentLyric) && Song.isValid(currentSong) && !TextUtils.isEmpty(musicPath) && isReadyToPlay();
    }

    public synchronized boolean isBuffering() {
        return playState == 102 || playState == 103;
    }

    /**
     * Example: after a reset, setting song A gives true because previousSong is null. Setting A
     * again gives false. Setting B next gives true.
     */
    public boolean isSongChanged() {
        if ((currentSong != null && previousSong != null && currentSong.songId != previousSong.songId)
                || (previousSong == null && currentSong != null)) {
            return true;
        }
        return false;
    }

    public void updateDownloadPercent(int percent) {
        if (buttonLayouts == null) {
            return;
        }

        for (MusicButtonLayout layout : buttonLayouts) {
            layout.setDownloadPercent(percent);
        }
    }

    public void setBufferedPosition(int bufferedPosition) {
        this.bufferedPosition = bufferedPosition;
    }

    public LyricLine getLyricLine(int index) {
        return isValidLineIndex(index) ? currentLyric.lyricLineList.get(index) : null;
    }

    /**
     * Returns false when no valid lyric is loaded, so getLyricLine returns null instead of
     * throwing.
     */
    public boolean isValidLineIndex(int index) {
        return index >= 0 && Lyric.isValid(currentLyric) && index < currentLyric.lyricLineList.size();
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Stores the downloaded file and derives the decode target from it. It then asks the download
     * manager to cancel its current download and starts decoding. Play cannot start until the
     * decode completes.
     */
    public void onMusicReady(String path) {
        EventTracker2.logKaraoke(currentSong, "MusicManager", "onMusicReady");
        this.musicPath = path;
        this.decodePath = AudioDecoder.getRawPath(musicPath);
        MusicDownloadManager.getInstance().cancelCurrentDownload();

        startDecode(musicPath, decodePath);
    }

    /**
     * A null lyric is stored as well. The shift is applied only when meta exists. The start check
     * runs every time, because the lyric and the decode can finish in either order.
     */
    public void onLyricReady(Lyric lyric) {
        timber.log.Timber.d("onLyricReady", new Object[0]);
        currentLyric = lyric;

        if (currentLyric != null && currentLyric.meta != null) {
            setLyricShift(currentLyric.meta.lyricShift);
        }
        tryStartPlay();
    }

    public synchronized long getSongId() {
        return (currentSong != null ? currentSong.songId : 0L);
    }

    /**
     * Puts the manager back in its initial state and stops the decoder. decodePath, lyricShift,
     * currentPosition and the two percent fields keep their values.
     */
    public void reset() {
        playState = 98;
        musicPath = null;
        currentLyric = null;
        previousSong = null;
        currentSong = null;

        bufferedPosition = 0;

        buttonLayouts.clear();

        AudioDecoder.getInstance().stop();
    }

    /**
     * An invalid song, or one still downloading, is refused. After that the answer depends on the
     * manager's own state, not on the argument.
     */
    public boolean canStartPlay(Song song) {
        if (!Song.isValid(song) || MusicDownloadManager.getInstance().isDownloading(song.songId)) {
            return false;
        }

        // A changed current song, or one not yet playable, always allows a start.
        if (getInstance().isSongChanged() || !getInstance().isPlayable()) {
            return true;
        }

        // Play state 98 or 105 allows a start. State 104 posts a DismissEvent and refuses. Any
        // other state refuses.
        switch (getInstance().getPlayState()) {
            case 98:
            case 105:
                return true;
            case 104:
                EventManager.postDefaultEvent(new DismissEvent());
                break;
        }
        return false;
    }

    /**
     * Prints the new value to standard output before storing it.
     */
    public void setLyricShift(int currentLyricShift) {
        System.out.println("casey, MusicManager.setCurrentLyricShift, currentLyricShift = [" + currentLyricShift + "]");
        this.lyricShift = currentLyricShift;
    }

    public void setButtonState(int state) {
        for (MusicButtonLayout layout : buttonLayouts) {
            layout.setState(state);
        }
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void addButtonLayout(MusicButtonLayout buttonLayout) {
        this.buttonLayouts.add(buttonLayout);
    }

    public int getLyricShift() {
        return lyricShift;
    }

    private boolean isReadyToPlay() {
        if (!Song.isValid(currentSong)) {
            return false;
        }

        // Both the music URL and the lyric URL must be cached, each checked with a different flag,
        // and the decoder must report decodePath as ready.
        if (MusicDownloadManager.isFileCached(currentSong.musicDownloadUrl, false) && MusicDownloadManager.isFileCached(currentSong.lyricDownloadUrl, true) && AudioDecoder.getInstance().isReady(decodePath)) {
            return true;
        }
        return false;
    }

    private void startDecode(String inputPath, String outPath) {
        EventTracker2.logKaraoke(currentSong, "MusicManager", "startDecode");
        // A PauseEvent is posted before decoding begins.
        EventManager.postDefaultEvent(new PauseEvent());
        try {
            AudioDecoder.getInstance().startDecode(inputPath, outPath, new AudioDecoder.DecodeListener() {
                @Override
                public void onProgress(int current, int total) {
                    // Integer percentage, for example 37 of 120 gives 3700 / 120 = 30.
                    int percent = current * 100 / total;
                    // 相同进度不处理
                    if (percent == decodePercent) {
                        return;
                    }

                    decodePercent = percent;
                    // Logs only at multiples of 10 and from 98 upward. Every new value is still
                    // posted as an ErrorEvent.
                    if (decodePercent % 10 == 0 || decodePercent >= 98) {
                        EventTracker2.logKaraoke(currentSong, "MusicManager", "startDecode.onProgress", "percent = " + percent);
                    }
                    EventManager.postDefaultEvent(new ErrorEvent(percent));
                }

                @Override
                public void onComplete() {
                    // Passes the decodePath field set in onMusicReady.
                    onDecodeFinish(decodePath);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // If the decoder cannot start, the current song is handed to the download manager's
            // saveSong.
            MusicDownloadManager.getInstance().saveSong(MusicManager.getInstance().getCurrentSong());
        }
    }

    public void onDecodeFinish(String targetPath) {
        EventTracker2.logKaraoke(currentSong, "MusicManager", "onDecodeFinish");
        timber.log.Timber.d("onDecodeFinish, %s", targetPath);
        decodePath = targetPath;

        // Stores the decoded path, then runs the same start check as onLyricReady.
        tryStartPlay();
    }

    private void tryStartPlay() {
        EventTracker2.logKaraoke(currentSong, "MusicManager", "tryStartPlay", 1);
        // Is playable and not buffering
        if (!isPlayable() || getInstance().isBuffering()) {
            return;
        }
        EventTracker2.logKaraoke(currentSong, "MusicManager", "tryStartPlay", 2);
        postMusicReadyEvent();
    }

    private void postMusicReadyEvent() {
        // The ready event carries the decoded file path in a TextEvent.
        EventManager.postDefaultEvent(new TextEvent(getDecodePath()));
    }

    public void downloadSong(Song song) {
        if (!Song.isValid(song)) {
            return;
        }

        // Registers as the callback first, so that music, lyric, progress and failure results come
        // back through the overrides below.
        MusicDownloadManager.getInstance().setCallback(this);
        MusicDownloadManager.getInstance().downloadSongAndLyric(song.songId, song.musicDownloadUrl, song.lyricDownloadUrl);
    }

    public void release() {
        // reset clears currentSong again, so this has the same effect as reset.
        currentSong = null;
        reset();
    }

    public void recycle() {
    }

    @Override
    public void onProgress(long songId, String url, int current, int total) {
        if (!isCurrentSongId(songId)) {
            return;
        }

        // For example, 512 of 2048 gives 25. A second 25 is dropped. 30 is both logged and posted
        // as a ProgressEvent.
        int percent = current * 100 / total;

        // 相同进度不处理
        if (percent == downloadPercent) {
            return;
        }

        downloadPercent = percent;
        if (downloadPercent % 10 == 0 || downloadPercent >= 98) {
            EventTracker2.logSongDownload(songId, url, "MusicDownloadManager", "downloadMusic.progress", "percent = " + percent);
        }
        EventManager.postDefaultEvent(new ProgressEvent(percent));
    }


    @Override
    public void onSongDownloaded(long songId, String url, String musicPath) {
        // A finished download for a song that is no longer current is discarded. Otherwise
        // decoding starts.
        if (!isCurrentSongId(songId)) {
            return;
        }

        EventTracker2.logSongDownload(songId, url, "MusicDownloadManager", "downloadMusic.completed.onSuccess", 5);
        onMusicReady(musicPath);
    }

    @Override
    public void onLyricLoaded(long songId, String url, Lyric lyric) {
        // A lyric for a song that is no longer current is discarded.
        if (!isCurrentSongId(songId)) {
            return;
        }

        EventTracker2.logSongDownload(songId, url, "MusicDownloadManager", "downloadLyric", 7);
        onLyricReady(lyric);
    }

    @Override
    public void onFailed(long songId, String url) {
        // Every failure is logged, but a StartEvent is posted only for the current song.
        EventTracker2.logSongDownload(songId, url, "MusicDownloadManager", "sendSongFailEvent");
        if (isCurrentSongId(songId)) {
            EventManager.postDefaultEvent(new StartEvent());
        }
    }
}
