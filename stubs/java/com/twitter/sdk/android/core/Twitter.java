// Stand-in for the Twitter Kit SDK (not served): only the members this app calls. Twitter sign-in
// is not available: there is never an active session and authorize() fails.
package com.twitter.sdk.android.core;

public class Twitter {

    private static TwitterConfig sConfig;

    public static synchronized void initialize(TwitterConfig config) {
        sConfig = config;
    }

    public static synchronized boolean isInitialized() {
        return sConfig != null;
    }
}
