/*
 * Offers the text to any app accepting text/plain, through a system chooser titled with the
 * share-profile string. Errors while building or starting it go to onError, and success is not
 * reported.
 */
package net.fenberen.android.lib_core.share.mail;

import android.app.Activity;
import android.content.Intent;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.share.IShare;
import net.fenberen.android.lib_core.share.IShareListener;
import net.fenberen.android.lib_core.util.ResUtils;

public class MoreShare implements IShare {

    private String mContent;

    public MoreShare(String content) {
        mContent = content;
    }

    @Override
    public void share(Activity activity, IShareListener listener) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, mContent);

            // Wrapping the intent in a chooser makes the system list every matching app, even when
            // one is set as default.
            activity.startActivity(Intent.createChooser(intent, ResUtils.getString(R.string.Profile_ShareProfile)));
        } catch (Exception e) {
            listener.onError(e);
        }
    }

    /**
     * No result is expected, because the chooser is started without a request code.
     */
    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }
}
