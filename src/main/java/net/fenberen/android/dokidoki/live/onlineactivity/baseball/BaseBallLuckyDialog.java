/*
 * Shows a centered popup over a half-opaque mask with the score and lucky message from a
 * BaseBallModel, while a lucky view plays a spin animation. The caller sets data first, then calls
 * show; the base layout attaches the popup and, after a posted step, binds views and fills text on
 * the first show. When the 500 ms fade-in ends, onShown starts the spin and schedules a dismiss
 * 3000 ms later. A touch-down after the fade-in cancels that pending dismiss and closes the popup
 * at once. Dismissing stops the spin before the base fade-out runs.
 */
package net.fenberen.android.dokidoki.live.onlineactivity.baseball;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.util.ResUtils;

public class BaseBallLuckyDialog extends BaseBallPopupLayout {
    private TextView scoreText;
    private TextView msgText;
    private BaseBallModel data;
    private View luckyView;

    /**
     * Posted by playLuckyAnimation and removed again when a touch closes the popup by hand.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            BaseBallLuckyDialog.this.dismiss();
        }
    };
    private Context context;
    /**
     * The context field is set only after super returns, so it is still null while the base
     * constructor runs inflateContent.
     */
    public BaseBallLuckyDialog(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public int getContentLayoutResId() {
        return R.layout.baseball_lucky_dialog;
    }

    @Override
    public void inflateContent() {
        // Runs from the base constructor, so it may use only base members; unlike the base version
        // it centers the content instead of aligning it to the top or bottom.
        contentView = LayoutInflater.from(getContext()).inflate(getContentLayoutResId(), this, false);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(CENTER_IN_PARENT);
        addView(contentView, relativeLayoutParams);
    }

    @Override
    public void onContentReady() {
        // Runs once, from the base layout's posted step on the first show, after this class's show
        // has already called refreshText with unbound views.
        bindViews();
        refreshText();
    }

    private void bindViews() {
        scoreText = findViewById(R.id.txt_score);
        msgText = findViewById(R.id.txt_msg);
        luckyView = findViewById(R.id.lucky);
    }

    @Override
    protected int getBackgroundColor() {
        return ResUtils.getColor(R.color.Mask_Opacity_50);
    }


    /**
     * 停止抽奖动画
     */
    private void stopLuckyAnimation() {
        if (luckyView != null && luckyView.getAnimation() != null) {
            luckyView.getAnimation().cancel();
        }
    }

    @Override
    protected void onShown() {
        super.onShown();
        // 播放轮盘动画
        playLuckyAnimation();
    }

    private void refreshText() {
        if (data != null) {
            // The views are null when show calls this before the first onContentReady, so the
            // checks skip them and onContentReady fills them in later.
            if (scoreText != null) {
                scoreText.setText(String.valueOf(data.score));
            }
            if (msgText != null) {
                msgText.setText(data.show_lucky_msg);
            }
        }
    }

    public void setData(BaseBallModel data) {
        this.data = data;
    }

    /**
     * 播放轮盘动画
     */
    private void playLuckyAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.baseball_lucky_animation);
        luckyView.startAnimation(animation);
        // The dismiss happens 3000 ms after the spin starts, which is itself after the 500 ms
        // fade-in.
        postDelayed(hideRunnable, 3000);
    }

    @Override
    public void show(ViewGroup contentView) {

        // With null data nothing is attached, but refreshText still runs.
        if (data != null) {
            super.show(contentView);
        }

        //尝试刷新
        refreshText();
    }

    @Override
    public void dismiss() {
        // The spin is cancelled even when super.dismiss then returns early, for example while a
        // fade is running.
        stopLuckyAnimation();
        super.dismiss();
    }

    @Override
    protected boolean handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Touches during the fade-in or fade-out are consumed and ignored; returning true also
            // skips the base outside-tap check.
            if (animating) return true;
            removeCallbacks(hideRunnable);
            dismiss();
        }
        return true;
    }
}
