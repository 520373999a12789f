/*
 * A tap-to-dismiss guide overlay whose image depends on the live role reported by LiveManager,
 * over a background that Glide loads at a fixed 300 dp square. Any tap on the overlay calls
 * dismiss. dismiss removes the view from its parent and, when the hosting Activity is an
 * AudienceLiveActivity, calls showQuickLoginGift(false) on its presenter. SimpleBaseEventF is
 * posted from onDetachedFromWindow, so it fires however the view leaves the window. getActivity
 * unwraps context wrappers to find that Activity.
 */
package net.fenberen.android.dokidoki.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.event.SimpleBaseEventF;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLivePresenter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class MusicGuideView extends RelativeLayout {

    private ImageView iconView;
    /**
     * Only assigned inside dismiss, from the current parent; no method here sets it up front.
     */
    private ViewGroup parentView;


    public MusicGuideView(Context context) {
        this(context, null);
    }

    public MusicGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MusicGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.music_gudie_layout, this);
        initViews();
    }

    public void initViews(){
        iconView = findViewById(R.id.music_guide_icon);
        // When the user is neither audience nor broadcaster, the image set by the layout file
        // stays unchanged.
        if(LiveManager.getInstance().isAudience()){
            iconView.setImageResource(R.drawable.music_audience_page_guide);
        } else if(LiveManager.getInstance().isBroadcaster()){
            iconView.setImageResource(R.drawable.music_anchor_page_guide);
        }

        AppRequestBuilder<Drawable> request = GlideHelper.with(getContext()).load(R.drawable.dialog_content_bg_v2);
        // Decodes the background at 300 dp by 300 dp regardless of the target ImageView's measured
        // size.
        request.override(DisplayUtils.dpToPx(300f), DisplayUtils.dpToPx(300f));
        request.into((ImageView) findViewById(R.id.music_layout_bg));

        // The listener sits on the root, so a tap anywhere that no child consumes closes the
        // guide.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true after normal dispatch reports every touch as handled, so nothing beneath
        // the overlay reacts.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs on every detach, including when the whole window goes away, not only after dismiss,
        // so subscribers get the event exactly once per detach.
        EventManager.postDefaultEvent(new SimpleBaseEventF());
    }

    public void dismiss() {
        if (this.parentView == null && (this.getParent() instanceof ViewGroup)) {
            this.parentView = (ViewGroup) getParent();
        }
        if (this.parentView != null) {
            this.parentView.removeView(this);
        }
        // getActivity may return null, and instanceof is false for null, so a missing Activity
        // simply skips the presenter call.
        if (getActivity() instanceof AudienceLiveActivity) {
            AudienceLivePresenter presenter = ((AudienceLiveActivity) getActivity()).mPresenter;
            if (presenter != null) {
                presenter.showQuickLoginGift(false);
            }
        }
    }

    public Activity getActivity() {
        Context context = getContext();
        // Unwraps wrapper contexts until an Activity appears. For example, a theme wrapper around
        // an Activity fails the first check, unwraps to the Activity, and that is returned. A
        // chain ending in a non-wrapper context yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
