package net.fenberen.android.dokidoki.music.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;

import net.fenberen.android.dokidoki.music.model.Lyric;
import net.fenberen.android.dokidoki.music.model.Song;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.util.JacksonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads karaoke songs (music file and lyric JSON) and video background music into the disk
 * cache, one download at a time, and reports to a single callback on the main thread. Files are
 * named after the MD5 of their url, so a url already fetched is served from the cache.
 * Songs that were sung are kept in a short local list (saveSong / getSavedSongs).
 */
public class MusicDownloadManager {

    /**
     * All methods are called on the main thread, and none is called once cancelled is set when the
     * post runs.
     */
    public interface DownloadCallback {
        void onProgress(long songId, String url, int current, int total);

        void onSongDownloaded(long songId, String url, String localPath);

        void onLyricLoaded(long songId, String url, Lyric lyric);

        void onFailed(long songId, String url);
    }

    private static final String PREFS = "music_download";
    private static final String KEY_SAVED_SONGS = "saved_songs";
    private static final int MAX_SAVED_SONGS = 50;

    /**
     * The instance is built on the first getInstance call; class initialization makes that single
     * and thread-safe.
     */
    private static final class Holder {
        private static final MusicDownloadManager INSTANCE = new MusicDownloadManager();
    }

    public static MusicDownloadManager getInstance() {
        return Holder.INSTANCE;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so a second start queues behind the running download instead of running
     * beside it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();
    private DownloadCallback callback;
    /**
     * -1 means nothing is downloading. It is written from the caller's thread and the main thread,
     * hence volatile.
     */
    private volatile long downloadingId = -1;
    private volatile Call currentCall;
    private volatile boolean cancelled;

    private MusicDownloadManager() {
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public boolean isDownloading(long songId) {
        return downloadingId == songId;
    }

    private static File cacheDir() {
        File dir = new File(CommonUtils.getDiskCacheDir(Framework.getApp()), "music");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The name is the MD5 of the url plus ".lrc" or ".mp3", so the same url cached as lyric and as
     * music gives two files.
     */
    public static String getCachePath(String url, boolean lyric) {
        return new File(cacheDir(), CommonUtils.md5(url) + (lyric ? ".lrc" : ".mp3")).getAbsolutePath();
    }

    public static boolean isFileCached(String url, boolean lyric) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        File file = new File(getCachePath(url, lyric));
        // An empty file counts as not cached and is downloaded again.
        return file.exists() && file.length() > 0;
    }

    /**
     * Background music for a video: only the audio file.
     */
    public void downloadMusic(final long id, final String url) {
        start(id, null, url);
    }

    /**
     * A karaoke song: the lyric first (small), then the music file.
     */
    public void downloadSongAndLyric(final long songId, final String musicUrl, final String lyricUrl) {
        start(songId, lyricUrl, musicUrl);
    }

    private void start(final long id, final String lyricUrl, final String musicUrl) {
        // The flag is shared by every job, so starting a download clears a cancel of a job still
        // running or queued.
        cancelled = false;
        // This is set before the job runs, so isDownloading is true while the job waits in the
        // queue.
        downloadingId = id;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (lyricUrl != null) {
                    Lyric lyric = loadLyric(id, lyricUrl);
                    // A lyric that cannot be fetched or parsed fails the whole song; the music is
                    // not downloaded.
                    if (lyric == null) {
                        finishFailed(id, lyricUrl);
                        return;
                    }
                    // The lyric is delivered before the music download starts, so it reaches the
                    // callback first.
                    postLyric(id, lyricUrl, lyric);
                }
                String path = fetch(id, musicUrl, false);
                if (path == null) {
                    finishFailed(id, musicUrl);
                    return;
                }
                finishSong(id, musicUrl, path);
            }
        });
    }

    private Lyric loadLyric(long id, String url) {
        String path = fetch(id, url, true);
        if (path == null) {
            return null;
        }
        try {
            String json = readFile(path);
            Lyric lyric = JacksonUtils.readValue(json, Lyric.class);
            if (lyric == null) {
                // A broken file is dropped so the next try downloads it again.
                new File(path).delete();
            }
            return lyric;
        } catch (Exception e) {
            e.printStackTrace();
            new File(path).delete();
            return null;
        }
    }

    /**
     * Returns the cached file of url, downloading it first when needed; null on failure or cancel.
     */
    private String fetch(final long id, final String url, boolean lyric) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = getCachePath(url, lyric);
        if (isFileCached(url, lyric)) {
            return path;
        }
        // Bytes go to a .tmp file that is renamed only when complete, so a partial download never
        // sits under the name isFileCached accepts.
        File tmp = new File(path + ".tmp");
        InputStream in = null;
        FileOutputStream out = null;
        try {
            Call call = client.newCall(new Request.Builder().url(url).build());
            // Kept so cancelCurrentDownload can abort the blocking execute or read from another
            // thread; OkHttp then throws an IOException here.
            currentCall = call;
            Response response = call.execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            // contentLength is -1 when the server sends no length; no progress is posted then.
            long total = body.contentLength();
            in = body.byteStream();
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            long sum = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Cancel is checked once per 8 KB chunk. Returning here leaves the finally block
                // to delete the .tmp file.
                if (cancelled) {
                    return null;
                }
                out.write(buffer, 0, len);
                sum += len;
                // Progress is posted only for music, as a percentage. For example, 4 MB of 8 MB
                // gives 50 of 100. The product stays in long to avoid int overflow.
                if (!lyric && total > 0) {
                    postProgress(id, url, (int) (sum * 100 / total), 100);
                }
            }
            out.flush();
            // Closed before the rename so every byte is written. It is set to null so finally does
            // not close it again.
            out.close();
            out = null;
            return tmp.renameTo(new File(path)) ? path : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            currentCall = null;
            closeQuietly(in);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // This runs on every path. After a successful rename the .tmp no longer exists.
            if (tmp.exists()) {
                tmp.delete();
            }
        }
    }

    private static String readFile(String path) throws IOException {
        FileInputStream in = new FileInputStream(path);
        try {
            // Reads at most the file length; a short read stops at what was read.
            byte[] data = new byte[(int) new File(path).length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, "UTF-8");
        } finally {
            in.close();
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void postProgress(final long id, final String url, final int current, final int total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // cancelled is checked on the main thread at delivery, so posts queued before a
                // cancel are dropped.
                if (callback != null && !cancelled) {
                    callback.onProgress(id, url, current, total);
                }
            }
        });
    }

    private void postLyric(final long id, final String url, final Lyric lyric) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && !cancelled) {
                    callback.onLyricLoaded(id, url, lyric);
                }
            }
        });
    }

    private void finishSong(final long id, final String url, final String path) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared only if it still holds this id, so an older job finishing does not clear
                // a newer start.
                if (downloadingId == id) {
                    downloadingId = -1;
                }
                if (callback != null && !cancelled) {
                    callback.onSongDownloaded(id, url, path);
                }
            }
        });
    }

    private void finishFailed(final long id, final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadingId == id) {
                    downloadingId = -1;
                }
                if (callback != null && !cancelled) {
                    callback.onFailed(id, url);
                }
            }
        });
    }

    /**
     * Stops the running download; its callbacks are no longer delivered.
     */
    public void cancelCurrentDownload() {
        // The flag is set before the call is cancelled. The resulting failure from fetch is then
        // reported through finishFailed, which the flag suppresses.
        cancelled = true;
        downloadingId = -1;
        Call call = currentCall;
        if (call != null) {
            call.cancel();
        }
    }

    public void release() {
        // Only the callback is dropped; the singleton and its worker stay usable for later
        // downloads.
        cancelCurrentDownload();
        callback = null;
    }

    private static SharedPreferences prefs() {
        return Framework.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the song at the head of the local song list (most recent first, no duplicates).
     */
    public void saveSong(Song song) {
        // Invalid songs are ignored and the stored list is left as is.
        if (!Song.isValid(song)) {
            return;
        }
        List<Song> songs = getSavedSongs();
        // The loop walks backwards so removals do not shift unvisited indices. Null entries are
        // dropped along with the older copy of this song.
        for (int i = songs.size() - 1; i >= 0; i--) {
            if (songs.get(i) == null || songs.get(i).songId == song.songId) {
                songs.remove(i);
            }
        }
        songs.add(0, song);
        // Past 50 entries the oldest, at the tail, are dropped.
        while (songs.size() > MAX_SAVED_SONGS) {
            songs.remove(songs.size() - 1);
        }
        // apply() writes in the background; a getSavedSongs right after already sees the new list.
        prefs().edit().putString(KEY_SAVED_SONGS, JacksonUtils.writeValueAsString(songs)).apply();
    }

    public List<Song> getSavedSongs() {
        String json = prefs().getString(KEY_SAVED_SONGS, null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<Song> songs = JacksonUtils.readValue(json, new TypeReference<List<Song>>() {
        });
        // This always returns a new mutable list. It is empty when nothing is stored or the JSON
        // yields null.
        return songs != null ? new ArrayList<>(songs) : new ArrayList<Song>();
    }
}
