/*
 * Chat row for greet messages, built like the gift-follow row. It inflates its own layout, shows
 * the sender's avatar and display name, and plays a one-shot Lottie animation only when the
 * message has text. setView runs each time the row is reused, so each branch resets what the
 * previous message set. Taps go to the listener from setListener only while this view and its two
 * ancestors are visible.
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

public class UserGreetItemView extends ConstraintLayout {

    private TextView messageText;
    private SimpleDraweeView avatarView;
    private LottieAnimationView animationView;
    private View spacerView;
    private OnClickListener clickListener;

    public UserGreetItemView(Context context) {
        this(context, null);
    }

    public UserGreetItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public UserGreetItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * findViews needs the inflated layout. The click lambda reads clickListener only when tapped,
     * so the listener can be set after construction.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_chat_send_greet, this);
        findViews();
        setClickHandler();
    }

    private void findViews() {
        messageText = findViewById(R.id.messageView);
        animationView = findViewById(R.id.toyouLeftView);
        avatarView = findViewById(R.id.icon);
        spacerView = findViewById(R.id.spacer);
    }

    public void setListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setView(DisplayMessage message) {
        if (message == null) {
            return;
        }

        // The tag carries the user, so the shared click listener can tell which sender was tapped.
        this.setTag(message.getUser());

        messageText.setText(message.getDisplayName());

        // Example: empty text gives a hidden animation and a 25dp spacer, while any text gives a
        // playing animation and a 20dp spacer.
        if (StringUtils.isEmpty(message.getMessage())) {
            // Cancelling first stops an animation still running from this row's previous message
            // before the view is hidden.
            animationView.cancelAnimation();
            ViewUtils.setVisibilitySafely(animationView, View.GONE);
            spacerView.getLayoutParams().height = DisplayUtils.dpToPx(25f);
        } else {
            ViewUtils.setVisibilitySafely(animationView, View.VISIBLE);
            spacerView.getLayoutParams().height = DisplayUtils.dpToPx(20f);
            // Set before the assets are loaded and played; playAnimation() starts playback once the
            // animation is set.
            animationView.loop(false);
            animationView.setImageAssetsFolder("to_you");
            animationView.setAnimation("to_you.json");
            animationView.playAnimation();
        }

        // A null user skips the image load, so the avatar from the previous message stays in
        // place.
        if (message.getUser() != null) {
            ImageManager.loadImageToView(message.getUser().avatarUrl, avatarView, DisplayUtils.dpToPx(25f), DisplayUtils.dpToPx(25f));
        }

    }

    private void setClickHandler() {
        OnClickListener onClickHandler = v -> {
            // Reads visibility up two levels of parents at tap time; a hidden row or a hidden
            // container means the tap is ignored.
            if (clickListener != null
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
