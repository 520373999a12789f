/*
 * Draws a User onto the profile info card of a FlexibleAdapter list: avatar, name, gender icon,
 * three level badges, ID, family, follower and follow counts, a blurred avatar background, an edit
 * prompt and a welcome guide animation. The item keeps the most recently created holder in a
 * field, and refreshViews, setUser and both event handlers draw into it, doing nothing until
 * createViewHolder has run. The constructor registers the item on the default event bus, and the
 * owner must call unregisterEvents to detach it and cancel a pending guide fade-in. Every
 * clickable view shares one listener passed in by the owner.
 */
package net.fenberen.android.dokidoki.userprofile.optimize.item;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.AvatarUpdateEvent;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.userprofile.SimpleEvent;
import net.fenberen.android.dokidoki.util.CountFormatter;
import net.fenberen.android.dokidoki.util.SharedPrefs;
import net.fenberen.android.dokidoki.util.UserBadgeUtils;
import net.fenberen.android.dokidoki.widget.LevelText;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileUserInfoItem extends BaseItem<ProfileUserInfoItem.ProfileUserInfoViewHolder> {

    private User user;
    /**
     * Set by createViewHolder to the latest holder; bindViewHolder ignores the holder it is given,
     * and all drawing goes through this field.
     */
    private ProfileUserInfoViewHolder holder;
    private android.view.View.OnClickListener clickListener;

    /**
     * Loaded from the app's assets once per item, then applied to the three count texts and the ID
     * text on every refresh.
     */
    private Typeface typeface;

    public ProfileUserInfoItem(User user, android.view.View.OnClickListener clickListener) {
        super(user);
        this.user = user;
        this.clickListener = clickListener;
        this.typeface = Typeface.createFromAsset(Framework.getApp().getAssets(), "fonts/futura-condensed.ttf");

        // From here until unregisterEvents runs, the default bus delivers avatar and SimpleEvent
        // updates to this item.
        EventManager.registerDefaultEvent(this);
    }

    @SuppressLint("SetTextI18n")
    private void refreshViews() {
        // Nothing can be drawn before createViewHolder has stored a holder, so an early call such
        // as setUser only keeps the user for the next bind.
        if (user == null || holder == null) {
            return;
        }
        if (User.isAvatarValid(this.user)) {
            ImageManager.loadImageToView(user.avatarUrl, holder.avatar, DisplayUtils.dpToPx(70), DisplayUtils.dpToPx(70));
        } else {
            ImageManager.loadImageToView(Uri.parse("res://" + holder.avatar.getContext().getPackageName() + "/" + R.drawable.ic_default_headphoto), holder.avatar, DisplayUtils.dpToPx(70), DisplayUtils.dpToPx(70));
        }
        holder.nameText.setText(user.getScreenName());
        // Gender 0 clears the icon, 1 shows the female icon and 2 the male one; any other value
        // leaves the previous icon in place.
        switch (user.gender) {
            case 0:
                holder.genderIcon.setImageResource(0);
                break;
            case 1:
                holder.genderIcon.setImageResource(R.drawable.ic_female);
                break;
            case 2:
                holder.genderIcon.setImageResource(R.drawable.ic_male);
                break;
        }

        UserBadgeUtils.setLevelBadge(user, holder.tabThree, 10002, true);
        UserBadgeUtils.setLevelBadge(user, holder.tabTwo, 10000, true);
        UserBadgeUtils.setLevelBadge(user, holder.tabOne, 10001, true);

        holder.idText.setText("ID:" + user.displayId);

        // The shown family count is joinedFamilyCount, so a user in 0 families shows 0.
        holder.familyCountText.setText(CountFormatter.formatCount(user.joinedFamilyCount));
        // Follower and follow counts arrive as strings: null or empty shows "0", anything else is
        // shown as sent, whereas the family count above goes through CountFormatter.
        holder.followerCountText.setText(TextUtils.isEmpty(user.followerCount) ? "0" : user.followerCount);
        holder.followCountText.setText(!TextUtils.isEmpty(user.followCount) ? user.followCount : "0");

        holder.followCountText.setTypeface(typeface);
        holder.followerCountText.setTypeface(typeface);
        holder.familyCountText.setTypeface(typeface);
        holder.idText.setTypeface(typeface);

        // The flag defaults to true, so the badge icon shows until false is stored under
        // showMySelfRedPointKey in the red-point prefs.
        SharedPrefs sp  = SharedPrefs.getInstance(SharedPrefs.redPointKey);
        boolean isBadgeShow = sp.getBoolean(SharedPrefs.showMySelfRedPointKey, true);
        holder.badgeIcon.setVisibility(isBadgeShow ? View.VISIBLE : View.GONE);

        // Only with a valid user and avatar is the first avatar URL loaded, blurred at radius 26
        // with sampling 2, as the card background; otherwise the old background stays. The
        // callback reads the holder field when the image arrives, so it lands on whichever holder
        // is current then.
        if (User.isValid(user) && ImageInfo.isValid(user.avatarUrl)) {
            Glide.with(holder.itemView)
                    .load(user.avatarUrl.urls.get(0))
                    .apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(26, 2)))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            holder.backgroundLayout.setBackground(resource);
                        }
                    });
        }


        // With no platforms on the account, levelText shows the edit label followed by an arrow;
        // otherwise it is hidden.
        if(AccountManager.getInstance().hasNoPlatforms()) {
            // The extra "_" is the character the ImageSpan draws over: for a 4-character label the
            // string has length 5 and the arrow covers index 4 to 5.
            String edit = ResUtils.getString(R.string.User_Edit) + "_";
            SpannableString span = new SpannableString(edit);

            Drawable drawable = ContextCompat.getDrawable(holder.levelText.getContext(), R.drawable.ic_edit_arrow);
            // ImageSpan draws with the drawable's bounds, so they are set to its intrinsic size
            // first; with the default empty bounds nothing would show.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan abc = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            span.setSpan(abc, edit.length() - 1, edit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.levelText.setText(span);

            holder.levelText.setVisibility(View.VISIBLE);
        } else {
            holder.levelText.setVisibility(View.GONE);
        }
        // Listeners are reattached on every refresh, and only when the owner supplied one.
        setClickListeners(holder);
    }

    @NonNull
    @Override
    public ProfileUserInfoViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View inflatedView) {
        holder = new ProfileUserInfoViewHolder(inflatedView, adapter);
        return holder;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ProfileUserInfoViewHolder holder, int position, List payloads, boolean isLoadMore) {
        // Position and payloads play no part: every bind redraws the whole card from the stored
        // user and then re-checks the guide, which may replay the animation.
        refreshViews();
        playGuideAnimation();
    }

    /**
     * Removing showGuideRunnable keeps a pending fade-in from running after the item is released;
     * the bus registration made in the constructor ends here too.
     */
    public void unregisterEvents() {
        EventManager.unregisterDefaultEvent(this);
        Framework.getMainHandler().removeCallbacks(showGuideRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarUpdateEvent(AvatarUpdateEvent event) {
        // Events are ignored until a holder exists, when invalid, or when they concern another
        // uid; a match reloads only the avatar from the event's user, leaving the rest of the card
        // and the stored user as they are.
        if (holder == null) {
            return;
        }
        if (!event.isValid()) {
            return;
        }

        if (!event.user.uid.equals(user.uid)) {
            return;
        }

        ImageManager.loadImageToView(event.user.avatarUrl, holder.avatar, DisplayUtils.dpToPx(70), DisplayUtils.dpToPx(70));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadUserInfoEvent(SimpleEvent event) {
        if (holder == null) {
            return;
        }
        if (!event.isValid()) {
            return;
        }
        playGuideAnimation();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_profile_user_info;
    }

    /**
     * Replaces the user and redraws right away when a holder exists.
     */
    public void setUser(User user) {
        this.user = user;
        refreshViews();
    }

    /**
     * One listener serves every area, badge tab, guide view and the item itself, so the owner must
     * tell taps apart by view id.
     */
    private void setClickListeners(@NonNull ProfileUserInfoViewHolder holder) {
        if (clickListener != null) {
            holder.profileArea.setOnClickListener(clickListener);
            holder.familyArea.setOnClickListener(clickListener);
            holder.fansArea.setOnClickListener(clickListener);
            holder.followArea.setOnClickListener(clickListener);
            holder.avatarArea.setOnClickListener(clickListener);
            holder.followerArea.setOnClickListener(clickListener);
            holder.shareArea.setOnClickListener(clickListener);
            holder.tabTwo.setOnClickListener(clickListener);
            holder.tabOne.setOnClickListener(clickListener);
            holder.tabThree.setOnClickListener(clickListener);
            holder.itemView.setOnClickListener(clickListener);
            holder.guideContainer.setOnClickListener(clickListener);
            holder.guideAnimation.setOnClickListener(clickListener);
            holder.guideLayout.setOnClickListener(clickListener);
            holder.levelText.setOnClickListener(clickListener);
        }
    }

    /**
     * Field initializers run after super(view, adapter) returns, so findViewById already has the
     * item view when they look up their views; the final fields are filled in the constructor
     * instead.
     */
    class ProfileUserInfoViewHolder extends BaseViewHolder {
        SimpleDraweeView avatar = (SimpleDraweeView) findViewById(R.id.img_avatar);
        TextView nameText = (TextView) findViewById(R.id.name_text);
        ImageView genderIcon = (ImageView) findViewById(R.id.img_gender);
        LevelText tabOne = (LevelText) findViewById(R.id.tab_one);
        /**
         * Field names and ids differ here: tabTwo is interactive_count_text, and familyArea below
         * is interactive_area.
         */
        LevelText tabTwo = (LevelText) findViewById(R.id.interactive_count_text);
        LevelText tabThree = (LevelText) findViewById(R.id.tab_three);
        TextView idText = (TextView) findViewById(R.id.id_text);
        View fansArea = findViewById(R.id.fans_area);
        View followArea = findViewById(R.id.follow_area);
        View familyArea = findViewById(R.id.interactive_area);
        TextView familyCountText = (TextView) findViewById(R.id.family_count_text);
        TextView followCountText = (TextView) findViewById(R.id.follow_count_text);
        TextView followerCountText = (TextView) findViewById(R.id.follower_count_text);
        View avatarArea = findViewById(R.id.avatar_area);
        View followerArea = findViewById(R.id.follower_area);
        View shareArea = findViewById(R.id.share_btn);
        private final View profileArea;
        ImageView badgeIcon;

        private final ViewGroup guideContainer;
        private final LottieAnimationView guideAnimation;
        private final LinearLayout guideLayout;
        private final TextView levelText;
        private final LinearLayout backgroundLayout;

        public ProfileUserInfoViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            findViewById(R.id.user_info_layout);
            badgeIcon = (ImageView) findViewById(R.id.badge_icon);

            guideContainer = (ViewGroup) findViewById(R.id.intro_container);
            guideAnimation = (LottieAnimationView) findViewById(R.id.welcomeAnimationView);
            guideLayout = (LinearLayout) findViewById(R.id.welcome_layout);

            backgroundLayout = (LinearLayout) findViewById(R.id.background_layout);
            profileArea = findViewById(R.id.profile_area);

            levelText = (TextView) findViewById(R.id.level_text);
        }
    }

    /**
     * Needs both user and holder non-null; bindViewHolder and onLoadUserInfoEvent are its callers.
     */
    private void playGuideAnimation() {
        // The guide is shown until both signature and gender are set
        if (TextUtils.isEmpty(user.signature) || user.gender == 0) {
            // The Lottie animation my_self_welcome.json, with images from the my_self_welcome
            // asset folder, plays once.
            holder.guideAnimation.setImageAssetsFolder("my_self_welcome");
            holder.guideAnimation.setAnimation("my_self_welcome.json");
            holder.guideAnimation.loop(false);
            holder.guideAnimation.playAnimation();

            // The guide text starts transparent and 10dp low; after 1000 ms showGuideRunnable
            // fades and slides it into place.
            holder.guideLayout.setAlpha(0f);
            holder.guideLayout.setTranslationY(DisplayUtils.dpToPx(10));
            holder.guideLayout.setVisibility(View.VISIBLE);
            holder.guideAnimation.setVisibility(View.VISIBLE);
            Framework.getMainHandler().postDelayed(showGuideRunnable, 1000);

            // Logged each time the guide is shown, so every rebind of an incomplete profile logs
            // again.
            Logger.onEvent("profile_self", "show_guide");
        } else {
            // INVISIBLE rather than GONE keeps the guide's space in the layout.
            holder.guideAnimation.setVisibility(View.INVISIBLE);
            holder.guideLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both animations run on the guide layout's ViewPropertyAnimator, alpha to 1 over 200 ms and
     * the slide back to 0 over 400 ms, reading the holder field at run time.
     */
    private Runnable showGuideRunnable = new Runnable() {
        @Override
        public void run() {
            holder.guideLayout.animate().alpha(1).setDuration(200).start();
            holder.guideLayout.animate().translationY(0).setDuration(400).start();
        }
    };
}
