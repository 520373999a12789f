package net.fenberen.android.lib_core.share.sms;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import net.fenberen.android.lib_core.share.IShare;
import net.fenberen.android.lib_core.share.IShareListener;

/**
 * Opens the SMS app with the text filled in; the SMS app gives no result.
 */
public class SMSShare implements IShare {

    private final String mContent;

    public SMSShare(String content) {
        mContent = content;
    }

    @Override
    public void share(Activity activity, IShareListener listener) {
        try {
            // smsto: with no number lets the user pick the recipient; sms_body carries the text.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", mContent);
            activity.startActivity(intent);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }
}
