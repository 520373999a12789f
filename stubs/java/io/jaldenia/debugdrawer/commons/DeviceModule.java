// Replacement for the debug drawer library (io.jaldenia.debugdrawer, a renamed io.palaima.debugdrawer;
// not served under this package): the debug page modules this app shows.
package io.jaldenia.debugdrawer.commons;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import io.jaldenia.debugdrawer.TextModule;

import java.util.Map;

/**
 * Device: make, model, Android release, screen.
 */
public class DeviceModule extends TextModule {
    private final Context mContext;

    public DeviceModule(Context context) {
        mContext = context;
    }

    @Override
    protected String getTitle() {
        return "Device";
    }

    @Override
    protected Map<String, String> collect() {
        Map<String, String> map = map();
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        map.put("Make", Build.MANUFACTURER);
        map.put("Model", Build.MODEL);
        map.put("Release", Build.VERSION.RELEASE);
        map.put("API", String.valueOf(Build.VERSION.SDK_INT));
        map.put("Resolution", metrics.widthPixels + "x" + metrics.heightPixels);
        map.put("Density", metrics.densityDpi + "dpi");
        return map;
    }
}
