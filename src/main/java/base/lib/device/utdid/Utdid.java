package base.lib.device.utdid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

/**
 * A stable per-install device id (24 characters, URL-safe base64 of 18 random bytes), created on
 * first use and kept in the app's preferences.
 */
public class Utdid {

    private static final String PREFS = "utdid";
    private static final String KEY = "utdid";

    /**
     * Synchronized so that two first calls in this process cannot create and store different ids.
     */
    public static synchronized String getUtdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            byte[] bytes = new byte[18];
            new SecureRandom().nextBytes(bytes);
            // The first 4 bytes are overwritten with the epoch seconds, big-endian, leaving 14
            // random bytes.
            ByteBuffer.wrap(bytes).putInt(0, (int) (System.currentTimeMillis() / 1000));
            // 18 bytes is a multiple of 3, so this is exactly 24 characters with no padding.
            id = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
