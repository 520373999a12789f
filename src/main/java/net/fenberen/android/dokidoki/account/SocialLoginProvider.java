/*
 * Contract for a provider that starts login from an activity and consumes its activity result.
 */
package net.fenberen.android.dokidoki.account;

import android.app.Activity;
import android.content.Intent;

public interface SocialLoginProvider {
    void login(Activity activity, LoginListener callback, String waPath);
    void handleResult(int requestCode, int resultCode, Intent data);
}
