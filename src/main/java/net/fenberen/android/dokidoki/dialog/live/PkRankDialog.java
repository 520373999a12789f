/*
 * Bottom-sheet dialog with two ranking tabs for the current live room, a score tab backed by the
 * knight list and an MVP tab, plus a description panel. initViews expands the sheet, requests both
 * rankings using LiveManager's room id and selects the score tab. Each successful response
 * installs a new adapter on its own list. A single empty view serves both lists: switching tabs
 * decides it from the visible list's adapter, and a response changes it only when its own list is
 * visible. Tapping a row dismisses the dialog and opens that user's profile shortly afterwards on
 * the host activity.
 */
package net.fenberen.android.dokidoki.dialog.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.PKKnightBean;
import net.fenberen.android.dokidoki.bean.PKMvpBean;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.dialog.BaseDialog2;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.widget.ProRecyclerView;

public class PkRankDialog extends BaseDialog2 {
    private ProRecyclerView knightList;
    private ProRecyclerView mvpList;
    private View scoreUnderline;
    private View mvpUnderline;
    private TextView mvpTab;
    private TextView scoreTab;
    private View descriptionPanel;
    private ImageView backButton;
    private ImageView descriptionButton;
    private TextView emptyText;
    private View emptyView;
    /**
     * The context passed to the constructor. The row taps check that it is a BaseActivity, and
     * openUserProfile starts the profile fragment from it.
     */
    private final Context context;

    public PkRankDialog(Context context) {
        super(context, 2131886094);
        this.context = context;
    }

    @Override
    protected int createContentView() {
        return 2131493029;
    }

    @Override
    protected void bindListener() {
        scoreTab.setOnClickListener(v -> {
            Logger.onEvent("pk", "click_rank_score");
            showScoreRanking();
        });

        mvpTab.setOnClickListener(v -> {
            Logger.onEvent("pk", "click_rank_mvp");
            showMvpRanking();
        });

        descriptionButton.setOnClickListener(v -> {
            Logger.onEvent("pk", "click_rank_description");
            showDescription();
        });

        backButton.setOnClickListener(v -> onBackPressed());
    }

    private void showScoreRanking() {
        knightList.setVisibility(View.VISIBLE);
        mvpList.setVisibility(View.GONE);
        scoreUnderline.setVisibility(View.VISIBLE);
        mvpUnderline.setVisibility(View.GONE);
        mvpTab.setVisibility(View.VISIBLE);
        scoreTab.setVisibility(View.VISIBLE);
        // The selected tab gets size 18, bold and black, and the other tab gets size 15, normal
        // and grey; showMvpRanking applies the mirror image.
        scoreTab.setTextSize(18);
        mvpTab.setTextSize(15);
        scoreTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mvpTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mvpTab.setTextColor(Color.parseColor("#9c9c9c"));
        scoreTab.setTextColor(Color.parseColor("#000000"));
        descriptionPanel.setVisibility(View.GONE);
        descriptionButton.setVisibility(View.VISIBLE);
        // A null adapter means no response carrying a list has succeeded yet, so the empty view
        // shows until one does.
        if (knightList.getAdapter() != null) {
            if (knightList.getAdapter().getItemCount() == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        } else {
            showEmptyView();
        }
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        // The empty text depends on whether LiveManager reports the current user as the anchor.
        if (LiveManager.getInstance().isAnchor()) {
            emptyText.setText(2131821721);
        } else {
            emptyText.setText(2131821722);
        }
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void bindViews() {
        knightList = (ProRecyclerView) findViewById(R.id.list_knight);
        mvpList = (ProRecyclerView) findViewById(R.id.list_mvp);
        scoreUnderline = findViewById(R.id.v_score_underline);
        mvpUnderline = findViewById(R.id.v_mvp_underline);
        mvpTab = (TextView) findViewById(R.id.tv_mvp);
        scoreTab = (TextView) findViewById(R.id.tv_score);
        descriptionPanel = findViewById(R.id.v_rank_panel);
        backButton = (ImageView) findViewById(R.id.iv_back);
        descriptionButton = (ImageView) findViewById(R.id.dialog_help);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        emptyView = findViewById(R.id.ll_empty);
    }

    @Override
    protected void initViews() {
        expandBottomSheet();
        // showScoreRanking runs last, so the score tab is selected when the dialog opens and the
        // empty view shows until the knight data arrives.
        loadRankings();
        knightList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mvpList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        showScoreRanking();
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open description panel, and the next one dismisses the
        // dialog.
        if (descriptionPanel.getVisibility() == View.VISIBLE) {
            descriptionPanel.setVisibility(View.GONE);
        } else {
            dismiss();
        }
    }

    private void showDescription() {
        descriptionPanel.setVisibility(View.VISIBLE);
    }

    private void showMvpRanking() {
        knightList.setVisibility(View.GONE);
        mvpList.setVisibility(View.VISIBLE);
        scoreUnderline.setVisibility(View.GONE);
        mvpUnderline.setVisibility(View.VISIBLE);
        mvpTab.setVisibility(View.VISIBLE);
        scoreTab.setVisibility(View.VISIBLE);
        scoreTab.setTextSize(15);
        mvpTab.setTextSize(18);
        scoreTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mvpTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        scoreTab.setTextColor(Color.parseColor("#9c9c9c"));
        mvpTab.setTextColor(Color.parseColor("#000000"));
        descriptionPanel.setVisibility(View.GONE);
        descriptionButton.setVisibility(View.VISIBLE);
        if (mvpList.getAdapter() != null) {
            if (mvpList.getAdapter().getItemCount() == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        } else {
            showEmptyView();
        }
    }

    private void loadRankings() {
        DokiApi.getPkMvp(LiveManager.getInstance().getRoomId(), new ApiCallback<PKMvpBean>() {

            @Override
            public boolean allowResponse() {
                return isShowing();
            }

            @Override
            public void onSuccess(PKMvpBean response) {
                if (response != null && response.mvpList != null) {
                    BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(ItemListFactory.toMVPFriendsItems(response.mvpList), new BaseRecyclerAdapter.FlexibleListener() {
                        @Override
                        public void onItemViewClick(View view, int index) {
                            super.onItemViewClick(view, index);
                            switch (view.getId()) {
                                case R.id.rl_root: {
                                    // openUserProfile casts context to BaseActivity without
                                    // checking, so this guard is what keeps that cast valid.
                                    if (context instanceof BaseActivity) {
                                        // Open the profile after the dialog has gone away
                                        Framework.getMainHandler().postDelayed(() -> {
                                            // index is the tapped adapter position and is used
                                            // directly as an index into response.mvpList.
                                            User user = response.mvpList.get(index);
                                            openUserProfile(user);
                                        }, 100);
                                        // dismiss() runs at once, while the profile opens on the
                                        // main handler 100 ms later.
                                        dismiss();
                                    }
                                    break;
                                }
                            }
                        }
                    });
                    mvpList.setAdapter(adapter);
                    // Only a visible list drives the empty view. For example, an MVP reply with 0
                    // entries that arrives while the score tab is shown leaves the empty view as
                    // the score tab set it.
                    if (response.mvpList.size() == 0 && mvpList.getVisibility() == View.VISIBLE) {
                        showEmptyView();
                    } else if (mvpList.getVisibility() == View.VISIBLE && response.mvpList.size() > 0) {
                        hideEmptyView();
                    }
                } else if (mvpList.getVisibility() == View.VISIBLE) {
                    showEmptyView();
                }
            }

            @Override
            public void onFail(Throwable error) {
                // A failure changes the empty view only while the MVP tab is shown; the list keeps
                // any adapter it already had.
                if (mvpList.getVisibility() == View.VISIBLE) {
                    showEmptyView();
                }
            }
        });
        DokiApi.getPkKnight(LiveManager.getInstance().getRoomId(), new ApiCallback<PKKnightBean>() {

            @Override
            public boolean allowResponse() {
                return isShowing();
            }

            @Override
            public void onSuccess(PKKnightBean response) {
                // Same flow as the MVP request, applied to knightList and response.knights.
                if (response != null && response.knights != null) {
                    BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(ItemListFactory.toKnightsFriendsItems(response.knights), new BaseRecyclerAdapter.FlexibleListener() {
                        @Override
                        public void onItemViewClick(View view, int index) {
                            super.onItemViewClick(view, index);
                            switch (view.getId()) {
                                case R.id.rl_root: {
                                    if (context instanceof BaseActivity) {
                                        Framework.getMainHandler().postDelayed(() -> {
                                            User user = response.knights.get(index);
                                            openUserProfile(user);
                                        }, 100);
                                        dismiss();
                                    }
                                    break;
                                }
                            }
                        }
                    });
                    knightList.setAdapter(adapter);
                    if (response.knights.size() == 0 && knightList.getVisibility() == View.VISIBLE) {
                        showEmptyView();
                    } else if (knightList.getVisibility() == View.VISIBLE && response.knights.size() > 0) {
                        hideEmptyView();
                    }
                } else if (knightList.getVisibility() == View.VISIBLE) {
                    showEmptyView();
                }
            }

            @Override
            public void onFail(Throwable error) {
                // Only a visible knight list shows the empty view on failure.
                if (knightList.getVisibility() == View.VISIBLE) {
                    showEmptyView();
                }
            }
        });
    }

    /**
     * Callers have already checked that context is a BaseActivity. The user's own uid opens the
     * default profile, and any other uid opens that user's profile.
     */
    private void openUserProfile(User user) {
        if (AccountManager.getInstance().getCurrentUser().uid.equals(user.uid)) {
            ((BaseActivity) context).startFromRoot(BaseProfileFragment.newDefaultProfile(), 1);
        } else {
            ((BaseActivity) context).startFromRoot(BaseProfileFragment.newInstanceForUser(user), 1);
        }
    }

    /**
     * Finds the Material bottom-sheet container, catches the IllegalArgumentException that
     * BottomSheetBehavior.from throws when there is no behavior, and opens the sheet fully
     * expanded, skipping collapsed, and not hideable.
     */
    public void expandBottomSheet() {
        try {
            View view = findViewById(R.id.design_bottom_sheet);
            if (view != null) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setHideable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
