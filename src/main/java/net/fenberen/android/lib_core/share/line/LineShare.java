/*
 * Shares plain text by sending an ACTION_SEND intent aimed directly at a known activity of an
 * installed line app. With no bean, the first table row whose package is installed is used; the
 * standard package gets a second activity to try if the first fails to start. With a bean, its
 * package lists are matched against installed packages, and its standard list is tried entry by
 * entry. Every path records in mSuccess whether a launch returned without throwing. A failed
 * launch is reported to the listener stored by share, and handleResult only clears that flag for
 * request code 6.
 */
package net.fenberen.android.lib_core.share.line;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

import net.fenberen.android.lib_core.share.IShare;
import net.fenberen.android.lib_core.share.IShareListener;
import net.fenberen.android.lib_core.share.bean.LineShareBean;

public class LineShare implements IShare {

    /**
     * 各个line平台的apk包名 和 可以被外部app调用的activity list
     */
    private static final String[][] sPackages = new String[][] { {
            "jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity" },
            {"jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity"},
            {"com.linecorp.linelite", "com.linecorp.linelite.ui.android.share.SelectShareActivity"},
            {"com.linecorp.lineat.android", "com.linecorp.lineat.android.activity.LineAtLaunchFromOtherAppActivity"}};

    private static final String STANDARD_VERSION_PACKAGE = "jp.naver.line.android";
    /**
     * Request code for the share launch; handleResult ignores results with any other code.
     */
    private static final int SHARE_REQUEST_CODE = 6;
    private String mContent;
    private String mImageUrl;
    private String mTitle;
    /**
     * When non-null, startLine takes its packages and activities from this bean instead of the
     * static table.
     */
    private LineShareBean mLineBean;
    /**
     * Set to true once startActivityForResult returns without throwing. Cleared on a failed
     * attempt or by a matching result.
     */
    private boolean mSuccess;

    /**
     * Stored by share before startLine runs, because every failure path calls onError on it.
     */
    private IShareListener mIShareListener;

    public LineShare(String title, String imageUrl, String content, LineShareBean lineBean) {
        mContent = content;
        mImageUrl = imageUrl;
        mTitle = title;
        mLineBean = lineBean;
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != SHARE_REQUEST_CODE) return;
        if (!mSuccess) return;//有可能是linme跳转失败
        if (mIShareListener == null) return;
        // Clearing the flag means a later result with the same code is ignored until another
        // launch succeeds.
        mSuccess = false;
    }

    @Override
    public void share(Activity activity, IShareListener listener) {
        // This must be assigned before startLine, which may report errors synchronously.
        mIShareListener = listener;
        startLine(activity);
    }

    private void startLine(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        Intent intent;
        ComponentName comp = null;
        if (mLineBean == null) {
            // res is never null, because the lookup falls back to the first table row.
            String[] res = getLinePackageName(activity);

            if (STANDARD_VERSION_PACKAGE.equals(res[0])) {

                try {
                    // A null launch intent falls back to an empty one. Action, type, extras and
                    // component are set below, so the intent is aimed only at the chosen activity.
                    intent = pm.getLaunchIntentForPackage(STANDARD_VERSION_PACKAGE);

                    if (intent == null) {
                        intent = new Intent();
                    }
                    // Row 0 holds the first of the two activities listed for the standard package.
                    comp = new ComponentName(STANDARD_VERSION_PACKAGE, sPackages[0][1]);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
                    intent.putExtra(Intent.EXTRA_TEXT, mContent);
                    intent.setComponent(comp);
                    activity.startActivityForResult(intent, 6);
                    // Set only after the start call returned, so an exception skips it.
                    mSuccess = true;
                } catch (Exception e) {
                    // No error is reported yet, because a second activity is still to be tried.
                    mSuccess = false;
                }

                // Example: if row 0's activity cannot be started, the exception lands above and
                // row 1 is tried here. Only if that also fails does the listener hear.
                if (!mSuccess) {

                    try {
                        intent = pm.getLaunchIntentForPackage(STANDARD_VERSION_PACKAGE);
                        if (intent == null) {
                            intent = new Intent();
                        }

                        comp = new ComponentName(STANDARD_VERSION_PACKAGE, sPackages[1][1]);
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
                        intent.putExtra(Intent.EXTRA_TEXT, mContent);
                        intent.setComponent(comp);
                        activity.startActivityForResult(intent, 6);
                        mSuccess = true;
                    } catch (Exception e) {
                        mSuccess = false;
                        mIShareListener.onError(e);
                    }
                }
            } else {
                // Other packages get a single attempt with the activity from their own table row.
                try {
                    intent = pm.getLaunchIntentForPackage(res[0]);

                    if (intent == null) {
                        intent = new Intent();

                    }
                    comp = new ComponentName(res[0], res[1]);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
                    intent.putExtra(Intent.EXTRA_TEXT, mContent);
                    intent.setComponent(comp);
                    activity.startActivityForResult(intent, 6);
                    mSuccess = true;
                } catch (Exception e) {
                    mSuccess = false;
                    mIShareListener.onError(e);
                }
            }
        } else {
            net.fenberen.android.lib_core.share.bean.PackageInfo info = getLinePackageNameByBean(activity);
            // A null info means no listed package is installed. In that case, as for the standard
            // package, the bean's standard list is tried from index 0.
            if (info == null || STANDARD_VERSION_PACKAGE.equals(info.packageName)) {
                startStandVersion(pm, activity, 0);
            } else {
                try {
                    intent = pm.getLaunchIntentForPackage(info.packageName);
                    if (intent == null) {
                        intent = new Intent();
                    }
                    // The target activity comes from the matched bean entry rather than the static
                    // table.
                    comp = new ComponentName(info.packageName, info.activity);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
                    intent.putExtra(Intent.EXTRA_TEXT, mContent);
                    intent.setComponent(comp);
                    activity.startActivityForResult(intent, 6);
                    mSuccess = true;
                } catch (Exception e) {
                    mSuccess = false;
                    mIShareListener.onError(e);
                }

            }
        }
    }

    /**
     * Tries the standardVersion entries from index onward, recursing on each failure. Example:
     * with three entries where the first two throw, attempts run at 0, 1 and 2. The third either
     * launches or its exception goes to onError.
     */
    private void startStandVersion(PackageManager pm, Activity activity, int index) {
        Intent intent;
        try {
            // A null or empty standardVersion throws here and is caught. Example: with an empty
            // list, index becomes 1, which is at least the size 0, so onError fires.
            intent = pm.getLaunchIntentForPackage(mLineBean.standardVersion.get(index).packageName);
            if (intent == null) {
                intent = new Intent();
            }
            ComponentName comp = new ComponentName(mLineBean.standardVersion.get(index).packageName,
                    mLineBean.standardVersion.get(index).activity);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
            intent.putExtra(Intent.EXTRA_TEXT, mContent);
            intent.setComponent(comp);
            activity.startActivityForResult(intent, 6);
            mSuccess = true;
        } catch (Exception e) {
            mSuccess = false;
            ++index;
            // The null check lets a missing list end in onError instead of another exception
            // inside the catch.
            if (mLineBean.standardVersion == null || index >= mLineBean.standardVersion.size()) {
                mIShareListener.onError(e);
            } else {
                startStandVersion(pm, activity, index);
            }
        }
    }

    /**
     * Walks the table in order and, for each row, scans the installed packages, so table order
     * decides priority. If both the standard and the lite package are installed, row 0 wins. Rows
     * 0 and 1 share a package, so row 1 is never returned.
     */
    private String[] getLinePackageName(Context context) {

        try {
            PackageManager pm = context.getPackageManager();
            // Flag 0 asks only for basic package info, which is all that is read.
            List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
            for (String[] packagePair : sPackages) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    String packageName = packageInfos.get(i).packageName;
                    if (packagePair[0].equals(packageName)) {
                        return packagePair;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This row is also returned when nothing matches or the query throws. Callers therefore
        // always get a usable pair.
        return sPackages[0];
    }

    /**
     * 后台获取line版本包名结果集 优先匹配标准版本
     */
    private net.fenberen.android.lib_core.share.bean.PackageInfo getLinePackageNameByBean(Context context) {
        // The outer loop follows the installed-package order, so the first installed package
        // matching any candidate is returned. Only the first standardVersion entry is compared,
        // and it is checked before otherVersion for each package.
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                // This guard keeps an empty standard list from throwing, so otherVersion can still
                // be matched.
                if (mLineBean.standardVersion.size() > 0) {
                    if (mLineBean.standardVersion.get(0).packageName.equals(packageName)) {
                        return mLineBean.standardVersion.get(0);
                    }
                }
                for (net.fenberen.android.lib_core.share.bean.PackageInfo info : mLineBean.otherVersion) {
                    if (packageName.equals(info.packageName)) {
                        return info;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null is also returned if either bean list is null, since the resulting exception is
        // caught above.
        return null;
    }

}
