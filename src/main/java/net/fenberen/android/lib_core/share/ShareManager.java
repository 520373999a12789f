/*
 * Singleton dispatcher for sharing. share picks an IShare implementation from the platform
 * constant, keeps it in mShare and starts it. onActivityResult forwards the host Activity's result
 * to that instance and then clears it. Only one mShare is held, so a second share started before
 * the first one's result arrives replaces it, and the result then reaches the newer instance. Any
 * exception thrown while building or starting a share goes to the listener's onError instead of
 * the caller.
 */
package net.fenberen.android.lib_core.share;

import android.app.Activity;
import android.content.Intent;

import net.fenberen.android.lib_core.share.bean.LineShareBean;
import net.fenberen.android.lib_core.share.clipboard.ClipboardShare;
import net.fenberen.android.lib_core.share.facebook.FacebookShare;
import net.fenberen.android.lib_core.share.line.LineShare;
import net.fenberen.android.lib_core.share.mail.MailShare;
import net.fenberen.android.lib_core.share.mail.MoreShare;
import net.fenberen.android.lib_core.share.sms.SMSShare;
import net.fenberen.android.lib_core.share.twitter.TwitterShare;

/**
 * 目前只支持单活动 分享
 */
public class ShareManager {

    public static final int PLATFORM_NULL = -1;
    public static final int PLATFORM_FACEBOOK = 0;
    public static final int PLATFORM_TWITTER = 1;
    public static final int PLATFORM_LINE = 2;
    public static final int MAIL = 3;
    public static final int SMS = 4;
    public static final int CLIPBOARD = 5;
    public static final int MORE = 6;

    /**
     * The pending share that is waiting for its Activity result: share sets it and
     * onActivityResult clears it.
     */
    public IShare mShare;

    private static ShareManager sInstance;

    /**
     * Creates the instance lazily on the first call. The null check is repeated inside the lock so
     * that two racing callers build only one instance.
     */
    public static ShareManager getInstance() {
        if (sInstance == null) {
            synchronized (ShareManager.class) {
                if (sInstance == null) {
                    sInstance = new ShareManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The host Activity must forward its onActivityResult here. After one delivery mShare is
     * cleared, so further results are ignored until the next share.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mShare != null) {
            mShare.handleResult(requestCode, resultCode, data);
            mShare = null;
        }
    }

    public void share(Activity activity, int platform, String content, IShareListener listener) {
        // Text-only overload that passes null for the image path, caption, link and Line bean.
        share(activity, platform, null, null, null, content, listener);
    }

    public void share(Activity activity, int platform, String shareImagePath, String caption, String link, String content,
                      IShareListener listener) {
        // Passes a null LineShareBean.
        share(activity, platform, shareImagePath, caption, link, content, null, listener);
    }

    /**
     * @param platform one of the platform constants of ShareManager
     * @param shareImagePath image path, used by Facebook and Twitter
     * @param caption caption, used by Facebook, Twitter and Line
     * @param link link, used by Facebook and Line
     * @param content text content
     * @param lineShareBean package info for LineShare
     * @param listener callback
     */
    public void share(Activity activity, int platform, String shareImagePath, String caption, String link, String content,LineShareBean lineShareBean,
                      IShareListener listener) {
        try {
            // Each case passes only the fields that platform takes. For example, Twitter gets the
            // image, caption and content but no link, while mail, SMS, clipboard and more get the
            // content alone.
            switch (platform) {
                case PLATFORM_FACEBOOK:
                    mShare = new FacebookShare(shareImagePath, caption, link, content);
                    break;
                case PLATFORM_TWITTER:
                    mShare = new TwitterShare(shareImagePath, caption, content);
                    break;
                case PLATFORM_LINE:
                    mShare = new LineShare(link, caption, content,lineShareBean);
                    break;
                case MAIL:
                    mShare = new MailShare(content);
                    break;
                case SMS:
                    mShare = new SMSShare(content);
                    break;
                case CLIPBOARD:
                    mShare = new ClipboardShare(content);
                    break;
                case MORE:
                    mShare = new MoreShare(content);
                    break;
            }

            // A platform value with no case, such as PLATFORM_NULL, leaves mShare as it was. If
            // mShare is null, this call throws and the listener receives onError.
            mShare.share(activity, listener);

        } catch (Exception e) {
            // With a null listener, the failure is dropped silently.
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

}
