/*
 * Sends the device's Firebase instance ID token to the backend through DokiApi and tracks whether
 * the latest send worked. submitCurrentToken looks the token up asynchronously and hands it to
 * submitToken. submitToken skips empty tokens and otherwise records the API result in
 * submitSucceeded, which the listener service reads to decide whether to resend after
 * reconnecting. fetchToken is a separate synchronous lookup that returns null when it throws.
 * Results are reported as analytics events under the FCMUtils category.
 */
package net.fenberen.android.dokidoki.fcm;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;

import logging.log.Logger2;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.StringUtils;

public class FcmUtils {
    /**
     * This starts as true, so a network event does not resend until a submission has failed.
     * onFail sets it to false and onSuccess sets it back to true.
     */
    public static boolean submitSucceeded = true;

    /**
     * The token reaches submitToken only through the success listener, so a failed instance ID
     * lookup sends nothing and leaves submitSucceeded as it was.
     */
    public static void submitCurrentToken(final String source) {
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                submitToken(source, instanceIdResult.getToken());
            }
        });
    }

    public static void submitToken(final String source, final String token) {
        Logger2.d("submitTokenAsync, token = " + token);
        // An empty token is logged as a failure event and never sent, and submitSucceeded is left
        // unchanged.
        if (StringUtils.isEmpty(token)) {
            Logger.onEvent("FCMUtils", "submit_token_async", "fail_token_empty");
            return;
        }
        DokiApi.submitPushToken(token, true, source, new ApiCallback<Object>() {
            @Override
            public void onFail(Throwable exception) {
                if (exception != null) {
                    Logger2.d("submitTokenAsync->onFailure : " + exception.getMessage());
                    // When the exception has no message, its toString is logged instead, so the
                    // event still identifies the error type.
                    if (TextUtils.isEmpty(exception.getMessage())) {
                        Logger.onEvent("FCMUtils", "submit_token_async", "message null" + "|" + exception.toString());
                    } else {
                        Logger.onEvent("FCMUtils", "submit_token_async", exception.getMessage());
                    }

                } else {
                    Logger2.d("submitTokenAsync->onFailure : error is null");
                    Logger.onEvent("FCMUtils", "submit_token_async", "error_null");
                }

                submitSucceeded = false;
            }

            @Override
            public void onSuccess(Object data) {
                Logger2.d("submitTokenAsync : onSuccess");
                Logger.onEvent("FCMUtils", "submit_token_async", "success");
                submitSucceeded = true;
            }
        });
    }

    public static String fetchToken() {
        String token = null;
        try {
            FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
            Logger2.d("FCMUtils getTokenAsync getInstanceIDInstance instanceID = %s", instanceId);
            // The lookup runs synchronously on the calling thread. Any Throwable is caught, logged
            // with its message, and leaves token as null.
            token = instanceId.getToken();
            logEvent("get_token_async", "success", token);
        } catch (Throwable e) {
            Logger2.d("FCMUtils getTokenAsync fail e = %s", e);
            logEvent("get_token_async", "error", e.getMessage());
        }
        Logger2.d("FCMUtils getTokenAsync getToken token = %s", token);
        return token;
    }

    private static void logEvent(String event, String result, String extra) {
        HashMap<String, String> map = new HashMap<>();
        map.put("extra", extra);
        Logger.onEvent("FCMUtils", event, result, map);
    }
}
