package app.eventbus.index;

import java.util.HashMap;
import java.util.Map;
import net.fenberen.android.dokidoki.dialog.share.VideoDownloadDialog;
import net.fenberen.android.dokidoki.dialog.share.VideoDownloadProgressEvent;
import net.fenberen.android.dokidoki.dialog.share.VideoDownloadRemovedEvent;
import net.fenberen.android.dokidoki.dialog.share.VideoDownloadStartEvent;
import net.fenberen.android.dokidoki.dialog.share.VideoDownloadSuccessEvent;
import net.fenberen.android.dokidoki.event.BasicEvent;
import net.fenberen.android.dokidoki.event.EnabledEvent;
import net.fenberen.android.dokidoki.event.FinalMarkerEvent;
import net.fenberen.android.dokidoki.event.VideoBgmEvent;
import net.fenberen.android.dokidoki.event3.VisibilityEvent;
import net.fenberen.android.dokidoki.giftbackpack.BackpackPresenter;
import net.fenberen.android.dokidoki.giftbackpack.FinishBackpackEvent;
import net.fenberen.android.dokidoki.item.BannerItem;
import net.fenberen.android.dokidoki.item.ConversationListFragment;
import net.fenberen.android.dokidoki.live.event.SimpleLiveEventB;
import net.fenberen.android.dokidoki.module.popup.newusergift.GiftRefreshEvent;
import net.fenberen.android.dokidoki.video.player.bgm.VideoBgmActivityPresenter;
import net.fenberen.android.dokidoki.widget.BrowserPopMenu;
import net.fenberen.android.dokidoki.widget.LiveTimeTextView;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Index of subscriber classes and their event handler methods, looked up by subscriber class. */
public class SubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class. A subclass has no entry of its own here. EventBus walks
     * up to its superclass only because every entry passes true for superclass checking.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Filled once in the static initializer and only read afterwards. Registration from
        // several threads therefore reads a map that is no longer being written.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Every handler is found by its method name string. Renaming a handler without changing
        // its string here makes registration fail for that class, because the name no longer
        // matches a method. The parameter type must equal the event class given beside it.

        putIndex(new SimpleSubscriberInfo(LiveTimeTextView.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAnchorFinishCountDownEvent", SimpleLiveEventB.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BackpackPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFinishBackpack", FinishBackpackEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(BrowserPopMenu.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("disMissEvent", FinalMarkerEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VideoBgmActivityPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoBgmChangedEvent", VideoBgmEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHeadsetPlugChangeEvent", VisibilityEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BannerItem.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onBannerEvent", EnabledEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBannerDestroyEvent", BasicEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VideoDownloadDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoDownloadProgressEvent", VideoDownloadProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoDownloadSuccessEvent", VideoDownloadSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoDownloadFailEvent", VideoDownloadRemovedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoDownloadStartEvent", VideoDownloadStartEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ConversationListFragment.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewUserCancelCountDownEvent", GiftRefreshEvent.class, ThreadMode.MAIN),
        }));
    }

    /**
     * A second entry for the same class would replace the first one, not merge with it. Each
     * subscriber class must appear exactly once, with all its handlers in one array.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Returns null for a class not listed here. EventBus then falls back to finding the class's
     * subscriber methods by reflection. Leaving a class out therefore changes how it is found
     * rather than blocking its registration.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
