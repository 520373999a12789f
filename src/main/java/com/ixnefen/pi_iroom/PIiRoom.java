/*
 * Sets up the room SDK once per process: it loads native libraries, initializes the native base,
 * transcoder and player layers, and then requests the room configuration. initialize is guarded by
 * a static flag under the class lock. If the first setup attempt throws UnsatisfiedLinkError, each
 * required library is downloaded into a private app directory, loaded by absolute path, and the
 * core setup runs again without System.loadLibrary. RS_CACHE_MANAGER is one shared client: preload
 * feeds it refresh results, and initialize passes it into the configuration request. LayoutConfig
 * describes the user window layout, and its builder comes preset with drag defaults.
 */
package com.ixnefen.pi_iroom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.ixnefen.pi_iroom.core.MembershipApi;
import com.ixnefen.pi_iroom.core.RoomMembershipClient;
import com.ixnefen.pi_iroom.data.ChangeRefreshRequest;
import com.ixnefen.pi_iroom.data.ChangeRefreshResult;
import com.ixnefen.pi_iroom.impl.AndroidHttpDnsApi;
import com.ixnefen.pi_iroom.impl.AndroidJsonConverter;
import com.ixnefen.pi_iroom.impl.NativeRoomBridge;
import com.ixnefen.pi_iroom.impl.PSLogSink;
import com.ixnefen.pi_iroom.utils.Platform;
import com.ixnefen.pi_iroom.utils.WindowGridFactory;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.UserWindowUpdateListener;
import com.ixnefen.ps_native.PIiLiveBaseJNI;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.utils.DeviceUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PIiRoom extends PIiRoomShared {
    /**
     * Set only after setup succeeds; if setup throws, it stays false and initialize may be called
     * again.
     */
    private static boolean initialized = false;
    /**
     * Created at class load, so preload can use it before initialize runs.
     */
    public static final RoomMembershipClient RS_CACHE_MANAGER = new RoomMembershipClient(NativeRoomBridge.getInstance(),
            AndroidHttpDnsApi.getInstance(), AndroidJsonConverter.getInstance(),
            PSLogSink.getInstance(), DeviceUtil.getDeviceId(), "1.8.0.1-20191223-0930R");

    public abstract static class LayoutConfig {
        /**
         * Defaults are dragging enabled, a 15 distance threshold, the system long-press timeout as
         * the press threshold, and the window grid from WindowGridFactory.
         */
        public static Builder builder() {
            DraggableLayoutConfig.Builder builder = new DraggableLayoutConfig.Builder();
            builder.draggable(true);
            return builder.dragDistanceThreshold(15)
                    .pressTimeThreshold(ViewConfiguration.getLongPressTimeout())
                    .initWindows(WindowGridFactory.createWindowGrid());
        }

        public abstract Activity activity();

        public abstract ViewGroup rootLayout();

        public abstract List<UserWindow> initWindows();

        public abstract UserWindowUpdateListener userWindowUpdateListener();

        public abstract boolean draggable();

        public abstract int dragDistanceThreshold();

        public abstract long pressTimeThreshold();

        public abstract static class Builder {
            public abstract Builder rootLayout(ViewGroup rootLayout);

            public abstract Builder activity(Activity activity);

            public abstract Builder draggable(boolean draggable);

            public abstract Builder dragDistanceThreshold(int dragDistanceThreshold);

            public abstract Builder pressTimeThreshold(long pressTimeThreshold);

            public abstract Builder userWindowUpdateListener(UserWindowUpdateListener userWindowUpdateListener);

            public abstract Builder initWindows(List<UserWindow> windows);

            public abstract LayoutConfig build();
        }
    }

    /**
     * rxTimeout is only logged here; the effective timeout is stored by initialize.
     */
    private static void initializeCore(Context context, String groupId, int ndSelect, int rsPort, int pisPort,
                                       String domain, int rxTimeout, String logPath, int logDirLocation, boolean loadCoreLibrary) {
        PIiLiveBaseJNI.globalInit(loadCoreLibrary, ndSelect, rsPort, pisPort);
        // With false, transcoder_jni is not loaded here; the download fallback has already loaded
        // it with System.load.
        if (loadCoreLibrary) {
            System.loadLibrary("transcoder_jni");
        }
        PIiLiveBaseJNI.Base_Set_Domain(domain);

        Transcoder.globalInit(context, groupId, ndSelect, "1.8.0.1-20191223-0930R", logPath, logDirLocation, 0, false);
        DeviceUtil.setNdSelect(context, ndSelect);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        IjkMediaPlayer.psglobal_init(DeviceUtil.getLogDir(context, logDirLocation, logPath));
        IjkMediaPlayer.psglobal_pdpinit(0L);
        PIiLiveBaseJNI.initPzvt(ndSelect);
        PIiLiveBaseJNI.Add_RS_Domain(ndSelect);
        PIiLiveBaseJNI.setNetworkIpvx(DeviceUtil.getNetworkType());
        PSLogSink.writeInfo("PIiRoom", "iRoom initialize: version 1.8.0.1-20191223-0930R"
                + ", ndSelect " + ndSelect
                + ", groupId " + groupId
                + ", rsPort " + rsPort
                + ", pisPort " + pisPort
                + ", domain " + domain
                + ", rsTimeoutThreshold " + rxTimeout
                + ", logDirName " + logPath
                + ", logDirLocation " + logDirLocationName(logDirLocation)
                + ", loadLibrary " + loadCoreLibrary);
    }

    /**
     * The boolean picks the log location: true becomes 1 (internal private) and false becomes 3,
     * which logDirLocationName reports as external public. Library loading always goes through
     * System.loadLibrary.
     */
    @Deprecated
    public static synchronized int initialize(Context context, String groupId, int ndSelect, int rsPort, int pisPort,
                                              String domain, int rxTimeout, String logPath, boolean loadCoreLibrary) {
        return initialize(context, groupId, ndSelect, rsPort, pisPort, domain, rxTimeout, logPath,
                loadCoreLibrary ? 1 : 3, true);
    }

    public static void preload(int netType, String isp, ChangeRefreshRequest request, ChangeRefreshResult result, boolean allow) {
        // Forwards straight to the shared client; it does not check whether initialize has run.
        RS_CACHE_MANAGER.onRefreshResult(netType, isp, request, result, allow);
    }

    /**
     * Initializes the SDK. Some parameters cannot be changed once initialized.
     *
     * @param context          context
     * @param groupId          distinct group ID for publisher, cannot change once initialized
     * @param ndSelect         ND deploy selection
     * @param rsPort           RX port
     * @param pisPort          PIS port
     * @param domain           domain name
     * @param rsTimeoutMs      RX timeout, only applied when positive
     * @param logDirName       where to place the log file
     * @param logDirLocation   1 internal private, 2 external private, otherwise external public
     * @param loadCoreLibrary  if true, load libraries by calling System.loadLibrary(), otherwise load library with
     *                         absolute path. In both situation, if the library doesn't exist, fallback to dynamic downloading.
     * @return 0 on success; -1 if already initialized
     */
    public static synchronized int initialize(Context context, String groupId, int ndSelect, int rsPort, int pisPort,
                                              String domain, int rsTimeoutMs, String logDirName, int logDirLocation, boolean loadCoreLibrary) {
        // A repeated call changes nothing and returns -1.
        if (initialized) {
            PSLogSink.writeError("PIiRoom", "iRoom initialize: already initialized!");
            return -1;
        }

        Platform.setPlatform("Android");
        PIiRoomShared.groupId = groupId;
        PIiRoomShared.ndSelect = ndSelect;
        // A non-positive value keeps the rxTimeout inherited from PIiRoomShared; for example 0
        // keeps the current default, while 5000 replaces it.
        PIiRoomShared.rxTimeout = rsTimeoutMs > 0 ? rsTimeoutMs : rxTimeout;

        try {
            initializeCore(context, groupId, ndSelect, rsPort, pisPort, domain, rsTimeoutMs, logDirName, logDirLocation, loadCoreLibrary);
        } catch (UnsatisfiedLinkError err) {
            Context ctx = context.getApplicationContext();
            LibraryDownloadCallback callback = new LibraryDownloadCallback();
            LibraryDownloader downloader = new LibraryDownloader();
            List<String> libraries = Arrays.asList("c++_shared", "FraunhoferAAC", "PI_iLiveBase", "PI_MediaCore", "AEC",
                    "pslstreaming", "ijkffmpeg", "ijksdl", "ijkplayer", "transcoder_jni");
            String[] abis = new SupportedAbiProvider().supportedAbis();
            File destDir = ctx.getDir("lib", Context.MODE_PRIVATE);
            // Libraries are loaded one by one in the listed order.
            for (String library: libraries) {
                try {
                    // A false result or any exception rethrows the original link error, so the
                    // caller sees that error and initialized stays false.
                    if (!loadNativeLibrary(ctx, abis, library, destDir, downloader, callback)) {
                        throw err;
                    }
                } catch (Throwable ex) {
                    throw err;
                }
            }
            // Runs with loadCoreLibrary false, so neither globalInit nor the System.loadLibrary
            // step tries to load the libraries again.
            initializeCore(context, groupId, ndSelect, rsPort, pisPort, domain, rsTimeoutMs, logDirName,
                    logDirLocation, false);
            PIiLiveBaseJNI.markNativeLibrariesLoaded();
        }
        // Set before the configuration request, so a failure there does not allow another
        // initialize.
        initialized = true;
        getRxConfig(groupId, new MembershipApi("1.8.0.1-20191223-0930R", DeviceUtil.getDeviceId(),
                RS_CACHE_MANAGER, AndroidJsonConverter.getInstance(), PSLogSink.getInstance(),
                "iRoomInitializer"));
        return 0;
    }

    /**
     * Returns true only if the file exists after installation and has been loaded. Any earlier
     * copy is deleted first, so the existence check reflects this installation; for example,
     * "ijkplayer" maps to "libijkplayer.so" on Android.
     */
    private static boolean loadNativeLibrary(Context ctx, String[] abis, String library, File destDir,
                                      LibraryDownloader downloader, LibraryDownloadCallback callback) {
        final String libName = System.mapLibraryName(library);
        final File lib = new File(destDir, libName);
        lib.delete();
        downloader.installLibrary(ctx, abis, libName, lib, callback);
        if (lib.exists()) {
            System.load(lib.getAbsolutePath());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Used only in the log line: 2 and 1 have names, and any other value, such as 3 from the
     * deprecated overload, reports EXTERNAL_PUBLIC.
     */
    private static String logDirLocationName(int dirLocation) {
        switch (dirLocation) {
            case 2:
                return "EXTERNAL_PRIVATE";
            case 1:
                return "INTERNAL_PRIVATE";
            default:
                return "EXTERNAL_PUBLIC";
        }
    }
}
