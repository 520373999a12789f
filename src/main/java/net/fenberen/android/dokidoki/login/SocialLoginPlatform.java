/*
 * Contract for starting a platform bind and receiving the activity result it causes.
 */
package net.fenberen.android.dokidoki.login;

import android.app.Activity;
import android.content.Intent;

public interface SocialLoginPlatform {
    void login(Activity activity, BindCallback callback);

    void handleResult(int requestCode, int resultCode, Intent data);
}
