/*
 * Shows a centered popup over a half-opaque mask with the score and the cumulative distance (rank)
 * from a BaseBallModel, and closes itself after 3000 ms. The caller sets data and then calls show;
 * show refreshes the text and schedules the hide at once. On the first show the base layout's
 * posted step then calls onContentReady, which binds the views and runs the same refresh and
 * schedule again, so two hides are pending. A touch-down after the fade-in removes every pending
 * hide and closes the popup.
 */
package net.fenberen.android.dokidoki.live.onlineactivity.baseball;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * 普通得分弹层
 */
public class BaseBallNormalDialog extends BaseBallPopupLayout {
    private TextView scoreText;
    private TextView rankText;
    private BaseBallModel data;

    /**
     * May be posted more than once; any extra run calls dismiss after the popup has stopped
     * showing, and dismiss then returns without doing anything.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            BaseBallNormalDialog.this.dismiss();
        }
    };


    public BaseBallNormalDialog(Context context) {
        super(context);
    }


    @Override
    public int getContentLayoutResId() {
        return R.layout.baseball_normal_dialog;
    }

    @Override
    public void inflateContent() {
        // Runs from the base constructor; it centers the content instead of using the base top or
        // bottom alignment.
        contentView = LayoutInflater.from(getContext()).inflate(getContentLayoutResId(), this, false);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(CENTER_IN_PARENT);
        addView(contentView, relativeLayoutParams);
    }

    @Override
    public void onContentReady() {
        scoreText = findViewById(R.id.txt_score);
        rankText = findViewById(R.id.txt_rank);
        // On the first show this is the second refresh, and it fills the views that the earlier
        // call from show found null.
        updateTextAndScheduleHide();
    }

    @Override
    protected int getBackgroundColor() {
        return ResUtils.getColor(R.color.Mask_Opacity_50);
    }

    @Override
    protected void onShown() {
        super.onShown();
    }

    private void updateTextAndScheduleHide() {
        // Null data leaves the text unchanged, but the hide is still scheduled.
        if (data != null) {

            if (scoreText != null) {
                scoreText.setText(String.valueOf(data.score));
            }
            if (rankText != null) {
                rankText.setText("累計距離: " + data.rank);
            }
        }

        // Scheduled even when show attached nothing because data was null; the later dismiss then
        // returns early since showing is false.
        postDelayed(hideRunnable, 3000);
    }

    @Override
    public void show(ViewGroup contentView) {

        if (data != null) {
            super.show(contentView);
        }

        // 也去刷新
        updateTextAndScheduleHide();
    }

    public void setData(BaseBallModel data) {
        this.data = data;
    }

    @Override
    protected boolean handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Touches are ignored during a fade, and returning true keeps the base outside-tap
            // check from running.
            if (animating) return true;
            removeCallbacks(hideRunnable);
            dismiss();
        }
        return true;
    }
}
