/*
 * Shows a full-screen cover with a deep-linked user's avatar, name and ID, attached to the
 * MainActivity window's decor view, whose action button opens the link's URL. Callers bind it
 * first and then either leave it visible or call hideAndWait or scheduleShow to hold it back.
 * While held, the cover appears when whichever comes first happens: a valid NewUserGuideEvent
 * arrives on the event bus, or the polling runnable on the main handler finds
 * GuideCoverView.dismissState at 0 or 2 or runs out of retries. The waitingToShow flag, the
 * event-bus registration and the pending runnable are set up by the hide calls and torn down by
 * whichever path shows the view.
 */
package net.fenberen.android.dokidoki.deeplink;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.deeplink.bean.PLinkBean;
import net.fenberen.android.dokidoki.page.guide.GuideCoverView;
import net.fenberen.android.dokidoki.page.guide.NewUserGuideEvent;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeepLinkGuideCoverView extends FrameLayout {

    private TextView nameView;
    private TextView idView;
    private TextView actionView;
    private SimpleDraweeView avatarView;

    /**
     * True from hideAndWait until a show path runs; the event handler acts only while it is set.
     */
    private boolean waitingToShow = false;
    /**
     * Counts polling runs that found the guide still blocking; it is never reset, so a later
     * scheduleShow on the same instance continues from the old count.
     */
    private int retryCount = 0;

    public DeepLinkGuideCoverView(Context context) {
        super(context);
        initView();
    }


    public DeepLinkGuideCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DeepLinkGuideCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Unregisters on the first event of any validity, so only one event is ever handled per
     * registration; if it is valid and the view is still waiting, the pending poll is cancelled so
     * it cannot run again after the cover is shown here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopShowGuideCoverDismissEvent(NewUserGuideEvent coverLoaded) {
        EventManager.unregisterDefaultEvent(this);
        if (coverLoaded.isValid() && waitingToShow) {
            Framework.getMainHandler().removeCallbacks(showDelayRunnable);
            setVisibility(View.VISIBLE);
            waitingToShow = false;
        }
    }

    private void initView() {
        // ViewGroups skip onDraw by default; this turns drawing back on for the cover.
        setWillNotDraw(false);

        // Inflating with attachToRoot false and then calling addView keeps the layout root's own
        // layout params inside this frame.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.deep_link_guide_cover_layout, this, false));

        nameView = findViewById(R.id.tv_name);
        idView = findViewById(R.id.tv_id);
        avatarView = findViewById(R.id.iv_avatar);

        TextView tvContent = findViewById(R.id.tv_content);

        actionView = findViewById(R.id.tv_action);

        // A tap anywhere on the cover outside the action button only hides it; the view stays in
        // the decor view.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * Trace after scheduleShow with dismissState stuck at another value: runs at 5 s, 6 s, 7 s, 8
     * s and 9 s; on the fifth run retryCount reaches 5, so the cover is shown without further
     * waiting.
     */
    private Runnable showDelayRunnable = new Runnable() {
        @Override
        public void run() {
            int dismissState = GuideCoverView.dismissState;
            if (dismissState == 0 || dismissState == 2) {
                EventManager.unregisterDefaultEvent(DeepLinkGuideCoverView.this);
                setVisibility(View.VISIBLE);
                waitingToShow = false;
            } else { // 最多重试5次, 之后直接显示
                retryCount++;
                if (retryCount < 5) {
                    Framework.getMainHandler().postDelayed(showDelayRunnable, 1000);
                } else {
                    EventManager.unregisterDefaultEvent(DeepLinkGuideCoverView.this);
                    setVisibility(View.VISIBLE);
                    waitingToShow = false;
                }
            }
        }
    };

    /**
     * hideAndWait must run first so that the event-bus path can also show the cover before the
     * first poll fires 5000 ms later.
     */
    public void scheduleShow() {
        hideAndWait();
        Framework.getMainHandler().postDelayed(showDelayRunnable, 5 * 1000);
    }

    /**
     * Does nothing for an invalid link or user. The view is attached to the decor view only when
     * the top activity is a MainActivity, so it must be called at most once per instance, because
     * adding a view that already has a parent throws IllegalStateException.
     */
    public void bind(final PLinkBean linkBean) {
        if (PLinkBean.isValid(linkBean)) {
            if (!User.isValid(linkBean.user)) {
                return;
            }
            ImageManager.loadImageToView(linkBean.user.avatarUrl, avatarView,
                    DisplayUtils.dpToPx(44.0F), DisplayUtils.dpToPx(44.0F));
            nameView.setText(linkBean.user.getScreenName());
            idView.setText("ID: " + linkBean.user.displayId);

            actionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the bean again, opens its openUrl from whatever activity is on top,
                    // then hides the cover and logs the click.
                    if (PLinkBean.isValid(linkBean)) {
                        OpenUrlHandler.openUrl(linkBean.openUrl, DokiBaseActivity.getTopActivity());
                    }
                    DeepLinkGuideCoverView.this.setVisibility(View.GONE);
                    DeepLinkManager.logRoomAlertLiveClick();
                }
            });

            Activity activity = DokiBaseActivity.getTopActivity();
            // The shown-alert event is logged only when the cover is really attached.
            if (activity != null && activity instanceof MainActivity) {
                DeepLinkManager.logRoomAlertLive();
                ((ViewGroup) activity.getWindow().getDecorView()).addView(this);
            }
        }
    }

    /**
     * Works on a view that is not attached, but the cover only becomes visible on screen if bind
     * has already added it to the decor view.
     */
    public void hideAndWait() {
        setVisibility(GONE);
        waitingToShow = true;
        EventManager.registerDefaultEvent(this);
    }
}
