// Stand-in for the LINE SDK (not served): only the members this app calls.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;

/**
 * The LINE login screen is not part of this build: the login intent names an action that only the
 * LINE SDK's activity handles, so starting it fails unless something on the device answers it.
 * A result intent carries "response_code" (a LineApiResponseCode name) and, on success,
 * "access_token".
 */
public class LineLoginApi {

    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_RESPONSE_CODE = "response_code";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";

    public static Intent getLoginIntent(Context context, String channelId) {
        if (TextUtils.isEmpty(channelId) || "null".equals(channelId)) {
            throw new IllegalArgumentException("LINE channel id is not set");
        }
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            // The login screen was left without a result.
            return new LineLoginResult(LineApiResponseCode.CANCEL, null);
        }
        LineApiResponseCode code;
        try {
            code = LineApiResponseCode.valueOf(intent.getStringExtra(EXTRA_RESPONSE_CODE));
        } catch (Exception e) {
            code = LineApiResponseCode.INTERNAL_ERROR;
        }
        String token = intent.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (code == LineApiResponseCode.SUCCESS && TextUtils.isEmpty(token)) {
            code = LineApiResponseCode.INTERNAL_ERROR;
        }
        LineCredential credential = code == LineApiResponseCode.SUCCESS
                ? new LineCredential(new LineAccessToken(token)) : null;
        return new LineLoginResult(code, credential);
    }
}
