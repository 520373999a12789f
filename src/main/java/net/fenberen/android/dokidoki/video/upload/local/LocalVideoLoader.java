/*
 * Keeps one process-wide list of the device's videos, read from MediaStore by scanVideos, and
 * makes sure each has a thumbnail PNG cached at its file path. reloadAsync runs that scan on an
 * RxJava io thread. getVideosWithThumbnails later walks the same list and returns copies that
 * carry loaded bitmaps. The list is touched only in methods synchronized on the singleton, so a
 * scan and a read never overlap. extractFrame is a standalone helper that pulls a frame from a
 * file.
 */
package net.fenberen.android.dokidoki.video.upload.local;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fenberen.android.dokidoki.util.CommonUtils;

public class LocalVideoLoader {
    /**
     * This cache is filled by scanVideos, and its entries stay without bitmaps; bitmaps are
     * attached only to the clones handed out.
     */
    private final List<LocalVideoInfo> videos = new ArrayList<>();

    /**
     * The instance is created on the first getInstance call, and class initialisation makes that
     * thread-safe.
     */
    private static final class InstanceHolder {
        private static final LocalVideoLoader INSTANCE = new LocalVideoLoader();
    }

    public static LocalVideoLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LocalVideoLoader() {

    }

    /**
     * The lock here covers only subscribing; scanVideos takes the lock itself on the io thread.
     * The emitter never emits, so the consumer receives nothing, and results are read afterwards
     * through getVideosWithThumbnails.
     */
    public synchronized void reloadAsync(final Context context) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                scanVideos(context);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {

            }
        });
    }

    public synchronized void scanVideos(Context context) {

        // The list is cleared first, so an empty query, a missing resolver or an early failure
        // leaves it empty rather than stale.
        videos.clear();

        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return;
        }

        String videoColumns[] = new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE };

        // Skips zero-byte files and clips of one second or less; rows come newest first by date
        // added.
        String videoKeyWord = "_size>0 and duration > 1000";
        Cursor cursors = null;
        try {
            cursors = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColumns, videoKeyWord, null,
                    MediaStore.Video.VideoColumns.DATE_ADDED + " DESC");
            // This return still runs the finally block that closes the cursor.
            if (cursors == null || cursors.getCount() == 0) {
                return;
            }

            if (cursors.moveToFirst()) {
                int idCol = cursors.getColumnIndex(MediaStore.Video.VideoColumns._ID);
                int pathCol = cursors.getColumnIndex(MediaStore.Video.Media.DATA);
                int durationCol = cursors.getColumnIndex(MediaStore.Video.Media.DURATION);
                int sizeCol = cursors.getColumnIndex(MediaStore.Video.Media.SIZE);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = false;
                // RGB_565 uses two bytes per pixel instead of four, which halves thumbnail memory.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                do {
                    int videoId = cursors.getInt(idCol);
                    String videoPath = cursors.getString(pathCol);
                    int duration = cursors.getInt(durationCol);

                    LocalVideoInfo info = new LocalVideoInfo();
                    info.setVideoId(videoId);
                    info.setVideoPath(videoPath);
                    info.setDuration(duration);
                    info.setSize(cursors.getInt(sizeCol));

                    if (!TextUtils.isEmpty(info.getVideoBitmapFileFullPath())) {
                        File thumb = new File(info.getVideoBitmapFileFullPath());
                        // A thumbnail is generated only when no cached file exists, so a rescan
                        // reuses files written earlier.
                        if (!thumb.exists()) {
                            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, videoId,
                                    MediaStore.Video.Thumbnails.MINI_KIND, options);
                            CommonUtils.saveBitmapToFile(bitmap, info.getVideoBitmapFileFullPath());
                        }
                    }

                    videos.add(info);
                } while (cursors.moveToNext());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursors != null) {
                cursors.close();
            }
        }
    }

    public static Bitmap extractFrame(Context context, File source) {
        if (context == null || source == null || !source.exists()) {
            return null;
        }

        Bitmap bitmap = null;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(source.getPath());
            bitmap = retriever.getFrameAtTime(0L);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Release is attempted whether or not extraction failed, and its own errors are
            // swallowed.
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Builds a new list from the last scan, so it is empty until scanVideos has run.
     */
    public synchronized List<LocalVideoInfo> getVideosWithThumbnails(Context context) {

        ContentResolver contentResolver = context.getContentResolver();
        List<LocalVideoInfo> videos = new ArrayList<>();
        Iterator<LocalVideoInfo> itor = this.videos.iterator();

        try {
            while (itor.hasNext()) {

                LocalVideoInfo info = itor.next();
                Bitmap bitmap = null;

                if (!TextUtils.isEmpty(info.getVideoBitmapFileFullPath())) {
                    File thumb = new File(info.getVideoBitmapFileFullPath());
                    // Loads the cached PNG when it exists; otherwise it fetches the MediaStore
                    // mini thumbnail and writes it for next time.
                    if (thumb.exists()) {
                        bitmap = CommonUtils.loadBitmap(info.getVideoBitmapFileFullPath());
                    } else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inDither = false;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, info.getVideoId(),
                                MediaStore.Video.Thumbnails.MINI_KIND, options);
                        CommonUtils.saveBitmapToFile(bitmap, info.getVideoBitmapFileFullPath());
                    }
                }

                // Entries with no thumbnail are left out, and each kept entry is cloned so the
                // shared list gets no bitmaps.
                if (null != bitmap) {
                    LocalVideoInfo video = info.clone();
                    video.setVideoBitmap(bitmap);
                    videos.add(video);
                }
            }
        } catch (Exception e) {
            // An exception stops the walk, and the entries gathered so far are returned.
            e.printStackTrace();
        }

        return videos;
    }
}
