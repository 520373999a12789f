/*
 * Keeps eight separate EventBus instances: one default bus, plus one each for the DB, download,
 * live, loop, message, player and socket families. Each bus is built lazily on first use and then
 * shared for the life of the process. Every public post, register and unregister method first
 * fetches its bus through a getter, so a subscriber only receives events posted through the same
 * family's methods, even when the event class matches. All buses are built with the same settings,
 * read from the index given to init and from Framework.isDebug() at build time, so init must run
 * before the first call into any family.
 */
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

public class EventManager {
    /**
     * Each bus field is volatile so that the double-checked getters below see a fully built bus
     * from another thread without taking the lock on the fast path. A field stays null until its
     * getter first runs.
     */
    private static volatile EventBus sDefaultEventBus;
    private static volatile EventBus sLiveEventBus;
    private static volatile EventBus sPlayerEventBus;
    private static volatile EventBus sDBEventBus;
    private static volatile EventBus sDownloadEventBus;
    private static volatile EventBus sLoopEventBus;
    private static volatile EventBus sSocketEventBus;
    private static volatile EventBus sMessageEventBus;

    private static SubscriberInfoIndex sSubscriberInfoIndex;

    /**
     * Throws even when reached through reflection, so the class stays a purely static holder.
     */
    private EventManager() {
        throw new AssertionError("No instances");
    }

    /**
     * Double-checked lazy creation: the unlocked null test keeps later calls lock-free. The second
     * test inside the lock stops two threads that both saw null from building two buses, which
     * would split subscribers and posts between them. This getter locks on EventBus.class, as do
     * the live, loop, message, player and socket getters; the default and download getters lock on
     * EventManager.class. Each field is only ever written under one of these locks, so either lock
     * keeps its own bus single.
     */
    private static EventBus getDBEventBus() {
        if (sDBEventBus == null) {
            synchronized (EventBus.class) {
                if (sDBEventBus == null) {
                    EventBusBuilder builder = EventBus.builder();
                    // With an index the builder gets addIndex; without one it takes the ignoreGeneratedIndex(true)
                    // branch instead.
                    if (sSubscriberInfoIndex != null) {
                        builder.addIndex(sSubscriberInfoIndex);
                    } else {
                        builder.ignoreGeneratedIndex(true);
                    }
                    // Debug state is sampled once here, and the bus keeps these logging settings
                    // for its whole lifetime even if Framework.isDebug() later changes.
                    builder.logNoSubscriberMessages(Framework.isDebug());
                    builder.logSubscriberExceptions(Framework.isDebug());
                    // An event that has no subscribers is dropped silently instead of being posted
                    // again as a NoSubscriberEvent.
                    builder.sendNoSubscriberEvent(false);

                    // The field is assigned only after every builder setting is applied, so the
                    // volatile write publishes a complete bus.
                    sDBEventBus = builder.build();
                }
            }
        }

        return sDBEventBus;
    }

    /**
     * 获取默认事件总线
     */
    public static EventBus getDefaultEventBus() {
        if (sDefaultEventBus == null) {
            synchronized (EventManager.class) {
                if (sDefaultEventBus == null) {
                    EventBusBuilder builder = EventBus.builder();

                    if (sSubscriberInfoIndex != null) {
                        builder.addIndex(sSubscriberInfoIndex);
                    } else {
                        builder.ignoreGeneratedIndex(true);
                    }

                    builder.logNoSubscriberMessages(Framework.isDebug());
                    builder.logSubscriberExceptions(Framework.isDebug());
                    builder.sendNoSubscriberEvent(false);

                    sDefaultEventBus = builder.build();
                }
            }
        }

        return sDefaultEventBus;
    }

    /**
     * Built the same way as the other buses. It shares the EventManager.class lock with the
     * default bus, so the first creation of one can wait on the other.
     */
    private static EventBus getDownloadEventBus() {
        if (sDownloadEventBus == null) {
            synchronized (EventManager.class) {
                if (sDownloadEventBus == null) {
                    EventBusBuilder builder = EventBus.builder();

                    if (sSubscriberInfoIndex != null) {
                        builder.addIndex(sSubscriberInfoIndex);
                    } else {
                        builder.ignoreGeneratedIndex(true);
                    }

                    builder.logNoSubscriberMessages(Framework.isDebug());
                    builder.logSubscriberExceptions(Framework.isDebug());
                    builder.sendNoSubscriberEvent(false);

                    sDownloadEventBus = builder.build();
                }
            }
        }

        return sDownloadEventBus;
    }

    private static EventBus getLiveEventBus() {
        if (sLiveEventBus == null) {
            synchronized (EventBus.class) {
                if (sLiveEventBus == null) {
                    EventBusBuilder builder = EventBus.builder();
                    if (sSubscriberInfoIndex != null) {
                        builder.addIndex(sSubscriberInfoIndex);
                    } else {
                        builder.ignoreGeneratedIndex(true);
                    }
                    builder.logNoSubscriberMessages(Framework.isDebug());
                    builder.logSubscriberExceptions(Framework.isDebug());
                    builder.sendNoSubscriberEvent(false);

                    sLiveEventBus = builder.build();
                }
            }
        }

        return sLiveEventBus;
    }

    private static EventBus getLoopEventBus() {
        if (sLoopEventBus == null) {
            synchronized (EventBus.class) {
                if (sLoopEventBus == null) {
                    EventBusBuilder builder = EventBus.builder();
                    if (sSubscriberInfoIndex != null) {
                        builder.addIndex(sSubscriberInfoIndex);
                    } else {
                        builder.ignoreGeneratedIndex(true);
                    }
                    builder.logNoSubscriberMessages(Framework.isDebug());
                    builder.logSubscriberExceptions(Framework.isDebug());
                    builder.sendNoSubscriberEvent(false);

                    sLoopEventBus = builder.build();
                }
            }
        }

        return sLoopEventBus;
    }

    private static EventBus getMessageEventBus() {
        if (sMessageEventBus == null) {
            synchronized (EventBus.class) {
                if (sMessageEventBus == null) {
                    EventBusBuilder builder = EventBus.builder();
                    if (sSubscriberInfoIndex != null) {
                        builder.addIndex(sSubscriberInfoIndex);
                    } else {
                        builder.ignoreGeneratedIndex(true);
                    }
                    builder.logNoSubscriberMessages(Framework.isDebug());
                    builder.logSubscriberExceptions(Framework.isDebug());
                    builder.sendNoSubscriberEvent(false);

                    sMessageEventBus = builder.build();
                }
            }
        }

        return sMessageEventBus;
    }

    private static EventBus getPlayerEventBus() {
        if (sPlayerEventBus == null) {
            synchronized (EventBus.class) {
                if (sPlayerEventBus == null) {
                    EventBusBuilder builder = EventBus.builder();
                    if (sSubscriberInfoIndex != null) {
                        builder.addIndex(sSubscriberInfoIndex);
                    } else {
                        builder.ignoreGeneratedIndex(true);
                    }
                    builder.logNoSubscriberMessages(Framework.isDebug());
                    builder.logSubscriberExceptions(Framework.isDebug());
                    builder.sendNoSubscriberEvent(false);

                    sPlayerEventBus = builder.build();
                }
            }
        }

        return sPlayerEventBus;
    }

    private static EventBus getSocketEventBus() {
        if (sSocketEventBus == null) {
            synchronized (EventBus.class) {
                if (sSocketEventBus == null) {
                    EventBusBuilder builder = EventBus.builder();
                    if (sSubscriberInfoIndex != null) {
                        builder.addIndex(sSubscriberInfoIndex);
                    } else {
                        builder.ignoreGeneratedIndex(true);
                    }
                    builder.logNoSubscriberMessages(Framework.isDebug());
                    builder.logSubscriberExceptions(Framework.isDebug());
                    builder.sendNoSubscriberEvent(false);

                    sSocketEventBus = builder.build();
                }
            }
        }

        return sSocketEventBus;
    }


    /**
     * @param subscriberInfoIndex 订阅方法索引，需在首次获取事件总线前设置。
     */
    public static void init(SubscriberInfoIndex subscriberInfoIndex) {
        // Only stores the reference; nothing is rebuilt. For example, calling init(index) after
        // postDefaultEvent has run leaves the default bus using reflection, while a family bus
        // first used afterwards gets the index.
        sSubscriberInfoIndex = subscriberInfoIndex;
    }

    /**
     * Default
     */
    public static void postDefaultEvent(Object o) {
        // Accepts any object, and the first call also creates the bus. The event reaches
        // default-bus subscribers whose @Subscribe parameter type is the event class or one of its
        // supertypes, since event inheritance is on by default.
        getDefaultEventBus().post(o);
    }

    public static void postDefaultStickyEvent(Object o) {
        // The event is also stored as the latest sticky event of its class, replacing any earlier
        // one, and handed to sticky subscriber methods that register on the default bus later.
        getDefaultEventBus().postSticky(o);
    }

    public static void removeDefaultStickyEvent(Object o) {
        // Removes the stored sticky event for this object's class only if the stored one equals
        // the argument; a different, unequal instance of the same class leaves it in place.
        getDefaultEventBus().removeStickyEvent(o);
    }

    /**
     * Null subscribers are ignored. When isRegistered(subscriber) already returns true, register is skipped, so
     * calling this twice for the same object is harmless.
     */
    public static void registerDefaultEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (getDefaultEventBus().isRegistered(subscriber)) {
            return;
        }

        // register scans the subscriber's @Subscribe methods through the index or by reflection,
        // and EventBus throws if it finds none. Objects without handler methods therefore cannot
        // be registered.
        getDefaultEventBus().register(subscriber);
    }

    /**
     * Null subscribers are ignored, and unregister runs only when isRegistered(subscriber) returns true, so
     * unregistering an object that was never registered is a no-op.
     */
    public static void unregisterDefaultEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (!getDefaultEventBus().isRegistered(subscriber)) {
            return;
        }

        getDefaultEventBus().unregister(subscriber);
    }

    /**
     * DB
     */
    public static void postDBEvent(DBEvent event) {
        // Typed to DBEvent, so only that hierarchy reaches the DB bus through this class, and
        // subscribers registered only on the default bus do not see these events.
        getDBEventBus().post(event);
    }

    public static void postDBStickyEvent(DBEvent event) {
        // The latest DBEvent of each class stays stored on the DB bus and is delivered to sticky
        // handlers that register later through registerDBEvent.
        getDBEventBus().postSticky(event);
    }

    public static void registerDBEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        // One object may be registered on several buses at once. This check looks only at the DB
        // bus, so an earlier default-bus registration does not block it.
        if (getDBEventBus().isRegistered(subscriber)) {
            return;
        }

        getDBEventBus().register(subscriber);
    }

    public static void unregisterDBEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (!getDBEventBus().isRegistered(subscriber)) {
            return;
        }

        getDBEventBus().unregister(subscriber);
    }

    /**
     * Download
     */
    public static void postDownloadEvent(DownloadEvent event) {
        // The download family has no sticky variant, so a subscriber that registers after a post
        // never receives that event.
        getDownloadEventBus().post(event);
    }

    public static void registerDownloadEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (getDownloadEventBus().isRegistered(subscriber)) {
            return;
        }

        getDownloadEventBus().register(subscriber);
    }

    public static void unregisterDownloadEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (!getDownloadEventBus().isRegistered(subscriber)) {
            return;
        }

        getDownloadEventBus().unregister(subscriber);
    }

    /**
     * Live
     */
    public static void postLiveEvent(LiveEvent event) {
        // Delivered only to objects added through registerLiveEvent; registration on any other bus
        // does not receive it.
        getLiveEventBus().post(event);
    }

    public static void registerLiveEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (getLiveEventBus().isRegistered(subscriber)) {
            return;
        }

        getLiveEventBus().register(subscriber);
    }

    /**
     * Unlike the other unregister methods, this one has no null check before isRegistered(subscriber).
     */
    public static void unregisterLiveEvent(Object subscriber) {
        if (!getLiveEventBus().isRegistered(subscriber)) {
            return;
        }

        getLiveEventBus().unregister(subscriber);
    }

    /**
     * Loop
     */
    public static void postLoopEvent(LoopEvent event) {
        // When a loop handler posts again from within its handler on the same thread, the new
        // event is queued and delivered after the current delivery finishes, rather than
        // recursing.
        getLoopEventBus().post(event);
    }

    public static void registerLoopEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (getLoopEventBus().isRegistered(subscriber)) {
            return;
        }

        getLoopEventBus().register(subscriber);
    }

    /**
     * Same as the Live variant, with no null check before isRegistered(subscriber).
     */
    public static void unregisterLoopEvent(Object subscriber) {
        if (!getLoopEventBus().isRegistered(subscriber)) {
            return;
        }

        getLoopEventBus().unregister(subscriber);
    }

    /**
     * Message
     */
    public static void postMessageEvent(MessageEvent event) {
        // Each handler runs on the thread its ThreadMode selects. With the default POSTING mode,
        // handlers run synchronously on the caller's thread before this returns.
        getMessageEventBus().post(event);
    }

    public static void registerMessageEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (getMessageEventBus().isRegistered(subscriber)) {
            return;
        }

        getMessageEventBus().register(subscriber);
    }

    public static void unregisterMessageEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (!getMessageEventBus().isRegistered(subscriber)) {
            return;
        }

        // Drops every subscription the object holds on the message bus only; its registrations on
        // the other buses remain.
        getMessageEventBus().unregister(subscriber);
    }

    /**
     * Player
     */
    public static void postPlayerEvent(PlayerEvent event) {
        getPlayerEventBus().post(event);
    }

    public static void registerPlayerEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (getPlayerEventBus().isRegistered(subscriber)) {
            return;
        }

        getPlayerEventBus().register(subscriber);
    }

    public static void unregisterPlayerEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (!getPlayerEventBus().isRegistered(subscriber)) {
            return;
        }

        // The bus keeps strong references to registered objects, so a player subscriber stays
        // reachable until it is unregistered here.
        getPlayerEventBus().unregister(subscriber);
    }

    /**
     * Socket
     */
    public static void postSocketEvent(SocketEvent event) {
        // Events pass straight to the socket bus with no call to isValid; any check belongs to the
        // caller or the handler.
        getSocketEventBus().post(event);
    }

    public static void registerSocketEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (getSocketEventBus().isRegistered(subscriber)) {
            return;
        }

        getSocketEventBus().register(subscriber);
    }

    public static void unregisterSocketEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }

        if (!getSocketEventBus().isRegistered(subscriber)) {
            return;
        }

        getSocketEventBus().unregister(subscriber);
    }
}
