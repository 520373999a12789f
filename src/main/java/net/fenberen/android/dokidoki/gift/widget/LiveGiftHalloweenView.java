/*
 * Plays the Halloween gift as one full-width frame animation. The image is sized during bindViews,
 * and playEntrance starts the frames with a Runnable that calls finish2(0), which is this class's
 * only path to finishing. release reports the teardown event, stops the animator and clears the
 * image.
 */
package net.fenberen.android.dokidoki.gift.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.dokidoki.gift.anim2.FrameAnimator;
import net.fenberen.android.dokidoki.gift.anim2.ViewAnimUtils;
import net.fenberen.android.dokidoki.gift.callback.GiftListener;

public class LiveGiftHalloweenView extends LiveGiftView {

    private ImageView halloweenImage;
    private FrameAnimator halloweenAnimator;

    public LiveGiftHalloweenView(Context context, GiftWrapper giftWrapper, GiftListener listener) {
        super(context, giftWrapper, listener);
    }

    @Override
    protected void bindViews(Context context) {
        halloweenImage = findViewById(R.id.big_gift_halloween_image);

        resizeImage();
    }

    @Override
    protected void playEntrance() {
        playAnimation();
    }

    @Override
    protected int getLayoutResId() {
        return 2131493361;
    }

    @Override
    protected int getDescriptionResId() {
        return 0;
    }

    @Override
    protected void release() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftHalloweenView.class.getSimpleName(), "onDestroy()");

        if (halloweenAnimator != null) {
            halloweenAnimator.stop();
            halloweenAnimator = null;
        }

        ViewAnimUtils.clearImage(halloweenImage);
    }

    private void resizeImage() {
        ViewGroup.LayoutParams params;
        params = halloweenImage.getLayoutParams();
        params.width = screenWidth;
        // Full width at a 375:440 aspect: 1080 gives 1080 * 440 / 375 = 1267, with the multiply
        // done before the integer divide.
        params.height = screenWidth * 440 / 375;
        halloweenImage.setLayoutParams(params);
    }

    private void playAnimation() {
        EventTracker2.getInstance().reportEvent("event_big_gift", LiveGiftHalloweenView.class.getSimpleName(), "startAnimation()");

        if (halloweenAnimator == null) {
            halloweenAnimator = new FrameAnimator();
        }
        // The Runnable passed here is the only caller of finish2 in this class, so the gift ends
        // only if the FrameAnimator runs it.
        halloweenAnimator.startFrames(2131232250, halloweenImage, null, new Runnable() {
            @Override
            public void run() {
                finish2(0);
            }
        }, true);
    }
}
