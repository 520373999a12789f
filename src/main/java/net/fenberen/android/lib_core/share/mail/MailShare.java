/*
 * Offers the text to apps through a system chooser titled with the mail-app prompt, using
 * ACTION_SEND and the MIME type "plain/text". Start failures go to the listener's onError, and
 * nothing is reported on success.
 */
package net.fenberen.android.lib_core.share.mail;

import android.app.Activity;
import android.content.Intent;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.share.IShare;
import net.fenberen.android.lib_core.share.IShareListener;
import net.fenberen.android.lib_core.util.ResUtils;

public class MailShare implements IShare {

    private String mContent;
    
    public MailShare(String content){
        mContent = content;
    }

    @Override
    public void share(Activity activity, IShareListener listener) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");
            intent.putExtra(Intent.EXTRA_TEXT, mContent);

            // createChooser makes the system show a picker even when a default handler exists.
            activity.startActivity(Intent.createChooser(intent, ResUtils.getString(R.string.Tip_SelectMailApp)));
        } catch (Exception e) {
            listener.onError(e);
        }
    }

    /**
     * The intent is started with startActivity, not startActivityForResult, so no result arrives
     * here.
     */
    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }

}
