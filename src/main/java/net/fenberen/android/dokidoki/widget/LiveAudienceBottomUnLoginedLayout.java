/*
 * A bottom-bar prompt that asks a live-room viewer who is not logged in to send a gift. setData
 * registers the view on the default event bus, stores the gift, plays its preview frames or a
 * static image, and wires the close icon and the whole-layout tap. When a tap needs a login first,
 * it sets the shared static loginPending flag. The later UserLoginEvent clears that flag, sends or
 * queues the gift, and then closes the prompt. Child views come from getChildView's id cache, and
 * detaching unregisters the view from the bus.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.bean.GiftPreviewImgConfigBean;
import net.fenberen.android.dokidoki.event.GiftResourceEvent;
import net.fenberen.android.dokidoki.gift.anim2.FrameAnimator;
import net.fenberen.android.dokidoki.gift.model.GiftResourceInfo;
import net.fenberen.android.dokidoki.gift.store.BigGiftManager;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.FileUtils;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class LiveAudienceBottomUnLoginedLayout extends FrameLayout {

    public static final Companion Companion = new Companion(null);

    /**
     * Static, so every instance shares it: it is set when a tap started a login, and onLoginEvent
     * reads and clears it.
     */
    private static boolean loginPending;
    /**
     * Never null: it starts as the no-op DefaultCloseListener, and setOnCloseListener rejects
     * null.
     */
    private Function0<Unit> onCloseListener;
    /**
     * Set by setData; onLoginEvent sends nothing while this is still null.
     */
    private GiftResourceInfo giftInfo;
    /**
     * Lazily created map from view id to the view found for it, filled by getChildView.
     */
    private HashMap viewCache;

    /**
     * These static accessors let the anonymous listener and comparator classes reach this class's
     * private members.
     */
    public static final Function0 getOnCloseListener(LiveAudienceBottomUnLoginedLayout layout) {
        return layout.onCloseListener;
    }

	public static final boolean isNumericLayout(LiveAudienceBottomUnLoginedLayout layout, String s) {
		return layout.isNumeric(s);
	}

	public static final void setLoginPending(boolean p) {
		loginPending = p;
	}

	public static final void applyGiftImg(LiveAudienceBottomUnLoginedLayout layout, GiftResourceInfo info) {
		layout.setGiftImg(info);
	}

    /**
     * Exposes setLoginPending in Kotlin companion style; the constructor taking a
     * DefaultConstructorMarker is the form used to build the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        public final void setLoginPending(boolean p) {
            LiveAudienceBottomUnLoginedLayout.setLoginPending(p);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }


    /**
     * Loads the gift's image URL into ivNeedSendGift with Glide, showing the default gift drawable
     * while loading and on error, and decoding at 60 dp. It also runs as the finish callback of
     * the preview animation, so the static image replaces the last frame.
     */
    private final void setGiftImg(GiftResourceInfo info) {
        ImageView ivNeedSendGift = (ImageView) getChildView(R.id.ivNeedSendGift);
        Intrinsics.checkExpressionValueIsNotNull(ivNeedSendGift, "ivNeedSendGift");
        AppRequestBuilder<Drawable> requestBuilder = GlideHelper.with(ivNeedSendGift.getContext()).load(info.imageUrl);
		requestBuilder.placeholder(R.drawable.ic_general_gift_default);
		requestBuilder.error(R.drawable.ic_general_gift_default);
        requestBuilder.override(DisplayUtils.dpToPx(60.0F));
        ImageView ivNeedSendGift1 = (ImageView) getChildView(R.id.ivNeedSendGift);
        requestBuilder.into(ivNeedSendGift1);
    }

	/**
	 * Plays the gift's unzipped preview frames in ivNeedSendGift when BigGiftManager has them on
	 * disk, and otherwise falls back to the static image through setGiftImg.
	 */
	private final void setPreviewImg(GiftResourceInfo info) {

		FrameAnimator fullPreviewImgUnzipFolderName = new FrameAnimator();
		GiftResourceInfo giftImgUnzipFolderName = BigGiftManager.getInstance().findResourceInfo(info.giftId);

		if (giftImgUnzipFolderName != null && giftImgUnzipFolderName.isPreviewImgUnzipFolderExist()) {
			File folder = new File(giftImgUnzipFolderName.getFullPreviewImgUnzipFolderName());

			if (folder.exists()) {
				File[] filesList = folder.listFiles();
				ArrayList imgList = new ArrayList();

				Ref.ObjectRef configRef = new Ref.ObjectRef();
				configRef.element = null;

				// Sorts the folder's files: every .png becomes a frame, and a non-empty .json file
				// is parsed as the preview config. If several .json files parse, the last one
				// listed wins.
				for (File file : filesList) {
					if (file != null && !file.isDirectory()) {
						String fullConfig = file.getName();
						Intrinsics.checkExpressionValueIsNotNull(fullConfig, "file.name");
						if (StringsKt.endsWith(fullConfig, ".png", false)) {
							imgList.add(file);
						}
						String fullConfig2 = file.getName();
						Intrinsics.checkExpressionValueIsNotNull(fullConfig2, "file.name");
						if (StringsKt.endsWith(fullConfig2, ".json", false)) {
							String fullConfig3 = FileUtils.readFile(file);
							if (!StringUtils.isEmpty(fullConfig3)) {
								configRef.element = JacksonUtils.readValue(fullConfig3, GiftPreviewImgConfigBean.class);
							}
						}
					}
				}

				// Frames are sorted only when a config exists and there are at least two of them;
				// otherwise they play in listFiles order.
				if (((GiftPreviewImgConfigBean) configRef.element) != null && imgList.size() > 1) {
					CollectionsKt.sortWith(imgList, new Comparator() {
						@Override
						public final int compare(Object t, Object t2) {
							// Strips .png and the config's image_prefix to get the frame number,
							// e.g. prefix frame_ turns frame_12.png into 12. Names whose remainder
							// is not numeric get -1 and sort first.
							String imgPrefix = ((File) t).getName();
							Intrinsics.checkExpressionValueIsNotNull(imgPrefix, "str");
							String intStrFront = StringsKt.replace(StringsKt.replace(imgPrefix, ".png", "", false), ((GiftPreviewImgConfigBean) configRef.element).image_prefix, "", false);
							int intFront = LiveAudienceBottomUnLoginedLayout.isNumericLayout(LiveAudienceBottomUnLoginedLayout.this, intStrFront) ? Integer.parseInt(intStrFront) : -1;
							String imgPrefix2 = ((File) t2).getName();
							Intrinsics.checkExpressionValueIsNotNull(imgPrefix2, "str");
							String intStrEnd = StringsKt.replace(StringsKt.replace(imgPrefix2, ".png", "", false), ((GiftPreviewImgConfigBean) configRef.element).image_prefix, "", false);
							return ComparisonsKt.compareValues(Integer.valueOf(intFront), Integer.valueOf(LiveAudienceBottomUnLoginedLayout.isNumericLayout(LiveAudienceBottomUnLoginedLayout.this, intStrEnd) ? Integer.parseInt(intStrEnd) : -1));
						}
					});
				}
				// Frame duration in ms: by default one second is spread across the frames, e.g. 20
				// frames give 1000 / 20 = 50 ms each.
				double size = (double) (1000 * 1);
				double size2 = (double) imgList.size();
				Double.isNaN(size);
				Double.isNaN(size2);
				int duration = (int) (size / size2);
				GiftPreviewImgConfigBean giftPreviewImgConfigBean = (GiftPreviewImgConfigBean) configRef.element;
				// With a config, its duration in seconds replaces the one second, e.g. 2.0 s over
				// 40 frames gives 2.0 * 1000 / 40 = 50 ms per frame.
				if (giftPreviewImgConfigBean != null) {
					double durationSeconds = giftPreviewImgConfigBean.duration;
					double size3 = (double) (1000 * 1);
					Double.isNaN(durationSeconds);
					Double.isNaN(size3);
					double size4 = (double) imgList.size();
					Double.isNaN(size4);
					duration = (int) (durationSeconds * size3 / size4);
				}
				GiftPreviewImgConfigBean giftPreviewImgConfigBean2 = (GiftPreviewImgConfigBean) configRef.element;
				// A positive repeats_count becomes the loop count; a missing config, or a count of
				// 0 or less, plays once.
				fullPreviewImgUnzipFolderName.setLoopCount((giftPreviewImgConfigBean2 == null || giftPreviewImgConfigBean2.repeats_count <= 0) ? 1 : ((GiftPreviewImgConfigBean) configRef.element).repeats_count);

				boolean loopEnable;
				GiftPreviewImgConfigBean giftPreviewImgConfigBean3 = (GiftPreviewImgConfigBean) configRef.element;
				// Looping is switched off only when a config exists and its repeats_count is
				// exactly 0.
				if (giftPreviewImgConfigBean3 == null || giftPreviewImgConfigBean3.repeats_count != 0) {
					loopEnable = true;
				} else {
					loopEnable = false;
				}

				// Runs when the frames finish and puts the static gift image back.
				Runnable onFinish = new Runnable() {
					@Override
					public final void run() {
						LiveAudienceBottomUnLoginedLayout.applyGiftImg(LiveAudienceBottomUnLoginedLayout.this, info);
					}
				};

				// Frames are drawn into ivNeedSendGift at 70 x 70 dp, each shown for the computed
				// duration.
				fullPreviewImgUnzipFolderName.startFileFrames(imgList, (ImageView) getChildView(R.id.ivNeedSendGift), null, onFinish, loopEnable, DisplayUtils.dpToPxF(70.0F), DisplayUtils.dpToPxF(70.0F), duration);
			} else {
				setGiftImg(info);
			}
		} else {
			setGiftImg(info);
		}
	}

	// Trims surrounding whitespace; a non-blank string is then matched against a number pattern
	private final boolean isNumeric(String str) {
		// Whitespace here means any char up to ' ', which covers spaces and control chars, as in
		// Kotlin's trim. i moves forward past leading blanks, then z flips and length walks back
		// from the end past trailing blanks.
		if (str != null) {
			int length = str.length() - 1;
			int i = 0;
			boolean z = false;
			while (i <= length) {
				boolean match;
				if (!z) {
					match = str.charAt(i) <= ' ';
				} else {
					match = str.charAt(length) <= ' ';
				}
				if (z) {
					if (!match) {
						break;
					}
					length += -1;
				} else if (match) {
					i++;
				} else {
					z = true;
				}
			}

			CharSequence trimmed = str.subSequence(i, length + 1);
			if (!Intrinsics.areEqual((Object) "", trimmed.toString())) {
				// The pattern runs on the original str, not on the trimmed slice. It accepts an
				// optional minus, digits and an optional decimal part, e.g. 12 or -3.5.
				z = new Regex("-?\\d+(\\.\\d+)?").matches(str);
                if (z) {
                    return true;
                }
            }

            return false;
		}

		return false;
	}

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in setData, so a detached view no longer receives login
        // events.
        EventManager.unregisterDefaultEvent(this);
    }

    /**
     * Delivered on the main thread. Because loginPending is static, the first registered instance
     * to handle the event clears it and sends its own gift. The close listener runs on every login
     * event, whether a login was pending or not.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onLoginEvent(UserLoginEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        if (loginPending) {
            loginPending = false;
            GiftResourceInfo itemInfo = this.giftInfo;
            if (itemInfo != null) {
                AccountManager accountManager = AccountManager.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(accountManager, "AccountManager.getInstance()");
                // Without a linked platform, the gift goes out as a sticky GiftResourceEvent for a
                // later subscriber; otherwise LiveManager sends the fast gift directly.
                if (accountManager.hasNoPlatforms()) {
                    EventManager.postDefaultStickyEvent(new GiftResourceEvent(itemInfo));
                } else {
                    LiveManager.getInstance().sendFastGift();
                }
                AccountManager.getInstance().isSyncing = true;
                Logger.onEvent("new_user", "fast_gift_login_success");
            }
        }
        this.onCloseListener.invoke();
    }

    /**
     * Must be called before the view can react to a login: it registers on the default bus, then
     * builds the preview and both click handlers.
     */
    public final void setData(GiftResourceInfo gift) {
        Intrinsics.checkParameterIsNotNull(gift, "gift");
        EventManager.registerDefaultEvent(this);
        this.giftInfo = gift;
        setPreviewImg(gift);
        ((ImageView) getChildView(R.id.ivCloseSendGiftLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Logger.onEvent("new_user", "close_send_fast_gift");
                LiveAudienceBottomUnLoginedLayout.getOnCloseListener(LiveAudienceBottomUnLoginedLayout.this).invoke();
            }
        });
        // A tap anywhere on the layout. If loginIfNeeded returns true, a login was needed, so the
        // tap is marked pending and onLoginEvent finishes the send. Otherwise the tap only closes
        // the layout.
        setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (AccountManager.getInstance().loginIfNeeded(LiveAudienceBottomUnLoginedLayout.class.getSimpleName())) {
                    Logger.onEvent("new_user", "click_send_fast_gift_unlogged");
                    LiveAudienceBottomUnLoginedLayout.Companion.setLoginPending(true);
                } else {
                    getOnCloseListener(LiveAudienceBottomUnLoginedLayout.this).invoke();
                }
            }
        });
    }

	public final void setOnCloseListener(Function0<Unit> listener) {
		Intrinsics.checkParameterIsNotNull(listener, "listener");
		this.onCloseListener = listener;
    }

    /**
     * The mask marks which trailing arguments take defaults: 6 (bits 2 and 4) defaults both attrs
     * and defStyleAttr, and 4 defaults only defStyleAttr.
     */
    public LiveAudienceBottomUnLoginedLayout(Context context) {
        this(context, null, 0, 6, null);
    }

    public LiveAudienceBottomUnLoginedLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public LiveAudienceBottomUnLoginedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The default close callback does nothing, so invoking it before setOnCloseListener has no
        // effect.
        this.onCloseListener = (Function0<Unit>) DefaultCloseListener.INSTANCE;
        // Inflates the prompt's layout straight into this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.fragment_audience_live_bottom_un_login, this);
    }

    public LiveAudienceBottomUnLoginedLayout(Context context, AttributeSet attributeSet, int i, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : i);
    }

    /**
     * Looks up a child once and reuses it. A missing id stores null, which reads as absent, so
     * findViewById runs again on the next call.
     */
    public View getChildView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View view2 = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), view2);
        return view2;
    }
}
