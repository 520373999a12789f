/*
 * Opens PictureSelector gallery and camera screens with fixed single-item settings and hands the
 * chosen media back to one caller-supplied PickerCallback. Each opening method and each dialog
 * stores its listener in the shared static callback and overwrites any earlier one. The host
 * Activity must forward its onActivityResult here so the result reaches that callback. The
 * callback is cleared after it fires once, whether on result, cancel, error or dialog cancel, so a
 * listener hears at most once per launch. The dialogs decide what to open by comparing the tapped
 * item's text with localized strings.
 */
package net.fenberen.android.dokidoki.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.util.List;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.util.ResUtils;

public class MediaPicker {

    /**
     * Listener for the launch now in flight, set to null after one delivery. A second launch
     * before the first returns replaces the first listener, and that first listener is then never
     * called.
     */
    private static PickerCallback callback;

    /** The picker loads its thumbnails and previews through the engine it is given; Glide here. */
    private static final ImageEngine IMAGE_ENGINE = new ImageEngine() {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }
    };

    /**
     * At most one of these is called per launch, either from onActivityResult or from a dialog's
     * cancel path. A dialog calls onCancel only when its notifyCancel flag is true.
     */
    public interface PickerCallback {
        void onCancel();

        void onError(Exception error);

        void onResult(List<LocalMedia> result);
    }

    /**
     * Images only, one item, with the camera tile in the grid. The picked image goes through a
     * square 1:1 crop with rotation and scaling allowed, then crop compression at quality 80,
     * before it is returned.
     */
    public static void openImageGallery(Activity activity, PickerCallback listener) {
        callback = listener;
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(IMAGE_ENGINE)
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .previewVideo(false)
                .isCamera(true)
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(1, 1)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .cropCompressQuality(80)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Same crop and compression settings as openImageGallery, but the grid lists both images and
     * videos, and video preview is on.
     */
    public static void openMediaGalleryWithCrop(Activity activity, PickerCallback listener) {
        callback = listener;
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofAll())
                .imageEngine(IMAGE_ENGINE)
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .previewVideo(true)
                .isCamera(true)
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(1, 1)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .cropCompressQuality(80)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Images and videos with the camera tile and no cropping. Videos are capped at 60 seconds both
     * for recording and for selection.
     */
    public static void openMediaGalleryWithCamera(Activity activity, PickerCallback listener) {
        callback = listener;
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofAll())
                .imageEngine(IMAGE_ENGINE)
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .previewVideo(true)
                .isCamera(true)
                .enableCrop(false)
                .compress(true)
                .withAspectRatio(1, 1)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .recordVideoSecond(60)
                .videoMaxSecond(60)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Same as openMediaGalleryWithCamera but without the camera tile, so only existing media can
     * be chosen.
     */
    public static void openMediaGallery(Activity activity, PickerCallback listener) {
        callback = listener;
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofAll())
                .imageEngine(IMAGE_ENGINE)
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .previewVideo(true)
                .isCamera(false)
                .enableCrop(false)
                .compress(true)
                .withAspectRatio(1, 1)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .recordVideoSecond(60)
                .videoMaxSecond(60)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Videos only, one item, with no camera tile and no crop or compression settings.
     */
    public static void openVideoGallery(Activity activity, PickerCallback listener) {
        callback = listener;
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(IMAGE_ENGINE)
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .previewVideo(false)
                .isCamera(false)
                .forResult(188);
    }

    /**
     * Shows the take-photo / album / cancel dialog with notifyCancel false. Backing out of that
     * dialog therefore clears the listener without calling onCancel.
     */
    public static void pickPhoto(Activity activity, PickerCallback listener) {
        showPhotoSourceDialog(activity, false, listener);
    }

    /**
     * Goes straight to the camera for one image, then applies the same square crop and quality-80
     * compression as openImageGallery.
     */
    public static void takePhotoWithCrop(Activity activity, PickerCallback listener) {
        callback = listener;
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(IMAGE_ENGINE)
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .previewVideo(false)
                .isCamera(true)
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(1, 1)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .cropCompressQuality(80)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Camera capture of one image with compression and image preview but no crop. Unlike the other
     * launchers, it sets no custom theme and no selection limits.
     */
    public static void takePhoto(Activity activity, PickerCallback listener) {
        callback = listener;
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(IMAGE_ENGINE)
                .enableCrop(false)
                .compress(true)
                .previewImage(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Offers one real choice: the album item opens openMediaGalleryWithCrop. Both the Cancel item
     * and cancelling the dialog run the cancel path. The listener is stored at once, so it is
     * already in place if the dialog is cancelled.
     */
    public static void showAlbumDialog(final Activity activity, final boolean notifyCancel, final PickerCallback listener) {
        callback = listener;
        final String[] items = {
                ResUtils.getString(R.string.Photo_Select_Album),
                ResUtils.getString(R.string.Common_Cancel)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle(ResUtils.getString(R.string.Common_Edit));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing does not fire the OnCancelListener, so a tapped item never also runs
                // the cancel path below.
                dialog.dismiss();
                // Items are matched by their localized text rather than by the which index, so the
                // branch taken depends on the string resources.
                if (ResUtils.getString(R.string.Photo_Select_Album).equals(items[which])) {
                    openMediaGalleryWithCrop(activity, listener);
                } else {
                    // The Cancel item acts like cancelling the dialog. It calls onCancel only when
                    // notifyCancel is true, and it clears the listener either way so no later
                    // result reaches it.
                    if (callback != null) {
                        if (notifyCancel) {
                            callback.onCancel();
                        }
                        callback = null;
                    }
                }
            }
        });
        // Runs when the dialog is cancelled rather than dismissed, for example by the back key,
        // which setCancelable(true) allows. It follows the same rule as the Cancel item.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    if (notifyCancel) {
                        callback.onCancel();
                    }
                    callback = null;
                }
            }
        });
        builder.create().show();
    }


    /**
     * Three choices: the camera item opens takePhotoWithCrop, the album item opens
     * openImageGallery, and any other item, which is Cancel, runs the cancel path. Both picker
     * branches pass the same listener, and each stores it in callback again.
     */
    public static void showPhotoSourceDialog(final Activity activity, final boolean notifyCancel, final PickerCallback listener) {
        callback = listener;
        final String[] items = {
                ResUtils.getString(R.string.Common_Take_A_Photo),
                ResUtils.getString(R.string.Photo_Select_Album),
                ResUtils.getString(R.string.Common_Cancel)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle(ResUtils.getString(R.string.Common_Edit));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (ResUtils.getString(R.string.Photo_Select_Album).equals(items[which])) {
                    openImageGallery(activity, listener);
                } else if (ResUtils.getString(R.string.Common_Take_A_Photo).equals(items[which])) {
                    takePhotoWithCrop(activity, listener);
                } else {
                    if (callback != null) {
                        if (notifyCancel) {
                            callback.onCancel();
                        }
                        callback = null;
                    }
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    if (notifyCancel) {
                        callback.onCancel();
                    }
                    callback = null;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Same as showAlbumDialog, except that the album choice opens openVideoGallery.
     */
    public static void showVideoAlbumDialog(final Activity activity, final boolean notifyCancel, final PickerCallback listener) {
        callback = listener;
        final String[] items = {
                ResUtils.getString(R.string.Photo_Select_Album),
                ResUtils.getString(R.string.Common_Cancel)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle(ResUtils.getString(R.string.Common_Edit));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (ResUtils.getString(R.string.Photo_Select_Album).equals(items[which])) {
                    openVideoGallery(activity, listener);
                } else {
                    if (callback != null) {
                        if (notifyCancel) {
                            callback.onCancel();
                        }
                        callback = null;
                    }
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    if (notifyCancel) {
                        callback.onCancel();
                    }
                    callback = null;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Other names callers use for the pickers above.
     */
    public static void showPhotoPicker(Activity activity, PickerCallback listener) {
        pickPhoto(activity, listener);
    }

    public static void openGalleryImage(Activity activity, PickerCallback listener) {
        openImageGallery(activity, listener);
    }

    /**
     * Records nothing itself: it opens openMediaGallery, which has no camera tile.
     */
    public static void recordVideoWithoutCamera(Activity activity, PickerCallback listener) {
        openMediaGallery(activity, listener);
    }

    /**
     * Opens openMediaGalleryWithCamera, which shows the camera tile and does no cropping.
     */
    public static void recordVideoWithoutCrop(Activity activity, PickerCallback listener) {
        openMediaGalleryWithCamera(activity, listener);
    }

    /**
     * Opens openMediaGalleryWithCrop, the mixed image and video gallery with a camera tile and
     * square crop.
     */
    public static void openCameraPreview(Activity activity, PickerCallback listener) {
        openMediaGalleryWithCrop(activity, listener);
    }

    /**
     * Must be called from the host Activity's onActivityResult. Results with any other request
     * code are ignored and leave callback in place.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The selection is read from the returned Intent before callback is
                        // checked, so it is parsed even when no listener is waiting.
                        List<LocalMedia> selectPhotos = PictureSelector.obtainMultipleResult(data);
                        if (callback != null) {
                            callback.onResult(selectPhotos);
                            callback = null;
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        if (callback != null) {
                            callback.onCancel();
                            callback = null;
                        }
                        break;
                    // Any result code other than OK or CANCELED is reported as an error with the
                    // message "unknown".
                    default:
                        if (callback != null) {
                            callback.onError(new Exception("unknown"));
                            callback = null;
                        }
                        break;
                }
                break;
        }

    }
}
