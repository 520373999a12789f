package net.fenberen.android.lib_core.browser;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import logging.log.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.thread.WeakHandler;
import net.fenberen.android.lib_core.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSBridge implements WeakHandler.IHandler {

    public static final String KEY_CODE = "code";

    private static final String TAG = "JSBridge";
    protected static final String F_KEY_PUBLIC = "public";
    protected static final String F_KEY_PROTECTED = "protected";
    protected static final String F_KEY_LEGACY = "legacy";
    /**
     * Hosts that reportLocalEvent accepts, shared by every instance; canHandleUri checks only the
     * keys, so the Boolean values are never read.
     */
    protected static Map<String, Boolean> HOST_SET = new ConcurrentHashMap<>();
    static {
        // init schema host scope
        HOST_SET.put("private", true);
    }

    private static final String SCHEMA_PREFIX = "imusic://";
    /**
     * Per-key cache filled by getFeature; it is read from processJsMsg, which runs on the main
     * thread through mHandler.
     */
    private HashMap<String, List<String>> mFeatureMap = new HashMap<>();
    protected WeakReference<WebView> mWvRef;
    protected WeakReference<Fragment> mFragmentRef;
    protected WeakReference<Context> mContextRef;
    protected Handler mHandler;
    private static final int MSG_REPORT_LOCAL_EVENT = 10;
    private static final int MSG_JS_MSG = 11;


    public JSBridge(Context ctx) {
        mContextRef = new WeakReference<>(ctx);
        // Using the main looper makes handleMsg, and so processJsMsg and handleUri, run on the UI
        // thread even when parseMsgQueue or reportLocalEvent are called from another thread.
        mHandler = new WeakHandler(Looper.getMainLooper(), this);
    }

    private static int getParameterInt(Uri u, String k) {
        String v = getParameterString(u, k);
        int iv = 0;
        try {
            iv = Integer.valueOf(v);
        } catch (Exception ignored) {
        }
        return iv;
    }

    /**
     * Returns null when the key is absent, since getQueryParameter does so, and an empty string
     * only when that call throws, for instance on an opaque URI.
     */
    protected static String getParameterString(Uri u, String k) {
        String v = "";
        try {
            v = u.getQueryParameter(k);
        } catch (Exception ignored) {
        }
        return v;
    }

    private void handleJsLog(Uri uri) {
        String msg = getParameterString(uri, "msg");
        Logger2.d(TAG, "js log, msg-->" + msg);
    }

    /**
     * Any exception, such as bad Base64, bad JSON or an entry without __msg_type, stops the loop;
     * entries already posted are still handled. Text is built with the platform default charset.
     */
    private void parseMsgQueue(String data) {
        try {
            String rawString = new String(Base64.decode(data, Base64.NO_WRAP));

            if (Framework.isDebug()) {
                Logger2.d(TAG, rawString);
            }

            JSONArray j = new JSONArray(rawString);
            int len = j.length();
            for (int i = 0; i < len; i++) {
                JSONObject jo = j.getJSONObject(i);
                JsMsg msg = new JsMsg();

                msg.type = jo.getString("__msg_type");
                // A missing callback id stays null rather than becoming an empty string, which
                // later suppresses the reply.
                msg.callback_id = jo.optString("__callback_id", null);
                msg.func = jo.optString("func");
                msg.params = jo.optJSONObject("params");
                // The JSSDK value is 0 when absent.
                msg.version = jo.optInt("JSSDK");

                // Entries with an empty type or func are skipped, and the rest of the queue is
                // still read.
                if (StringUtils.isEmpty(msg.type) || StringUtils.isEmpty(msg.func)) {
                    continue;
                }

                // Each entry is posted as its own message, so they are handled one by one, in
                // array order, on the main thread.
                Message m = mHandler.obtainMessage(MSG_JS_MSG);
                m.obj = msg;
                mHandler.sendMessage(m);
            }
        } catch (Exception e) {
            // The raw queue data is logged only in debug builds.
            if (Framework.isDebug()) {
                Logger2.e(TAG, "failed to parse jsbridge msg queue " + data);
            } else {
                Logger2.e(TAG, "failed to parse jsbridge msg queue");
            }
        }
    }

    /**
     * Only "call" messages are handled. Permission comes from isSafeDomain on the WebView's
     * current URL, otherwise msg.func must be listed under the legacy or public key; the protected
     * list is not consulted here.
     */
    private void processJsMsg(JsMsg msg) throws Exception {
        if (!"call".equals(msg.type)) {
            return;
        }

        JSONObject ret = new JSONObject();

        boolean allowed = false;
        WebView wv = getWebView();
        String url = wv != null ? wv.getUrl() : null;
        if (isSafeDomain(url)) {
            allowed = true;
        } else {
            List<String> features = getFeature(F_KEY_LEGACY);
            if (features != null && features.contains(msg.func)) {
                allowed = true;
            }
            if (!allowed) {
                features = getFeature(F_KEY_PUBLIC);
                if (features != null && features.contains(msg.func)) {
                    allowed = true;
                }
            }
        }

        // A refused call is answered with code -1 even when it has no callback id, unlike allowed
        // calls.
        if (!allowed) {
            ret.put(KEY_CODE, -1);
            sendCallbackMsg(msg.callback_id, ret);
            return;
        }

        // The overridable handler fills ret and decides whether a reply is sent; the base version
        // returns false, so nothing goes back.
        boolean shouldCallback = processJsMsg(msg, ret);

        if (StringUtils.isEmpty(msg.callback_id)) {
            return;
        }

        if (shouldCallback) {
            sendCallbackMsg(msg.callback_id, ret);
        }
    }

    /**
     * The JSON object is written inline as the argument of a javascript: URL; when the WebView has
     * been collected the message is silently dropped.
     */
    private void sendJsMessage(JSONObject jo) {
        if (jo == null) {
            return;
        }

        WebView wv = getWebView();
        if (wv != null) {
            String js = "javascript:MMJSBridge._handleMessageFromMM(" + jo.toString() + ")";
            wv.loadUrl(js);
            if (Framework.isDebug()) {
                Logger2.d(TAG, "js_msg " + js);
            }
        }
    }

    /**
     * Hooks for subclasses to append allowed function names; each runs at most once per bridge, on
     * the first getFeature call for its key.
     */
    protected void addLegacyFeature(List<String> f) {
    }

    protected void addProtectedFeature(List<String> f) {
    }

    protected void addPublicFeature(List<String> f) {
    }

    /**
     * True only when the URI's host is a key of HOST_SET; a null host makes
     * ConcurrentHashMap.containsKey throw, which is caught and gives false.
     */
    public boolean canHandleUri(Uri uri) {
        if (uri == null) {
            return false;
        }

        try {
            String host = uri.getHost();

            if (HOST_SET.containsKey(host)) {

                return true;
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    public void checkBridgeSchema(String url) {
        if (url == null) {
            return;
        }

        if (!url.startsWith(SCHEMA_PREFIX)) {
            return;
        }

        try {
            if (url.equals(SCHEMA_PREFIX + "dispatch_message/")) {
                String js = "javascript:MMJSBridge._fetchQueue()";
                WebView wv = getWebView();
                if (wv != null) {
                    wv.loadUrl(js);
                }
                return;
            }
            if (!url.startsWith(SCHEMA_PREFIX + "private/setresult/")) {
                return;
            }

            int si = SCHEMA_PREFIX.length() + "private/setresult/".length();
            int ei = url.indexOf('&', si);
            // indexOf from si returns either -1 or at least si, so this check in effect rejects
            // URLs with no '&' after the ident.
            if (ei <= 0) {
                return;
            }
            int dataIndex = ei + 1;
            String ident = url.substring(si, ei);
            String data = url.substring(dataIndex);

            if (ident.equals("SCENE_FETCHQUEUE")) {
                if (data.length() > 0) {
                    parseMsgQueue(data);
                }

                return;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Dispatches a DOM CustomEvent whose detail is the map as JSON; if JSONObject cannot be built
     * from the map, detail falls back to an empty object.
     */
    public void customJsEvent(String eventName, Map<String, Object> data) {
        WebView webview = getWebView();
        if (webview == null) {
            return;
        }

        String dataObj = "{ 'detail': {}}";
        try {
            JSONObject jsonObj = new JSONObject(data);
            dataObj = "{ 'detail': " + jsonObj.toString() + "}";
        } catch (Exception ignored) {
        }

        String jsCustomEvent = "javascript: (function(){ var event = new CustomEvent('" + eventName + "', " + dataObj + ");document.dispatchEvent(event);}());";

        Logger2.d("CustomJsEvent", jsCustomEvent);

        webview.loadUrl(jsCustomEvent);
    }

    /**
     * data must not be null here, since it is serialized without a fallback.
     */
    public void customJsEvent(String eventName, JSONObject data) {
        WebView webview = getWebView();
        if (webview == null) {
            return;
        }

        String dataObj = "{ 'detail': " + data.toString() + "}";
        String jsCustomEvent = "javascript: (function(){ var event = new CustomEvent('" + eventName + "', " + dataObj + ");document.dispatchEvent(event);}());";

        Logger2.d("CustomJsEvent", jsCustomEvent);

        webview.loadUrl(jsCustomEvent);
    }

    /**
     * The first call for public, protected or legacy runs the matching hook and caches the list,
     * and later calls return that same list, so a caller's changes persist. Any other key gets a
     * fresh empty list that is never cached.
     */
    protected List<String> getFeature(String k) {
        List<String> f = mFeatureMap.get(k);

        if (f != null) {
            return f;
        }

        f = new ArrayList<>();

        boolean produced = true;


        if (F_KEY_PUBLIC.equals(k)) {
            addPublicFeature(f);
        } else if (F_KEY_PROTECTED.equals(k)) {
            addProtectedFeature(f);
        } else if (F_KEY_LEGACY.equals(k)) {
            addLegacyFeature(f);
        } else {
            produced = false;
        }

        if (produced) {
            mFeatureMap.put(k, f);
        }

        return f;
    }

    protected WebView getWebView() {
        return mWvRef != null ? mWvRef.get() : null;
    }

    /**
     * Runs on the main looper; exceptions from either message kind are swallowed so one bad
     * message cannot crash the app.
     */
    @Override
    public void handleMsg(Message msg) {
        if (msg == null) {
            return;
        }

        switch (msg.what) {
            case MSG_REPORT_LOCAL_EVENT: {
                try {
                    Uri uri = null;
                    if (msg.obj instanceof Uri) {
                        uri = (Uri) msg.obj;
                    }
                    if (uri != null) {
                        handleUri(uri);
                    }
                } catch (Exception ignored) {
                }
            }
            break;
            case MSG_JS_MSG: {
                if (msg.obj instanceof JsMsg) {
                    try {
                        processJsMsg((JsMsg) msg.obj);
                    } catch (Exception ignored) {
                    }
                }
            }
            break;
        }
    }

    public void handleUri(Uri uri) {
        if (uri == null) {
            return;
        }

        try {
            String host = uri.getHost();
            if ("private".equals(host) || "dispatch_message".equals(host)) {
                checkBridgeSchema(uri.toString());
            } else if ("console".equals(host)) {
                handleJsLog(uri);
            }
        } catch (Exception e) {
            Logger2.e(TAG, "handleUri exception: " + e);
        }
    }

    public boolean isSafeDomain(String url) {
        return true;
    }

    /**
     * Lifecycle hooks for subclasses; BrowserFragment calls only onDestroy.
     */
    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Subclasses handle msg.func here, write results into retVal and return true to have retVal
     * sent as the callback; exceptions are swallowed by handleMsg.
     */
    protected boolean processJsMsg(JsMsg msg, JSONObject retVal) throws Exception {
        return false;
    }

    /**
     * Returns true once the URI is accepted and queued, and false for empty data, unparseable data
     * or a host outside HOST_SET; the actual handling happens later on the main thread, so the
     * result does not report its outcome.
     */
    @JavascriptInterface
    public boolean reportLocalEvent(String data) {
        Logger2.d(TAG, "reportLocalEvent: " + data);
        if (StringUtils.isEmpty(data)) {
            return false;
        }

        Uri uri;
        try {
            uri = Uri.parse(data);
            if (!canHandleUri(uri)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        try {
            Message msg = mHandler.obtainMessage(MSG_REPORT_LOCAL_EVENT);
            msg.obj = uri;
            mHandler.sendMessage(msg);
            return true;
        } catch (Exception ignored) {
        }

        return true;
    }

    /**
     * For id 7 and {"code":-1}, the page receives
     * MMJSBridge._handleMessageFromMM({"__msg_type":"callback","__callback_id":"7","__params":{"code":-1}}).
     */
    protected void sendCallbackMsg(String callbackId, JSONObject params) {
        try {
            JSONObject jo = new JSONObject();

            jo.put("__msg_type", "callback");
            jo.put("__callback_id", callbackId);
            if (params != null) {
                jo.put("__params", params);
            }

            sendJsMessage(jo);
        } catch (Exception ignored) {
        }
    }

    /**
     * Same envelope as callbacks, but typed "event" and keyed by __event_id; an empty event id
     * sends nothing.
     */
    public void sendEventMsg(String eventId, JSONObject params) {
        try {
            if (StringUtils.isEmpty(eventId)) {
                return;
            }

            JSONObject jo = new JSONObject();

            jo.put("__msg_type", "event");
            jo.put("__event_id", eventId);
            if (params != null) {
                jo.put("__params", params);
            }

            sendJsMessage(jo);
        } catch (Exception ignored) {
        }
    }

    public void setFragment(Fragment f) {
        if (f != null) {
            mFragmentRef = new WeakReference<>(f);
        } else {
            mFragmentRef = null;
        }
    }

    /**
     * Held weakly so the bridge never keeps the WebView alive; once it is collected, getWebView
     * returns null and every send becomes a silent no-op.
     */
    public void setWebView(WebView wv) {
        mWvRef = new WeakReference<>(wv);
    }

    /**
     * One decoded queue entry; only type "call" is processed, callback_id is null when absent, and
     * version defaults to 0.
     */
    protected static class JsMsg {
        public String type;
        public String callback_id;
        public String func;
        public JSONObject params;
        public int version;
    }
}
