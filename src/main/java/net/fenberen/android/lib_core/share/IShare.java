/*
 * A single share action: share starts it, and handleResult receives the Activity result that
 * follows.
 */
package net.fenberen.android.lib_core.share;

import android.app.Activity;
import android.content.Intent;

public interface IShare {
    void share(Activity activity, IShareListener listener);
    void handleResult(int requestCode, int resultCode, Intent data);
}
