/*
 * Runs the page listing one user's pre-notices. When the enter animation ends it fetches them for
 * uid and stores them in preNoticeItems, then rebuilds the adapter rows from that list each time
 * the list changes. One click listener handles every view id, and for row views the row index
 * comes from the view's tag. A more-icon click records selectedIndex and the row's root view,
 * which the menu's edit, delete and report actions then use. A delete first collapses the row over
 * 200 ms and removes the item when the animation ends; the success event it posts makes this
 * presenter reload. Event-bus registration starts in onViewCreated and ends in onDestroy.
 */
package net.fenberen.android.dokidoki.prenotice.profile;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.CollapseAnimatorListener;
import net.fenberen.android.dokidoki.app.HeightUpdateListener;
import net.fenberen.android.dokidoki.app.ViewAnimationCallback;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.dialog.DialogHelper;
import net.fenberen.android.dokidoki.dialog.report.ReportAbuseDialog;
import net.fenberen.android.dokidoki.dialog.share.ShareDialog2;
import net.fenberen.android.dokidoki.item.DefaultPlaceholderItem;
import net.fenberen.android.dokidoki.message.PreNoticeEvent;
import net.fenberen.android.dokidoki.message.PreNoticeHelper;
import net.fenberen.android.dokidoki.prenotice.presenter.PreNoticeEditFragment;
import net.fenberen.android.dokidoki.prenotice.presenter.PreNoticeSuccessEvent;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeInfo;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.widget.BottomListMenuView;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreNoticeProfilePresenter extends AppPresenter<PreNoticeProfileView> {

    /**
     * The only source for the rows. A refresh clears it before appending the server's items, and a
     * finished collapse removes the deleted item from it.
     */
    public List<PreNoticeItem> preNoticeItems = new ArrayList<>();
    /**
     * Set on a more-icon click by walking up from the clicked view to the ancestor with id
     * root_view. collapseItem reads its height and animates it.
     */
    public View itemView; // 折叠的item view item的最外层view
    /**
     * The row's height before it collapses. The animation ends at 1 px, and this height is written
     * back to the view's layout params afterwards.
     */
    public int savedHeight;
    /**
     * Taken from the last successful load; it is null until then. The follow, menu, profile and
     * live-room actions all check it first.
     */
    User user;
    /**
     * First read from the extras, then replaced by the loaded user's uid, so later reloads use the
     * server's value.
     */
    String uid;
    protected BaseRecyclerAdapter adapter;
    /**
     * Index of the row whose more menu was opened. Every menu action checks it against
     * preNoticeItems before using it.
     */
    public int selectedIndex;

    /**
     * Runs on the main thread. If the event marks an anchor, it starts the pre-notice chosen by
     * selectItem; otherwise it shows the event's userId as a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorPreStartNoticeEvent(PreNoticeProfileEvent event){
        // Released before the view check, so the lock does not stay set while the page is gone.
        clickLocked = false;
        if (mView == null) return;
        if (!event.isValid()) return;

        if (event.isAnchor) {
            mView.startPreNotice(selectedItem);
        } else {
            ToastHelper.show(event.userId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        loadData(true);
    }

    @Override
    protected void onExtras(Bundle bundle) {
        super.onExtras(bundle);
        uid = bundle.getString("uid");
    }

    /**
     * Reloads after any valid success event, including the one deletePreNotice posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePreNoticeEvent(PreNoticeSuccessEvent event) {
        if (mView == null) return;
        if (!mView.isPageValid()) return;
        if (!event.isValid()) return;
        loadData(true);
    }

    /**
     * Order matters: the adapter must exist before loadData's callback calls refreshList, and
     * loadData only runs after the enter animation.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mView.showLoadingView();
        adapter = mView.createAdapter(buildItems());
        EventManager.registerDefaultEvent(this);
    }

    private List<BaseItem> buildItems() {
        List<BaseItem> tmpItems = new ArrayList<>();
        // An empty list gives no rows at all, not even the placeholder.
        if (preNoticeItems == null || preNoticeItems.isEmpty()) return tmpItems;
        for (PreNoticeItem preNoticeItem : preNoticeItems) {
            ProfilePreNoticeItem profilePreNoticeItem = new ProfilePreNoticeItem(preNoticeItem, clickListener);
            tmpItems.add(profilePreNoticeItem);
        }
        // The placeholder goes after the last real row, so row positions still match indexes in
        // preNoticeItems.
        tmpItems.add(new DefaultPlaceholderItem(80));
        return tmpItems;
    }

    /**
     * Shared by every row through ProfilePreNoticeItem and exposed by getClickListener. If the tag
     * is not an Integer, the index stays 0.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = 0;
            if (v.getTag() instanceof Integer) {
                index = (int) v.getTag();
            }
            switch (v.getId()){
                case 2131296358:
                    openProfile();
                    break;
                case 2131296508:
                    finishPage();
                    break;
                case 2131296584:
                    openForecastIntro();
                    break;
                case 2131296813:
                    openGuide();
                    break;
                case R.id.root_view:
                    selectItem(index);
                    break;
                case 2131297771:
                    openLiveRoom();
                    break;
                case R.id.right_icon:
                    showMoreMenu();
                    // These are stored after the menu is shown; they are read only once a menu
                    // entry is picked.
                    selectedIndex = index;
                    itemView = findActionView(v);
                    break;
                case 2131298183:
                    toggleFollow();
                    break;
                case R.id.left_icon:
                    shareItem(index);
                    break;
            }
        }
    };

    /**
     * Set by selectItem. Cleared after 5 seconds or when a PreNoticeProfileEvent arrives.
     */
    private boolean clickLocked = false;
    /**
     * The item passed to startPreNotice when the anchor event comes back.
     */
    private PreNoticeItem selectedItem;
    /**
     * Kept so the collapse callback can remove this item by List.remove(Object), which matches on
     * equals.
     */
    private PreNoticeItem deletedItem;

    private void deletePreNotice() {
        if (AccountManager.getInstance().loginIfNeeded("schedule")) {
            return;
        }
        if (mView.getHostActivity() == null) {
            return;
        }
        if (preNoticeItems == null || preNoticeItems.size() <= selectedIndex || selectedIndex < 0) {
            return;
        }
        final PreNoticeItem preNoticeItem = preNoticeItems.get(selectedIndex);
        deletedItem = preNoticeItem;
        // The collapse starts before the server answers, so the row is removed whether or not the
        // request succeeds.
        collapseItem();
        DokiApi.deletePrenotice2(preNoticeItem.mId, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return null != mView;
            }

            @Override
            public void onSuccess(Object obj) {
                // This presenter receives its own event through onUpdatePreNoticeEvent and reloads
                // the list.
                EventManager.postDefaultEvent(new PreNoticeSuccessEvent());
                ToastHelper.show(ResUtils.getString(2131822136));
            }

            @Override
            public void onFail(Throwable cause) {
                ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
            }
        });
    }

    private void followUser() {
        if (AccountManager.getInstance().loginIfNeeded("schedule")) {
            return;
        }
        if (!User.isValid(user)) {
            return;
        }
        if (user == null) return;
        // The request is tied to the user object current at call time; if a reload replaces user
        // meanwhile, that captured object is the one updated and sent to updateUser.
        final User target = user;
        DokiApi.followUser(user.uid, user.showId, user.roomId,"app_profile", new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj == null || mView == null) {
                    return;
                }
                if (!mView.isPageValid()) return;
                if (target == null) return;
                // Other screens learn of the change through the event, which carries the target's
                // uid and true for follow.
                EventManager.postDefaultEvent(new PreNoticeEvent(target.uid, true));
                target.relation = User.RELATION_FOLLOW_TARGET;
                mView.updateUser(target);
            }

            @Override
            public void onFail(Throwable cause) {
                ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
            }
        });
    }

    /**
     * Opens a ReportAbuseDialog for the selected item, with its id as a string, only when the
     * client config provides report choices. Otherwise it does nothing.
     */
    private void showShareDialog() {
        if (AccountManager.getInstance().loginIfNeeded("schedule")) {
            return;
        }
        if (preNoticeItems == null || preNoticeItems.size() <= selectedIndex || selectedIndex < 0) {
            return;
        }
        PreNoticeItem preNoticeItem = preNoticeItems.get(selectedIndex);
        if (preNoticeItem == null) return;
        ArrayList choiceMBTOList = ClientConfigManager.getInstance().getReportAbuseChoices();
        if (!CollectionUtils.isEmpty(choiceMBTOList)) {
            String subId = preNoticeItem.mId + "";
            ReportAbuseDialog reportAbuseDialog = new ReportAbuseDialog(mView.getHostActivity(), user, subId, choiceMBTOList, 101);
            reportAbuseDialog.show();
        }
    }

    /**
     * Animates itemView from its current height to 1 over 200 ms. CollapseAnimatorListener gets
     * collapseListener, whose onAnimationEnd finishes the removal.
     */
    private void collapseItem() {

        savedHeight = itemView.getHeight();

        ValueAnimator animator = ValueAnimator.ofInt(itemView.getHeight(), 1)
                .setDuration(200);

        animator.addListener(new CollapseAnimatorListener(itemView, collapseListener));
        animator.addUpdateListener(new HeightUpdateListener(itemView));
        animator.start();
    }

    ViewAnimationCallback collapseListener = new ViewAnimationCallback() {

        @Override
        public void onAnimationEnd(View view, Animator animation, boolean isReverse) {
            // The deleted item, not its index: a reload that answers during the 200 ms animation
            // has already replaced the list without it.
            preNoticeItems.remove(deletedItem);

            // The rows are rebuilt from the shorter list, so the placeholder moves up along with
            // them.
            adapter.refreshList(buildItems());

            // 设置高度记录值
            view.getLayoutParams().height = savedHeight;
            return;
        }
    };

    private void unfollowUser() {
        if (AccountManager.getInstance().loginIfNeeded("schedule")) {
            return;
        }

        if (!User.isValid(user)) {
            return;
        }

        if (user == null) return;
        final User target = user;
        DokiApi.unfollowUser(user.uid, user.showId, user.roomId,"app_profile", new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj == null || mView == null) {
                    return;
                }
                if (!mView.isPageValid()) return;

                if (target == null) return;

                EventManager.postDefaultEvent(new PreNoticeEvent(target.uid, false));
                // Mirrors followUser: the relation goes to RELATION_FOLLOW_UNKNOW and the event
                // carries false.
                target.relation = User.RELATION_FOLLOW_UNKNOW;
                mView.updateUser(target);
            }

            @Override
            public void onFail(Throwable cause) {
                ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
            }
        });
    }

    /**
     * Does nothing while uid is null. With refresh set, the list is cleared before the new items
     * are appended; without it, they are added after the existing ones.
     */
    protected void loadData(final boolean refresh) {
        if (uid == null) {
            return;
        }

        DokiApi.getProfilePreNotice(uid, new ApiCallback<PreNoticeInfo>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(PreNoticeInfo preNoticeInfo) {
                if (preNoticeInfo != null && mView != null) {
                    if (!mView.isPageValid()) return;
                    user = preNoticeInfo.mUser;
                    if (user != null) {
                        uid = user.uid;
                    }
                    if (refresh) {
                        preNoticeItems.clear();
                    }

                    // A missing list becomes empty, so addAll does not fail and the empty view is
                    // chosen below.
                    if (preNoticeInfo.mPreNoticeItemList == null) {
                        preNoticeInfo.mPreNoticeItemList = new ArrayList<>();
                    }
                    preNoticeItems.addAll(preNoticeInfo.mPreNoticeItemList);

                    adapter.refreshList(buildItems());
                    // The user is bound even when there are no items, so the header can show next
                    // to the empty view.
                    mView.bindUser(user);

                    if (preNoticeItems.isEmpty()) {
                        mView.showEmptyView();
                    } else {
                        mView.showLoadSuccessView();
                    }
                }
            }

            @Override
            public void onFail(Throwable cause) {
                // For example, a failed first load leaves the list empty and shows the fail view.
                // A failed reload after a delete keeps the old rows and calls retryOnLoadMore
                // instead.
                if (preNoticeItems.isEmpty()) {
                    mView.showLoadFailView();
                } else {
                    adapter.retryOnLoadMore();
                }
            }
        });
    }

    /**
     * 分享预告
     */
    public void shareItem(int position) {
        // The position comes from the row's tag and indexes preNoticeItems directly. The item's id
        // becomes the share info's calendarId.
        if (AccountManager.getInstance().loginIfNeeded("schedule")) {
            return;
        }
        PreNoticeItem preNoticeItem = preNoticeItems.get(position);
        ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo(
                ShareHelper.ShareSource.CALENDAR,
                ShareHelper.SharePlatform.TWITTER);
        shareInfo.calendarId = String.valueOf(preNoticeItem.mId);
        ShareDialog2 shareDialog = new ShareDialog2(mView.getHostActivity(), shareInfo);
        shareDialog.setDimming(true);
        shareDialog.show();
    }

    /**
     * Ignores positions past the end and items whose mIsAvailable is not 1. Otherwise it locks
     * clicks, records the item and shows the selected state.
     */
    public void selectItem(int position) {
        if (preNoticeItems == null || preNoticeItems.size() <= position) {
            return;
        }
        if (preNoticeItems.get(position).mIsAvailable != 1) {
            return;
        }

        // 防止重复点击，5 秒后解锁
        if (clickLocked) {
            return;
        }
        clickLocked = true;
        selectedItem = preNoticeItems.get(position);
        mView.showItemSelected();

        // Runs on the main handler, on the same thread as the event handler that can also clear
        // the lock.
        Framework.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 5 * 1000);

    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Signed-in owners get two entries, others get one. The second arguments, 0, 1 and 2, match
     * the case labels in menuListener's onItemSelected.
     */
    protected ArrayList<BottomListMenuView.MenuItem2> buildMenuItems() {
        ArrayList<BottomListMenuView.MenuItem2> items = new ArrayList<>();
        if (user == null) return items;
        if (CommonUtils.isLoginUser(user)) {
            items.add(new BottomListMenuView.MenuItem2(ResUtils.getString(2131820635), 0, 0));
            items.add(new BottomListMenuView.MenuItem2(ResUtils.getString(2131820632), 1, 0));
        } else {
            items.add(new BottomListMenuView.MenuItem2(ResUtils.getString(2131821468), 2, 1));
        }
        return items;
    }


    BottomListMenuView.MenuListener menuListener = new BottomListMenuView.MenuListener() {

        @Override
        public void onCancel() {

        }

        @Override
        public void onItemSelected(int position) {
            // Cases 0 and 1 only go ahead for an item that PreNoticeHelper.isStartAfterToday
            // accepts; otherwise they show a toast.
            switch (position) {
                case 0:
                    // 编辑预告
                    if (mView.getHostActivity() == null) return;
                    if (preNoticeItems == null ||
                            preNoticeItems.size() <= selectedIndex ||
                            selectedIndex < 0) {
                        return;
                    }
                    PreNoticeItem preNoticeItem = preNoticeItems.get(selectedIndex);
                    if (!PreNoticeHelper.isStartAfterToday(preNoticeItem)) {
                        ToastUtils.showToast(ResUtils.getString(2131820637));
                        return;
                    }
                    PreNoticeEditFragment preNoticeEditFragment = PreNoticeEditFragment.newInstance(preNoticeItem);
                    mView.getHostActivity().startFromRoot(preNoticeEditFragment);
                    break;
                case 1: {
                    // 删除预告
                    if (mView.getHostActivity() == null) return;
                    if (preNoticeItems == null ||
                            preNoticeItems.size() <= selectedIndex ||
                            selectedIndex < 0) {
                        return;
                    }
                    PreNoticeItem item = preNoticeItems.get(selectedIndex);
                    if (!PreNoticeHelper.isStartAfterToday(item)) {
                        ToastUtils.showToast(ResUtils.getString(2131820637));
                        return;
                    }
                    // Only the positive button deletes. deletePreNotice checks selectedIndex
                    // again, since another row's menu may have changed it by then.
                    DialogHelper.showTwoButtonDialog(ResUtils.getString(2131820633),
                            ResUtils.getString(2131820632),
                            ResUtils.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                deletePreNotice();
                            }
                        }
                    });
                }
                break;
                case 2:
                    // 举报
                    showShareDialog();
                    break;
            }
        }
    };

    /**
     * Needs a signed-in account, a loaded user and a host activity before it opens that user's
     * profile from the root.
     */
    public void openProfile(){
        if (AccountManager.getInstance().loginIfNeeded("schedule")) {
            return;
        }
        if (user == null) return;
        BaseActivity activity = mView.getHostActivity();
        if (activity == null) return;
        if (AccountManager.getInstance().loginIfNeeded("schedule")) {
            return;
        }
        BaseProfileFragment profileFragment = BaseProfileFragment.newInstanceForUser(user);
        activity.startFromRoot(profileFragment);

    }

    public void finishPage() {
        mView.finish();
    }

    public void openGuide() {
        if (mView.getHostActivity() == null) return;
        PreNoticeHelper.showPreNoticeDialog(mView.getHostActivity());
    }

    /**
     * Picks unfollow or follow from user.isFollowing(); both paths check the login and the user
     * again.
     */
    public void toggleFollow() {
        if (!User.isValid(user)) {
            return;
        }

        if (user.isFollowing()) {
            unfollowUser();
        } else {
            followUser();
        }
    }

    /**
     * Opens a fixed web page through OpenUrlHandler in the host activity.
     */
    public void openForecastIntro() {
        OpenUrlHandler.openUrl("https://api.live-app.example/web/op/special/forecast_intro", mView.getHostActivity());
    }

    /**
     * Starts the live room only when both showId and roomId are non-empty.
     */
    public void openLiveRoom() {
        if (user != null) {
            if (!StringUtils.isEmpty(user.showId) && !StringUtils.isEmpty(user.roomId)) {
                BaseLiveActivity.startLive(mContext, user.showId, user.roomId, false, "profile_prenotice");
            }
        }
    }

    /**
     * Shows nothing until a user is loaded, because the menu entries depend on that user.
     */
    public void showMoreMenu() {
        if (mView != null && mView.getContentContainer() != null && user != null) {
            BottomListMenuView.show(mView.getContentContainer(), buildMenuItems(), menuListener);
        }
    }

    /**
     * Shows the loading view first, then does a full refresh that replaces the list.
     */
    public void reload() {
        mView.showLoadingView();
        loadData(true);
    }

    /**
     * Starts at v itself and climbs the parent chain to the first view with id root_view. It
     * returns null once a parent is not a View.
     */
    private View findActionView(View v) {
        if (v.getId() == R.id.root_view) return v;
        if (v.getParent() instanceof View) {
            return findActionView((View) v.getParent());
        }
        return null;
    }
}
