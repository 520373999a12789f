// Replacement for the debug drawer library (io.jaldenia.debugdrawer, a renamed io.palaima.debugdrawer;
// not served under this package): the debug page modules this app shows.
package io.jaldenia.debugdrawer.commons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.jaldenia.debugdrawer.TextModule;

import java.util.Map;

/**
 * Network: the active connection.
 */
public class NetworkModule extends TextModule {
    private final Context mContext;

    public NetworkModule(Context context) {
        mContext = context;
    }

    @Override
    protected String getTitle() {
        return "Network";
    }

    @Override
    protected Map<String, String> collect() {
        Map<String, String> map = map();
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        map.put("Connected", String.valueOf(info != null && info.isConnected()));
        map.put("Type", info == null ? "none" : info.getTypeName());
        return map;
    }
}
