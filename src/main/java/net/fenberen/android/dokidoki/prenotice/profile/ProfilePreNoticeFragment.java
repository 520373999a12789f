/*
 * Shows a header for one user (avatar, name, follow or edit control, live badge, tag icon) above a
 * recycler list of pre-notice entries. The fragment is the PreNoticeProfileView for
 * PreNoticeProfilePresenter, which supplies the shared click listener and the reload action.
 * Header controls start out invisible and are revealed by bindUser once a User arrives. The
 * show...View methods switch the list between loading, empty, failed and loaded states. Selecting
 * an item checks login and runtime permissions and prepares streaming; startPreNotice then opens
 * the live screen for a chosen entry.
 */
package net.fenberen.android.dokidoki.prenotice.profile;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.live.AnchorStreamManager;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLiveActivity;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

public class ProfilePreNoticeFragment extends AppFragment<PreNoticeProfilePresenter> implements PreNoticeProfileView {

    private LoadViewHelper loadViewHelper;
    private RecyclerView recyclerView;
    private ViewGroup rootContainer;

    private SimpleDraweeView avatarView;
    private TextView screenNameText;
    private TextView startTimeText;
    private Button actionButton;
    private ImageView followIcon;
    private LottieAnimationView liveAnimation;
    private View infoView;
    private View tagView;

    User user;

    /**
     * Returns null instead of a fragment when StringUtils.isEmpty reports the id empty, so callers
     * must check the result; otherwise the id is stored under the argument key uid.
     */
    public static ProfilePreNoticeFragment newInstance(String userId) {

        if (StringUtils.isEmpty(userId)) {
            return null;
        }

        ProfilePreNoticeFragment fragment = new ProfilePreNoticeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", userId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Tapping either the empty view or the load-failure view asks the presenter to reload, so
        // both states offer the same retry.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickEmptyView() {
                mPresenter.reload();
            }

            @Override
            public void onClickLoadFailView() {
                mPresenter.reload();
            }
        });

        // One listener instance is fetched from the presenter and attached to all six header
        // controls.
        View.OnClickListener clickListener = mPresenter.getClickListener();
        actionButton.setOnClickListener(clickListener);
        followIcon.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);
        liveAnimation.setOnClickListener(clickListener);
        infoView.setOnClickListener(clickListener);
        tagView.setOnClickListener(clickListener);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        rootContainer = (ViewGroup) findViewById(R.id.root_view);
        avatarView = (SimpleDraweeView) findViewById(R.id.icon_img);
        actionButton = (Button) findViewById(R.id.btn_action);
        followIcon = (ImageView) findViewById(R.id.btn_follow);
        startTimeText = (TextView) findViewById(R.id.txt_time);
        screenNameText = (TextView) findViewById(R.id.txt_name);
        liveAnimation = (LottieAnimationView) findViewById(R.id.live_animation);
        infoView = findViewById(R.id.ic_info);
        tagView = findViewById(R.id.ic_tag);

        // The load helper wraps the recycler view, and every show...View method below forwards to
        // it, so bindViews must run before any of them.
        loadViewHelper = LoadViewHelper.bind(recyclerView);

        // These header controls stay invisible but keep their layout space until bindUser decides
        // which of them to show.
        startTimeText.setVisibility(View.INVISIBLE);
        actionButton.setVisibility(View.INVISIBLE);
        liveAnimation.setVisibility(View.INVISIBLE);
        tagView.setVisibility(View.INVISIBLE);
        followIcon.setVisibility(View.INVISIBLE);
        avatarView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_profile_prenotice;
    }

    @Override
    protected PreNoticeProfilePresenter createPresenter(Bundle bundle) {
        return new PreNoticeProfilePresenter();
    }

    /**
     * Returns null when there is no host activity or it is not a BaseActivity, so callers must
     * handle null.
     */
    @Override
    public BaseActivity getHostActivity() {
        if (getActivity() instanceof BaseActivity)
            return ((BaseActivity) getActivity());
        else
            return null;
    }

    @Override
    public ViewGroup getContentContainer() {
        return rootContainer;
    }

    /**
     * Builds the adapter, gives the recycler view a vertical, non-reversed LinearLayoutManager,
     * attaches both, turns off the adapter's change animations and returns the same adapter.
     */
    @Override
    public BaseRecyclerAdapter createAdapter(List<BaseItem> data) {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(data, null);
        LinearLayoutManager recyclerViewManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(recyclerViewManager);
        recyclerView.setAdapter(adapter);
        adapter.setSupportsChangeAnimations(false);
        return adapter;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Sets the ly_bg view's background to a white color resource from the picture library's R
        // class, and hides the edit button and follow icon again.
        View rootView = findViewById(R.id.ly_bg);
        rootView.setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));
        actionButton.setVisibility(View.INVISIBLE);
        followIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Ignores a null user; otherwise stores it and switches the follow icon between the following
     * and unfollowed drawables, without changing visibility.
     */
    @Override
    public void updateUser(User user) {
        if (user == null) {
            return;
        }
        this.user = user;
        followIcon.setImageResource(user.isFollowing() ? R.drawable.ic_following : R.drawable.ic_unfollowed);
    }

    /**
     * Returns true so the back press counts as handled once the fragment finishes.
     */
    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        String userId = bundle.getString("uid");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Unlike updateUser, this stores the user even when it is null, then stops and leaves the
     * header hidden.
     */
    @Override
    public void bindUser(User user) {
        this.user = user;
        if (this.user == null) {
            return;
        }
        String id = this.user.uid;

        avatarView.setVisibility(View.VISIBLE);

        // The avatar is loaded at 44 by 44 dp only when its image info is valid.
        if (ImageInfo.isValid(this.user.avatarUrl)) {
            ImageManager.loadImageToView(this.user.avatarUrl, this.avatarView, DisplayUtils.dpToPx(44), DisplayUtils.dpToPx(44));
        }
        // On the logged-in user's own profile, the edit button replaces the follow icon and gets
        // 20 dp of right padding. For anyone else, the follow icon is shown at 61 by 24 dp with 7
        // dp of right padding, and the button is removed from the layout with GONE.
        if (CommonUtils.isLoginUser(this.user)) {
            int padding = DisplayUtils.dpToPx(20);
            actionButton.setVisibility(View.VISIBLE);
            followIcon.setVisibility(View.GONE);

            actionButton.setText(R.string.edit);
            actionButton.setPadding(0, 0, padding, 0);
        } else {
            int padding = DisplayUtils.dpToPx(7);
            actionButton.setVisibility(View.GONE);
            followIcon.setVisibility(View.VISIBLE);
            followIcon.setImageResource(this.user.isFollowing() ? R.drawable.ic_following : R.drawable.ic_unfollowed);
            followIcon.setPadding(0, 0, padding, 0);
            followIcon.getLayoutParams().width = DisplayUtils.dpToPx(61);
            followIcon.getLayoutParams().height = DisplayUtils.dpToPx(24);
        }

        screenNameText.setText(this.user.getScreenName());
        updateUser(this.user);

        // A live user gets a looping Lottie badge from title_live.json, with its images taken from
        // the title_live assets folder. Otherwise the badge is removed with GONE and its animation
        // cleared.
        if (this.user.isLive()) {
            liveAnimation.setVisibility(View.VISIBLE);
            liveAnimation.setImageAssetsFolder("title_live");
            liveAnimation.loop(true);
            liveAnimation.setAnimation("title_live.json");
            liveAnimation.playAnimation();
        } else {
            liveAnimation.setVisibility(View.GONE);
            liveAnimation.clearAnimation();
        }
        // The tag icon appears only on the logged-in user's own profile.
        tagView.setVisibility(CommonUtils.isLoginUser(this.user) ? View.VISIBLE : View.GONE);
    }

    /**
     * The empty text depends on whether the stored user is the logged-in user, so it uses the user
     * from the last bindUser or updateUser call; before either call the field is still null.
     */
    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();
        if (CommonUtils.isLoginUser(user)) {
            loadViewHelper.setEmptyRetryText(ResUtils.getString(R.string.empty_prenotice_self));
        } else {
            loadViewHelper.setEmptyRetryText(ResUtils.getString(R.string.empty_prenotice));
        }
    }

    @Override
    public void showLoadFailView() {
        loadViewHelper.showLoadFailView();
    }

    @Override
    public void showLoadSuccessView() {
        loadViewHelper.showLoadSuccessView();
    }

    @Override
    public void showLoadingView() {
        loadViewHelper.showLoadingView();
    }

    /**
     * Stops early when loginIfNeeded returns true; otherwise it requests the camera, microphone
     * and both storage permissions in a single request.
     */
    @Override
    public void showItemSelected() {

        if (AccountManager.getInstance().loginIfNeeded("schedule")) {
            return;
        }

        // RxPermissions.request emits a single boolean that is true only when every requested
        // permission is granted, so one refusal produces the no-permission toast.
        new com.tbruyelle.rxpermissions2.RxPermissions(_mActivity).request(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
                .subscribe(granted -> {

                    if (!granted) {
                        ToastHelper.show(ResUtils.getString(R.string.no_permission_scheduling));
                    } else {
                        // Devices at API level 17 or lower are turned away with a toast before any
                        // streaming setup.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            ToastHelper.show(ResUtils.getString(R.string.android_version_too_low));
                            return;
                        }

                        // If LiveManager is already marked initiated, the profile fetch runs
                        // directly. Otherwise AnchorStreamManager.globalInit must succeed first,
                        // and only then is the fetch issued and the flag set, so a failed init is
                        // tried again on the next tap.
                        if (LiveManager.getInstance().isInitiated()) {
                            LiveManager.getInstance().fetchPrenoticeProfile();
                        } else {
                            if (AnchorStreamManager.globalInit()) {
                                LiveManager.getInstance().fetchPrenoticeProfile();
                                LiveManager.getInstance().setInitiated(true);
                            } else {
                                ToastHelper.show(ResUtils.getString(R.string.live_start_failed));
                            }
                        }
                    }
                });
    }

    /**
     * Ignores a null item and does nothing unless LiveManager holds a pre-started show; that
     * show's room and show ids are passed to BaseLiveActivity.startLive together with the item.
     */
    @Override
    public void startPreNotice(PreNoticeItem item) {
        if (item == null) {
            return;
        }
        Show preShow = LiveManager.getInstance().getPrestart();
        if (preShow != null) {
            // When the top activity is already an AnchorLiveActivity, this fragment is finished
            // before the live screen starts; both branches start it the same way.
            if (DokiBaseActivity.getTopActivity() instanceof AnchorLiveActivity) {
                finish();
                BaseLiveActivity.startLive(getContext(), preShow.roomId, preShow.showId, item);
            } else {
                BaseLiveActivity.startLive(getContext(), preShow.roomId, preShow.showId, item);
            }
        }
    }
}
