package net.fenberen.android.lib_core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import net.fenberen.android.lib_core.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.Collections;
import java.util.List;

/**
 * Home screen shortcuts: the launcher's favorites provider tells whether a shortcut of a name is
 * already there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, shadows = AppUtilsShortcutTest.LauncherPackageManager.class)
public class AppUtilsShortcutTest {

    private static final String LAUNCHER = "com.android.launcher3";
    private static final String AUTHORITY = "com.android.launcher3.settings";

    /** The launcher's favorites, read with its READ_SETTINGS permission. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class LauncherPackageManager extends ShadowApplicationPackageManager {
        @Implementation
        protected List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
            ProviderInfo provider = new ProviderInfo();
            provider.authority = AUTHORITY;
            provider.readPermission = "com.android.launcher3.permission.READ_SETTINGS";
            return LAUNCHER.equals(processName) ? Collections.singletonList(provider) : null;
        }
    }

    /** Holds one shortcut, "Doki". */
    public static class Favorites extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"title"});
            if ("Doki".equals(args[0])) {
                cursor.addRow(new Object[] {"Doki"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aShortcutTheLauncherHoldsIsFound() {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = LAUNCHER;
        home.activityInfo.name = LAUNCHER + ".Launcher";
        home.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        Robolectric.setupContentProvider(Favorites.class, AUTHORITY);

        assertTrue(AppUtils.hasShortcut(context, "Doki"));
        assertFalse(AppUtils.hasShortcut(context, "Other"));
    }

    @Test
    public void aLauncherActivityWithoutALabelTakesTheApplicationLabel() {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.installShortcut(context, context.getPackageName());

        Intent install = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                install = sent;
            }
        }
        assertNotNull(install);
        assertEquals(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString(),
                install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }
}
