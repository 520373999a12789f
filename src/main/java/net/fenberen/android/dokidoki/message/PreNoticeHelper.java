/*
 * Static helpers for scheduled live notices: time formatting and rounding, brace-placeholder
 * substitution in location strings, merging cached and fetched notice lists, and opening notice
 * screens. Times on notice items are epoch seconds, while the rounding helpers take and return
 * milliseconds. The shared date formatter and the singleton are created lazily on first use, with
 * no locking. The dialog entry point checks login, a stored preference flag and notification
 * permission in that order before calling the API.
 */
package net.fenberen.android.dokidoki.message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.prenotice.presenter.PreNoticeDialog;
import net.fenberen.android.dokidoki.prenotice.presenter.PreNoticeEditFragment;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.prenotice.model.CheckPreNoticePermissionResponse;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.dokidoki.prenotice.profile.ProfilePreNoticeFragment;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.NetworkUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

public class PreNoticeHelper {

    /**
     * Shared by formatTime and formatTimeDefault, so both produce the same "MM月dd日 HH:mm" pattern
     * in the default locale and time zone.
     */
    private static SimpleDateFormat dateFormat;
    private static PreNoticeHelper instance;

    /**
     * Orders items by ascending mStartTime, returning only -1, 0 or 1; it dereferences both items,
     * so lists must be free of nulls before sorting.
     */
    static Comparator<PreNoticeItem> startTimeComparator = new Comparator<PreNoticeItem>() {
        @Override
        public int compare(PreNoticeItem lhs, PreNoticeItem rhs) {
            if (lhs.mStartTime > rhs.mStartTime) {
                return 1;
            } else if (lhs.mStartTime == rhs.mStartTime) {
                return 0;
            } else {
                return -1;
            }
        }
    };

    private PreNoticeHelper() {

    }

    /**
     * Takes epoch seconds and multiplies by 1000 for Date; any exception is printed and an empty
     * string is returned.
     */
    public static String formatTime(long sec) {
        String timeStr = "";
        try {
            Date date = new Date(sec * 1000);
            timeStr = getDateFormat().format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    public static SimpleDateFormat getDateFormat() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        }
        return dateFormat;
    }

    /**
     * Lazy singleton with no synchronization; clearInstance resets it so the next call builds a
     * fresh instance.
     */
    public static PreNoticeHelper getInstance() {
        if (instance == null) {
            instance = new PreNoticeHelper();
        }
        return instance;
    }

    public static void openOwnProfile() {
        // Stops here when loginIfNeeded returns true, and again below when the current user fails
        // User.isValid.
        if (AccountManager.getInstance().loginIfNeeded("schedule")) {
            return;
        }

        User user = AccountManager.getInstance().getCurrentUser();
        if (!User.isValid(user)) {
            return;
        }

        DokiBaseActivity.getTopActivity().startFromRoot(ProfilePreNoticeFragment.newInstance(user.uid));
    }


    /**
     * True only when the start time is strictly later than the next local midnight; an item
     * starting exactly at that midnight returns false, and null returns false.
     */
    public static boolean isStartAfterToday(PreNoticeItem preNoticeItem) {
        if (preNoticeItem == null) {
            return false;
        }
        // Truncated to whole seconds so the cutoff comparison uses the same unit as mStartTime.
        long nowSeconds = System.currentTimeMillis() / 1000;
        // Day boundaries are computed in the local time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowSeconds * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long today = calendar.getTimeInMillis() / 1000;//当天24点的秒级时间戳

        return preNoticeItem.mStartTime > today;
    }


    //默认时间格式
    public static String formatTimeDefault(long sec) {
        String timeStr = "";
        try {
            Date date = new Date(sec * 1000);
            timeStr = getDateFormat().format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    //加1小时后按整10分钟取整：余数超过1分钟则向上取整，否则向下取整
    public static Date roundStartTime(long time) {
        long interval = 10 * 60 * 1000;//10分钟
        long node = 60 * 60 * 1000;//1小时偏移

        // Example: 10:23:30 plus one hour is 11:23:30, whose remainder of 3:30 exceeds a minute,
        // so it rounds up to 11:30; 10:20:45 becomes 11:20:45, remainder 45 s, so it drops to
        // 11:20.
        return roundTime(time, interval, node);
    }

    //打开主播预告信息
    public static void openProfile(String uid) {
        if (StringUtils.isEmpty(uid)) {
            return;
        }

        DokiBaseActivity.getTopActivity().startFromRoot(ProfilePreNoticeFragment.newInstance(uid));
    }


    /**
     * All three arguments share one unit, milliseconds, and the result is a multiple of gapTime
     * counted from the epoch; a remainder of exactly 60 seconds still rounds down, because the
     * test is strictly greater than.
     */
    public static Date roundTime(long time, long gapTime, long baseline) {
        long t = time + baseline;
        long remainder = t % gapTime;

        long roundLongTime = t;
        if (remainder > 60 * 1000) {
            //向上取整数
            long gapNum = t / gapTime + 1;
            roundLongTime = gapNum * gapTime;
        } else {
            roundLongTime -= remainder;
        }
        return new Date(roundLongTime);
    }

    /**
     * The greedy pattern spans from the first '{' to the last '}' and needs at least one character
     * between them, so "a{123}b" yields "123"; no match, or a null location raising an exception
     * that is caught, yields "".
     */
    public static String extractPlaceholder(String location) {
        String taggedTimeStr = "";
        try {
            Pattern pTime = Pattern.compile("\\{(.+)\\}");
            Matcher mTime = pTime.matcher(location);
            if (mTime.find()) {
                taggedTimeStr = mTime.group();
                if (taggedTimeStr.length() > 1) {
                    taggedTimeStr = taggedTimeStr.substring(1, taggedTimeStr.length() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taggedTimeStr;
    }

    /**
     * Does nothing for a null activity or when login is triggered. The edit page is reached only
     * after the guide dialog has been shown once and notifications are enabled; otherwise the
     * guide dialog is shown.
     */
    public static void showPreNoticeDialog(final BaseActivity baseActivity) {
        if (baseActivity == null) {
            return;
        }

        if (AccountManager.getInstance().loginIfNeeded("schedule")) {
            return;
        }

        boolean hasPermission = CommonUtils.isNotificationEnabled(baseActivity);
        if (Preference.getBoolean("has_dialog_show", false) && hasPermission) {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showToast(baseActivity.getResources().getString(R.string.Tip_NoNetwork));
                return;
            }
            //满足条件，去预约直播页
            DokiApi.checkPreNoticePermission(new ApiCallback<CheckPreNoticePermissionResponse>() {
                @Override
                public void onSuccess(CheckPreNoticePermissionResponse models) {
                    // Re-checks the page, since the response can arrive after the user has left
                    // the activity.
                    if (models != null && baseActivity != null && baseActivity.isPageValid()) {
                        PreNoticeEditFragment mPreNoticeEditFragment = PreNoticeEditFragment.newInstance(models.mPreNoticeId, models.mCoverUrl);
                        baseActivity.startFromRoot(mPreNoticeEditFragment);
                    }
                }

                @Override
                public boolean allowResponse() {
                    // Returning false once the activity is finishing stops the response from being
                    // handled.
                    return baseActivity != null && !baseActivity.isFinishing();
                }

                @Override
                public void onFail(Throwable throwable) {
                    ToastHelper.show(throwable.getMessage());
                }
            });
        } else {
            //弹窗引导
            PreNoticeDialog preNoticeDialog = new PreNoticeDialog(baseActivity);
            // Stored before the dialog is shown, so the next call takes the API path if
            // notification permission is granted by then.
            Preference.putBoolean("has_dialog_show", true);
            preNoticeDialog.show();
        }
    }

    /**
     * 合并本地缓存的预告列表和拉取到的预告列表
     *
     * @param local  本地缓存
     * @param server 返回的预告列表
     * @param merge  当正在获取预告列表时外部新增的
     */
    public static List<PreNoticeItem> mergeNotices(List<PreNoticeItem> local, List<PreNoticeItem> server, boolean merge) {

        // On null input it returns a new empty list, not local; in every other case local itself
        // is modified in place and returned.
        if (local == null || server == null) {
            return new ArrayList<>();
        }

        if (local.isEmpty()) {
            // With an empty local list the server items are copied unfiltered, including
            // duplicates; null items are removed before sorting.
            local.addAll(server);
        } else {
            // Ids already present locally, plus every server id that gets added, so later server
            // duplicates of the same id are skipped.
            HashSet<Object> localIds = new HashSet<>(local.size() + server.size() / 2);
            for (PreNoticeItem n : local) {
                if (n != null) {
                    localIds.add(n.mId);
                }
            }
            // Walking the server list backwards while inserting at index 0 keeps server order at
            // the head: local [X] with server [A, B] becomes [A, B, X].
            if (merge) {
                for (int i = server.size() - 1; i >= 0; i--) {
                    PreNoticeItem n = server.get(i);
                    if (n != null && !localIds.contains(n.mId)) {
                        localIds.add(n.mId);
                        local.add(0, n);
                    }
                }
            } else {
                // Without merge, new server items are appended after the cached ones in server
                // order.
                for (PreNoticeItem n : server) {
                    if (n != null && !localIds.contains(n.mId)) {
                        localIds.add(n.mId);
                        local.add(n);
                    }
                }
            }
        }

        local.removeAll(Collections.singleton(null));
        // Collections.sort is stable, so items with equal start times keep the order built above.
        Collections.sort(local, startTimeComparator);
        return local;
    }

    /**
     * Replaces the braced placeholder, taken as epoch seconds, with the formatted time, keeping
     * the text around it. A string with no placeholder returns "", and so does one whose
     * placeholder is not a number, because Long.valueOf throws and the exception is caught.
     */
    public static String replaceTimePlaceholder(String location) {
        String locationStr = "";
        try {
            Pattern pTime = Pattern.compile("\\{(.+)\\}");
            Matcher mTime = pTime.matcher(location);
            if (mTime.find()) {
                String placeholder = extractPlaceholder(location);
                String timeStr = formatTimeDefault(Long.valueOf(placeholder));
                locationStr = location.substring(0, mTime.start()) + timeStr + location.substring(mTime.end());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationStr;
    }


    /**
     * Clears the shared static instance, not only this object.
     */
    public void clearInstance() {
        instance = null;
    }
}
