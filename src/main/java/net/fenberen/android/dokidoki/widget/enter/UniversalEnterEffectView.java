/*
 * Shows a user's entry banner: a horizontally tiled background image, a family role icon, level,
 * name and message, plus an optional star sweep or frame animation. setEnterEffect stores the
 * effect and sets child margins; refreshBackground later builds the background bitmap from that
 * effect's image files, or from bundled drawables when no effect is set. Building the background
 * records the view size in viewWidth and viewHeight, and onMeasure then forces that size. setUser
 * fills the user fields, and taps on the name report that user to the listener. playEnterAnimation
 * and stopEnterAnimation do nothing when no effect is set.
 */
package net.fenberen.android.dokidoki.widget.enter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.FamilyRoleUtils;
import net.fenberen.android.dokidoki.widget.LevelText;
import net.fenberen.android.dokidoki.widget.enter.bean.EnterEffect;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Enter effect view.
 */
public class UniversalEnterEffectView extends RelativeLayout implements EnterEffectView {

    private ImageView familyIcon;

    private LevelText levelText;

    private TextView nameText;

    private TextView contentText;

    private FrameLayout animationFrame;

    /**
     * The user shown in this effect.
     */
    private User user;

    /**
     * When null, taps on the name are ignored.
     */
    private EnterEffectClickListener clickUserListener;

    /**
     * Null means the bundled background drawables are used and neither animation plays.
     */
    private EnterEffect enterEffect;

    /**
     * Zero until createBackgroundBitmap records the measured width, which it may widen so that
     * whole tiles fit.
     */
    private int viewWidth;

    /**
     * Zero until createBackgroundBitmap records the measured height.
     */
    private int viewHeight;

    public UniversalEnterEffectView(Context context) {
        this(context, null);
    }

    public UniversalEnterEffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversalEnterEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must run before setupClickListener, which needs nameText to be found already.
        initViews(context);
        setupClickListener();
    }

    private void initViews(Context context) {
        // Inflates into this layout as the parent, so the ids below are found among this view's
        // own children.
        inflate(context, R.layout.view_enter_effect_universal, this);

        levelText = (LevelText) findViewById(R.id.view_enter_effect_universal__level_ltv);
        nameText = (TextView) findViewById(R.id.view_enter_effect_universal__name_tv);
        contentText = (TextView) findViewById(R.id.view_enter_effect_universal__content_tv);
        animationFrame = (FrameLayout) findViewById(R.id.view_enter_effect_universal__animation_fl);
        familyIcon = (ImageView) findViewById(R.id.view_enter_effect_universal__family_icon);
    }

    private void setupClickListener() {
        // Only the name is clickable; it reports the user from the last non-null setUser call, or
        // null if none was set.
        nameText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickUserListener != null) {
                    clickUserListener.onClickUser(UniversalEnterEffectView.this, user);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Once a background has been built, its size replaces the normal measurement, so the view
        // grows to a widened bitmap width.
        if (viewWidth != 0 && viewHeight != 0) {
            setMeasuredDimension(viewWidth, viewHeight);
        }
        Log.d("xxxx", "onMeasure " + viewWidth + ", " + viewHeight);
    }

    /**
     * Joins a start cap, enough middle tiles and an end cap into one bitmap of the measured size.
     * It returns null when the view is not measured yet or any image fails to decode.
     */
    private Bitmap createBackgroundBitmap() {
        Bitmap startBitmap, middleBitmap, endBitmap;
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // A zero size means the view has not been laid out, so no bitmap is made and the
        // background stays as it was.
        if (viewWidth == 0 || viewHeight == 0) {
            AppLog.onEvent("enter_effect", "view", "width: " + viewWidth + ", height: " + viewHeight);
            return null;
        } else {
            if (enterEffect == null) {
                startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.enter_effect_start);
                middleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.enter_effect_middle);
                endBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.enter_effect_end);
            } else {
                // Effect images are read from a subfolder of EnterEffectManager.enterEffectDir
                // named by the effect; a missing or unreadable file yields null.
                startBitmap = BitmapFactory.decodeFile(EnterEffectManager.enterEffectDir
                        + File.separator + enterEffect.getDirName()
                        + File.separator + enterEffect.getStartFileName());
                middleBitmap = BitmapFactory.decodeFile(EnterEffectManager.enterEffectDir + File.separator + enterEffect.getDirName()
                        + File.separator + enterEffect.getMiddleFileName());
                endBitmap = BitmapFactory.decodeFile(EnterEffectManager.enterEffectDir + File.separator + enterEffect.getDirName()
                        + File.separator + enterEffect.getEndFileName());
            }
            if (startBitmap == null || middleBitmap == null || endBitmap == null) {
                AppLog.onEvent("enter_effect", "view", "bitmap is null");
                return null;
            }

            int top = 0;
            // The caps are centred vertically: with viewHeight 60 and a start image 40 high, top
            // is 10, so every piece is drawn from y 10 to 50. A start image as tall as the view or
            // taller gives top 0, and the pieces are scaled to the full height.
            if (startBitmap.getHeight() < viewHeight) {
                top = (viewHeight - startBitmap.getHeight()) / 2;
            }

            // Rounds up so the tiles cover the gap: viewWidth 300, caps 40 wide each and tiles 50
            // wide give ceil(220 / 50) = 5 tiles. Negative when the two caps alone are wider than
            // the view, hence the clamp to 0.
            int middleBitmapNum = (int) Math.ceil((viewWidth - startBitmap.getWidth() - endBitmap.getWidth()) / (float) middleBitmap.getWidth());
            if (middleBitmapNum < 0) {
                middleBitmapNum = 0;
            }

            // Continuing the example, 40 + 5 * 50 + 40 = 330 exceeds 300, so the bitmap and later
            // the measured width become 330, and the end cap is never cut off.
            int minWidth = startBitmap.getWidth() + middleBitmapNum * middleBitmap.getWidth() + endBitmap.getWidth();
            if (viewWidth < minWidth) {
                viewWidth = minWidth;
            }

            Bitmap viewBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(viewBitmap);

            // A null source rect draws the whole image, stretched into the destination rect.
            canvas.drawBitmap(startBitmap, null, new Rect(0, top, startBitmap.getWidth(), viewHeight - top), null);

            int left = startBitmap.getWidth();
            for (int i = 0; i < middleBitmapNum; i++) {
                canvas.drawBitmap(middleBitmap, null, new Rect(left, top, left + middleBitmap.getWidth(), viewHeight - top), null);
                left += middleBitmap.getWidth();
            }

            // After the loop, left is the x where the last tile ended, so the end cap follows it
            // directly.
            canvas.drawBitmap(endBitmap, null, new Rect(left, top, left + endBitmap.getWidth(), viewHeight - top), null);

            return viewBitmap;
        }
    }

    /**
     * A null bitmap leaves the current background in place.
     */
    private void setBackgroundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        setBackground(new BitmapDrawable(getContext().getResources(), bitmap));
    }

    public void refreshBackground() {
        // Posted so that it runs after the pending layout pass, when the measured size is known;
        // it reads whichever effect is set at that moment.
        post(new Runnable() {
            @Override
            public void run() {
                setBackgroundBitmap(createBackgroundBitmap());
                // Re-measure so that onMeasure applies the size just recorded.
                requestLayout();
            }
        });
    }

    /**
     * set enter effect data
     */
    public void setEnterEffect(EnterEffect enterEffect) {
        // Storing the effect does not rebuild the background; that happens on refreshBackground.
        this.enterEffect = enterEffect;

        // The margins list holds dp values as strings: index 0 for the role icon and level, index
        // 1 for the name, index 2 for the right side of the message.
        if (this.enterEffect != null && this.enterEffect.margins != null && !this.enterEffect.margins.isEmpty()) {
            int margin = 0;
            try {
                // A bad or missing number leaves margin at 0, so no margin is changed.
                margin = DisplayUtils.dpToPx(Integer.parseInt(this.enterEffect.margins.get(0)));
            } catch (Exception e) {
            }

            // Only a positive value is applied; zero or negative keeps the layout's margin.
            if (margin > 0) {
                if (familyIcon.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) familyIcon.getLayoutParams();
                    layoutParams.leftMargin = margin;
                    // Setting the params again makes the child pick up the new margin.
                    familyIcon.setLayoutParams(layoutParams);
                }

                if (levelText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) levelText.getLayoutParams();
                    layoutParams.leftMargin = margin;
                    levelText.setLayoutParams(layoutParams);
                }
            }

            // The second entry is optional and is handled the same way as the first.
            if (this.enterEffect.margins.size() > 1) {
                margin = 0;
                try {
                    margin = DisplayUtils.dpToPx(Integer.parseInt(this.enterEffect.margins.get(1)));
                } catch (Exception e) {
                }

                if (margin > 0) {
                    if (nameText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
                        layoutParams.leftMargin = margin;
                        nameText.setLayoutParams(layoutParams);
                    }
                }
            }

            if (this.enterEffect != null && this.enterEffect.margins != null && !this.enterEffect.margins.isEmpty() && this.enterEffect.margins.size() > 2) {
                // Unlike the first two entries, this one is always applied: 48 dp is the fallback
                // when parsing fails, and zero or negative values are set as they are.
                margin = DisplayUtils.dpToPx(48.0F);
                try {
                    margin = DisplayUtils.dpToPx(Integer.parseInt(this.enterEffect.margins.get(2)));
                } catch (Exception e) {
                }

                // Only the right margin changes, which moves the message's right edge.
                if (contentText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentText.getLayoutParams();
                    layoutParams.rightMargin = margin;
                    contentText.setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    public void setOnClickUserListener(EnterEffectClickListener listener) {
        this.clickUserListener = listener;
    }

    @Override
    public void setText(String text) {
        contentText.setText(text);
    }


    @Override
    public void setUser(User user) {
        // A null user is ignored and the previous user stays shown and clickable.
        if (user == null) {
            return;
        }

        this.user = user;

        int roleIcon = FamilyRoleUtils.getRoleIconRes(user.familyType);
        // A zero resource id means the role has no icon, so the icon is removed from the layout
        // rather than left blank.
        if (roleIcon != 0) {
            familyIcon.setImageResource(roleIcon);
            familyIcon.setVisibility(View.VISIBLE);
        } else {
            familyIcon.setVisibility(View.GONE);
        }

        nameText.setText(user.getScreenName());
        // The second argument is -1 when is_new_user_personality_icon is non-zero, otherwise
        // 10001.
        levelText.setLevel(user.richLevel, this.user.is_new_user_personality_icon != 0 ? -1 : 10001);
    }

    @Override
    public void playEnterAnimation() {
        if (enterEffect == null) {
            return;
        }

        // Type 1 adds a star image that slides from x 0 to the view's current width while fading
        // out, for 1500 ms per run.
        if (enterEffect.animation_type == 1) {
            ImageView starImageView = new ImageView(getContext());
            starImageView.setImageResource(R.drawable.enter_effect_star);
            // The star is a new child for each call, and only the end listener below removes it.
            addView(starImageView);

            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, getWidth(),
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0);
            translateAnimation.setRepeatCount(1);
            translateAnimation.setDuration(1500);
            // The remover is attached to the translation, not to the set, and removes the star
            // once that animation reports its end.
            translateAnimation.setAnimationListener(new AnimationEndRemover(this, starImageView));
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setRepeatCount(1);
            alphaAnimation.setDuration(1500);
            // True makes both animations share the set's interpolator.
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(translateAnimation);
            set.addAnimation(alphaAnimation);

            starImageView.startAnimation(set);
        } else if (enterEffect.animation_type == 2) {
            try {
                animationFrame.setVisibility(View.VISIBLE);
                animationFrame.setBackgroundResource(R.drawable.enter_effect_hat_animation);
                // If the background is not an AnimationDrawable, the cast fails, the exception is
                // ignored and the frame stays visible without animating.
                AnimationDrawable animationDrawable = (AnimationDrawable) animationFrame.getBackground();
                animationDrawable.start();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void stopEnterAnimation() {
        if (enterEffect == null) {
            return;
        }

        // Only the frame animation is stopped; a type 1 star keeps running until its own end
        // removes it.
        if (enterEffect.animation_type == 2) {
            if (animationFrame != null) {
                try {
                    AnimationDrawable animationDrawable = (AnimationDrawable) animationFrame.getBackground();
                    animationDrawable.stop();
                    // The frame layout stays visible, showing the frame where the animation
                    // stopped.
                    animationFrame.clearAnimation();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Static nested classes that hold explicit references to the view and the star, instead of an
     * implicit reference to the outer instance.
     */
    private static class AnimationEndRemover implements Animation.AnimationListener {
        final UniversalEnterEffectView universalEnterEffectView;
        final ImageView imageView;

        AnimationEndRemover(UniversalEnterEffectView universalEnterEffectView, ImageView imageView) {
            this.universalEnterEffectView = universalEnterEffectView;
            this.imageView = imageView;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The removal is posted so that it runs after the current callback and the pass that
            // dispatched it, rather than changing the children from inside it.
            universalEnterEffectView.post(new RemoveViewRunnable(this));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        private static class RemoveViewRunnable implements Runnable {
            final AnimationEndRemover remover;

            RemoveViewRunnable(AnimationEndRemover remover) {
                this.remover = remover;
            }

            @Override
            public void run() {
                // Removes only the star this remover was created for, so several stars that
                // overlap are each removed when their own animation ends.
                remover.universalEnterEffectView.removeView(remover.imageView);
            }
        }
    }
}
