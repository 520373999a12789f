/*
 * Plays one file-based frame sequence on ballImage as a gift's entrance. The animator is created
 * on first use and reused, and it is handed a callback that calls finish2(0). Progress is reported
 * to EventTracker2 at the start and in release. release stops and drops the animator and clears
 * the image, so a later entrance builds a new animator.
 */
package net.fenberen.android.dokidoki.gift.widget;

import android.content.Context;
import android.widget.ImageView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.dokidoki.gift.anim2.FrameAnimator;
import net.fenberen.android.dokidoki.gift.anim2.ViewAnimUtils;
import net.fenberen.android.dokidoki.gift.callback.GiftListener;

public class BaseBallHitView extends LiveGiftView {

    private ImageView ballImage;
    private FrameAnimator frameAnimator;

    public BaseBallHitView(Context context, GiftWrapper gift, GiftListener listener) {
        super(context, gift, listener);
    }

    @Override
    protected int getLayoutResId() {
        return 2131493357;
    }

    @Override
    protected int getDescriptionResId() {
        return 0;
    }

    @Override
    protected void bindViews(Context context) {
        ballImage = findViewById(R.id.ballImage);
    }

    @Override
    protected void playEntrance() {
        startAnimation2();
    }

    private void startAnimation2() {
        EventTracker2.getInstance().reportEvent("event_big_gift", BaseBallHitView.class.getSimpleName(), "startAnimation()");
        if (frameAnimator == null) {
            frameAnimator = new FrameAnimator();
        }
        // The frame list comes from FrameResources.listSortedFrames under the "baseball_hit" key.
        // ballImage's width and height are read at this moment, so both are 0 if the view has not
        // been laid out yet.
        frameAnimator.startFileFrames(FrameResources.listSortedFrames("baseball_hit"), ballImage, null, () -> finish2(0), true, ballImage.getWidth(), ballImage.getHeight(), 78);
    }

    @Override
    protected void release() {
        EventTracker2.getInstance().reportEvent("event_big_gift", BaseBallHitView.class.getSimpleName(), "onDestroy()");

        // Stopping before nulling halts frame playback; nulling makes the next startAnimation2
        // create a fresh animator.
        if(frameAnimator != null){
            frameAnimator.stop();
            frameAnimator = null;
        }
        ViewAnimUtils.clearImage(ballImage);
    }

}
