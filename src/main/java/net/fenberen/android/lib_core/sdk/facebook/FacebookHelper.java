/*
 * Initialises the Facebook SDK with the app context and turns on SDK debug output in every build
 * type.
 */
package net.fenberen.android.lib_core.sdk.facebook;

import com.facebook.FacebookSdk;

import net.fenberen.android.lib_core.Framework;

/**
 * 初始化 FacebookSDK
 */
public class FacebookHelper {

    public static void initFacebookSdk() {
        FacebookSdk.sdkInitialize(Framework.getApp());
        FacebookSdk.setIsDebugEnabled(true);
    }
}
