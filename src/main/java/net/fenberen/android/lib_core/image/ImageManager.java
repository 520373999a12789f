/*
 * Static helpers that configure Fresco's image pipeline and bind images to DraweeViews from
 * resource ids, Uris, strings or ImageInfo objects, with optional resizing, blur postprocessing,
 * prefetching into caches and cache eviction. init must run first, because every other method goes
 * through Fresco's pipeline or controller builder, and Fresco must be initialized before those are
 * used. The view tag under R.id.img_path is state shared by the loaders. Uri and ImageInfo loads
 * store the requested source there so that a repeat request is skipped. The needReload variants
 * store the path String once the final image is set. A resource-id load clears the tag, and a
 * failed load clears it as well.
 */
package net.fenberen.android.lib_core.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.controller.ForwardingControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import okhttp3.OkHttpClient;

import logging.log.Logger2;

import image.fresco.processor.blur.BlurPostprocessor;

import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import me.relex.photodraweeview.PhotoDraweeView;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.util.StringUtils;

/**
 * Has no fields, so each call relies only on the view it gets and on the global Fresco pipeline;
 * the two getBitmap and setDataSubscriber methods are instance methods and need an instance.
 */
public class ImageManager {

    /**
     * Builds an OkHttp-backed pipeline config that uses the SSL socket factory, trust manager and
     * hostname verifier from SSLContextUtils, then initializes Fresco with it. When getSSLContext
     * returns null, this method configures nothing and does not call Fresco.initialize.
     */
    public static void init() {
        Context context = Framework.getApp();
        SSLContext sslContext = SSLContextUtils.getSSLContext();
        if (sslContext != null) {
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder.sslSocketFactory(sslSocketFactory, SSLContextUtils.getTrustManager());
            okHttpClientBuilder.hostnameVerifier(SSLContextUtils.getHostnameVerifier());
            ImagePipelineConfig.Builder configuBuilder = OkHttpImagePipelineConfigFactory.newBuilder(context, okHttpClientBuilder.build());

            ActivityManager activityManager = (ActivityManager)Framework.getApp().getSystemService(Context.ACTIVITY_SERVICE);

            // The custom bitmap memory cache params supplier is installed only when the activity
            // manager service is available; otherwise the builder keeps its own default supplier.
            if (activityManager != null) {
                Logger2.i("Fresco use DokiBitmapMemoryCacheParams");
                configuBuilder.setBitmapMemoryCacheParamsSupplier(new DokiBitmapMemoryCacheParamsSupplier(activityManager));
            }

            MemoryTrimmableRegistry registry = NoOpMemoryTrimmableRegistry.getInstance();
            // The trim callback matches on the suggested trim ratio, not on the trim type itself.
            // Any trim type whose ratio equals that of one of these three types therefore also
            // empties every memory cache through clearMemoryCache.
            registry.registerMemoryTrimmable(trimType -> {
                final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();

                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground
                        .getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground
                        .getSuggestedTrimRatio() == suggestedTrimRatio) {
                    clearMemoryCache();
                }
            });
            configuBuilder.setMemoryTrimmableRegistry(registry);

            Fresco.initialize(context, configuBuilder.build());
        }
    }

    /**
     * Uses 144x144 as the default decode size for resource images.
     */
    public static void loadImageToView(int id, DraweeView view) {
        if (view == null) {
            return;
        }
        loadImageToView(id, view, 144, 144);
    }

    public static void loadImageToView(int id, DraweeView view, int width, int height) {
        if (view == null) {
            return;
        }
        // Clears the path tag so that a later Uri, ImageInfo or needReload load onto this view
        // does not see a stale source and skip its request.
        view.setTag(R.id.img_path, null);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(id)
                .setResizeOptions(new ResizeOptions(width, height)).build();
        // Passing the old controller lets Fresco reuse it instead of allocating a new one, and
        // auto-play starts animated resources on their own.
        view.setController((PipelineDraweeController)Fresco.newDraweeControllerBuilder().setOldController(view.getController())
                .setImageRequest(imageRequest).setAutoPlayAnimations(true).build());
    }


    /**
     * 加载URI
     *
     * @param uri  图片路径
     * @param view
     */
    public static void loadImageToView(Uri uri, DraweeView view) {
        // Defaults the decode size to 512x512 and passes no listener.
        loadImageToView(uri, view, 512, 512);
    }

    public static void loadImageToView(ImageInfo imageInfo, DraweeView view) {
        loadImageToView(imageInfo, view, 512, 512);
    }

    /**
     * 加载URI
     *
     * @param uri  图片路径
     * @param view
     */
    public static void loadImageToView(final Uri uri, final DraweeView view, final int width, final int height) {
        loadImageToView(uri, view, width, height, null);
    }

    public static void loadImageToView(final ImageInfo imageInfo, final DraweeView view, final int width, final int height) {
        loadImageToView(imageInfo, view, width, height, null);
    }

    /**
     * 加载URI
     *
     * @param uri
     * @param view
     * @param needReload 是否需要重新加载
     */
    public static void loadImageToView(final Uri uri, final DraweeView view, final boolean needReload) {
        // Routes to the String-tag reload logic, using the default 512x512 size.
        loadImageToView(uri, view, 512, 512, needReload);
    }

    public static void loadImageToView(final ImageInfo imageInfo, final DraweeView view, final boolean needReload) {
        loadImageToView(imageInfo, view, 512, 512, needReload);
    }

    /**
     * 加载URI
     *
     * @param uri
     * @param view
     * @param width
     * @param height
     * @param needReload 是否需要重新加载
     */
    public static void loadImageToView(final Uri uri, final DraweeView view, final int width, final int height, final boolean needReload) {
        // When needReload is true, the load happens only if the path String in the tag differs
        // from this uri. After the final image is set, the tag is replaced with the path String,
        // so a second call with the same uri does nothing. When needReload is false, the call
        // falls through to the Uri-tag duplicate check.
        if (needReload) {
            if (uri == null || view == null) {
                return;
            }
            // Example: the tag is null, so needReload returns true and the load runs; on success
            // the tag becomes "a.jpg". A later call with "a.jpg" finds an equal String and returns
            // false, while a call with "b.jpg" finds a different String and loads.
            if (needReload(view, uri.toString())) {
                final String imgPath = uri.toString();
                loadImageToView(uri, view, width, height, new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        view.setTag(R.id.img_path, imgPath);
                    }

                });
            }
        } else {
            loadImageToView(uri, view, width, height, null);
        }
    }

    public static void loadImageToView(final ImageInfo imageInfo, final DraweeView view, final int width, final int height, final boolean needReload) {
        // Same reload rule as the Uri variant, but it compares and stores imageInfo.uri rather
        // than the first entry in urls.
        if (needReload) {
            if (imageInfo == null || view == null) {
                return;
            }
            if (needReload(view, imageInfo.uri)) {
                final String imgPath = imageInfo.uri;
                loadImageToView(imageInfo, view, width, height, new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        view.setTag(R.id.img_path, imgPath);
                    }

                });
            }
        } else {
            loadImageToView(imageInfo, view, width, height, null);
        }
    }

    /**
     * 加载URI
     *
     * @param uri
     * @param view
     * @param width
     * @param height
     * @param listener 监听器
     */
    public static void loadImageToView(final Uri uri, final DraweeView view, final int width, final int height,
                                       final ControllerListener listener) {
        // Works in three steps: a duplicate check against the tag, a failure listener that clears
        // the tag, then a controller choice based on the file extension.
        if (uri == null || view == null) {
            return;
        }
        Object o = view.getTag(R.id.img_path);
        // A Uri tag equal to the new uri means this source was already requested for the view, so
        // nothing is rebuilt. A String or ImageInfo tag is left untouched, which lets the
        // needReload and ImageInfo paths keep their own tag values.
        if (o != null && o instanceof Uri && view.getTag(R.id.img_path).equals(uri)) {
            return;
        } else if (o == null || o instanceof Uri) {
            view.setTag(R.id.img_path, uri);
        }

        // Wraps the caller's listener so that a failed load resets the tag, and requesting the
        // same uri again after a failure can load it.
        ControllerListener tagListener = clearTagOnFailure(view, uri, listener);
        // Only sources whose full string ends in jpg or jpeg are decoded with ResizeOptions.
        // Example: "p.jpeg" is resized to width x height, while "p.png" or "p.jpg?x=1" is loaded
        // through setUri at full size.
        if (uri.toString().endsWith("jpg") || uri.toString().endsWith("jpeg")) {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(width, height)).build();
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(view.getController()).setImageRequest(imageRequest).setControllerListener(tagListener).build());
        } else {
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setOldController(view.getController()).setControllerListener(tagListener).build());
        }
    }

    public static void loadImageToView(final ImageInfo imageInfo, final DraweeView view, final int width, final int height,
                                       final ControllerListener listener) {
        // Same flow as the Uri version, but the tag holds the ImageInfo object, so duplicates are
        // detected through ImageInfo.equals.
        if (view == null || !ImageInfo.isValid(imageInfo)) {
            return;
        }
        Object o = view.getTag(R.id.img_path);
        if (o != null && o instanceof ImageInfo && view.getTag(R.id.img_path).equals(imageInfo)) {
            return;
        } else if (o == null || o instanceof ImageInfo) {
            view.setTag(R.id.img_path, imageInfo);
        }

        // Only the first URL in the list is displayed, and the other entries are ignored here.
        String uriStr = imageInfo.urls.get(0);
        if (StringUtils.isEmpty(uriStr)) {
            return;
        }
        Uri uri = Uri.parse(uriStr);
        ControllerListener tagListener = clearTagOnFailure(view, imageInfo, listener);
        if (uri.toString().endsWith("jpg") || uri.toString().endsWith("jpeg")) {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(width, height)).build();
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(view.getController()).setImageRequest(imageRequest).setControllerListener(tagListener).build());
        } else {
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setOldController(view.getController()).setControllerListener(tagListener).build());
        }
    }

    /**
     * Decodes the image at 144x144 into a zoomable PhotoDraweeView.
     */
    public static void loadImageToViewWithCanScale(String url, final PhotoDraweeView draweeView) {
        if (url == null || draweeView == null) {
            return;
        }

        Uri uri = Uri.parse(url);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(144, 144)).build();

        PipelineDraweeController controller = (PipelineDraweeController)Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(imageRequest)
                .setControllerListener(new BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        if (imageInfo == null || draweeView == null) {
                            return;
                        }
                        // Gives the zoom view the decoded image's real width and height, so its
                        // scaling is computed against the image and not against a placeholder
                        // size.
                        draweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                })
                .build();
        draweeView.setController(controller);
    }

    /**
     * 加载GIF
     *
     * @param uri
     * @param view
     */
    public static void loadGifImageToView(Uri uri, DraweeView view) {
        if (uri == null || view == null) {
            return;
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(view.getController())
                .setAutoPlayAnimations(true)
                .build());

    }

    public static void loadGifImageToView(ImageInfo imageInfo, DraweeView view) {
        loadGifImageToView(imageInfo, view, 512, 512);
    }

    /**
     * Uses only the first URL, and builds the controller from setUri with auto-play on, like the
     * Uri overload.
     */
    public static void loadGifImageToView(ImageInfo imageInfo, DraweeView view, int width, int height) {

        if (view == null || !ImageInfo.isValid(imageInfo)) {
            return;
        }
        String url = imageInfo.urls.get(0);
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(view.getController())
                .setAutoPlayAnimations(true)
                .build());
    }

    /**
     * 加载URI 或者 URL
     *
     * @param uri  图片路径
     * @param view
     */
    public static void loadImageToView(String uri, DraweeView view, ControllerListener listener) {
        // Parses the string and uses the Uri path with the 512x512 default and the given listener.
        // A null string or view returns before parsing.
        if (uri == null || view == null) {
            return;
        }
        loadImageToView(Uri.parse(uri), view, 512, 512, listener);
    }

    /**
     * 加载URI 或者 URL
     *
     * @param uri  图片路径
     * @param view
     */
    public static void loadImageToView(String uri, DraweeView view, int width, int height) {
        if (uri == null || view == null) {
            return;
        }
        loadImageToView(Uri.parse(uri), view, width, height, null);
    }

    /**
     * 加载URI 或者 URL
     *
     * @param uri  图片路径
     * @param view
     */
    public static void loadImageToView(String uri, DraweeView view, boolean needReload) {
        // Parses the string and uses the Uri needReload path, which keeps the 512x512 default.
        if (uri == null || view == null) {
            return;
        }
        loadImageToView(Uri.parse(uri), view, needReload);
    }

    /**
     * 加载URI 或者 URL
     *
     * @param uri
     */
    public static void loadImageToView(String uri, final DraweeView view, int width, int height, ControllerListener listener) {
        if (uri == null || view == null) {
            return;
        }
        loadImageToView(Uri.parse(uri), view, width, height, listener);
    }


    /**
     * 加载并模糊图片.
     */
    public static void loadImageToViewWithBlur(ImageInfo imageInfo, final DraweeView view) {
        // The blur overloads default to a 540x960 decode size and a blur value of 5.
        loadImageToViewWithBlur(imageInfo, view, 540, 960);
    }

    public static void loadImageToViewWithBlur(ImageInfo imageInfo, final DraweeView view, int blurNumber) {
        loadImageToViewWithBlur(imageInfo, view, blurNumber, 540, 960);
    }

    public static void loadImageToViewWithBlur(ImageInfo imageInfo, final DraweeView view, final int width, final int height) {
        loadImageToViewWithBlur(imageInfo, view, 5, width, height);
    }

    /**
     * Builds one blurred request per non-empty URL and hands them all to Fresco as first-available
     * requests. Fresco then shows the first request in list order whose image is already
     * available, and otherwise fetches in that order.
     */
    public static void loadImageToViewWithBlur(ImageInfo imageInfo, final DraweeView view, int blurNumber, final int width, final int height) {

        if (view == null || !ImageInfo.isValid(imageInfo)) {
            return;
        }
        // Every request shares one ResizeOptions instance but gets its own BlurPostprocessor.
        List<ImageRequest> imageRequests = new LinkedList<>();
        ResizeOptions resizeOptions = new ResizeOptions(width, height);
        for (String url : imageInfo.urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            /**
             * 模糊通过 postprocessor 对图片进行处理
             *
             */
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(resizeOptions)
                    .setPostprocessor(new BlurPostprocessor(view.getContext(), blurNumber))
                    .build();
            imageRequests.add(imageRequest);
        }
        // If every URL was empty there is nothing to show, and the view's current controller is
        // left in place.
        if (imageRequests.size() == 0) {
            return;
        }
        ImageRequest[] requests = new ImageRequest[imageRequests.size()];
        imageRequests.toArray(requests);
        // An exception while building or setting the controller is printed and logged, and the
        // view keeps its previous controller.
        try {

            PipelineDraweeController controller = (PipelineDraweeController)Fresco.newDraweeControllerBuilder()
                    .setOldController(view.getController())
                    .setFirstAvailableImageRequests(requests)
                    .build();
            view.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.e(e.getMessage());
        }

    }

    /**
     * 加载并模糊图片.
     */
    public static void loadImageToViewWithBlur(String url, final DraweeView view) {
        loadImageToViewWithBlur(url, view, 540, 960);
    }

    public static void loadImageToViewWithBlur(String url, final DraweeView view, int width, int height) {
        loadImageToViewWithBlur(url, view, 5, width, height);
    }

    public static void loadImageToViewWithBlur(String url, final DraweeView view, int blurNumber) {
        loadImageToViewWithBlur(url, view, blurNumber, 540, 960);
    }

    /**
     * Single-URL blur load: the decoded image is resized and then run through the
     * BlurPostprocessor before display. The path tag is not consulted, so every call reissues the
     * request.
     */
    public static void loadImageToViewWithBlur(final String url, final DraweeView view, int blurNumber, int width, int height) {

        if (url == null || view == null) {
            return;
        }

        /**
         * 模糊通过 postprocessor 对图片进行处理
         *
         */
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(width, height))
                .setPostprocessor(new BlurPostprocessor(view.getContext(), blurNumber))
                .build();

        PipelineDraweeController controller = (PipelineDraweeController)Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(imageRequest)
                .build();
        view.setController(controller);
    }

    /**
     * 预加载图片到本地缓存.
     */
    public static void preloadImgToCache(String url) {
        // Empty or null URLs are ignored before parsing.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Uri uri = Uri.parse(url);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // FULL_FETCH as the lowest permitted level allows the prefetch to go to the network and
        // not only to the caches.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build();
        // Both prefetches are issued with a null caller context, and their data sources are not
        // kept, so no one is told when they finish.
        imagePipeline.prefetchToBitmapCache(request, null);
        imagePipeline.prefetchToDiskCache(request, null);
    }

    /**
     * Prefetches every non-empty URL in the list, not only the first one that the display methods
     * use.
     */
    public static void preloadImgToCache(ImageInfo imageInfo) {
        if (!ImageInfo.isValid(imageInfo)) {
            return;
        }
        for (String url : imageInfo.urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            Uri uri = Uri.parse(url);
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .build();
            imagePipeline.prefetchToBitmapCache(request, null);
            imagePipeline.prefetchToDiskCache(request, null);
        }
    }

    /**
     * 预加载图片到本地缓存.
     */
    public static void preLoadImg(final Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // The context is only null-checked here; the request itself does not use it.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build();
        imagePipeline.prefetchToBitmapCache(request, null);
        imagePipeline.prefetchToDiskCache(request, null);
    }

    /**
     * 预加载图片到本地缓存.
     */
    public static void preLoadImgWithBlur(final Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Uses the same 540x960 size and blur value 5 as the default blur loaders, and prefetches
        // the postprocessed request into the bitmap and disk caches.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(540, 960))
                .setPostprocessor(new BlurPostprocessor(context, 5))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build();
        imagePipeline.prefetchToBitmapCache(request, null);
        imagePipeline.prefetchToDiskCache(request, null);
    }

    public static void preLoadImgWithBlur(final Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Any exception from parsing or prefetching is printed and swallowed, so callers never see
        // a failure.
        try {
            preLoadImgWithBlur(context, Uri.parse(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除内存cache
     */
    public static void clearMemoryCache() {
        // Empties Fresco's memory caches in the pipeline. The init trim callback calls this too.
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    /**
     * Evicts each URL of the ImageInfo from memory. A null, missing or empty URL list returns at
     * once.
     */
    public static void clearMemoryCache(ImageInfo imageInfo) {
        if (imageInfo == null || imageInfo.urls == null || imageInfo.urls.size() == 0) {
            return;
        }
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        for (String url : imageInfo.urls) {
            Uri uri = Uri.parse(url);
            // Eviction runs only for URIs that the bitmap memory cache reports as present, so
            // absent entries cost just the lookup.
            if (imagePipeline.isInBitmapMemoryCache(uri)) {
                imagePipeline.evictFromMemoryCache(uri);
            }
        }
    }

    public static void clearMemoryCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        Uri uri = Uri.parse(url);
        if (imagePipeline.isInBitmapMemoryCache(uri)) {
            imagePipeline.evictFromMemoryCache(uri);
        }
    }

    /**
     * Decides whether a needReload load should run. It returns false for a null view or an empty
     * uri. It returns true whenever the tag is not a String, such as null, a Uri or an ImageInfo.
     * Otherwise it returns true only when the stored path differs from uri.
     */
    private static boolean needReload(final DraweeView view, String uri) {
        if (view == null) {
            return false;
        }
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        if (view.getTag(R.id.img_path) instanceof String) {
            return !TextUtils.equals((String)view.getTag(R.id.img_path), uri);
        } else {
            return true;
        }
    }

    /**
     * Returns a forwarding listener that calls the caller's listener first, when there is one, and
     * then a handler that clears the tag on failure.
     */
    private static ControllerListener clearTagOnFailure(final DraweeView view, final Object tag,
                                                        ControllerListener listener) {
        ForwardingControllerListener forwarding = new ForwardingControllerListener();
        if (listener != null) {
            forwarding.addListener(listener);
        }
        forwarding.addListener(new BaseControllerListener() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                // The tag is cleared only if it still holds this request's source. Example: view
                // loads A, then B before A fails; the tag now equals B, so A's failure leaves it
                // alone.
                if (tag.equals(view.getTag(R.id.img_path))) {
                    view.setTag(R.id.img_path, null);
                }
            }
        });
        return forwarding;
    }

    /**
     * 异步通过url请求bitmap
     */
    public void getBitmap(final Uri uri, int loadWidth, int loadHeight, DataSubscriber subscriber) {
        DataSource<CloseableReference<CloseableImage>> dataSource;
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);

        if (loadWidth > 0 && loadHeight > 0) {
            builder.setResizeOptions(new ResizeOptions(loadWidth, loadHeight));
        }

        ImageRequest imageRequest = builder.build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // The application object is passed as the caller context of the decoded-image fetch.
        dataSource = imagePipeline.fetchDecodedImage(imageRequest, Framework.getApp());
        // CallerThreadExecutor runs the subscriber callbacks on whichever thread delivers the
        // result, so the subscriber must not assume the main thread.
        dataSource.subscribe(subscriber, CallerThreadExecutor.getInstance());
    }

    /**
     * 简单实现DataSubscriber
     */
    public void setDataSubscriber(final Uri uri, int loadWidth, int loadHeight) {

        BaseDataSubscriber<CloseableReference<CloseableImage>> dataSubscriber = new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                // Intermediate results are skipped, and only the final result of the data source
                // is inspected.
                if (!dataSource.isFinished()) {
                    return;
                }

                CloseableReference<CloseableImage> imageReference = dataSource.getResult();

                if (imageReference != null) {
                    // The clone is a separate reference to the same image, so the bitmap stays
                    // valid while it is read, even if other holders close theirs.
                    CloseableReference<CloseableImage> closeableReferenceRef = imageReference.clone();

                    try {
                        CloseableImage closeableImage = closeableReferenceRef.get();
                        if (closeableImage instanceof CloseableBitmap) {
                            Bitmap bitmap = ((CloseableBitmap) closeableImage).getUnderlyingBitmap();
                            if (bitmap != null) {
                                boolean isBitmapRecycled = bitmap.isRecycled();
                            }
                        }
                    } finally {
                        // Both references are closed in finally, so the image is released even if
                        // reading the bitmap throws.
                        imageReference.close();
                        closeableReferenceRef.close();
                    }
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                // No cleanup required here
            }
        };
        getBitmap(uri, loadWidth, loadHeight, dataSubscriber);
    }

    /**
     * Delegates to FrescoUtils, using the application context and the given postprocessor, and
     * reports through the BitmapListener.
     */
    public static void getBitmap(String url, int loadWidth, int loadHeight, BasePostprocessor processor,
                                 FrescoUtils.BitmapListener listener) {
        FrescoUtils.getBitmapWithProcessor(url, Framework.getApp(), loadWidth, loadHeight, processor, listener);

    }
}
