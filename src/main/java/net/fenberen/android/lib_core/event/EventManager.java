package net.fenberen.android.lib_core.event;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.event.event.DBEvent;
import net.fenberen.android.lib_core.event.event.DownloadEvent;
import net.fenberen.android.lib_core.event.event.LiveEvent;
import net.fenberen.android.lib_core.event.event.LoopEvent;
import net.fenberen.android.lib_core.event.event.MessageEvent;
import net.fenberen.android.lib_core.event.event.PlayerEvent;
import net.fenberen.android.lib_core.event.event.SocketEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * Holds one lazily created EventBus per event category, so a subscriber registered on one bus
 * receives nothing posted to another. Each bus is built once and reused for the life of the
 * process.
 */
public class EventManager {
    private static volatile EventBus sDefaultEventBus;
    private static volatile EventBus sLiveEventBus;
    private static volatile EventBus sPlayerEventBus;
    private static volatile EventBus sDBEventBus;
    private static volatile EventBus sDownloadEventBus;
    private static volatile EventBus sLoopEventBus;
    private static volatile EventBus sSocketEventBus;
    private static volatile EventBus sMessageEventBus;

    /**
     * Read only while a bus is being built, so a value set by init after a bus exists never
     * reaches that bus.
     */
    private static SubscriberInfoIndex sSubscriberInfoIndex;

    private EventManager() {
        throw new AssertionError("No instances");
    }

    /**
     * Double-checked lazy creation. The volatile field lets the unsynchronized first check see a
     * fully built bus once another thread has published it.
     */
    private static EventBus getDBEventBus() {
        if (sDBEventBus == null) {
            synchronized (EventBus.class) {
                if (sDBEventBus == null) {
                    EventBusBuilder builder = EventBus.c();
                    // With an index the builder gets addIndex; without one it takes the a(true)
                    // branch instead.
                    if (sSubscriberInfoIndex != null) {
                        builder.addIndex(sSubscriberInfoIndex);
                    } else {
                        builder.a(true);
                    }
                    // These two flags follow Framework.isDebug() at the moment this bus is built,
                    // not at later calls.
                    builder.b(Framework.isDebug());
                    builder.c(Framework.isDebug());
                    builder.d(false);

                    sDBEventBus = builder.a();
                }
            }
        }

        return sDBEventBus;
    }

    /**
     * 获取默认事件总线
     */
    public static EventBus getDefaultEventBus() {
        // Same construction as the other buses, but this one locks on EventManager.class rather
        // than EventBus.class.
        if (sDefaultEventBus == null) {
            synchronized (EventManager.class) {
                if (sDefaultEventBus == null) {
                    EventBusBuilder builder = EventBus.c();

                    if (sSubscriberInfoIndex != null) {
                        builder.addIndex(sSubscriberInfoIndex);
                    } else {
                        builder.a(true);
                    }

                    builder.b(Framework.isDebug());
                    builder.c(Framework.isDebug());
                    builder.d(false);

                    sDefaultEventBus = builder.a();
                }
            }
        }

        return sDefaultEventBus;
    }

    /**
     * Locks on EventManager.class, like the default bus; the remaining getters lock on
     * EventBus.class.
     */
    private static EventBus getDownloadEventBus() {
        if (sDownloadEventBus == null) {
            synchronized (EventManager.class) {
                if (sDownloadEventBus == null) {
                    EventBusBuilder builder = EventBus.c();

                    if (sSubscriberInfoIndex != null) {
                        builder.addIndex(sSubscriberInfoIndex);
                    } else {
                        builder.a(true);
                    }

                    builder.b(Framework.isDebug());
                    builder.c(Framework.isDebug());
                    builder.d(false);

                    sDownloadEventBus = builder.a();
                }
            }
        }

        return sDownloadEventBus;
    }

    private static EventBus getLiveEventBus() {
        if (sLiveEventBus == null) {
            synchronized (EventBus.class) {
                if (sLiveEventBus == null) {
                    EventBusBuilder builder = EventBus.c();
                    if (sSubscriberInfoIndex != null) {
                        builder.addIndex(sSubscriberInfoIndex);
                    } else {
                        builder.a(true);
                    }
                    builder.b(Framework.isDebug());
                    builder.c(Framework.isDebug());
                    builder.d(false);

                    sLiveEventBus = builder.a();
                }
            }
        }

        return sLiveEventBus;
    }

    private static EventBus getLoopEventBus() {
        if (sLoopEventBus == null) {
            synchronized (EventBus.class) {
                if (sLoopEventBus == null) {
                    EventBusBuilder builder = EventBus.c();
                    if (sSubscriberInfoIndex != null) {
                        builder.addIndex(sSubscriberInfoIndex);
                    } else {
                        builder.a(true);
                    }
                    builder.b(Framework.isDebug());
                    builder.c(Framework.isDebug());
                    builder.d(false);

                    sLoopEventBus = builder.a();
                }
            }
        }

        return sLoopEventBus;
    }

    private static EventBus getMessageEventBus() {
        if (sMessageEventBus == null) {
            synchronized (EventBus.class) {
                if (sMessageEventBus == null) {
                    EventBusBuilder builder = EventBus.c();
                    if (sSubscriberInfoIndex != null) {
                        builder.addIndex(sSubscriberInfoIndex);
                    } else {
                        builder.a(true);
                    }
                    builder.b(Framework.isDebug());
                    builder.c(Framework.isDebug());
                    builder.d(false);

                    sMessageEventBus = builder.a();
                }
            }
        }

        return sMessageEventBus;
    }

    private static EventBus getPlayerEventBus() {
        if (sPlayerEventBus == null) {
            synchronized (EventBus.class) {
                if (sPlayerEventBus == null) {
                    EventBusBuilder builder = EventBus.c();
                    if (sSubscriberInfoIndex != null) {
                        builder.addIndex(sSubscriberInfoIndex);
                    } else {
                        builder.a(true);
                    }
                    builder.b(Framework.isDebug());
                    builder.c(Framework.isDebug());
                    builder.d(false);

                    sPlayerEventBus = builder.a();
                }
            }
        }

        return sPlayerEventBus;
    }

    private static EventBus getSocketEventBus() {
        if (sSocketEventBus == null) {
            synchronized (EventBus.class) {
                if (sSocketEventBus == null) {
                    EventBusBuilder builder = EventBus.c();
                    if (sSubscriberInfoIndex != null) {
                        builder.addIndex(sSubscriberInfoIndex);
                    } else {
                        builder.a(true);
                    }
                    builder.b(Framework.isDebug());
                    builder.c(Framework.isDebug());
                    builder.d(false);

                    sSocketEventBus = builder.a();
                }
            }
        }

        return sSocketEventBus;
    }


    /**
     * @param subscriberInfoIndex 订阅方法索引，需在首次获取事件总线前设置。
     */
    public static void init(SubscriberInfoIndex subscriberInfoIndex) {
        sSubscriberInfoIndex = subscriberInfoIndex;
    }

    /**
     * Default
     */
    public static void postDefaultEvent(Object o) {
        getDefaultEventBus().b(o);
    }

    public static void postDefaultStickyEvent(Object o) {
        getDefaultEventBus().c(o);
    }

    public static void removeDefaultStickyEvent(Object o) {
        getDefaultEventBus().e(o);
    }

    /**
     * Null subscribers are ignored. When a(subscriber) already returns true, d is skipped, so
     * calling this twice for the same object is harmless.
     */
    public static void registerDefaultEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (getDefaultEventBus().a(subscriber)) {
            return;
        }

        getDefaultEventBus().d(subscriber);
    }

    /**
     * Null subscribers are ignored, and f runs only when a(subscriber) returns true, so
     * unregistering an object that was never registered is a no-op.
     */
    public static void unregisterDefaultEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (!getDefaultEventBus().a(subscriber)) {
            return;
        }

        getDefaultEventBus().f(subscriber);
    }

    /**
     * DB
     */
    public static void postDBEvent(DBEvent event) {
        getDBEventBus().b(event);
    }

    public static void postDBStickyEvent(DBEvent event) {
        getDBEventBus().c(event);
    }

    public static void registerDBEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (getDBEventBus().a(subscriber)) {
            return;
        }

        getDBEventBus().d(subscriber);
    }

    public static void unregisterDBEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (!getDBEventBus().a(subscriber)) {
            return;
        }

        getDBEventBus().f(subscriber);
    }

    /**
     * Download
     */
    public static void postDownloadEvent(DownloadEvent event) {
        getDownloadEventBus().b(event);
    }

    public static void registerDownloadEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (getDownloadEventBus().a(subscriber)) {
            return;
        }

        getDownloadEventBus().d(subscriber);
    }

    public static void unregisterDownloadEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (!getDownloadEventBus().a(subscriber)) {
            return;
        }

        getDownloadEventBus().f(subscriber);
    }

    /**
     * Live
     */
    public static void postLiveEvent(LiveEvent event) {
        getLiveEventBus().b(event);
    }

    public static void registerLiveEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (getLiveEventBus().a(subscriber)) {
            return;
        }

        getLiveEventBus().d(subscriber);
    }

    /**
     * Unlike the other unregister methods, this one has no null check before a(subscriber).
     */
    public static void unregisterLiveEvent(Object subscriber) {
        if (!getLiveEventBus().a(subscriber)) {
            return;
        }

        getLiveEventBus().f(subscriber);
    }

    /**
     * Loop
     */
    public static void postLoopEvent(LoopEvent event) {
        getLoopEventBus().b(event);
    }

    public static void registerLoopEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (getLoopEventBus().a(subscriber)) {
            return;
        }

        getLoopEventBus().d(subscriber);
    }

    /**
     * Same as the Live variant, with no null check before a(subscriber).
     */
    public static void unregisterLoopEvent(Object subscriber) {
        if (!getLoopEventBus().a(subscriber)) {
            return;
        }

        getLoopEventBus().f(subscriber);
    }

    /**
     * Message
     */
    public static void postMessageEvent(MessageEvent event) {
        getMessageEventBus().b(event);
    }

    public static void registerMessageEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (getMessageEventBus().a(subscriber)) {
            return;
        }

        getMessageEventBus().d(subscriber);
    }

    public static void unregisterMessageEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (!getMessageEventBus().a(subscriber)) {
            return;
        }

        getMessageEventBus().f(subscriber);
    }

    /**
     * Player
     */
    public static void postPlayerEvent(PlayerEvent event) {
        getPlayerEventBus().b(event);
    }

    public static void registerPlayerEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (getPlayerEventBus().a(subscriber)) {
            return;
        }

        getPlayerEventBus().d(subscriber);
    }

    public static void unregisterPlayerEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (!getPlayerEventBus().a(subscriber)) {
            return;
        }

        getPlayerEventBus().f(subscriber);
    }

    /**
     * Socket
     */
    public static void postSocketEvent(SocketEvent event) {
        getSocketEventBus().b(event);
    }

    public static void registerSocketEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (getSocketEventBus().a(subscriber)) {
            return;
        }

        getSocketEventBus().d(subscriber);
    }

    public static void unregisterSocketEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (!getSocketEventBus().a(subscriber)) {
            return;
        }

        getSocketEventBus().f(subscriber);
    }
}
