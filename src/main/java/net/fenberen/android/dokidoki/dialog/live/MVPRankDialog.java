/*
 * Shows a bottom sheet with two ranking lists for the current live room, a PK list fed by the
 * knight rank request and an MVP list fed by the MVP rank request, switched by two tabs. initViews
 * expands the sheet, fires both requests, gives each recycler a vertical layout manager and opens
 * the PK tab. Each request callback installs an adapter, but it only touches the shared
 * empty-state layout while its own recycler is the visible one; switching tabs rechecks the
 * now-visible adapter. A rule button opens a description overlay that back navigation closes
 * before the dialog itself is dismissed.
 */
package net.fenberen.android.dokidoki.dialog.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.http.HttpApi;
import net.fenberen.android.dokidoki.bean.KnightRankResponse;
import net.fenberen.android.dokidoki.bean.MvpRankResponse;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.factory.ItemFactory;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.userprofile.optimize.my.MyProfileFragment;
import net.fenberen.android.dokidoki.userprofile.optimize.other.OtherProfileFragment;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseBottomSheetDialog;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;
import net.fenberen.android.lib_core.widget.ProRecyclerView;

public class MVPRankDialog extends BaseBottomSheetDialog {
    /**
     * Kept so the item click handlers can check for and cast to BaseActivity when opening a
     * profile.
     */
    private final Context context;
    private ProRecyclerView pkRecycler;
    private ProRecyclerView mvpRecycler;
    private View pkLine;
    private View mvpLine;
    private TextView mvpTab;
    private TextView pkTab;
    private View descLayout;
    private ImageView backButton;
    private ImageView ruleButton;
    private TextView emptyDescText;
    private View emptyDescLayout;

    public MVPRankDialog(Context context) {
        super(context, R.style.AppTheme_Dialog_BackgroundDimDisable);
        this.context = context;
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_mvp_rank;
    }

    @Override
    protected void bindViews() {
        pkRecycler = findViewById(R.id.rv_pk);
        mvpRecycler = findViewById(R.id.rv_mvp);
        pkLine = findViewById(R.id.line_pk);
        mvpLine = findViewById(R.id.line_mvp);
        mvpTab = findViewById(R.id.tv_mvp_rank);
        pkTab = findViewById(R.id.tv_pk_con);
        descLayout = findViewById(R.id.cl_desc);
        backButton = findViewById(R.id.iv_back);
        ruleButton = findViewById(R.id.iv_rule);
        emptyDescText = findViewById(R.id.tv_empty_desc);
        emptyDescLayout = findViewById(R.id.ll_empty_desc);
    }

    /**
     * Makes the PK list current and styles its tab as selected (18sp bold black) while the MVP tab
     * is shown as unselected (15sp normal grey). It also closes any open description overlay.
     */
    private void showPkRank() {
        pkRecycler.setVisibility(View.VISIBLE);
        mvpRecycler.setVisibility(View.GONE);
        pkLine.setVisibility(View.VISIBLE);
        mvpLine.setVisibility(View.GONE);
        mvpTab.setVisibility(View.VISIBLE);
        pkTab.setVisibility(View.VISIBLE);
        pkTab.setTextSize(18f);
        mvpTab.setTextSize(15f);
        pkTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mvpTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        mvpTab.setTextColor(Color.parseColor("#9c9c9c"));
        pkTab.setTextColor(Color.parseColor("#000000"));

        descLayout.setVisibility(View.GONE);
        ruleButton.setVisibility(View.VISIBLE);

        // A missing adapter means no knight response has been applied yet, or it failed or had no
        // users, so it counts as empty. An adapter with 0 items shows the empty text, and one with
        // 3 items hides it.
        if (pkRecycler.getAdapter() != null) {
            if (pkRecycler.getAdapter().getItemCount() == 0) {
                showEmptyDesc();
            } else {
                hideEmptyDesc();
            }
        } else {
            showEmptyDesc();
        }
    }

    /**
     * Mirror of showPkRank for the MVP list, with the tab styles swapped.
     */
    private void showMvpRank() {
        pkRecycler.setVisibility(View.GONE);
        mvpRecycler.setVisibility(View.VISIBLE);
        pkLine.setVisibility(View.GONE);
        mvpLine.setVisibility(View.VISIBLE);
        mvpTab.setVisibility(View.VISIBLE);
        pkTab.setVisibility(View.VISIBLE);
        pkTab.setTextSize(15f);
        mvpTab.setTextSize(18f);
        pkTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mvpTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        pkTab.setTextColor(Color.parseColor("#9c9c9c"));
        mvpTab.setTextColor(Color.parseColor("#000000"));
        descLayout.setVisibility(View.GONE);
        ruleButton.setVisibility(View.VISIBLE);

        if (mvpRecycler.getAdapter() != null) {
            if (mvpRecycler.getAdapter().getItemCount() == 0) {
                showEmptyDesc();
            } else {
                hideEmptyDesc();
            }
        } else {
            showEmptyDesc();
        }
    }

    private void hideEmptyDesc() {
        emptyDescLayout.setVisibility(View.GONE);
    }

    /**
     * One empty-state layout serves both tabs. Its text depends only on whether LiveManager
     * reports the user as the anchor, not on which tab is open.
     */
    private void showEmptyDesc() {
        emptyDescLayout.setVisibility(View.VISIBLE);
        if (LiveManager.getInstance().isAnchor()) {
            emptyDescText.setText(R.string.Pk_RankNull);
        } else {
            emptyDescText.setText(R.string.Pk_RankNullAudience);
        }
    }

    /**
     * Overlays the description. onBackPressed or either tab switch hides it again.
     */
    private void showDesc() {
        descLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindListener() {

        // Each tab click logs an analytics event before switching.
        pkTab.setOnClickListener(view -> {
            Logger.onEvent("pk", "click_rank_score");
            showPkRank();
        });
        mvpTab.setOnClickListener(view -> {
            Logger.onEvent("pk", "click_rank_mvp");
            showMvpRank();
        });
        ruleButton.setOnClickListener(view -> {
            Logger.onEvent("pk", "click_rank_description");
            showDesc();
        });
        // Routed through onBackPressed so the back icon closes the description overlay first and
        // dismisses only when no overlay is shown.
        backButton.setOnClickListener(view -> {
            onBackPressed();
        });
    }

    @Override
    protected void initViews() {
        setupBottomSheet();
        loadRankData();
        pkRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mvpRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Runs right after the requests are started, so the PK tab shows the empty state until the
        // knight callback sets an adapter.
        showPkRank();
    }

    /**
     * Both requests use the room id from LiveManager and run independently, with no ordering
     * between them. Each callback updates empty state only when its recycler is visible; otherwise
     * the next tab switch recomputes it from the adapter.
     */
    private void loadRankData() {
        HttpApi.getMvpRank("/api/live/link/mvp/", LiveManager.getInstance().getRoomId(), new ResponseListener<MvpRankResponse>() {
            @Override
            public void onSuccess(MvpRankResponse response) {
                // A null response or null user list is handled like a failure, and no adapter is
                // set.
                if (response == null || response.users == null) {
                    if (mvpRecycler.getVisibility() == View.VISIBLE) {
                        showEmptyDesc();
                    }
                    return;
                }

                // Only clicks on the view with id btn_follow are acted on. Any other view id falls
                // through the switch.
                BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<>(ItemFactory.buildMvpItems(response.users), new BaseRecyclerAdapter.FlexibleListener() {
                    @Override
                    public void onItemViewClick(View v, int position) {
                        super.onItemViewClick(v, position);
                        switch (v.getId()) {
                            case R.id.btn_follow:
                                // Only a BaseActivity context is handled, because openProfile
                                // casts to it. The dialog is dismissed at once, and the profile
                                // opens 100 ms later on the main handler.
                                if (context instanceof BaseActivity){
                                    Framework.getMainHandler().postDelayed(()->{
                                        // The clicked position is used directly as an index into
                                        // response.users.
                                        User user = response.users.get(position);
                                        openProfile(user);
                                    },100);
                                    dismiss();
                                }
                                break;
                        }
                    }
                });
                mvpRecycler.setAdapter(adapter);
                // Empty-state updates only apply while the MVP list is the one shown. An empty
                // list shows the empty text, and a non-empty one hides it.
                if (response.users.size() == 0 && mvpRecycler.getVisibility() == View.VISIBLE) {
                    showEmptyDesc();
                } else if (mvpRecycler.getVisibility() == View.VISIBLE && response.users.size() > 0) {
                    hideEmptyDesc();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                if (mvpRecycler.getVisibility() == View.VISIBLE) {
                    showEmptyDesc();
                }
            }
        });

        // Same flow as the MVP request, but it fills the PK list through buildKnightItems.
        HttpApi.getKnightRank("/api/live/link/knights/", LiveManager.getInstance().getRoomId(), new ResponseListener<KnightRankResponse>() {
            @Override
            public void onSuccess(KnightRankResponse response) {
                if (response == null || response.users == null) {
                    if (pkRecycler.getVisibility() == View.VISIBLE) {
                        showEmptyDesc();
                    }
                    return;
                }
                BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<>(ItemFactory.buildKnightItems(response.users), new BaseRecyclerAdapter.FlexibleListener() {
                    @Override
                    public void onItemViewClick(View v, int position) {
                        super.onItemViewClick(v, position);
                        switch (v.getId()) {
                            case R.id.btn_follow:
                                if (context instanceof BaseActivity){
                                    Framework.getMainHandler().postDelayed(()->{
                                        User user = response.users.get(position);
                                        openProfile(user);
                                    },100);
                                    dismiss();
                                }
                                break;
                        }
                    }
                });
                pkRecycler.setAdapter(adapter);
                if (response.users.size() == 0 && pkRecycler.getVisibility() == View.VISIBLE) {
                    showEmptyDesc();
                } else if (pkRecycler.getVisibility() == View.VISIBLE && response.users.size() > 0) {
                    hideEmptyDesc();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                if (pkRecycler.getVisibility() == View.VISIBLE) {
                    showEmptyDesc();
                }
            }
        });
    }

    /**
     * Compares the current account's uid with the clicked user's uid, opening the own-profile
     * fragment on a match and the other-profile fragment otherwise.
     */
    private void openProfile(User user) {
        if (AccountManager.getInstance().getCurrentUser().uid.equals(user.uid)) {
            ((BaseActivity) context).startFromRoot(MyProfileFragment.newDefaultMyProfileFragment(), 1);
        } else {
            ((BaseActivity) context).startFromRoot(OtherProfileFragment.newInstance(user), 1);
        }
    }

    /**
     * Finds the material bottom sheet container. It opens fully expanded, skips the collapsed
     * state on the way down and cannot be hidden by dragging. If the container is missing, nothing
     * changes. Any exception is printed and ignored, leaving the default sheet behaviour.
     */
    public void setupBottomSheet() {
        try {
            View bottomSheet = findViewById(R.id.design_bottom_sheet);

            if (bottomSheet!=null) {
                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                bottomSheetBehavior.setSkipCollapsed(true);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                bottomSheetBehavior.setHideable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back closes the description overlay first, and a second press dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        if (descLayout.getVisibility() == View.VISIBLE) {
            descLayout.setVisibility(View.GONE);
        } else {
            dismiss();
        }
    }


}
