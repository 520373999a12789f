/*
 * Shows the screen after a live show ends: host details, two pairs of label and stat texts, two
 * counts, a follow button, a family button and a horizontal list of recommended shows. A presenter
 * drives it through the LiveResultView setters, while button taps go back to the presenter. The
 * caller opens it with start() for a result, and the way the screen is left is reported back
 * through distinct result codes. Views are bound in bindViews and then styled in initViews, so
 * that order is needed.
 */
package net.fenberen.android.dokidoki.page.live.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.content.LiveContentFragment;
import net.fenberen.android.dokidoki.util.ImageLoadUtils;
import net.fenberen.android.dokidoki.widget.VerticalDragLayout;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * 直播结束页界面.
 */

public class LiveResultActivity extends DokiBaseActivity<LiveResultPresenter> implements LiveResultView {

    private Button primaryButton;
    private Button secondaryButton;

    private TextView titleView;
    private TextView subtitleView;
    private TextView leftLabelView;
    private TextView rightLabelView;
    private TextView leftStatView;
    private TextView rightStatView;
    private TextView rankView;
    private TextView scoreView;

    private ImageView avatarView;
    private TextView nameView;
    private RecyclerView recommendList;
    private View recommendPanel;
    private Button homeButton;

    private View resultPanel;
    private View waitingPanel;

    private VerticalDragLayout dragLayout;

    private Typeface typeface;
    private ImageView closeButton;

    private ImageView backgroundView;

    /**
     * Opens this screen with request code 1023 and passes role, show and message as extras under
     * those keys. The caller gets back 1026 from close or back, 1025 from an upward swipe and 1024
     * from a downward swipe.
     */
    public static void start(Activity from, int role, Show show, String message) {
        Intent intent = new Intent(from, LiveResultActivity.class);
        intent.putExtra("role", role);
        intent.putExtra("show", show);
        intent.putExtra("message", message);
        from.startActivityForResult(intent, 1023);
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.activity_live_result;
    }

    @Override
    protected LiveResultPresenter createPresenter(Bundle savedInstanceState) {
        return new LiveResultPresenter();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Every field used here is assigned in bindViews, so this method relies on bindViews
        // having run first. Without that, the first setTypeface call would throw.
        typeface = Typeface.createFromAsset(Framework.getApp().getAssets(), "fonts/futura-condensed.ttf");
        rightLabelView.setTypeface(typeface);
        rightStatView.setTypeface(typeface);
        leftLabelView.setTypeface(typeface);
        leftStatView.setTypeface(typeface);
        scoreView.setTypeface(typeface);
        rankView.setTypeface(typeface);
        // Paired with the finishAnim call in finish(), using the same argument.
        startAnim(this, 1);
        AppRequestBuilder<Drawable> v = GlideHelper.with(this)
                .load(Integer.valueOf(R.drawable.diversity));
        // Sizes the background image to the full screen width and height before loading it into
        // backgroundView.
        v.override(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
        v.into(backgroundView);
    }


    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back press sets the same code as this close button, so the caller cannot tell
                // the two apart.
                setResult(1026);
                finish();
            }
        });
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disables and dims the button so repeated taps do not send more follow requests.
                // setFollowState later restores full alpha and sets clickability from the follow
                // state.
                primaryButton.setClickable(false);
                primaryButton.setAlpha(0.5F);
                mPresenter.onFollowClick();
            }
        });
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onFamilyClick(v);
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onPrepareClick(v);
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openUserProfile();
            }
        });

        dragLayout.setSwipeListener(new VerticalDragLayout.SwipeListener() {
            @Override
            public void onSwipeUp() {
                // Waits 500 ms before setting the result and finishing. The upward swipe reports
                // 1025 and the downward swipe below reports 1024.
                Framework.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResult(1025);
                        finish();
                    }
                }, 500L);
            }

            @Override
            public void onSwipeDown() {
                Framework.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResult(1024);
                        finish();
                    }
                }, 500L);
            }

        });
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // On a recreated activity the fragment manager restores the existing fragment, so the root
        // fragment is added only on a fresh start. This avoids stacking a second copy.
        if (savedInstanceState == null) {
            loadRootFragment(net.fenberen.android.dokidoki.R.id.fl_container, LiveContentFragment.newInstance());
        }

        dragLayout = findViewById(R.id.dragLayout);

        titleView = findViewById(R.id.tv_title);
        leftStatView = findViewById(R.id.tv_left_stats);
        rightStatView = findViewById(R.id.tv_right_stats);
        subtitleView = findViewById(R.id.tv_subtitle);
        leftLabelView = findViewById(R.id.tv_left_label);
        rightLabelView = findViewById(R.id.tv_right_label);
        primaryButton = findViewById(R.id.btn_primary);
        secondaryButton = findViewById(R.id.btn_secondary);
        homeButton = findViewById(R.id.btn_home);
        closeButton = findViewById(R.id.iv_close);
        TextView tv_page = findViewById(R.id.tv_page);
        waitingPanel = findViewById(R.id.rl_waiting);
        resultPanel = findViewById(R.id.rl_result);
        recommendPanel = findViewById(R.id.rl_recommend_show);
        avatarView = findViewById(R.id.media_avatar);
        nameView = findViewById(R.id.tv_name);
        recommendList = findViewById(R.id.rv_recommend_show);

        scoreView = findViewById(R.id.tv_score);
        rankView = findViewById(R.id.tv_rank);

        backgroundView = findViewById(R.id.iv_background);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setCreditsText(CharSequence text) {
        // A null text is ignored and leaves the previous subtitle in place. The other setters pass
        // their text straight through.
        if (text == null) {
            return;
        }
        subtitleView.setText(text);
    }

    @Override
    public void setDurationText(CharSequence text, int index) {
        // Index 0 writes the left label and 1 the right label. Any other index is ignored.
        if (index == 0) {
            leftLabelView.setText(text);
        } else if (index == 1) {
            rightLabelView.setText(text);
        }
    }

    @Override
    public void setViewerCountText(CharSequence text, int index) {
        // Index 0 writes the left stat and 1 the right stat. Any other index is ignored.
        if (index == 0) {
            leftStatView.setText(text);
        } else if (index == 1) {
            rightStatView.setText(text);
        }
    }

    @Override
    public void setRoleType(int role) {
        // Role 0 shows the waiting panel and the home button and hides the result panel, the
        // recommendations and the primary button. Role 1 does the reverse. Any other value leaves
        // visibility unchanged.
        if (role == 0) {
            waitingPanel.setVisibility(View.VISIBLE);
            resultPanel.setVisibility(View.GONE);
            recommendPanel.setVisibility(View.GONE);
            primaryButton.setVisibility(View.GONE);
            homeButton.setVisibility(View.VISIBLE);
        } else if (role == 1) {
            resultPanel.setVisibility(View.VISIBLE);
            waitingPanel.setVisibility(View.GONE);
            recommendPanel.setVisibility(View.VISIBLE);
            primaryButton.setVisibility(View.VISIBLE);
            homeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setHostUser(User user) {
        if (user == null) {
            return;
        }

        //头像
        String avatarUrl = "";
        // Uses the first avatar URL when the list exists and is non-empty. Otherwise the default
        // string is passed to the loader. The error and placeholder drawables cover a failed or
        // pending load, and the avatar is circle-cropped at 90 dp square.
        if (user.avatarUrl != null && user.avatarUrl.urls != null && user.avatarUrl.urls.size() > 0) {
            avatarUrl = user.avatarUrl.urls.get(0);
        }
        AppRequestBuilder<Drawable> v = GlideHelper.with(avatarView)
                .load(avatarUrl);
        v.error(R.drawable.profile_room_default_mic);
        v.placeholder(R.drawable.profile_room_default_mic);
        v.transform(new CircleCrop());
        v.override(DisplayUtils.dpToPx(90), DisplayUtils.dpToPx(90));
        v.into(avatarView);
        //名字
        nameView.setText(user.getScreenName());
        //性别
        int genderRes = 0;
        // Gender 1 picks the woman icon and 2 the man icon. Any other value keeps 0, and resource
        // id 0 sets no drawable at the end of the name.
        if (user.gender == 1) {
            genderRes = R.drawable.live_result_woman;
        } else if (user.gender == 2) {
            genderRes = R.drawable.live_result_man;
        }
        // From API 17 the relative variant is used, so the icon goes at the end side and sits on
        // the left in right-to-left layouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, genderRes, 0);
        } else {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, genderRes, 0);
        }
    }

    @Override
    public void showRecommendedShows(List<Show> shows) {
        // A null or empty list hides the whole recommendation panel and returns before any adapter
        // is set.
        if (shows == null || shows.size() == 0) {
            recommendPanel.setVisibility(View.GONE);
            return;
        }
        // A new layout manager is set on every call, but the spacing decoration below is added
        // only once. This keeps repeated calls from stacking offsets.
        recommendList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        if (recommendList.getItemDecorationCount() == 0) {
            recommendList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Every item except the first gets a 12 dp left gap, so with three items the
                    // offsets are 0, 12 and 12 dp.
                    if (parent.getChildAdapterPosition(view) != 0) {
                        outRect.left = DisplayUtils.dpToPx(12);
                    }
                }
            });
        }

        // A fresh adapter replaces any earlier one, and it is bound to the list passed in.
        recommendList.setAdapter(new ShowAdapter(shows, this));
        recommendPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAnchorButtons() {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        primaryButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showAudienceButtons() {
        primaryButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setFollowState(boolean followed) {
        // A followed state leaves the button unclickable with the following text and the white
        // background. Unfollowed makes it clickable again with the follow text and the primary
        // background. Alpha is reset in both cases, undoing the dimming from the click handler.
        primaryButton.setClickable(!followed);
        primaryButton.setAlpha(1f);
        primaryButton.setText(ResUtils.getString(followed ? R.string.DOKI_DOKI_Activity_Leave_Button_Following : R.string.DOKI_DOKI_Activity_Leave_Button_Follow));
        primaryButton.setBackgroundResource(followed ? R.drawable.common_bg_btn_white : R.drawable.common_bg_btn_primary_selector);
    }

    @Override
    public void setFollowerCount(int count) {
        // Concatenating with an empty string gives the decimal form, so 1200 is shown as "1200".
        scoreView.setText(count + "");
    }

    @Override
    public void setFamilyCount(int count) {
        rankView.setText(count + "");
    }

    @Override
    public void setFamilyMemberCount(int count) {
        // Zero shows the plain join label. A count of 5 shows the label with "(5)", and 150 is
        // capped as "(99+)".
        if (count == 0) {
            secondaryButton.setText(R.string.DOKID_LIVE_Btn_JoinFamily);
        } else {
            secondaryButton.setText(ResUtils.getString(R.string.DOKID_LIVE_Btn_JoinFamily) + "("
                    + (count > 99 ? "99+" : count) + ")");
        }
    }

    @Override
    public void setFamilyButtonText(String text) {
        secondaryButton.setText(text);
    }

    @Override
    public void setFollowVisible(boolean visible) {
        // Turns swipe handling on the drag layout on or off. The follow button itself is not
        // touched.
        dragLayout.setSwipe(visible);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs the exit animation after super.finish(), matching the start animation in initViews.
        // Every path that closes this screen passes through this override.
        finishAnim(this, 1);
    }

    @Override
    public void onBackPressedSupport() {
        // Back sets result 1026, the same code as the close icon.
        setResult(1026);
        finish();
    }

    /**
     * Binds recommended shows into cover and title items. A click on one opens that show in the
     * live screen, passing the full list and its position.
     */
    static class ShowAdapter extends RecyclerView.Adapter<ShowAdapter.ShowViewHolder> {

        private List<Show> items;
        private Context context;

        public ShowAdapter(List<Show> items, Context context) {
            this.items = items;
            this.context = context;
        }

        public Show getItem(int position) {
            // Returns null for a null list or a position at or past the end, and the bind and
            // click paths skip null items.
            if (items == null) {
                return null;
            }
            if (position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(ShowViewHolder holder, int position) {
            Show show = getItem(position);
            if (show != null) {
                // The cover gets 5 dp rounded corners, with a default image on error.
                AppRequestBuilder v = ImageLoadUtils
                        .loadImage(show.coverUrl, holder.coverView);
                v.error(R.drawable.common_default_image_bg);
                v.transform(new RoundedCorners(DisplayUtils.dpToPx(5)));
                v.into(holder.coverView);
                User user = show.user;
                // The title is set only when the show has a user. Otherwise the holder's title is
                // left as it was.
                if (user != null) {
                    holder.titleView.setText(user.getScreenName());
                }
                // The position is captured at bind time and reused in the click handler to look up
                // the show and start the live screen.
                final int adapterPosition = holder.getAdapterPosition();
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /*统计*/
                        Logger.onEvent("live_endpage_audience", "click_popular");

                        Show show = getItem(adapterPosition);
                        if (show != null) {
                            // If the entry just before the last one in the app's activity list is
                            // an audience live screen, it is finished. This keeps the newly
                            // started live screen from stacking on top of it.
                            ArrayList<Activity> activityList = Framework.getApp().getActivityList();
                            if (activityList.size() > 1) {
                                Activity secondLastActivity = activityList.get(activityList.size() - 2);
                                if (secondLastActivity instanceof AudienceLiveActivity) {
                                    secondLastActivity.finish();
                                }
                            }
                            // The whole list and the clicked position are handed over, and then
                            // this screen is finished when the context is an Activity.
                            BaseLiveActivity.start(context, items, adapterPosition);
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public ShowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates against the parent without attaching, so the RecyclerView can add the item
            // itself.
            return new ShowViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_live_result_recommend, parent, false));
        }

        class ShowViewHolder extends RecyclerView.ViewHolder {

            public ImageView coverView;
            public TextView titleView;

            public ShowViewHolder(View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.item_iv_cover);
                titleView = itemView.findViewById(R.id.item_tv_title);
            }
        }
    }
}
