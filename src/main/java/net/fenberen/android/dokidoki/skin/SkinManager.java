/*
 * Loads a downloaded skin apk as a separate Resources set and applies it to the skinnable views of
 * registered activities, then refreshes listeners. The load starts in loadApkSkin: when the new UI
 * theme is on and the stored apk passes its MD5 check, the package is validated and loaded on a
 * worker thread. The main thread then applies every skin or notifies loadListener. Otherwise a
 * forced fetch of skin info starts. Each activity gets an applied flag and a cached list of weakly
 * held views, so applies are not repeated and views are collected again only after any of them is
 * gone.
 */
package net.fenberen.android.dokidoki.skin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import timber.log.Timber;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.skin.binding.SkinView;
import net.fenberen.android.dokidoki.skin.binding.SkinViewCollector;
import net.fenberen.android.dokidoki.skin.host.SkinApplyListener;
import net.fenberen.android.dokidoki.skin.observer.SkinObserver;
import net.fenberen.android.dokidoki.skin.storage.SkinFilePaths;
import net.fenberen.android.dokidoki.skin.resources.SkinResources;
import net.fenberen.android.dokidoki.skin.resources.SkinStorage;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.thread.ThreadPlus;

public class SkinManager {
    /**
     * The application context is set in init; the load and validation methods use it, so init must
     * run first.
     */
    private Context context;
    /**
     * Activities and listeners are held strongly until removeActivity or removeApplyListener drops
     * them.
     */
    private List<Activity> activities = new ArrayList<>();
    private List<SkinApplyListener> applyListeners = new ArrayList<>();

    /**
     * Resources built over the skin apk's asset path, wrapped by apkResources.
     */
    private Resources resources;
    private SkinResources apkResources;
    private SkinResources defaultResources;
    /**
     * True once the apk has been loaded into resources, and false again after restoreDefaultSkin.
     * It is one of the two conditions in isApkSkinEnabled.
     */
    private boolean hasSkinApkLoaded;

    /**
     * Keys are weak, and each cached view is held through a WeakReference, so this cache does not
     * keep activities or views alive.
     */
    private WeakHashMap<Activity, List<WeakReference<SkinView>>> viewsByActivity = new WeakHashMap<>(8);
    /**
     * Marks an activity whose views are skinned. resetState and removeActivity clear it so that a
     * later apply runs again.
     */
    private WeakHashMap<Activity, Boolean> appliedActivities  = new WeakHashMap<>(2);

    public static SkinManager getInstance() {
        return InstanceHolder.instance;
    }

    private SkinManager() {
    }

    public void init(Context context) {
        Timber.d("SkinManager.init()");
        this.context = context.getApplicationContext();
        // With applyAll false, an asynchronous load ends by calling loadListener, not by applying
        // skins.
        loadApkSkin(false);
    }

    public void registerActivity(Activity activity) {
        // Adding an activity twice has no effect, so applyAllSkins visits each activity once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
        appliedActivities.remove(activity);
        viewsByActivity.remove(activity);
    }

    public void addApplyListener(SkinApplyListener skinApplyListener) {
        applyListeners.add(skinApplyListener);
    }

    public void removeApplyListener(SkinApplyListener skinApplyListener) {
        if (applyListeners != null && applyListeners.size() > 0) {
            applyListeners.remove(skinApplyListener);
        }
    }

    public void register(SkinApplyListener skinApplyListener) {
        addApplyListener(skinApplyListener);
    }

    public void unregister(SkinApplyListener skinApplyListener) {
        removeApplyListener(skinApplyListener);
    }

    /**
     * The observer's host activity is skinned now and on later applies.
     */
    public void register(SkinObserver observer) {
        Activity activity = observer.getHostActivity();
        if (activity != null) {
            registerActivity(activity);
            // Until an apk is loaded this call returns at once; the later applyAllSkins still
            // reaches the activity because it has been registered.
            applyApkSkin(activity);
        }
    }

    public void unregister(SkinObserver observer) {
        // The host activity stays registered until it is removed (removeActivity); the observer
        // holds nothing else.
    }

    public void loadApkSkin(boolean applyAll) {
        Timber.d("SkinManager.loadApkSkin");
        boolean needLoadApkSkin = false;
        SkinInfo skinInfo = SkinStorage.getSkinInfo();
        if (ClientConfigManager.getInstance().isNewUiTheme()) {
            // This check can delete a mismatched apk and clear the stored info before the decision
            // below.
            if (SkinDownloadManager.getInstance(context).checkSkinApkFile(skinInfo)) {
                needLoadApkSkin = true;
            }
        }
        Timber.d("SkinManager.loadApkSkin, needLoadApkSkin = " + needLoadApkSkin);
        if (!needLoadApkSkin) {
            // With no usable apk, a forced fetch runs, bypassing the two-hour limit, so a valid
            // skin can be downloaded.
            SkinDownloadManager.getInstance(context).tryFetchSkinApkInfo(true);
            return;
        }

        // Resources from an earlier load are reused, and only the loaded flag is set again; this
        // is the path taken after restoreDefaultSkin.
        if (!hasNoApkResources()) {
            Timber.d("SkinManager.loadApkSkin, mSkinApkResourceManager is not null");
            hasSkinApkLoaded = true;
            if (applyAll) {
                applyAllSkins();
            }
            return;
        }

        doLoadApkSkin(applyAll);
    }

    public void applyApkSkin(Context context) {
        if (context instanceof Activity) {
            applyApkSkin((Activity) context);
        }
    }

    public void applyApkSkin(Activity activity) {
        Timber.d("SkinManager.applyApkSkin, activity = " + activity);
        if (activity == null || !isApkSkinEnabled() || hasNoApkResources()) {
            Timber.d("SkinManager.applyApkSkin, can not apply ApkSkin");
            return;
        }

        applyToActivity(activity);

        // Listeners are refreshed even when applyToActivity returned early because the activity
        // was already skinned.
        for (SkinApplyListener skinApplyListener : applyListeners) {
            if (skinApplyListener.getActivity() == activity) {
                skinApplyListener.refreshSkin();
            }
        }
    }

    public boolean isApkSkinEnabled() {
        return hasSkinApkLoaded && ClientConfigManager.getInstance().isNewUiTheme();
    }

    public SkinResources getSkinResources() {
        if (hasSkinApkLoaded && apkResources != null) {
            return apkResources;
        }

        if (defaultResources == null) {
            // The host app's own resources are wrapped once and reused whenever no apk skin is
            // active.
            defaultResources = new SkinResources(context.getResources(), context.getPackageName());
        }
        return defaultResources;
    }

    public void removeActivity(Context context) {
        if (context instanceof Activity) {
            removeActivity((Activity) context);
        }
    }

    public void restoreDefaultSkin() {
        Timber.d("SkinManager.restoreDefaultSkin");
        // Clearing the loaded flag makes getSkinResources return host resources, and clearing the
        // applied flags makes applyAllSkins skin every activity again.
        resetState();
        applyAllSkins();
    }

    /**
     * 判断是否存在皮肤包资源
     */
    public boolean hasNoApkResources() {
        return apkResources == null;
    }

    /**
     * 加载皮肤包
     */
    final boolean loadApkSkinInternal() throws Exception {
        Timber.d("SkinManager.loadApkSkinInternal");
        // AssetManager.addAssetPath is called by reflection to point a new asset manager at the
        // skin apk.
        AssetManager assetManager = AssetManager.class.newInstance();
        Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
        String apkPath = SkinFilePaths.getSkinApkPath(context);
        if (!TextUtils.isEmpty(apkPath)) {
            addAssetPath.invoke(assetManager, apkPath);

            Resources hostRes = context.getResources();
            // Host display metrics and configuration are passed in, so density and configuration
            // qualifiers resolve as they do in the host.
            resources = new Resources(assetManager, hostRes.getDisplayMetrics(), hostRes.getConfiguration());
            apkResources = new SkinResources(resources, SkinFilePaths.PACKAGE_NAME);

            hasSkinApkLoaded = true;
        } else {
            hasSkinApkLoaded = false;
        }
        Timber.d("SkinManager.loadApkSkinInternal, mHasSkinApkLoaded = " + hasSkinApkLoaded);
        return hasSkinApkLoaded;
    }

    /**
     * 异步加载资源完成回调
     */
    public interface OnLoadCompleteListener {
        void onLoadComplete();
    }

    /**
     * Called only after an asynchronous load started with applyAll false.
     */
    OnLoadCompleteListener loadListener;

    public void clearLoadListener() {
        if (loadListener != null) {
            loadListener = null;
        }
    }

    public void setLoadListener(OnLoadCompleteListener loadCompleteListener) {
        this.loadListener = loadCompleteListener;
    }

    private boolean isSkinApkValid() {
        String apkPath = SkinFilePaths.getSkinApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }

        // The file must exist and parse as a package named SkinFilePaths.PACKAGE_NAME; otherwise
        // loading stops here.
        if (!new File(apkPath).exists()) {
            return false;
        }

        PackageInfo packageInfo = getApkPackageInfo(apkPath);

        if (packageInfo == null) {
            Timber.d("SkinManager.validSkinApk, PackageInfo is null");
            return false;
        }

        if (!packageInfo.packageName.equals(SkinFilePaths.PACKAGE_NAME)) {
            Timber.d("SkinManager.validSkinApk, packageName is not correct");
            return false;
        }

        return true;
    }

    private PackageInfo getApkPackageInfo(String apkFile) {
        // This returns null for a file that cannot be parsed as a package, which the caller treats
        // as invalid.
        return context.getPackageManager().getPackageArchiveInfo(apkFile, PackageManager.GET_ACTIVITIES);
    }

    private void doLoadApkSkin(boolean applyAll) {
        Timber.d("SkinManager.doLoadApkSkin");
        if (!isSkinApkValid()) {
            Timber.d("SkinManager.doLoadApkSkin, validSkinApk result is false");
            // An invalid apk ends the load without calling loadListener or applying skins.
            return;
        }
        ThreadPlus.submitRunnable(new LoadApkSkinTask(this, applyAll));
    }

    private void resetState() {
        // apkResources is kept, so hasNoApkResources stays false and a later loadApkSkin can turn
        // the skin back on without reloading.
        hasSkinApkLoaded = false;
        appliedActivities.clear();
    }

    final void applyAllSkins() {
        for (Activity activity : activities) {
            applyToActivity(activity);
        }

        for (SkinApplyListener applyListener : applyListeners) {
            // Every listener is refreshed here, whatever activity it belongs to.
            applyListener.refreshSkin();
        }
    }

    private void applyToActivity(Activity activity) {
        Timber.d("SkinManager.apply, activity = " + activity);
        Boolean applied = appliedActivities.get(activity);
        // An activity already marked as applied is skipped, so repeated applies do no work.
        if (applied != null && applied) {
            return;
        }

        List<SkinView> skinViews;

        // 获取皮肤View列表
        if (viewsByActivity.get(activity) == null) {
            skinViews = collectSkinViews(activity);
        } else {
            skinViews = getLiveReferences(viewsByActivity.get(activity));
            // When any cached view has been collected, the whole list is gathered again from the
            // activity.
            if (skinViews == null || skinViews.size() == 0) {
                skinViews = collectSkinViews(activity);
            }
        }

        // 依次应用皮肤
        if (skinViews == null || skinViews.size() == 0) {
            // An activity with no skinnable views is not marked as applied, so the next apply
            // collects its views again.
            return;
        }

        for (SkinView view : skinViews) {
            if (view != null && view.view != null) {
                Timber.d("SkinManager.pply, skinView.view.getClass().getName() = " + view.view.getClass().getName());
            }
            view.applySkin();
        }
        // The activity is marked only after all of its views have been skinned.
        appliedActivities.put(activity, true);
    }

    private List<SkinView> collectSkinViews(Activity activity) {
        List<SkinView> skinViews = SkinViewCollector.collectActivityViews(activity);
        viewsByActivity.put(activity, toWeakReferences(skinViews));
        return skinViews;
    }

    private <T> List<T> getLiveReferences(List<WeakReference<T>> references) {
        // The result is all or nothing. Example: with three references and one cleared, null is
        // returned and the caller collects all views again.
        if (references == null || references.size() == 0) {
            return null;
        }
        List<T> targets = new ArrayList<>(references.size());
        for (WeakReference<T> ref : references) {
            T target = ref.get();
            if (target == null) {
                return null;
            }
            targets.add(target);
        }
        return targets;
    }

    private <T> List<WeakReference<T>> toWeakReferences(List<T> targets) {
        // An empty list is stored as null, which applyToActivity reads as having no cache and
        // collects again.
        if (targets == null || targets.size() == 0) {
            return null;
        }
        List<WeakReference<T>> references = new ArrayList<>(targets.size());
        for (T target : targets) {
            references.add(new WeakReference<>(target));
        }
        return references;
    }

    /**
     * A static nested class holds the manager explicitly. The load runs on a worker thread, and
     * completion is posted to the main handler so that views are touched only on the main thread.
     */
    static class LoadApkSkinTask implements Runnable {
        final SkinManager skinManager;
        final boolean applyAll;

        LoadApkSkinTask(SkinManager manager, boolean applyAll) {
            this.skinManager = manager;
            this.applyAll = applyAll;
        }

        @Override
        public void run() {
            try {
                skinManager.loadApkSkinInternal();
                // The notifier is posted whatever loadApkSkinInternal returns; only an exception
                // stops it.
                Framework.getMainHandler().post(new LoadCompleteNotifier(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static class LoadCompleteNotifier implements Runnable {
            final LoadApkSkinTask task;

            LoadCompleteNotifier(LoadApkSkinTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                // applyAll chooses between applying every skin and the single completion callback;
                // the two are never both done.
                if (task.applyAll) {
                    task.skinManager.applyAllSkins();
                } else {
                    OnLoadCompleteListener listener = task.skinManager.loadListener;
                    if (listener != null) {
                        listener.onLoadComplete();
                    }
                }
            }
        }
    }

    private static class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, and JVM class
         * initialization creates the one instance safely across threads.
         */
        static SkinManager instance = new SkinManager();
    }
}
