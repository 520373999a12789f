package net.fenberen.android.dokidoki.page.main;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.LoginEvent;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.giftbackpack.BackpackManager;
import net.fenberen.android.dokidoki.monitor.MonitorManager;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * App-wide data that is not needed for the first frame: MainPresenter calls init() on a worker
 * thread 2 s after the main screen is created. Per-user data is fetched again after each login.
 */
public class AppInitializer {

    /**
     * Class initialization creates the instance lazily, once and thread-safely.
     */
    private static class SingletonHolder {
        private static final AppInitializer INSTANCE = new AppInitializer();
    }

    public static AppInitializer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private boolean initialized;

    private AppInitializer() {
    }

    /**
     * Runs once per process; later calls return at once.
     */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        // The flag is set before the requests, so a call after one of them throws does not retry.
        initialized = true;
        Timber.d("AppInitializer init");

        ClientConfigManager.getInstance().requestEFlag();
        ClientConfigManager.getInstance().requestReportAbuse();
        MonitorManager.getInstance().loadConfigAsync();
        MonitorManager.getInstance().fetchConfig();

        if (AccountManager.getInstance().isLogin()) {
            BackpackManager.getInstance().refreshAsync();
        }

        // From here on each login refreshes the backpack; the check above covers a user already
        // logged in.
        EventManager.registerDefaultEvent(this);
    }

    /**
     * Delivered on the main thread, although init runs on a worker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        if (event == null || !event.isValid()) {
            return;
        }
        BackpackManager.getInstance().refreshAsync();
    }
}
