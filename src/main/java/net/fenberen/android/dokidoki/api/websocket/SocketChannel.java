/*
 * Keeps one process-wide WebSocket connection through static state: init builds the OkHttp client,
 * a handler thread, the duplicate-filter sets and an event subscriber, and connect2 or reconnect
 * then open the socket through connectToUrl. OkHttp's listener sends opens to onConnected2, text
 * to dispatchMessage, and closes and failures to closeSocket or onConnectionFailed, both of which
 * end in reconnect with a randomized exponential delay. Incoming messages are deduplicated by
 * track id, acknowledged, and posted as response, command or error events. Outgoing messages are
 * stored by msgId so responses can be matched and resent, and are queued while no socket is set.
 * Track ids the server marks are written to a daily file and reloaded on the next init.
 */
package net.fenberen.android.dokidoki.api.websocket;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import timber.log.Timber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.websocket.f.SocketCommandEvent;
import net.fenberen.android.dokidoki.api.websocket.f.SocketConnectedEvent;
import net.fenberen.android.dokidoki.api.websocket.f.SocketReceiveEvent;
import net.fenberen.android.dokidoki.api.websocket.f.SocketResponseErrorEvent;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.live.event.SourceEvent;
import net.fenberen.android.dokidoki.network.interceptor.ReleaseInterceptor;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.event.event.NetworkEvent;
import net.fenberen.android.lib_core.event.event.NewApiDomainEvent;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.http.updateconfig.ApiDomainManager;
import net.fenberen.android.lib_core.network.url.URLCreator;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.thread.ThreadPlus;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.MD5Utils;
import net.fenberen.android.lib_core.util.NetworkUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.helper.NetDiagnoseHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * WebSocket 管理类
 * <p>
 * 这个WebSocket 类是一个单例
 */
public class SocketChannel {

    /**
     * Static initializers run in textual order, so this reads testUrl before the static block has
     * set it; connect2 falls back to mainUrl or a built-in URL when currentUrl is empty.
     */
    public static String currentUrl = SocketChannel.testUrl;
    private static String testUrl;
    private static String mainUrl;

    /**
     * Last address passed to connectToUrl, with global query parameters but without the
     * debug_connect suffix; reconnect connects to this field, so it stays empty until a connect,
     * selectUrl or updateUrl sets it.
     */
    private static String address;
    /** socket 的 client 对象 */
    private static OkHttpClient client;
    /** websocket 对象 */
    private static WebSocket webSocket;
    /**
     * Elapsed-realtime stamp of the latest connect attempt; reconnect measures against it to
     * decide whether to wait before connecting again.
     */
    private static long connectStartTime;

    /**
     * Delay in milliseconds chosen by the latest reconnect call, capped by the configured maximum.
     */
    private static long reconnectInterval;
    private static Random random;

    /** socket 的 handler */
    private static HandlerThread handlerThread;
    /**
     * Runs delayed reconnects on the socket_channel thread; reconnect clears its pending callbacks
     * before each post, so at most one delayed reconnect waits here.
     */
    private static Handler handler;

    private static NetDiagnoseHelper netDiagnoseHelper;
    private static SocketEventSubscriber eventSubscriber;

    /**
     * Sent messages keyed by msgId, kept until a successful non-like response arrives, so
     * handleResponse can pair requests and resendMessage can send them again.
     */
    private static final HashMap<String, SocketMessage> sentMessages = new HashMap<>();
    /**
     * Track ids of every accepted incoming message, plus those loaded from recent track-set files;
     * a message whose id is already here is dropped.
     */
    private static final HashSet<String> receivedTrackIds = new HashSet<>();
    /**
     * Subset of track ids whose message had saveTrackId set to 1; persistTrackSet writes this set
     * to today's file.
     */
    private static final HashSet<String> persistTrackIds = new HashSet<>();

    /**
     * Messages that doSendMessage2 could not send because no socket was set; sendBufferedMessages
     * drains it once a socket exists.
     */
    private static final LinkedBlockingQueue<SocketMessage> messageQueue = new LinkedBlockingQueue<>();

    /**
     * connectToUrl refuses to start a connection while this is true.
     */
    private static boolean terminated = false;
    /** 是否已经开启了初始化 */
    private static boolean started = false;

    /**
     * Number of immediate connect attempts reconnect has made since the last reset; it picks the
     * backoff range and is reset on a successful open, on reconnectNow and on a network-up event.
     */
    private static int retryTimes = 0;

    /**
     * Statistics id shared by all attempts until the connection is closed, cancelled or
     * interrupted; connectToUrl makes a new one only when this is empty.
     */
    private static String connectionId = "";
    private static long connectionIdStartTime = 0;

    /**
     * Elapsed-realtime stamp of the last successful open, used for the duration of disconnect and
     * interrupt events.
     */
    private static long lastConnectedTime = 0;
    /**
     * Failed open attempts under the current connectionId; it is reported as tried_times (count
     * plus one) and cleared when the id is cleared.
     */
    private static int failedTries = 0;

    /**
     * WebSocket 的第一条消息是否接收过
     */
    private static boolean firstMessageReceived = false;

    /**
     * Switches between the test and main URL; in debug builds a custom host preference rebuilds
     * testUrl first, as in initUrls.
     */
    public static void selectUrl(boolean isTestUrl) {
        if (Framework.isDebug()) {
            String hostName = Preference.getString("debug_custom_websocket_host_name", "");
            if (!TextUtils.isEmpty(hostName)) {
                testUrl = "ws://" + hostName + "/websocket";
            }
        }
        currentUrl = isTestUrl ? testUrl : mainUrl;

        // Before init, only the URL choice is stored; after it, the address is rebuilt with global
        // parameters and a reconnect with source 0 is started.
        if (started) {
            address = URLCreator.createUrlWithGlobalParams(currentUrl);
            reconnect(0);
        }
    }

    public static LinkedList<SocketMessage> pendingMessages = new LinkedList<>();

    /**
     * True from the moment connectToUrl starts a socket until onOpen or onConnectionFailed; it
     * blocks parallel connects and tells a failure while opening from a later interrupt.
     */
    private static AtomicBoolean connecting = new AtomicBoolean(false);

    static {
        // Resolves testUrl and mainUrl once when the class loads, after the field initializers
        // above have run.
        initUrls();
    }

    /**
     * socket 关闭回调
     */
    static void onSocketClosed() {
        // Called from the listener's onClosed, so every server or client close ends in closeSocket
        // and its reconnect.
        closeSocket();
    }

    static void initTrackSets() {
        loadTrackSetFiles();
    }

    static void persistTrackSets() {
        persistTrackSet();
    }

    /**
     * Connects without the reconnect delay logic, falling back to mainUrl and then to the built-in
     * main URL when currentUrl is empty.
     */
    public static void connect2() {
        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = mainUrl;
        }
        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = "wss://wss.live-app.example:443/websocket";
        }

        // Passing -1 keeps the debug_connect parameter off the URL.
        connectToUrl(URLCreator.createUrlWithGlobalParams(currentUrl), -1);
    }

    /**
     * Builds a per-day name from year, Calendar.MONTH and day of month; Calendar.MONTH is
     * zero-based, and the same name is used for writing and for recognizing today's file when
     * loading.
     */
    private static String trackSetFileName() {
        return "trackset_" + Calendar.getInstance().get(Calendar.YEAR) + "_" + Calendar.getInstance().get(Calendar.MONTH) + "_" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 初始化 Socket
     */
    public static void init() {
        // URL
        if (!Framework.isDebug()) {
            // Release builds always start on mainUrl; debug builds keep whatever currentUrl
            // selectUrl or updateUrl chose.
            currentUrl = mainUrl;
        }

        random = new Random(System.currentTimeMillis());

        // The handler must exist before any reconnect that needs to wait, since reconnect posts
        // its delayed retry to it.
        initHandler();

        // A config value of 1 makes initClient install an SSL factory built on the platform
        // default trust manager.
        boolean trustAllCert = ClientConfigManager.getInstance().getConfig().websocket_trust_all_cert == 1;
        initClient(trustAllCert);

        // Track ids are loaded on a background thread, so messages received before loading ends
        // are checked only against ids seen in this run.
        initTrackSetsAsync();

        eventSubscriber = new SocketEventSubscriber();
        EventManager.registerDefaultEvent(eventSubscriber);

        // From here on, selectUrl and updateUrl rebuild the address and reconnect instead of only
        // storing the URL.
        started = true;

        initNetDiagnose();
    }

    private static void initHandler() {
        handlerThread = new HandlerThread("socket_channel");
        handlerThread.start();
        // Looper of the dedicated thread, so delayed reconnects run off the main thread.
        handler = new Handler(handlerThread.getLooper());
    }

    private static void initNetDiagnose() {
        // Built only once; later calls keep the first ping list and limit.
        if (netDiagnoseHelper != null) {
            return;
        }
        netDiagnoseHelper = new NetDiagnoseHelper();
        netDiagnoseHelper.setLabel("websocket");
        netDiagnoseHelper.setUpLimit(ClientConfigManager.getInstance().getConfig().max_ping_count);
        List<String> domains = new ArrayList<>();
        String wsDomain = "";
        try {
            // Pings the socket host that matches the build type; a URL that fails to parse just
            // leaves this host out of the list.
            wsDomain = Uri.parse(Framework.isDebug() ? testUrl : mainUrl).getHost();
        } catch (Exception ignore) {
        }
        if (!TextUtils.isEmpty(wsDomain)) {
            domains.add(wsDomain);
        }
        String apiDomain = HttpURLCreator.getDefaultHost();
        if (!TextUtils.isEmpty(apiDomain)) {
            domains.add(apiDomain);
        }
        // Two fixed public hosts follow the app's own hosts, so the diagnosis can compare general
        // reachability with the app's servers.
        domains.add("google.co.jp");
        domains.add("www.apple.com");
        netDiagnoseHelper.setPingList(domains);
    }

    private static void initUrls() {
        String testUrlPref = Preference.getString("websocket_test_url", null);
        String mainUrlPref = Preference.getString("websocket_main_url", null);
        String hostName = "";
        if (Framework.isDebug()) {
            hostName = Preference.getString("debug_custom_websocket_host_name", "");
        }
        // testUrl priority is the debug custom host, then the stored test URL, then the built-in
        // test URL; mainUrl uses the stored main URL or the built-in one.
        if (!TextUtils.isEmpty(hostName)) {
            testUrl = "ws://" + hostName + "/websocket";
        } else if (!TextUtils.isEmpty(testUrlPref)) {
            testUrl = testUrlPref;
        } else {
            testUrl = "ws://test.wss.live-app.example/websocket";
        }
        // main url
        if (!TextUtils.isEmpty(mainUrlPref)) {
            mainUrl = mainUrlPref;
        } else {
            mainUrl = "wss://wss.live-app.example:443/websocket";
        }

        // Both URLs pass through the API domain mapping, so a replaced domain also applies to the
        // socket.
        testUrl = ApiDomainManager.getInstance().replaceApi(testUrl);
        mainUrl = ApiDomainManager.getInstance().replaceApi(mainUrl);
        // When the server is overridden, both URLs point at the default host; a default scheme of
        // https becomes wss and http becomes ws.
        if (HttpURLCreator.isServerOverridden()) {
            // The one server setting (HttpURLCreator.SERVER_PROPERTY) points the socket there too.
            testUrl = mainUrl = HttpURLCreator.getDefaultScheme().replace("http", "ws") + HttpURLCreator.getDefaultHost() + "/websocket";
        }
    }

    /**
     * 关闭 socket
     */
    private static synchronized void closeSocket() {
        if (Framework.isDebug()) {
            Timber.d("onClosed()", new Object[0]);
        }
        // Statistics state is cleared before the null check, so a close callback with no socket
        // still ends the current connectionId.
        connectionId = "";
        failedTries = 0;

        if (webSocket == null) {
            return;
        }

        Logger.onEvent("web_socket_msg", "close", webSocket.toString());
        if (Framework.isDebug()) {
            Timber.d("closed %s", webSocket);
        }
        // Clearing the field lets connectToUrl open a new socket; reconnect with source 3 then
        // applies the usual backoff.
        webSocket = null;
        reconnect(3);
    }

    // region track id related sets

    public static void persistTrackSetAsync() {
        if (Framework.isDebug()) {
            Timber.d("persistSocketTrackAsync", new Object[0]);
        }
        // Writes the file on its own thread so the caller does not block on file I/O.
        ThreadPlus thread = new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                persistTrackSets();
            }
        }, "persistTrackSet", true);
        thread.start();
    }

    private static void persistTrackSet() {
        if (Framework.isDebug()) {
            Timber.d("persistTrackSet", new Object[0]);
        }
        // An empty set writes nothing, which leaves any existing file for today untouched.
        if (persistTrackIds == null || persistTrackIds.isEmpty()) {
            return;
        }
        String fileName = trackSetFileName();
        if (Framework.isDebug()) {
            Timber.d("persistTrackSet %s", fileName);
        }
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces today's file with the whole set, which loadTrackSetFiles
            // merged with the file's earlier content.
            fos = Framework.getApp().openFileOutput(fileName, Context.MODE_PRIVATE);
            String jsonStr = JacksonUtils.writeValueAsString(persistTrackIds);
            if (Framework.isDebug()) {
                Timber.d("persistTrackSet %s set", jsonStr);
            }
            fos.write(jsonStr.getBytes());
            if (Framework.isDebug()) {
                Timber.d("persistTrackSet %s success", fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (Framework.isDebug()) {
                Timber.d("persistTrackSet %s fail", fileName);
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    // endregion


    public static void reconnectNow() {
        // Stamping the start time makes delta about zero, and with retryTimes reset the wait is a
        // random 0 to maxFirstDelay-1 seconds; for example, a maximum of 3 gives 0, 1000 or 2000
        // ms, and any nonzero value is scheduled as a delay.
        connectStartTime = SystemClock.elapsedRealtime();
        resetReconnectInterval();
        reconnect(1);
    }

    /**
     * Shares the class lock with reconnect and closeSocket, so a drain does not interleave with
     * those state changes.
     */
    public static synchronized void sendBufferedMessages() {
        if (webSocket == null) {
            return;
        }
        if (messageQueue.isEmpty()) {
            if (Framework.isDebug()) {
                Timber.d("buffer queue is empty", new Object[0]);
            }
            return;
        }

        // doSendMessage2 removes the head message after the send call. If webSocket becomes null,
        // the message stays queued, reconnect(5) is called and the loop stops.
        while (messageQueue.size() > 0 && webSocket != null) {
            SocketMessage msg = messageQueue.peek();
            doSendMessage2(msg);
        }
    }

    /**
     * Only the retry count is reset; the next reconnect uses the first-delay range again.
     */
    private static void resetReconnectInterval() {
        if (Framework.isDebug()) {
            Timber.d("resetReconnectInterval", new Object[0]);
        }
        retryTimes = 0;
    }

    /**
     * Entry point for text frames from the listener, running on OkHttp's callback thread.
     */
    static void onStringMessage(String msgStr) {
        dispatchMessage(msgStr);
    }

    /**
     * 从服务端接收的消息到达
     */
    private static void dispatchMessage(String msgStr) {
        if (Framework.isDebug()) {
            Timber.d("onMessage, msgstr = " + msgStr, new Object[0]);
        }
        // 只记录第一条消息
        recordFirstMessage(msgStr);

        // Messages that Jackson cannot map are dropped before any first-message or validity checks
        // run.
        SocketMessage msg = JacksonUtils.readValue(msgStr, SocketMessage.class);
        if (msg == null) {
            return;
        }

        try {
            // The raw data value is kept as a string alongside the mapped data object; a parse
            // failure here only leaves dataStr unset.
            JSONObject jo = new JSONObject(msgStr);
            if (jo.has("data")) {
                msg.dataStr = jo.getString("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // check message data
        if (!SocketMessage.isReceiveMessageValid(msg)) {
            if (Framework.isDebug()) {
                Timber.d("onMessage() : invalid message : " + (msg == null ? "msg is null!" : msg.toString()), new Object[0]);
            }
            return;
        }

        SocketMessageData data = msg.data;

        // duplicate filter
        if (receivedTrackIds.contains(data.trackId)) {
            // filter
            if (Framework.isDebug()) {
                Timber.d("onMessage() : duplicate track id : " + data.trackId, new Object[0]);
            }
            return;
        }

        // The id is recorded before handling, so a resend of this message with the same track id
        // is dropped and gets no second ack.
        receivedTrackIds.add(data.trackId);
        // Only ids flagged with saveTrackId 1 survive a restart through the daily file; the rest
        // are filtered only within this run.
        if (data.saveTrackId == 1) {
            persistTrackIds.add(data.trackId);
        }

        /* Bigger Gift Statistic Log Part 1 */
        if (SocketMessage.isBigGiftMessage(msg)) {
            EventTracker2.logBigGiftEvent(msg.getBigGiftId(), "SocketChannel", "onMessage", "1, going to call ack, msgstr: " + msgStr);
        }
        /* End Bigger Gift Statistic Log Part 1 */

        //send ack of respTip
        sendAck(data.trackId, data.respTip);

        // The ack for this track id goes out before the message is handled; response-type messages
        // are matched against sent requests, normal ones become command events, and other types
        // are only logged.
        if ("response".equals(data.type)) {
            handleResponse(msg);
        } else if ("normal".equals(data.type)) {
            handleCommand(msg);
        } else {
            if (Framework.isDebug()) {
                Timber.d("onMessage() : unknown message type : " + data.type, new Object[0]);
            }
        }
    }

    /**
     * 直接向 socket 发送消息
     *
     * @param message socket消息
     */
    public static void sendMessage(SocketMessage message) {
        // Invalid messages are neither stored nor queued.
        if (!SocketMessage.isSendMessageValid(message)) {
            return;
        }

        if (Framework.isDebug()) {
            Timber.d("sendMessage : %s", message.toString());
        }

        // Only the first send of a msgId is stamped and stored, so a resend keeps its original
        // timestamp; for example, 1234567 ms becomes the string 1234.567000 in seconds.
        if (!sentMessages.containsKey(message.msgId)) {
            try {
                message.timestamp = String.format("%f", (double) System.currentTimeMillis() / 1000.0);
            } catch (Exception ignore) {
            }
            sentMessages.put(message.msgId, message);
        }

        // If no socket is set, this queues the message and starts a reconnect instead of sending.
        doSendMessage2(message);
    }

    /**
     * 记录第一条消息
     */
    private static void recordFirstMessage(String msgStr) {
        // The flag makes this log once per process, after the first non-empty frame, including the
        // frame text, user id and global query parameters.
        if (!firstMessageReceived && !StringUtils.isEmpty(msgStr)) {
            EventTracker2 tracker = EventTracker2.getInstance();
            tracker.putParam("msg_str", msgStr);
            User user = AccountManager.getInstance().getCurrentUser();
            if (user != null) {
                tracker.putParam("uid", user.uid);
            }
            tracker.putParam("global_params", HttpURLCreator.createQueryParamsWithGlobal().toString());

            Logger.onEvent("web_socket_msg", "receive_first_socket_msg", tracker.getParams());
            firstMessageReceived = true;
        }
    }

    public static void updateUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Debug builds overwrite testUrl and release builds overwrite mainUrl, so a later
        // selectUrl still finds the new URL.
        if (Framework.isDebug()) {
            testUrl = url;
        } else {
            mainUrl = url;
        }

        currentUrl = url;

        // As in selectUrl, a started channel rebuilds the address and reconnects with source 0.
        if (started) {
            address = URLCreator.createUrlWithGlobalParams(currentUrl);
            reconnect(0);
        }
    }

    /**
     * 初始化 okhttp
     *
     * @param isTrustAllCerts 是否显式设置系统默认的证书验证
     */
    private static void initClient(boolean isTrustAllCerts) {
        // Connect, read, write and whole-call timeouts are all 15 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
        builder.readTimeout(15000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(15000, TimeUnit.MILLISECONDS);
        builder.callTimeout(15000, TimeUnit.MILLISECONDS);
        // All socket timeouts are 15 s; the socket is pinged every 30 s.
        builder.pingInterval(30000, TimeUnit.MILLISECONDS);

        // Redirects are not followed.
        builder.followRedirects(false);

        // 非调试环境下添加拦截器
        if (!Framework.isDebug()) {
            // Release builds add an interceptor to the handshake request.
            builder.addInterceptor(new ReleaseInterceptor());
        }

        // With the flag off, OkHttp's own TLS defaults apply.
        if (isTrustAllCerts) {
            setTrustAllCerts(builder);
        }
        client = builder.build();

        AppLog.onEvent("web_socket_msg", "init_client", "trustAll:" + isTrustAllCerts);
    }

    public static void disconnect2(String reason) {
        if (Framework.isDebug()) {
            Timber.d("disconnect() : %s", webSocket);
        }
        if (webSocket == null) {
            if (Framework.isDebug()) {
                Timber.d("disconnect() : socket is null!", new Object[0]);
            }
            return;
        }

        if (Framework.isDebug()) {
            Timber.d("socket close %s", webSocket);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("connection_id", connectionId);
        // Duration is seconds since the last successful open, for example 90500 ms reported as
        // 90.5.
        params.put("duration", "" + ((double) (SystemClock.elapsedRealtime() - lastConnectedTime) / 1000.0));
        params.put("reason", reason);
        AppLog.onEvent("websocket_statistics", "cancel", params);

        Logger.onEvent("web_socket_msg", "disconnect", webSocket.toString());
        // Close code 1000 is a normal closure; the field stays set until onClosed runs
        // closeSocket, so a connect attempted before then returns early.
        webSocket.close(1000, reason);
        // Clearing the id makes the next connectToUrl start a new statistics id.
        connectionId = "";

    }

    /**
     * Only messages still in sentMessages can be resent; a successful non-like response removes
     * them.
     */
    public static void resendMessage(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (sentMessages != null && sentMessages.containsKey(id)) {
            sendMessage(sentMessages.get(id));
        }
    }

    /**
     * Built when the class loads; null if no X509 trust manager could be found.
     */
    private static X509TrustManager trustManager = defaultTrustManager();

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static OkHttpClient.Builder setTrustAllCerts(OkHttpClient.Builder builder) {
        // Without a default trust manager, the builder keeps OkHttp's defaults.
        if (trustManager == null) {
            return builder;
        }
        try {
            TrustManager[] trustManagers = new TrustManager[]{trustManager};

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());

            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            // The factory and trust manager are passed together, as OkHttp requires, and hostnames
            // are checked by the platform default verifier.
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        } catch (Exception e) {
            // Debug builds rethrow setup failures; release builds keep the builder as it was.
            if (Framework.isDebug()) {
                throw new RuntimeException(e.getMessage() + "");
            }
        }

        return builder;
    }

    private static WebSocketListener socketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            // Clearing the flag before onConnected2 makes any later failure count as an interrupt,
            // not an open failure.
            connecting.set(false);
            onConnected2(webSocket);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            if (Framework.isDebug()) {
                Timber.d("on socket closing", new Object[0]);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            if (Framework.isDebug()) {
                Timber.d("on string message", new Object[0]);
            }
            // Text frames go through the dedupe, ack and dispatch path.
            onStringMessage(text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            // Binary frames are only logged and never dispatched.
            super.onMessage(webSocket, bytes);
            if (Framework.isDebug()) {
                Timber.d("on bytes message", new Object[0]);
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            // A completed close clears the socket and schedules a reconnect with source 3.
            onSocketClosed();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            // Failures while opening or after open both end in reconnect with source 2.
            onConnectionFailed(t);
        }
    };

    private static void onConnected2(WebSocket webSocket) {
        synchronized (SocketChannel.class) {
            // check
            if (webSocket == null) {
                if (Framework.isDebug()) {
                    Timber.d("onConnected() : socket is null!", new Object[0]);
                }
                return;
            }

            // If a socket is already stored, the newly opened one is not stored and no success is
            // recorded.
            if (SocketChannel.webSocket != null) {
                if (Framework.isDebug()) {
                    Timber.d("webSocket already exists", new Object[0]);
                }
                return;
            }

            // set socket
            HashMap<String, String> properties = new HashMap<>();
            // Handshake duration in milliseconds since connectToUrl stamped connectStartTime.
            properties.put("duration", "" + (SystemClock.elapsedRealtime() - connectStartTime));
            Logger.onEvent("web_socket_msg", "connect", webSocket.toString(), properties);

            if (Framework.isDebug()) {
                Timber.d("onConnected() : connect success : %s", SystemClock.elapsedRealtime() - connectStartTime);
                Timber.d("address: %s", address);
            }

            // Storing the socket lets doSendMessage2 and sendBufferedMessages send again.
            SocketChannel.webSocket = webSocket;

            // reset
            EventManager.postSocketEvent(new SocketConnectedEvent());
            // Listeners are told about the connection, and the next reconnect starts from the
            // first-delay range.
            resetReconnectInterval();
            lastConnectedTime = SystemClock.elapsedRealtime();

            properties.clear();
            properties.put("connection_id", connectionId);
            // Duration is seconds since this connectionId was created, covering every failed try
            // before this success.
            properties.put("duration", "" + ((double) (SystemClock.elapsedRealtime() - connectionIdStartTime) / 1000.0));
            properties.put("tried_times", "" + (failedTries + 1));
            AppLog.onEvent("websocket_statistics", "open_success", properties);
        }
    }

    /**
     * 重连已经建立的 socket
     *
     * @param source 触发来源：0 地址变更，1 手动，2 失败，3 关闭，4 网络，5 发送消息时 socket 为空
     */
    public static synchronized void reconnect(final int source) {
        // test app
        if (!Framework.getApp().isActivated()) {
            if (Framework.isDebug()) {
                Timber.d("reconnect app is not activated", new Object[0]);
            }
            return;
        }

        // test network
        if (!NetworkUtils.isConnected()) {
            if (Framework.isDebug()) {
                Timber.d("network is not available", new Object[0]);
            }
            return;
        }

        // Covers reconnects before init has created the random source.
        if (random == null) {
            random = new Random(System.currentTimeMillis());
        }

        // The first retry waits a random whole number of seconds below maxFirstDelay; a config
        // value of 0 or less gives a range of one, so the delay is 0.
        if (retryTimes == 0) {

            int maxFirstDelay = ClientConfigManager.getInstance().getConfig().maximum_websocket_first_reconnect_delay;
            if (maxFirstDelay <= 0) {
                maxFirstDelay = 1;
            }

            // first 0 to (maxFirstDelay - 1) seconds
            reconnectInterval = random.nextInt(maxFirstDelay) * 1000;
        } else {
            // interval = r(2 ^ min(times, 10)) * 1s
            int maxInterval = (int) Math.pow(2, Math.min(retryTimes, 10));
            // Later retries draw from 0 to 2^min(retryTimes,10)-1 seconds; retryTimes 3 gives 0 to
            // 7 s, and from retryTimes 10 on the range stays at 0 to 1023 s, before the configured
            // cap below is applied.
            reconnectInterval = random.nextInt(maxInterval) * 1000;
        }

        // From the fifth retry on, every reconnect also posts a live source event.
        if (retryTimes >= 4) {
            EventManager.postLiveEvent(new SourceEvent("socket_retry_over_4_times"));
        }

        // max interval
        reconnectInterval = Math.min(ClientConfigManager.getInstance().getConfig().maximum_websocket_reconnect_delay * 1000, reconnectInterval);
        // The configured maximum in seconds is converted to milliseconds and caps the random
        // delay.
        if (Framework.isDebug()) {
            Timber.d("reconnect sRandomInterval %s", reconnectInterval);
            Timber.d("reconnect random = %s, retryTimes = %s", reconnectInterval, retryTimes);
        }

        // Any current socket is closed first, tagged with the source, for example reconnect:2
        // after a failure.
        disconnect2("reconnect:" + source);

        // reconnect condition
        long delta = SystemClock.elapsedRealtime() - connectStartTime;
        // delta is the time since the last connect attempt; the chosen interval is measured from
        // that attempt, not from now.
        long interval = reconnectInterval;

        if (Framework.isDebug()) {
            Timber.d("reconnect delta %s interval %s", delta, interval);
        }

        // For example, with interval 6000 and delta 2000 the retry runs after 4000 ms; that
        // delayed call recomputes a new random interval against the same start time.
        if (delta < interval) {
            // reconnect later
            long delay = interval - delta;
            Timber.d("try reconnect in %ss", delay / 1000);
            HashMap<String, String> props = new HashMap<>();
            props.put("delay", "" + delay);
            props.put("delta", "" + delta);
            props.put("source", "" + source);
            props.put("count", "" + retryTimes);
            Logger.onEvent("web_socket_msg", "reconnect", "source: " + source + ", delay: " + delay / 1000, props);

            // Removing pending callbacks keeps only the newest delayed reconnect.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reconnect(source);
                }
            }, delay);
        } else {
            // reconnect
            HashMap<String, String> props = new HashMap<>();
            props.put("delta", "" + delta);
            props.put("source", "" + source);
            props.put("count", "" + retryTimes);
            Logger.onEvent("web_socket_msg", "reconnect", "source: " + source, props);
            // Uses the stored address with the source as debug_connect; connectToUrl still returns
            // early if a socket, a connect in progress or a missing network blocks it.
            connectToUrl(address, source);
            if (Framework.isDebug()) {
                Timber.d("reconnect source %s", source);
            }
            // Only immediate attempts raise retryTimes, so waits on the delayed path do not widen
            // the backoff.
            retryTimes += 1;
        }
    }

    private static void handleResponse(SocketMessage message) {
        if (Framework.isDebug()) {
            Timber.d("on response message received", new Object[0]);
        }
        SocketMessageData data = message.data;

        // check send message
        SocketMessage req = null;
        // A response is paired with its request by msgId, and the pair is logged.
        if (sentMessages.containsKey(message.msgId)) {
            req = sentMessages.get(message.msgId);
            try {
                // The response's timestamp is overwritten with the time it was received, in
                // seconds.
                message.timestamp = String.format("%f", (double) System.currentTimeMillis() / 1000.0);
            } catch (Exception ignore) {
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("request", req == null ? "" : req.toString());
            params.put("response", message.toString());
            Logger.onEvent("websocket", "send", "", params);
        }

        // An error response with an unknown msgId has no request to mark. An error keeps the
        // request stored and marks it mRetry, so resendMessage can send it again.
        if (data.errCode != 0) {
            if (req != null) {
                req.mRetry = true;
            }
            EventManager.postSocketEvent(new SocketResponseErrorEvent(message));
            return;
        }

        // Successful responses remove the stored request, except like messages, which are kept and
        // produce no receive event.
        if (sentMessages.containsKey(message.msgId)) {
            // drop like message
            if (message.isLike()) {
                return;
            }

            sentMessages.remove(message.msgId);
        }

        // Responses with an unknown msgId are still posted as receive events.
        EventManager.postSocketEvent(new SocketReceiveEvent(message));
    }

    private static void onConnectionFailed(Throwable throwable) {
        if (Framework.isDebug()) {
            Timber.d("\nconnect() : \nException : %s\nDetail: %s", throwable.toString(), throwable.getMessage());
        }
        HashMap<String, String> params = new HashMap<>();

        // Still connecting means the open itself failed; otherwise an established connection was
        // interrupted.
        if (connecting.get()) {
            AppLog.onEvent("web_socket_msg", "fail", throwable.getMessage());

            params.put("connection_id", connectionId);
            params.put("error_domain", throwable.getClass().getSimpleName());
            params.put("error_message", throwable.getMessage());
            params.put("duration", "" + ((double) (SystemClock.elapsedRealtime() - connectStartTime) / 1000.0));
            params.put("tried_times", "" + (failedTries + 1));
            AppLog.onEvent("websocket_statistics", "open_fail", params);

            // The connectionId is kept, so the next try reports an increased tried_times.
            failedTries += 1;
        } else {
            params.put("connection_id", connectionId);
            params.put("duration", "" + ((double) (SystemClock.elapsedRealtime() - lastConnectedTime) / 1000.0));
            params.put("error_domain", throwable.getClass().getSimpleName());
            params.put("error_message", throwable.getMessage());
            AppLog.onEvent("websocket_statistics", "interrupt", params);

            // An interrupt ends the statistics id; the next connect creates a new one.
            connectionId = "";
            failedTries = 0;
        }

        // Each failure triggers a ping round over the diagnosis host list.
        if (netDiagnoseHelper != null) {
            netDiagnoseHelper.ping();
        }
        connecting.set(false);

        // Dropping the socket lets connectToUrl open a new one during the reconnect below.
        if (webSocket != null) {
            webSocket = null;
        }

        // Failures reconnect with source 2 and the usual backoff.
        reconnect(2);
    }

    /**
     * 连接服务器
     *
     * @param address     服务器地址
     * @param debugConnect 大于等于0时作为 debug_connect 参数附加到地址上
     */
    private static void connectToUrl(String address, int debugConnect) {
        // An existing socket must be cleared by closeSocket or a failure before a new one can
        // open.
        if (webSocket != null) {
            if (Framework.isDebug()) {
                Timber.d("old connection exists", new Object[0]);
            }
            return;
        }

        if (TextUtils.isEmpty(address)) {
            if (Framework.isDebug()) {
                Timber.d("connect() : address is null", new Object[0]);
            }
            return;
        }

        // test app
        if (!Framework.getApp().isActivated()) {
            if (Framework.isDebug()) {
                Timber.d("app is not active", new Object[0]);
            }
            return;
        }

        // test network
        if (!NetworkUtils.isConnected()) {
            if (Framework.isDebug()) {
                Timber.d("network is not available", new Object[0]);
            }
            return;
        }

        // Only one handshake may be in flight; the flag is cleared by onOpen or
        // onConnectionFailed.
        if (connecting.get()) {
            if (Framework.isDebug()) {
                Timber.d("is connecting ...", new Object[0]);
            }
            return;
        }
        if (terminated) {
            if (Framework.isDebug()) {
                Timber.d("terminated", new Object[0]);
            }
            return;
        }

        // Set before the request starts, so a failure callback for this attempt is counted as an
        // open failure.
        connecting.set(true);

        // The field stores the address without debug_connect, so repeated reconnects do not append
        // the parameter again.
        SocketChannel.address = address;
        // For example, a reconnect with source 2 connects to the address followed by
        // &debug_connect=2, which assumes the address already has a query string.
        if (debugConnect >= 0) {
            StringBuilder sb = new StringBuilder(SocketChannel.address);
            try {
                address = sb.append("&debug_connect=").append(debugConnect).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Restamps the attempt start that reconnect measures its delay against.
        connectStartTime = SystemClock.elapsedRealtime();
        if (Framework.isDebug()) {
            Timber.d("connect() : address : " + address, new Object[0]);
        }

        // statistics
        if (TextUtils.isEmpty(connectionId)) {
            // generate new connection id
            connectionId = MD5Utils.uuid();
            // Start of the statistics id, used for open_success duration.
            connectionIdStartTime = SystemClock.elapsedRealtime();

            HashMap<String, String> params = new HashMap<>();
            params.put("connection_id", connectionId);
            AppLog.onEvent("websocket_statistics", "connect", params);
        }

        try {
            Request.Builder builder = new Request.Builder();
            builder.url(address);
            Request request = builder.build();
            // The socket is delivered later through socketListener.onOpen, not returned here.
            client.newWebSocket(request, socketListener);
        } catch (Exception e) {
            // A failure building the request takes the same path as a listener failure, including
            // the reconnect.
            onConnectionFailed(e);
        }
    }

    private static void handleCommand(SocketMessage message) {
        if (Framework.isDebug()) {
            Timber.d("on command message received", new Object[0]);
        }
        // Like commands whose msgId matches a sent message are dropped; all other commands are
        // posted.
        if (sentMessages.containsKey(message.msgId)) {
            // drop like message
            if (message.isLike()) {
                return;
            }
        }

        EventManager.postSocketEvent(new SocketCommandEvent(message));
    }

    private static void initTrackSetsAsync() {
        new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                initTrackSets();
            }
        }, "InitTrackSet", true).start();
    }

    private static void sendAck(String respTrackId, String respTip) {
        // Messages without a track id get no ack.
        if (TextUtils.isEmpty(respTrackId)) {
            return;
        }

        // send ack message
        SocketMessageData data = new SocketMessageData();
        data.trackId = respTrackId;
        data.respTip = respTip;

        // The ack echoes the track id and respTip under a fresh id, and goes through
        // doSendMessage2, so it is queued too if no socket is set.
        SocketMessage ack = new SocketMessage(MD5Utils.uuid(), "RESP", "RESP", data);
        doSendMessage2(ack);

        if (Framework.isDebug()) {
            Timber.d("ack() : " + ack.toString(), new Object[0]);
        }
    }

    /**
     * 开始向 websocket 发送消息
     *
     * @param message socket 消息
     */
    private static void doSendMessage2(SocketMessage message) {
        if (Framework.isDebug()) {
            Timber.d("doSendMessage, msg = " + message, new Object[0]);
        }

        // The field is read once, so a concurrent close setting it to null cannot affect this
        // send.
        WebSocket socket = webSocket;
        // check socket
        if (socket == null) {
            Timber.d("doSendMessage() : socket is null!", new Object[0]);
            // Queuing is skipped when an equal message is already waiting, so repeated failed
            // sends do not duplicate it.
            if (!messageQueue.contains(message)) {
                messageQueue.offer(message);
            }
            // Source 5 marks a reconnect caused by a send without a socket.
            reconnect(5);
            return;
        }

        if (!SocketMessage.isSendMessageValid(message)) {
            return;
        }
        // Missing data and extra objects are created so the client timestamp can always be set.
        if (message.data == null) {
            message.data = new SocketMessageData();
        }

        if (message.extra_data == null) {
            message.extra_data = new SocketMessageExtra();
        }

        // Each send attempt restamps client_timestamp in milliseconds, including resends and
        // queued messages.
        message.extra_data.client_timestamp = System.currentTimeMillis();

        // OkHttp's send returns false when the socket is closing or its outgoing buffer is full;
        // the result is only logged here.
        boolean result = socket.send(message.toString());
        if (Framework.isDebug()) {
            Timber.d("message equened %s, with %s", result, webSocket);
        }
        // The message leaves the queue after a send call whatever its result.
        messageQueue.remove(message);
    }

    /**
     * 加载消息的 track id
     */
    private static void loadTrackSetFiles() {
        // Track-set files live in the app's private files directory, where persistTrackSet writes
        // them.
        String dirName = Framework.getApp().getFilesDir().getAbsolutePath();
        File dir = new File(dirName);
        File[] files = dir.listFiles();
        // A missing or empty directory leaves the sets as they are.
        if (files == null || files.length == 0) {
            // 为空文件
            if (Framework.isDebug()) {
                Timber.d("InitTrackSet empty dir", new Object[0]);
            }
            return;
        }

        for (File file : files) {
            if (Framework.isDebug()) {
                Timber.d("InitTrackSet read file %s", file.getName());
            }
            // Matches any name containing trackset_; files modified at least 172,800,000 ms (two
            // days) ago are deleted instead of read.
            if (!file.isDirectory() && file.getName().contains("trackset_")) {
                // 判断是否是两天以外的文件
                if (System.currentTimeMillis() - file.lastModified() >= 2 * 24 * 60 * 60 * 1000) {
                    file.delete();
                    continue;
                }

                // 处理文件读取
                FileInputStream fis = null;
                try {
                    fis = Framework.getApp().openFileInput(file.getName());
                    // The whole file is read in one call sized by available().
                    byte[] buffer = new byte[fis.available()];
                    fis.read(buffer);
                    String jsonString = new String(buffer);
                    if (Framework.isDebug()) {
                        Timber.d("InitTrackSet read string %s", jsonString);
                    }

                    // Every recent file feeds the duplicate filter, whatever its day.
                    HashSet<String> trackIds = JacksonUtils.readValue(jsonString, HashSet.class);
                    receivedTrackIds.addAll(trackIds);

                    // Only today's file also refills persistTrackIds, so the next persist rewrites
                    // today's file with both old and new ids.
                    if (trackSetFileName().equals(file.getName())) {
                        persistTrackIds.addAll(trackIds);
                    }
                    if (Framework.isDebug()) {
                        Timber.d("Trackset %s", JacksonUtils.writeValueAsString(receivedTrackIds));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives network and API domain events from the default event bus, registered by init.
     */
    public static class SocketEventSubscriber {

        public SocketEventSubscriber() {
            NetworkUtils.isConnected();
        }

        /**
         * BACKGROUND mode delivers events off the main thread, so reconnect does not run on the UI
         * thread here.
         */
        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onNetworkEvent(NetworkEvent event) {
            if (!event.isValid()) {
                return;
            }
            if (Framework.isDebug()) {
                Timber.d("onNetworkEvent : %s", NetworkUtils.isConnected());
            }
            if (NetworkUtils.isConnected()) {
                if (Framework.isDebug()) {
                    Timber.d("onNetworkEvent : reconnect", new Object[0]);
                }
                // A network-up event restarts the backoff and reconnects with source 4; events
                // reporting no connection do nothing.
                resetReconnectInterval();
                reconnect(4);
            }
        }

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onNewApiDomainEvent(NewApiDomainEvent event){
            if (!event.isValid()) {
                return;
            }
            // The current URL is passed through the new domain mapping, and only a changed result
            // triggers updateUrl and its reconnect.
            String newUrl = ApiDomainManager.getInstance().replaceApi(currentUrl);
            // A null currentUrl also goes to updateUrl, which ignores an empty URL.
            if (currentUrl == null || !currentUrl.equals(newUrl)){
                updateUrl(newUrl);
            }
        }
    }
}
