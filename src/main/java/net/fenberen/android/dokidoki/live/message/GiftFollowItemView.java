/*
 * Chat row that shows a user's avatar and display name and, when the message has text, plays a
 * one-shot Lottie animation. The layout is inflated and its children are looked up once, at
 * construction. setView fills the row again each time it is reused. The row's own click handler
 * forwards a tap to the listener from setListener only while the row and its two ancestors are
 * visible.
 */
package net.fenberen.android.dokidoki.live.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.ViewUtils;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.StringUtils;

public class GiftFollowItemView extends ConstraintLayout {

    private SimpleDraweeView avatarView;
    private TextView messageText;
    private View spacerView;
    private LottieAnimationView animationView;
    private OnClickListener clickListener;

    public GiftFollowItemView(Context context) {
        this(context, null);
    }

    public GiftFollowItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GiftFollowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: findViews needs the inflated children. setClickHandler installs a lambda that
     * reads clickListener only at tap time, so setListener may be called later.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_chat_item_gift_follow, this);
        findViews();
        setClickHandler();
    }

    private void findViews() {
        avatarView = findViewById(R.id.icon);
        messageText = findViewById(R.id.messageView);
        spacerView = findViewById(R.id.spacer);
        animationView = findViewById(R.id.toyouLeftView);
    }

    public void setListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setView(DisplayMessage message) {
        if (message == null) {
            return;
        }

        // The user is stored as the view tag, so a click listener that receives this view can read
        // which user was tapped.
        this.setTag(message.getUser());

        messageText.setText(message.getDisplayName());

        // Empty text hides the animation and sets the spacer to 25dp; any text shows the animation
        // and sets the spacer to 20dp.
        if (StringUtils.isEmpty(message.getMessage())) {
            // Stops any playback left over from the message that this reused row showed before.
            animationView.cancelAnimation();
            ViewUtils.setVisibilitySafely(animationView, View.GONE);
            spacerView.getLayoutParams().height = DisplayUtils.dpToPx(25f);
        } else {
            ViewUtils.setVisibilitySafely(animationView, View.VISIBLE);
            spacerView.getLayoutParams().height = DisplayUtils.dpToPx(20f);

            // Called before the asset folder and animation are set, then playAnimation() starts
            // playback.
            animationView.loop(false);
            animationView.setImageAssetsFolder("to_you");
            animationView.setAnimation("to_you.json");
            animationView.playAnimation();
        }

        if (message.getUser() != null) {
            // The avatar is requested at 25dp by 25dp converted to pixels; with a null user, the
            // previous avatar stays in place.
            ImageManager.loadImageToView(message.getUser().avatarUrl, avatarView, DisplayUtils.dpToPx(25f), DisplayUtils.dpToPx(25f));
        }
    }

    private void setClickHandler() {
        OnClickListener onClickHandler = v -> {
            // Visibility is checked at tap time for this row, its parent and its grandparent, so a
            // tap inside any hidden container is dropped; the casts expect both ancestors to be
            // Views.
            if (    clickListener != null
                    && this.getVisibility() == View.VISIBLE
                    && this.getParent() != null
                    && ((View) this.getParent()).getVisibility() == VISIBLE
                    && this.getParent().getParent() != null
                    && ((View) this.getParent().getParent()).getVisibility() == VISIBLE) {
                clickListener.onClick(v);
            }
        };
        this.setOnClickListener(onClickHandler);
    }

}
