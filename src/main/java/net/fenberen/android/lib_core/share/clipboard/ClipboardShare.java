/*
 * Copies the given text to the system clipboard and then shows a link-copied toast. Nothing is
 * launched, so there is no result to handle.
 */
package net.fenberen.android.lib_core.share.clipboard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.share.IShare;
import net.fenberen.android.lib_core.share.IShareListener;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

public class ClipboardShare implements IShare {

    private String mContent;
    
    public ClipboardShare(String content){
        mContent = content;
    }

    @Override
    public void share(Activity activity, IShareListener listener) {
        try {
            ClipboardManager clipService  = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip has a null label, so only the plain text is stored.
            ClipData clipData = ClipData.newPlainText(null, mContent);
            clipService.setPrimaryClip(clipData);
            // The toast shows only when the lookup and copy did not throw.
            ToastUtils.showToast(ResUtils.getString(R.string.Tip_LinkCopied));
        } catch (Exception e) {
            // Any exception from the service lookup, copy or toast goes to the listener. On
            // success the listener is not called at all.
            listener.onError(e);
        }
    }

    /**
     * No activity is started, so no result ever needs handling here.
     */
    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }

}
