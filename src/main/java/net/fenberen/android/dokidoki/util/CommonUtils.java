/*
 * Gathers stateless static helpers used across the app: unit and screen-size conversion, file and
 * stream reading and writing, MD5 hashing, bitmap decoding and saving, view and activity lookup,
 * text measuring, clipboard access, and checks against the logged-in user, the current live show
 * and server-side config. Most helpers fetch their context from the global application object, so
 * they assume it is already set up. Shared state is limited to one scroll listener reused by every
 * RecyclerView passed to addScrollListener and a cached screen height that only getScreenHeight
 * reads and writes. Bitmap decoding runs in two passes: a bounds-only decode, then a sampled
 * decode whose sample size calculateInSampleSize picks.
 */
package net.fenberen.android.dokidoki.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import logging.log.Logger2;
import net.fenberen.android.dokidoki.App;
import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.gift.DeviceScreenUtils;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.image.FrescoUtils;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

public class CommonUtils {

    /**
     * 控制 FrescoUtils 恢复和暂停加载图片
     */
    private static RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Idle resumes image loading; dragging and settling pause it, so images load only once
            // the list stops moving. Any other state leaves loading as it is.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                FrescoUtils.resume();
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                    || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                FrescoUtils.pause();
            }
        }
    };

    public static int spToPx(float sp) {

        // With no application context there is no scale to read, so the sp value is returned
        // unscaled.
        if (Framework.getApp().getApplicationContext() == null) {
            return (int) sp;
        }

        final float scale = Framework
                .getApp()
                .getApplicationContext()
                .getResources()
                .getDisplayMetrics()
                .scaledDensity;
        // Adding 0.5 before the int cast rounds to nearest: 14 sp at scaledDensity 3.0 gives 42 +
        // 0.5 = 42.5, which truncates to 42.
        return (int) (sp * scale + 0.5f);
    }

    /**
     * Copy text to the clipboard
     */
    public static void copyToClipboard(String text) {
        // Any failure, including a missing clipboard service, is swallowed, so callers get no
        // signal that the copy failed.
        try {
            ClipboardManager clipboard = (ClipboardManager) Framework.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * Calculate the sample size
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        // These out-fields are only filled when the options were first passed to a decode with
        // inJustDecodeBounds set, as both decode helpers below do.
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Halving first keeps the result at or above the requested size. For a 4000x3000 image and
        // 500x500 requested, the halves are 2000x1500; the loop goes 1 to 2 (2000 > 500 and 1500 >
        // 500), then 2 to 4 (1000 > 500 and 750 > 500), then stops at 4 (500 is not > 500), so the
        // decode is 1000x750.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Read text files
     */
    public static String readTextFile(String fileName) throws IOException {

        // An empty path or a missing file gives an empty string instead of an exception; read
        // errors still propagate to the caller.
        if (TextUtils.isEmpty(fileName)) {

            return "";
        }

        File file = new File(fileName);

        if (file.exists() == false) {
            return "";
        }

        FileInputStream inputStream = new FileInputStream(file);

        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        BufferedReader reader = new BufferedReader(inputStreamReader);

        try {
            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            String ls = System.getProperty("line.separator");

            // readLine strips each line ending and the system separator is appended after every
            // line, the last included, so the result always ends with a separator and mixed
            // endings come out uniform.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append(ls);
            }

            return stringBuilder.toString();

        } finally {
            try {

                // Closing the outer reader also closes the wrapped reader and file stream.
                reader.close();

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    public static float getDensity(Context context) {
        // A null context falls back to a density of 1.0, so callers get dp and px as equal instead
        // of a crash.
        if (context == null) {
            return 1.0f;
        }
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 获取屏幕的高度（dp）
     */
    public static int getScreenHeightDp(Context context) {
        // A null context returns a fixed 640, and a zero density is replaced by 2.0 to avoid
        // dividing by zero. Otherwise the pixel height is divided by density: 2400 px at density
        // 3.0 gives 800.
        if (context == null) {
            return 640;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density == 0 ? 2.0f : dm.density;
        return (int) (DisplayUtils.getScreenHeight() / density);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // createScaledBitmap may hand back the same object when the size already matches; the
        // source is recycled only when a new bitmap was made, so callers must use only the
        // returned bitmap afterwards.
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        if (bitmap != newBitmap) {
            bitmap.recycle();
        }
        return newBitmap;
    }

    /**
     * Remove duplicate elements of List
     */
    public static <T> List<T> removeDuplicates(List<T> list) {

        // A fresh list is always returned, never the input, even when the input is null or empty.
        List<T> result = new ArrayList<T>();
        if (list == null || list.size() == 0) {
            return result;
        }

        for (T item : list) {

            // contains uses equals and scans the result each time, keeping the first occurrence in
            // order: [a, b, a, c] becomes [a, b, c]. Cost grows with the square of the list
            // length.
            if (result.contains(item)) {
                continue;
            }

            result.add(item);
        }

        return result;
    }

    /**
     * Returns whether the app has location permissions.
     *
     * @return true if the application has fine location permission
     */
    public static boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(Framework.getApp().getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Decode a sampled bitmap from a resource and scale it to the requested size
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                         int resId, int reqWidth, int reqHeight) {

        // Returns null on a missing resources object or a non-positive width, before any decode is
        // attempted.
        if (res == null || reqWidth <= 0 || reqHeight == 0) {
            return null;
        }

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass reads only the image dimensions into options and allocates no pixels.
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        // The sampled bitmap is then stretched to exactly reqWidth by reqHeight, which ignores the
        // source aspect ratio; the intermediate bitmap is recycled by scaleBitmap.
        return scaleBitmap(BitmapFactory.decodeResource(res, resId, options),
                reqWidth, reqHeight);
    }

    public static File getDiskCacheDir(Context context) {
        // External cache is chosen when storage is mounted or built-in; otherwise the internal
        // cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return context.getExternalCacheDir();
        } else {
            return context.getCacheDir();
        }
    }

    public static boolean isLoginUser(User user) {
        if (user == null) {
            return false;
        }
        // A match needs a logged-in user with a non-empty uid equal to the given user's uid; other
        // User fields are ignored.
        User currentUser = AccountManager.getInstance().getCurrentUser();
        if (currentUser != null
                && user != null
                && !StringUtils.isEmpty(currentUser.uid)
                && currentUser.uid.equals(user.uid)) {
            return true;
        }
        return false;
    }

    public static final byte[] readStreamToBytes(InputStream is, int contentLen) {
        if (is == null) {
            return null;
        }

        // contentLen is only the initial buffer capacity, floored at 32; the loop reads until the
        // stream ends whatever its value.
        if (contentLen < 32) {
            contentLen = 32;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(contentLen);
        try {
            int count = 0;
            byte tmp[] = new byte[1024];
            // Reading stops when read returns zero or less. An IOException is logged and whatever
            // was read so far is returned; the stream is left open for the caller to close.
            while ((count = is.read(tmp, 0, 1024)) > 0) {
                byteArrayOutputStream.write(tmp, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return byteArrayOutputStream.toByteArray();
    }

    public static void writeBytesToFile(String file, byte[] data) throws IOException {
        // Empty path or empty data writes nothing and creates no file.
        if (TextUtils.isEmpty(file) || data == null || data.length == 0) {
            return;
        }

        FileOutputStream fos = null;

        try {
            File f = new File(file);
            if (f.isDirectory() && !f.exists()) {
                f.getParentFile().mkdirs();
            }
            // FileOutputStream truncates an existing file, so the data replaces any earlier
            // contents.
            fos = new FileOutputStream(file);
            fos.write(data);
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Write to File
     */
    public static boolean writeStringToFile(String content, String destFileDir) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(destFileDir)) {
            return false;
        }
        BufferedReader in = null;
        BufferedWriter out = null;
        try {
            File destFile = new File(destFileDir);
            // Missing parent directories are created first so the FileWriter can open the file.
            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }
            in = new BufferedReader(new StringReader(content));
            // FileWriter encodes with the platform default charset and overwrites any existing
            // file.
            out = new BufferedWriter(new FileWriter(destFile));

            char[] buffer = new char[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            // true is returned only after the flush succeeds; any IOException falls through to the
            // final false after both streams are closed in finally.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static <T> boolean isValidIndex(int index, List<T> list) {
        // True only for 0 <= index < size on a non-null list, so callers can call get without
        // bounds errors.
        if (index >= 0 && list != null && list.size() != 0) {
            if (index < list.size()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Obtain MD5 of the file
     */
    public static String fileMd5(File file) {
        // Non-files and missing files give an empty string, as does any failure while hashing.
        if (file == null || file.isFile() == false || file.exists() == false) {
            return "";
        }

        MessageDigest msgDigest = null;
        FileInputStream in = null;
        try {
            msgDigest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            int byteCount;
            byte[] bytes = new byte[1024 * 8];
            // The file is hashed in 8 KB chunks, so it is never fully loaded into memory.
            while ((byteCount = in.read(bytes)) != -1) {
                msgDigest.update(bytes, 0, byteCount);
            }

            byte[] resultByteArray = msgDigest.digest();
            String resultString = "";
            for (byte item : resultByteArray) {
                // Masking with 0xFF turns a signed byte into 0..255, and single digits are
                // zero-padded: byte -1 becomes "ff", byte 10 becomes "0a". The result is always 32
                // lowercase hex characters.
                String tmpItemString = Integer.toHexString(0xFF & item);
                if (tmpItemString.length() == 1) {
                    tmpItemString = "0" + tmpItemString;
                }
                resultString += tmpItemString;
            }
            return resultString;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Obtain MD5 of the string
     */
    public static String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            // getBytes uses the platform default charset, so non-ASCII input hashes to that
            // encoding's bytes; an empty string returns "" instead of the empty-input digest.
            byte[] resultByteArray = MessageDigest.getInstance("MD5").digest(str.getBytes());
            String resultString = "";
            for (byte item : resultByteArray) {
                String tmpItemString = Integer.toHexString(0xFF & item);
                if (tmpItemString.length() == 1) {
                    tmpItemString = "0" + tmpItemString;
                }
                resultString += tmpItemString;
            }
            return resultString;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 校验系统版本是否可以使用美颜功能
     */
    public static boolean isBeautifyMiniSupported() {
        // The minimum OS level comes from the client config manager, so the result can change when
        // that config is replaced.
        return android.os.Build.VERSION.SDK_INT >= ClientConfigManager.getInstance().getConfig().android_beautify_mini_support_os_version;
    }

    /**
     * 校验系统版本是否可以使用K歌功能
     */
    public static boolean isKaraokeMiniSupported() {
        return android.os.Build.VERSION.SDK_INT >= ClientConfigManager.getInstance().getConfig().android_karaok_mini_support_os_version;
    }

    /**
     * 判断用户是否是当前直播的主播
     *
     * @return True user is showOwner
     */
    public static boolean isShowOwner(User user) {
        if (user == null) {
            return false;
        }
        // Only while the live manager reports active does the current show's owner count; equality
        // is User.equals, and with no show or owner the result is false.
        if (LiveManager.getInstance().isActive2()) {
            Show show = LiveManager.getInstance().getCurrentShow();
            User showOwner = show == null ? null : show.user;

            return user.equals(showOwner);
        }
        return false;
    }

    /**
     * 判断用户ID是否是当前直播的主播ID
     *
     * @return True id belongs to showOwner
     */
    public static boolean isShowOwnerId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // Compares the id against the owner's uid, so unlike isShowOwner no User.equals is
        // involved.
        if (LiveManager.getInstance().isActive2()) {
            Show show = LiveManager.getInstance().getCurrentShow();
            User showOwner = show == null ? null : show.user;

            return showOwner == null ? false : id.equals(showOwner.uid);
        }
        return false;
    }

    /**
     * 判断当前用户ID是否是登入的ID
     *
     * @return True id belongs to the logged-in user
     */
    public static boolean isLoginUserId(String id) {

        if (TextUtils.isEmpty(id)) {
            return false;
        }

        User user = AccountManager.getInstance().getCurrentUser();
        // User.isValid is checked before uid is read, so a missing current user gives false.
        if (User.isValid(user) && user.uid.equals(id)) {
            return true;
        }
        return false;
    }

    /**
     * 返回 subtrahendList 中不在 minuendList 里的元素（已去重）
     */
    public static <T> List<T> difference(List<T> minuendList, List<T> subtrahendList) {

        List<T> result = new ArrayList<T>();

        // An empty or null subtrahend always yields an empty list; an empty minuend means nothing
        // is removed, only duplicates. For minuend [1, 2] and subtrahend [2, 3, 3, 4] the result
        // is [3, 4].
        if (subtrahendList == null || subtrahendList.size() == 0) {
            return result;
        }

        if (minuendList == null || minuendList.size() == 0) {
            return removeDuplicates(subtrahendList);
        }

        for (T item : subtrahendList) {

            if (minuendList.contains(item)
                    || result.contains(item)) {

                continue;
            }

            result.add(item);
        }

        return result;
    }

    /**
     * 获取外部存储上的剩余空间占总共空间的比例
     *
     * @param ratio 剩余空间占比例阈值
     * @return true 标示比例大于等于阈值，否则反之
     */
    public static boolean hasEnoughStorage(float ratio) {
        File sdCard = Environment.getExternalStorageDirectory();

        // Compares the free fraction of external storage with ratio: 8 GB free of 64 GB is 0.125,
        // so a ratio of 0.1 gives true and 0.2 gives false.
        if (((float) sdCard.getFreeSpace() / sdCard.getTotalSpace()) >= ratio) {
            return true;
        }
        return false;
    }

    public static void createDirs(String fileName, boolean isDir) {
        File f = new File(fileName);
        // An existing path is left alone; otherwise isDir picks whether the path itself or only
        // its parent directory is created.
        if (f.exists()) {
            return;
        }
        if (isDir) {
            f.mkdirs();
        } else {
            f.getParentFile().mkdirs();
        }
    }

    /**
     * Unlike createDirs, an empty name is ignored.
     */
    public static void makeDirs(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        File f = new File(fileName);
        if (!f.exists()) {
            if (f.isDirectory()) {
                f.mkdirs();
            } else {
                f.getParentFile().mkdirs();
            }
        }
    }

    /**
     * Copies in 1 KB chunks, overwriting dest; both streams are closed even when the copy throws,
     * and the exception still reaches the caller.
     */
    public static void copyFile(File src, File dest) throws IOException {
        OutputStream out = null;
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Null entries are skipped and each close failure is only logged, so one failing stream does
     * not stop the others from closing.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 隐藏 View 并且在 View 的 tag 中存储 View 原始的 Visibility
     */
    public static void hideViews(View... views) {
        for (View view : views) {
            if (view != null) {
                // Views already GONE are left untouched, so their tag keeps any earlier stored
                // visibility instead of being overwritten with GONE.
                if (view.getVisibility() != View.GONE) {
                    view.setTag(R.id.view_origin_visibility_id, view.getVisibility());
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 恢复 View 经过 hideViews 隐藏的 Visibility
     */
    public static void restoreVisibility(View... views) {
        for (View view : views) {
            if (view != null) {
                // Only views whose tag holds an Integer are restored; views never hidden by
                // hideViews keep their current visibility, and the tag is not cleared.
                Object origin = view.getTag(R.id.view_origin_visibility_id);
                if (origin != null && origin instanceof Integer) {
                    view.setVisibility((Integer) origin);
                }
            }
        }
    }

    /**
     * Unwraps ContextWrapper layers recursively until an Activity is found; an application context
     * or any non-wrapper ends the search with null.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static BaseActivity getBaseActivity(Context context) {
        // getActivity runs twice here: once for the type check and once for the cast.
        return getActivity(context) instanceof BaseActivity ? (BaseActivity) getActivity(context) : null;
    }

    public static ViewGroup getContentView(Activity activity) {
        if (activity == null) return null;
        // android.R.id.content is the container that holds the layout set with setContentView.
        return activity.findViewById(android.R.id.content);
    }

    public static ViewGroup getDecorView2(Context context) {
        // Only an Activity passed directly is accepted; wrapped contexts are not unwrapped here,
        // unlike getActivity.
        if (!(context instanceof Activity)) {
            return null;
        }

        Activity activity = (Activity) context;

        if (!(activity.getWindow().getDecorView() instanceof ViewGroup)) {
            return null;
        }
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    public static BaseActivity getBaseActivityFromView(View v) {
        Activity activity = getActivityFromView(v);
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    public static ViewGroup getContentViewFromView(View view) {
        Activity activity = getActivityFromView(view);
        if (activity == null) return null;
        return getContentView(activity);
    }

    /**
     * 通过 View 获取所在的 Activity
     */
    public static Activity getActivityFromView(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        // Same unwrapping as getActivity, done with a loop starting from the view's own context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isWiredHeadsetOn2() {
        // The audio service is cast without a null check, so this depends on the service being
        // present.
        AudioManager audioManager = (AudioManager)
                Framework.getApp()
                        .getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn();
    }

    public static boolean isNotificationEnabled(Context context) {
        // 判断Notification是否可用
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Both branches start an activity from the given context, so a non-activity context may need a
     * new-task flag to launch.
     */
    public static void openNotificationSettings(Context context) {
        // 跳转到对应的通知设置界面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // android 5.0以上
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // EXTRA_APP_PACKAGE serves Android 8.0 and later. "app_package" and
            // "app_uid" serve releases 5.0 through 7.x.
            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(intent);

        } else { // android 5.0以下
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Pre-Lollipop devices get the app details screen, since they have no per-app
            // notification settings page.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        }
    }

    public static boolean isFirstBaseballPk() {
        // Defaults to true until something stores false under this key.
        return Preference.getBoolean("is_first_baseball_pk", true);
    }

    public static boolean isMainThread() {
        // Compares the main looper with the calling thread's looper; threads without a looper get
        // null and therefore false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static boolean isKeyguardLocked2() {
        try {
            // Any failure fetching the service or querying it is treated as unlocked.
            KeyguardManager km = (KeyguardManager) App.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
            return km.isKeyguardLocked(); //   判断是否锁屏
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isShowLockScreenMessage() {
        // Defaults to true until a false value is stored under this key.
        return Preference.getBoolean("is_show_lock_screen_message", true);
    }


    /**
     * Other names callers use for the helpers of this class.
     */
    public static boolean isLowEndDevice() {
        // Exact negation of isHighEndDevice, so a device failing any one of its three thresholds
        // is low-end.
        return !isHighEndDevice();
    }

    public static boolean isSingEnabled() {
        return isKaraokeMiniSupported();
    }

    /**
     * The content view of the view's activity, where popups are attached.
     */
    public static ViewGroup findActivity(View view) {
        // Returns null when the view is null or has no activity in its context chain.
        return getContentViewFromView(view);
    }

    public static String getFileMd5(File file) {
        return fileMd5(file);
    }

    public static void hideViewById(Context context, int id) {
        removeViewById(context, id);
    }

    /**
     * Check if the device is high-end
     */
    public static boolean isHighEndDevice() {
        // All three hardware readings must pass their thresholds together; frequency and RAM must
        // be strictly above theirs, while the core count may equal 8.
        return HardwareUtils.cpuMaxFreq > 1800.0f && HardwareUtils.ramMb > 3000 && HardwareUtils.cpuCoreCount >= 8;
    }

    /**
     * 判断定位服务是否可用
     */
    public static boolean isLocationEnabled() {
        // Checks whether the system location services are switched on; it says nothing about the
        // app's permission, which canGetLocation adds.
        return io.nlopez.smartlocation.SmartLocation.with(Framework.getApp().getApplicationContext()).location().state().locationServicesEnabled();
    }

    /**
     * Returns Bitmap loaded from giving path
     */
    public static Bitmap loadBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // Image dose not exist
        File file = new File(path);
        // A missing file returns null without an attempt to decode.
        if (!file.exists()) {
            return null;
        }

        Bitmap bm = null;
        try {
            // Throwable is caught so a decode failure, including running out of memory, yields
            // null instead of crashing.
            bm = BitmapFactory.decodeFile(path);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bm;
    }

    public static int calculateTextHeight(String text, Paint paint, int maxWidth,
                                          int maxLine, int lineSpace) {
        // count is capped at maxLine, so the height never exceeds maxLine lines.
        int count = countLines(text, paint, maxWidth, maxLine);
        int singleLineHeight = getLineHeight(paint);

        // Spacing is added only between lines: 3 lines of height 40 with lineSpace 8 give 3 * 40 +
        // 2 * 8 = 136, while one line gives 40 with no spacing.
        return count == 1 ? singleLineHeight : count * singleLineHeight + (count - 1) * lineSpace;
    }

    /**
     * Get TextView line height
     */
    public static int getLineHeight(Paint paint) {
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        // ascent is negative, so descent minus ascent is the glyph height; leading adds the extra
        // gap between lines.
        return fontMetricsInt.descent - fontMetricsInt.ascent + fontMetricsInt.leading;
    }

    /**
     * Get font height without leading
     */
    public static float getFontHeight(Paint paint) {
        // A null paint gives 0 here, unlike getLineHeight, which needs a non-null paint.
        if (paint == null) {
            return 0.0f;
        }
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        return fontMetricsInt.descent - fontMetricsInt.ascent;
    }

    /**
     * @return if the text has been split, count >= 2 , if not, count is 1;
     */
    private static int countLines(String text, Paint paint, int maxWidth, int maxLines) {
        int count = 0;
        while (true) {
            // breakText returns how many characters fit in maxWidth; the loop drops those and
            // measures the rest, counting one line per pass until the text is used up or maxLines
            // is reached.
            int len = paint.breakText(text, 0, text.length(), true, maxWidth, null);
            count++;
            if (len == text.length() || count == maxLines) {
                break;
            }
            text = text.substring(Math.min(len, text.length()));
        }

        return count;
    }

    public static Bitmap  decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight, Bitmap inBitmap) {

        // Returns null for a missing file or a non-positive width before any decode happens.
        if (filePath == null || reqWidth <= 0 || reqHeight == 0 || new File(filePath).exists() == false) {

            return null;
        }

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // The bounds pass fills outWidth and outHeight so the sample size can be computed without
        // loading pixels.
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // inMutable is set so the result can serve as a later inBitmap; a supplied inBitmap has
        // its memory reused for this decode. Unlike the resource variant the result is not scaled
        // to the exact requested size.
        options.inMutable = true;
        if (inBitmap != null) {
            options.inBitmap = inBitmap;
        }
        return BitmapFactory.decodeFile(filePath, options);
    }

    public static boolean canGetLocation() {
        // Both the fine-location permission and enabled location services are required.
        return hasLocationPermission() && isLocationEnabled();
    }

    public static void clearClipboard() {
        // Clears by copying an empty string, so any failure is silent just as in copyToClipboard.
        copyToClipboard("");
    }

    public static String getClipboardText() {
        String ret = "";
        try {
            ClipboardManager clipboard = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // An empty clip, a null item text or any other exception on this chain leaves the
                // result as an empty string.
                ret = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            }
        } catch (Exception e) {

        }
        return ret;
    }

    public static void removeViewById(Context context, int id) {
        // Only works for an Activity context, since getDecorView2 returns null for anything else.
        ViewGroup vg = getDecorView2(context);
        if (vg == null) {
            return;
        }

        // Searches the whole decor view, so views added above the content area can be found too.
        View v = vg.findViewById(id);
        if (v == null) {
            return;
        }
        removeFromParent(v);
    }

    public static void removeFromParent(View v) {
        if (v == null) {
            return;
        }

        if (v.getParent() instanceof ViewGroup) {
            // Animation is cleared before removal so a running animation does not keep drawing the
            // detached view.
            v.clearAnimation();
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    /**
     * Returns the child's top-left position in the ancestor's coordinates, or null when the
     * ancestor is not on the child's parent chain.
     */
    public static int[] getRelativeLocation(View child, View ancestor) {
        if (child == null || ancestor == null) {
            return null;
        }

        boolean includeMatrix = false;

        float[] position = {0.0f, 0.0f};
        position[0] += (float) child.getLeft();
        position[1] += (float) child.getTop();

        ViewParent viewParent = child.getParent();
        while (viewParent instanceof View) {

            final View view = (View) viewParent;

            // The ancestor's own offset and scroll are excluded; each view between adds its left
            // and top and subtracts its scroll. A child at top 40 in a parent with top 100 and
            // scrollY 5, directly under the ancestor, gives y = 40 - 5 + 100 = 135.
            if (viewParent == ancestor) {
                includeMatrix = true;
                break;
            }

            position[0] -= (float) view.getScrollX();
            position[1] -= (float) view.getScrollY();

            position[0] += (float) view.getLeft();
            position[1] += (float) view.getTop();

            viewParent = view.getParent();
        }

        if (!includeMatrix) {
            return null;
        }

        // Adding 0.5 before truncating rounds each coordinate to the nearest pixel.
        return new int[]{(int) (position[0] + 0.5f), (int) (position[1] + 0.5f)};
    }

    public static TextView createTextView(String text, View.OnClickListener onClickListener) {
        // Applies a padding of 6 on each side, converted from dp in createPaddedTextView.
        return createPaddedTextView(text, onClickListener, 6, 6, 6, 6);
    }

    public static TextView createPaddedTextView(String text, View.OnClickListener onClickListener, int left, int top, int right, int bottom) {

        TextView textView = new TextView(Framework.getApp());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ResUtils.getColor(R.color.color_white4));
        textView.setBackgroundResource(R.drawable.shape_rectangle_model);
        textView.setOnClickListener(onClickListener);
        textView.setMaxLines(1);

        // getCurrent resolves a state-list background to its active drawable; the cast assumes the
        // shape resource yields a GradientDrawable. Mutating it changes fill to transparent and
        // adds a 1 px border in the text color.
        GradientDrawable shape = (GradientDrawable) textView.getBackground().getCurrent();
        shape.setColor(Color.TRANSPARENT);
        shape.setStroke(1, ResUtils.getColor(R.color.color_white4));

        int leftPadding = DeviceScreenUtils.dp2px(Framework.getApp(), left);
        int topPadding = DeviceScreenUtils.dp2px(Framework.getApp(), top);
        int rightPadding = DeviceScreenUtils.dp2px(Framework.getApp(), right);
        int bottomPadding = DeviceScreenUtils.dp2px(Framework.getApp(), bottom);

        textView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        return textView;
    }

    public static String urlEncodeJoin(List<String> l) {
        String ret = "";

        if (l == null || l.isEmpty()) {
            return ret;
        }

        try {
            for (int i = 0; i < l.size(); i++) {
                // URLEncoder turns spaces into '+', which is replaced by %20 so the spaces used as
                // separators stay unambiguous: ["a b", "c"] becomes "a%20b c". A literal '+' is
                // encoded as %2B first, so the replace touches only encoded spaces.
                String urlEncodeStr = URLEncoder.encode(l.get(i), "UTF-8").replaceAll("\\+", "%20");
                Logger2.debug("URL encode string %s, decode %s", urlEncodeStr, URLDecoder.decode(urlEncodeStr, "UTF-8"));

                ret += urlEncodeStr;

                if (i != (l.size() - 1)) {
                    ret += " ";
                }
            }
        } catch (UnsupportedEncodingException e) {
            Logger2.error("UnsupportedEncodingException");
            e.printStackTrace();
            // An encoding failure discards any partial result and returns an empty string.
            ret = "";
        }
        return ret;
    }

    public static float clamp(float value, float min, float max) {
        // Applies the lower bound first, so clamp(5, 0, 3) gives 3, and when min exceeds max the
        // result is max.
        return Math.min(Math.max(value, min), max);
    }

    public static int measureSize(int defaultSize, int measureSpec) {
        int realSize;
        int size = View.MeasureSpec.getSize(measureSpec);
        int mode = View.MeasureSpec.getMode(measureSpec);
        // EXACTLY and AT_MOST both take the spec's size; UNSPECIFIED and any unknown mode fall
        // back to defaultSize.
        switch (mode) {
            case View.MeasureSpec.EXACTLY:
                realSize = size;
                break;
            default:
            case View.MeasureSpec.UNSPECIFIED:
                realSize = defaultSize;
                break;
            case View.MeasureSpec.AT_MOST:
                realSize = size;
                break;

        }
        return realSize;
    }

    public static void loadImage(ImageInfo info, SimpleDraweeView draweeView) {
        if (draweeView != null && ImageInfo.isValid(info)) {
            // Only the first URL in the image info is loaded; ImageInfo.isValid gates the call,
            // and a null view or invalid info leaves the view unchanged.
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(info.urls.get(0)))
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true) //自动播放gif动画
                    .build();
            draweeView.setController(controller);
        }
    }

    public static int getScreenHeight(boolean refresh) {
        // The screen height minus the status bar is computed once and reused; passing refresh
        // recomputes it, which matters after rotation or a status bar change.
        if (screenHeightCache == 0 || refresh) {
            int screenHeight = DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight();
            screenHeightCache = screenHeight;
        }
        return screenHeightCache;
    }

    /**
     * Zero means not computed yet, which is also why a computed height of zero would be recomputed
     * on every call.
     */
    private static int screenHeightCache = 0;


    /**
     * 获取可见高度
     */
    public static int getVisibleHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The visible frame's bottom minus the status bar height, floored at 0 so callers never
        // get a negative height.
        int visibleHeight = rect.bottom - DisplayUtils.getStatusBarHeight();
        return visibleHeight > 0 ? visibleHeight : 0;
    }

    public static boolean isKeyboardShowing(Activity activity) {
        boolean ret = false;
        if (activity == null || activity.isFinishing()) {
            return ret;
        }

        // 获取当前界面可视部分
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // 获取屏幕的高度
        final float b = DisplayUtils.getScreenHeight();
        // 屏幕高度与可视部分高度的差值
        float rate = b - (r.bottom - r.top);

        if (rate > DisplayUtils.dpToPx(150)) {
            ret = true;
        }
        return ret;
    }

    public static void addScrollListener(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        // Adding the shared listener twice to the same list registers it twice.
        recyclerView.addOnScrollListener(scrollListener);
    }

    public static void saveBitmapToFile(Bitmap bitmap, String strFileName) {
        if (bitmap == null) {
            return;
        }
        File file = new File(strFileName);
        // An existing file is never overwritten; the call returns without saving.
        if (file.exists()) {
            return;
        }
        if (file.getParentFile() != null && file.getParentFile().exists() == false) {
            file.getParentFile().mkdirs();
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Saves as JPEG at quality 100, so any transparency in the bitmap is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static int getLocationX(View view, int[] location) {
        if (view == null || location == null || location.length < 2) {
            return 0;
        }
        // Fills the caller's array with screen coordinates and returns x; y stays in location[1]
        // for the caller.
        view.getLocationOnScreen(location);
        return location[0];
    }

    public static boolean isValidImage(ImageInfo imageInfo) {
        // Besides ImageInfo.isValid, both dimensions must be positive, so images of unknown size
        // are rejected.
        return ImageInfo.isValid(imageInfo) && imageInfo.width > 0 && imageInfo.height > 0;
    }

    public static double calculateDecibel(byte[] buf) {
        double volume = 0;
        for (int i = 0; i < buf.length; i += 2) {
            // The buffer holds 16-bit little-endian samples, two bytes each: low byte first, then
            // the high byte shifted by 8.
            int v1 = buf[i] & 0xFF;
            int v2 = buf[i + 1] & 0xFF;
            int temp = v1 + (v2 << 8);// 小端
            if (temp >= 0x8000) {
                // Values at or above 0x8000 are negative in two's complement and are folded to a
                // positive magnitude, so 0xFFFF becomes 0.
                temp = 0xffff - temp;
            }
            volume += Math.abs(temp);
        }

        // The sum is divided by twice the byte length, and adding 1 keeps the log at 0 or above,
        // so silence gives 0. Bytes [0x00, 0x01, 0xFF, 0xFF] give samples 256 and 0, so 256 / 4 /
        // 2 = 32, and 10 * log10(33) is about 15.2.
        return 10 * Math.log10(volume / buf.length / 2.0 + 1.0);
    }


}
