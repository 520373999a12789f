/*
 * Renders one day of the seven-day clock-in grid as a FlexibleAdapter item. The cell keeps its
 * RewardsItem and a target position given at construction. bindViewHolder styles signed and
 * unsigned days differently, highlights the day whose adapter position equals the target, gives
 * adapter position 6 its own aspect ratio, and then picks the text and icon by reward type. Later
 * blocks override earlier ones; for example, the highlight block hides the check icon that a
 * signed day had just made visible. Changing the order of the blocks therefore changes the result.
 */
package net.fenberen.android.dokidoki.page.dialog.clockin;

import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.widget.AspectRatioRelatvieLayout;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;

public class RewardItemCell extends BaseItem<RewardItemCell.RewardItemViewHolder> {

    private RewardsItem rewardsItem;
    /**
     * Target position from the caller. The day whose adapter position matches it gets highlighted
     * even if that day is already signed.
     */
    private int position;

    public RewardItemCell(RewardsItem rewardsItem, int position) {
        super(rewardsItem);
        this.rewardsItem = rewardsItem;
        this.position = position;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RewardItemViewHolder holder, int position, List payloads, boolean fromScroll) {

        // Unsigned days keep full opacity and dark reward text, while signed days show the check
        // icon and drop to half opacity. The extra text is restyled only when newSignIn is 1;
        // otherwise its alpha and color are left untouched here.
        if (rewardsItem.hasSigned == 0) {
            holder.checkIcon.setVisibility(View.GONE);
            holder.dayText.setTextColor(Color.parseColor("#fa4c78"));
            holder.ratioLayout.setAlpha(1);
            holder.rewardText.setAlpha(1);
            holder.rewardText.setTextColor(Color.parseColor("#282828"));

            if (rewardsItem.newSignIn == 1) {
                holder.extraText.setAlpha(1);
                holder.extraText.setTextColor(Color.parseColor("#282828"));
            }
        } else {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.dayText.setTextColor(Color.parseColor("#cccccc"));
            holder.ratioLayout.setAlpha(0.5f);
            holder.rewardText.setAlpha(0.5f);
            holder.rewardText.setTextColor(Color.parseColor("#9c9c9c"));
            if (rewardsItem.newSignIn == 1) {
                holder.extraText.setAlpha(0.5f);
                holder.extraText.setTextColor(Color.parseColor("#9c9c9c"));
            }

        }



        // Runs after the signed and unsigned styling, so on the target day it hides the check icon
        // and restores full opacity whatever hasSigned is.
        if (position == this.position) {
            holder.checkIcon.setVisibility(View.GONE);
            holder.ratioLayout.setAlpha(1);
            if (rewardsItem.newSignIn == 1) {
                holder.extraText.setTextColor(Color.parseColor("#282828"));
                holder.extraText.setAlpha(1);
                holder.progressIcon.setVisibility(View.GONE);
                holder.ratioLayout.setBackgroundResource(2131233073);
                holder.dayText.setTextColor(Color.parseColor("#fa4c78"));
                holder.rewardText.setTextColor(Color.parseColor("#282828"));
                holder.rewardText.setAlpha(1);
            } else {
                // When the target day is not a new sign-in, it shows a spinning progress icon, a
                // different background and white text. The rotation pivots on the view's center
                // (0.5 of its own width and height) and turns from 0 to 359 degrees, restarting
                // without end.
                RotateAnimation rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setRepeatMode(Animation.RESTART);

                // Passing true makes the set share its linear interpolator with the rotation, so
                // the icon spins at a constant speed of one turn per 4000 ms.
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(rotateAnimation);
                animationSet.setInterpolator(new LinearInterpolator());
                animationSet.setDuration(4000);
                holder.progressIcon.startAnimation(animationSet);
                holder.progressIcon.setVisibility(View.VISIBLE);
                holder.ratioLayout.setBackgroundResource(2131233074);
                holder.dayText.setTextColor(Color.WHITE);
                holder.rewardText.setTextColor(Color.WHITE);
                holder.rewardText.setAlpha(1);
            }


        } else {
            // Every day other than the target gets this background, and its progress icon is
            // hidden.
            holder.ratioLayout.setBackgroundResource(2131233073);
            holder.progressIcon.setVisibility(View.GONE);
        }

        // Uses the adapter position, so only the seventh cell (index 6) gets 5/3 and all the
        // others get 5/6.
        if (position == 6) {
            holder.ratioLayout.setAspectRatio(5f / 3f);
        } else {
            holder.ratioLayout.setAspectRatio(5f / 6f);
        }

        // Day labels count from one: position 0 shows 1 and position 6 shows 7.
        holder.dayText.setText(String.valueOf(position + 1));

        // Calling equals on the literal means a null type does not throw; it falls through to the
        // last branch.
        if ("gold".equals(rewardsItem.type)) {
            holder.rewardText.setText("\u00d7\ufe0f" + rewardsItem.gold);
            holder.extraText.setVisibility(View.GONE);
            // The relative setter needs API 17. Both setters take the top drawable as their second
            // argument, so the icon sits in the same place either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                holder.rewardText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 2131231110, 0, 0);
            } else {
                holder.rewardText.setCompoundDrawablesWithIntrinsicBounds(0, 2131231110, 0, 0);
            }

        } else if ("experience".equals(rewardsItem.type)) {
            holder.rewardText.setText("\u00d7\ufe0f" + rewardsItem.experience);
            holder.extraText.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                holder.rewardText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 2131231108, 0, 0);
            } else {
                holder.rewardText.setCompoundDrawablesWithIntrinsicBounds(0, 2131231108, 0, 0);
            }


        } else {
            // any other reward type counts as a single item
            if (position == 6) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    holder.rewardText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 2131231104, 0, 0);
                } else {
                    holder.rewardText.setCompoundDrawablesWithIntrinsicBounds(0, 2131231104, 0, 0);
                }
                if (rewardsItem.newSignIn == 1) {
                    holder.extraText.setVisibility(View.VISIBLE);
                    holder.extraText.setText("\u00d7\ufe0f1");

                } else {
                    holder.extraText.setVisibility(View.GONE);
                }

            } else {
                holder.extraText.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    holder.rewardText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 2131231105, 0, 0);
                } else {
                    holder.rewardText.setCompoundDrawablesWithIntrinsicBounds(0, 2131231105, 0, 0);
                }
            }
            // Set after the position branch, so every day that is neither gold nor experience
            // shows the same reward text.
            holder.rewardText.setText("\u00d7\ufe0f1");
        }

    }

    @Override
    public RewardItemViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View v) {

        return new RewardItemViewHolder(v, adapter);

    }

    @Override
    public int getLayoutRes() {
        return 2131493194;
    }

    /**
     * Looks up its six child views once per holder, so each rebind reuses them instead of
     * searching the view tree again.
     */
    class RewardItemViewHolder extends BaseViewHolder {

        AspectRatioRelatvieLayout ratioLayout;
        ImageView progressIcon;
        TextView rewardText;
        TextView extraText;
        TextView dayText;
        ImageView checkIcon;

        public RewardItemViewHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            ratioLayout = (AspectRatioRelatvieLayout) findViewById(R.id.ratioLayout);
            progressIcon = (ImageView) findViewById(R.id.progressIcon);
            rewardText = (TextView) findViewById(R.id.rewardText);
            extraText = (TextView) findViewById(R.id.extraText);
            dayText = (TextView) findViewById(R.id.dayText);
            checkIcon = (ImageView) findViewById(R.id.checkIcon);
        }
    }
}
