/*
 * A dialog that announces a level reward. It shows the level text, an icon loaded from a URL, an
 * explanation and a reward button. The window style and the view references are set up in
 * onCreate, which runs on the first show. showReward can therefore be called only after that
 * point, or the view fields are still null. The close view always dismisses the dialog. The reward
 * button dismisses it only after passing the click to the listener given through
 * setOnRewardButtonClickListener.
 */
package net.fenberen.android.dokidoki.page.child.level.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.LevelReward;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.widget.ProButton;
import net.fenberen.android.lib_core.widget.ProSimpleDraweeView;
import net.fenberen.android.lib_core.widget.ProTextView;

/**
 * Level reward dialog.
 * It has : icon, explanation, reward button and close button.
 */
public class LevelRewardDialog extends Dialog implements View.OnClickListener{

    private ProSimpleDraweeView iconView;
    private ProTextView explanationView;
    private ProButton rewardButton;
    private ImageView closeView;
    private ProTextView levelView;

    /**
     * The context from the constructor is kept so initWindow can resolve the background color
     * resource.
     */
    private Context context;

    private View.OnClickListener onRewardButtonClickListener;

    public LevelRewardDialog(Context context) {
        super(context, R.style.ThemeDialogToast);
        this.context=context;
    }

    private void initWindow() {
        Window window = getWindow();
        // The window background is replaced with a black_a81 color from the core library, filling
        // the area behind the dialog content.
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(net.fenberen.android.lib_core.R.color.black_a81)));

        WindowManager.LayoutParams lp = window.getAttributes();
        window.getWindowManager().getDefaultDisplay().getWidth();
        DisplayUtils.dpToPx(60f);
        // The dialog is pinned to the top and centered horizontally, with a vertical margin of
        // dpToPx(0f).
        lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
        lp.verticalMargin = DisplayUtils.dpToPx(0f);
        window.setAttributes(lp);

        // Touching outside the dialog does not close it, so it is closed only through the close
        // view or the reward button.
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        iconView = (ProSimpleDraweeView) findViewById(R.id.image);
        explanationView = (ProTextView) findViewById(R.id.level_text_view);
        rewardButton = (ProButton) findViewById(R.id.action_button);
        levelView=(ProTextView)findViewById(R.id.level_view);
        closeView = (ImageView) findViewById(R.id.close_view);
        LinearLayout container = (LinearLayout) findViewById(R.id.content_view);
        rewardButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    private void setExplanation(String text){
        explanationView.setText(text);
    }

    private void setLevelText(String level){
        levelView.setText("lv"+level);
    }

    @Override
    public void onClick(View view) {
        if (view == closeView) {
            dismiss();
        } else if (view == rewardButton) {
            // If no reward listener is set, tapping the reward button does nothing and the dialog
            // stays open; dismissal happens only after the listener has run.
            if (onRewardButtonClickListener != null) {
                onRewardButtonClickListener.onClick(view);
                dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initWindow and initViews, because initViews looks up views
        // inside it.
        setContentView(R.layout.dialog_base_level_reward);
        initWindow();
        initViews();

    }

    public void setOnRewardButtonClickListener(View.OnClickListener listener) {
        onRewardButtonClickListener = listener;
    }

    private void loadIcon(String url) {
        // The icon is requested at dpToPx(80f) for both width and height.
        ImageManager.loadImageToView(url, iconView, DisplayUtils.dpToPx(80f),DisplayUtils.dpToPx(80f));
    }

    /**
     * A null reward is ignored and the current contents are left as they are. Otherwise the level
     * text, icon, explanation and button text are all replaced from the reward.
     */
    public void showReward(LevelReward levelReward){
        if(levelReward!=null){
            // The level is turned into a string and then prefixed by setLevelText; for example,
            // level 5 shows "lv5".
            setLevelText(""+levelReward.level);
            loadIcon(levelReward.iconUrl);
            setExplanation(levelReward.explanation);
            setButtonText(levelReward.commandText);
        }

    }

    private void setButtonText(String text) {
        rewardButton.setText(text);
    }
}
