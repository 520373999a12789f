// Replacement for the debug drawer library (io.jaldenia.debugdrawer, a renamed io.palaima.debugdrawer;
// not served under this package): the debug page modules this app shows.
package io.jaldenia.debugdrawer.commons;

import android.content.Context;
import android.content.pm.PackageInfo;

import io.jaldenia.debugdrawer.TextModule;

import java.util.Map;

/**
 * App build: package, version name and code.
 */
public class BuildModule extends TextModule {
    private final Context mContext;

    public BuildModule(Context context) {
        mContext = context;
    }

    @Override
    protected String getTitle() {
        return "Build";
    }

    @Override
    protected Map<String, String> collect() {
        Map<String, String> map = map();
        map.put("Package", mContext.getPackageName());
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            map.put("Version", info.versionName);
            map.put("Code", String.valueOf(info.versionCode));
        } catch (Exception e) {
            map.put("Version", "unknown");
        }
        return map;
    }
}
