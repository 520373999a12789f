package net.fenberen.android.lib_core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.fenberen.android.lib_core.Framework;

/**
 * Bitmap loading and image saving through the Fresco pipeline. Listeners are called on the main
 * thread.
 */
public class FrescoUtils {

    public interface BitmapListener {
        void onSuccess(Bitmap bitmap);

        void onFail();
    }

    public interface DownloadListener {
        void onSuccess(File file);

        void onProgress(float progress);

        void onFail();
    }

    public static void getBitmap(String url, Context context, int width, int height, BitmapListener listener) {
        getBitmapWithProcessor(url, context, width, height, null, listener);
    }

    /**
     * Decodes the image at the url, resized to about width x height when both are positive, and
     * run through the post-processor when one is given.
     */
    public static void getBitmapWithProcessor(String url, Context context, int width, int height,
                                              BasePostprocessor processor, final BitmapListener listener) {
        if (TextUtils.isEmpty(url)) {
            // This is reported at once on the calling thread, before any request is made.
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        // Resizing is requested only when both sides are positive; otherwise the image is decoded
        // at its own size.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        if (processor != null) {
            builder.setPostprocessor(processor);
        }
        // The application is used as the caller context when none is given.
        Context ctx = context != null ? context : Framework.getApp();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(builder.build(), ctx);
        // The immediate UI-thread executor delivers results on the main thread, and at once when
        // already there.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (listener == null) {
                    return;
                }
                // A null or recycled bitmap is reported as a failure.
                if (bitmap != null && !bitmap.isRecycled()) {
                    listener.onSuccess(bitmap);
                } else {
                    listener.onFail();
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (listener != null) {
                    listener.onFail();
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Downloads the encoded image (through Fresco's disk cache) into dir/fileName.
     */
    public static void savePicture(String url, final String dirPath, final String fileName, final DownloadListener listener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        DataSource<CloseableReference<PooledByteBuffer>> dataSource =
                Fresco.getImagePipeline().fetchEncodedImage(request, Framework.getApp());
        // The caller-thread executor runs these callbacks on the pipeline's own thread. The file
        // is therefore written off the main thread, and only the listener calls are posted.
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> source) {
                // Intermediate results are skipped, and only the final one is written.
                if (!source.isFinished()) {
                    return;
                }
                CloseableReference<PooledByteBuffer> ref = source.getResult();
                File file = null;
                if (ref != null) {
                    try {
                        file = write(ref.get(), dirPath, fileName);
                    } catch (IOException e) {
                        file = null;
                    } finally {
                        // The reference is released in every case, including a failed write, so
                        // the pooled buffer goes back to the pool.
                        CloseableReference.closeSafely(ref);
                    }
                }
                // An IO failure leaves the file null, which is reported as onFail.
                final File result = file;
                Framework.getMainHandler().post(() -> {
                    if (listener == null) {
                        return;
                    }
                    if (result != null) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFail();
                    }
                });
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> source) {
                if (listener != null) {
                    Framework.getMainHandler().post(listener::onFail);
                }
            }

            @Override
            public void onProgressUpdate(DataSource<CloseableReference<PooledByteBuffer>> source) {
                // The progress is read here, before posting, while the source is current.
                final float progress = source.getProgress();
                if (listener != null) {
                    Framework.getMainHandler().post(() -> listener.onProgress(progress));
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    private static File write(PooledByteBuffer buffer, String dirPath, String fileName) throws IOException {
        File dir = new File(dirPath);
        // An existing directory is used as is, and one that cannot be created fails the save.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dirPath);
        }
        File file = new File(dir, fileName);
        // An existing file of that name is overwritten, and both streams close even if copying
        // fails.
        try (InputStream in = new PooledByteBufferInputStream(buffer); OutputStream out = new FileOutputStream(file)) {
            byte[] bytes = new byte[8192];
            int read;
            while ((read = in.read(bytes)) != -1) {
                out.write(bytes, 0, read);
            }
        }
        return file;
    }

    /**
     * Drops the image of the uri from the memory and disk caches.
     */
    public static void clearCacheByUri(Uri uri) {
        if (uri != null) {
            // A null uri is ignored.
            Fresco.getImagePipeline().evictFromCache(uri);
        }
    }

    public static void pause() {
        // The pipeline stays paused for every caller until resume is called.
        Fresco.getImagePipeline().pause();
    }

    public static void resume() {
        Fresco.getImagePipeline().resume();
    }
}
