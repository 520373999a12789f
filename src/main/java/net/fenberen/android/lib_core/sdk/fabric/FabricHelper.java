/*
 * Initialises the Twitter SDK with the key and secret from string resources, then registers an API
 * client that uses the shared OkHttp client from ClientManager. If a Twitter session is already
 * active, the client is bound to that session. Otherwise it is registered as the guest client, so
 * later API calls have a client either way.
 */
package net.fenberen.android.lib_core.sdk.fabric;

import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import okhttp3.OkHttpClient;

import io.fabric.sdk.android.DefaultLogger;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.follow.twitter.DokiTwitterApiClient;
import net.fenberen.android.lib_core.network.http.okhttp.ClientManager;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * 初始化 TwitterSDK
 */
public class FabricHelper {

    /**
     * 初始化 Fabric Twitter SDK
     */
    public static void initFabricAndTwitterSdk() {
        TwitterAuthConfig __authConfig = new TwitterAuthConfig(
                ResUtils.getString(R.string.twitter_key), ResUtils.getString(R.string.twitter_secret));

        TwitterConfig.Builder __builder = new TwitterConfig.Builder(Framework.getApp());
        __builder.twitterAuthConfig(__authConfig);
        // SDK debug output follows the build's debug flag.
        __builder.debug(Framework.isDebug());

        // This must run before the TwitterCore.getInstance() calls below, because they read the
        // session store that this call sets up.
        Twitter.initialize(__builder.build());//初始化Fabric

        OkHttpClient __okHttpClient = ClientManager.instance().defaultOkHttpClient();

        // Null when no user is signed in to Twitter, which selects the guest branch.
        TwitterSession __session = TwitterCore.getInstance().getSessionManager().getActiveSession();

        //如果有用户登陆
        if (__session != null) {
            DokiTwitterApiClient __apiClient = new DokiTwitterApiClient(__session, __okHttpClient);
            TwitterCore.getInstance().addApiClient(__session, __apiClient);//身份 + TwitterApiClient
        } else {
            DokiTwitterApiClient __apiClient = new DokiTwitterApiClient(__okHttpClient);
            TwitterCore.getInstance().addGuestApiClient(__apiClient);//游客 + TwitterApiClient
        }
    }

    /**
     * A logger that drops every message: isLoggable returns false for all tags and levels, and log
     * does nothing.
     */
    private static class NoPrintLogger extends DefaultLogger {
        @Override
        public boolean isLoggable(String tag, int level) {
            return false;
        }

        @Override
        public void log(int priority, String tag, String message, boolean throwable) {
            // do nothing
        }
    }
}
