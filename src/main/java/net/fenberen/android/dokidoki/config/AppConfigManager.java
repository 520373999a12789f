package net.fenberen.android.dokidoki.config;

import net.fenberen.android.lib_core.share.bean.PKOpt;

/**
 * The app switches some screens read, taken from the current client config (ClientConfigManager)
 * each time they are asked for, so they follow the latest config from the server.
 */
public class AppConfigManager {

    /**
     * Created eagerly when the class loads. It holds no state, so one instance is enough.
     */
    private static final AppConfigManager INSTANCE = new AppConfigManager();

    private AppConfigManager() {
    }

    public static AppConfigManager getInstance() {
        return INSTANCE;
    }

    /** The switches of the current client config. */
    public Config getConfig() {
        // A new snapshot on every call. A Config already handed out does not change when the
        // client config is replaced later.
        return new Config(ClientConfigManager.getInstance().getConfig());
    }

    /** Same as getConfig(). */
    public Config getAppConfig() {
        return getConfig();
    }

    public static class Config {
        /** Privacy policy page. */
        public final String privacyUrl;
        /** 1 shows the Google Play entry in the settings. */
        public final int showGooglePlay;
        /** 1 shows the voice chocolate entry (Valentine's event) when preparing a live. */
        public final int voiceChocolateSwitch;
        /** 1 plays a preview of a show in the lists. */
        public final int livePreviewSwitch;
        /** 1 means the top shows channel needs a login (the app's forced-login switch). */
        public final int topShowsNeedLogin;
        /** PK settings; null when the server sends none. */
        public final PKOpt pkOpt;

        /**
         * Expects a non-null config, since every field is read from it.
         */
        Config(ClientConfig config) {
            privacyUrl = config.doki_privacy_url;
            showGooglePlay = config.show_google_play_entrance;
            voiceChocolateSwitch = config.is_2019_valentine_active;
            livePreviewSwitch = config.is_live_preview_enabled;
            topShowsNeedLogin = config.login_force;
            pkOpt = config.pk_opt;
        }
    }
}
