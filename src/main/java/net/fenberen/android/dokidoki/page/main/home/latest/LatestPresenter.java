/*
 * Drives a channel's latest list. It loads discover scrolls, pages of shows and pre-notices, and
 * turns them into adapter items through ItemListFactory. shows accumulates every page since the
 * last successful reload, mShowListsByPage keeps each response under its page number, and mPage is
 * the next page to ask for. onViewCreated and onNewExtras build the adapter before starting loads
 * and registering for events, and onDestroy unregisters. Refreshes come from onResume (throttled
 * by lastRefreshTime against a configured interval), from events, or from explicit calls. Follow
 * taps go through follow or unfollow requests, which update the pre-notice card and broadcast a
 * PreNoticeEvent.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import timber.log.Timber;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.ShowList;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.event.CloseEvent;
import net.fenberen.android.dokidoki.event.OpenEvent;
import net.fenberen.android.dokidoki.item.LatestShowItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.live.PIRoomHelper;
import net.fenberen.android.dokidoki.loop.task.ShowCategoryPollTask;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.message.PreNoticeEvent;
import net.fenberen.android.dokidoki.message.PreNoticeHelper;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelDataManager;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfo;
import net.fenberen.android.dokidoki.page.main.tabs.ActivityEntranceLoadedEvent;
import net.fenberen.android.dokidoki.page.main.tabs.ActivityEntranceManager;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.NetworkUtils;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LatestPresenter extends AppPresenter<LatestView> {

	/**
	 * Read from the "channel_info" extra. loadShows does nothing while ChannelInfo.isValid rejects
	 * it.
	 */
	private ChannelInfo mChannelInfo;
	/**
	 * Milliseconds timestamp of the last refresh, compared by tryRefreshList against the
	 * configured minimum interval.
	 */
	private long lastRefreshTime = 0L;

	/**
	 * The next page for load-more. It is set to page + 1 only after a successful load, so a reload
	 * that succeeds leaves it at 1.
	 */
	protected int mPage = 0;

	private final List<Show> shows = new ArrayList<>();
	private List<LatestDiscoverScrollBean> discoverScrolls = new ArrayList<>();
	/**
	 * Rebuilt in onViewCreated, onNewExtras and on discover-scroll success. loadShows passes its
	 * lists straight to the adapter without storing them here, and getFirstShowIndex counts over
	 * this list.
	 */
	private List<BaseItem> items;
	private HashMap<Integer, ShowList> mShowListsByPage = new HashMap<Integer, ShowList>();
	private BaseRecyclerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventManager.unregisterDefaultEvent(this);
		PreNoticeHelper.getInstance().clearInstance();
	}

	@Override
	protected void onExtras(Bundle extras) {
		super.onExtras(extras);
		mChannelInfo = extras.getParcelable("channel_info");
	}

	/**
	 * Finds the first pre-notice whose user uid equals event.content and sets its relation to 1 or
	 * -1. i is incremented before the uid check, so it is the index of the matching item in the
	 * pre-notice list.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFollowEvent(PreNoticeEvent event) {
		if (mView == null || !mView.isPageValid()) {
			return;
		}

		if (ChannelDataManager.getInstance().getPreNoticeItems() == null || ChannelDataManager.getInstance().getPreNoticeItems().size() == 0) {
			return;
		}
		if (!event.isValid()) {
			return;
		}
		int i = -1;
		for (PreNoticeItem preNoticeItem : ChannelDataManager.getInstance().getPreNoticeItems()) {
			i++;

			if (preNoticeItem.mUser == null || preNoticeItem.mUser.uid == null || !preNoticeItem.mUser.uid.equals(event.content)) {
				continue;
			}
			preNoticeItem.mUser.relation = event.positive ? 1 : -1;
			if (i >= 0 && mView != null) {
				mView.updatePreNotice(i, preNoticeItem);
			}
			break;
		}
	}

	@Override
	protected void onNewExtras(Bundle extras) {
		super.onNewExtras(extras);
		mChannelInfo = extras.getParcelable("channel_info");
		// The same setup as onViewCreated, except that lastRefreshTime is left unchanged.
		items = ItemListFactory.toLatestDiscoverItems(shows, discoverScrolls, true, true, false, itemClickListener);
		adapter = mView.createAdapter(items);
		mView.showLoadingView();

		loadData(true, false);
		EventManager.registerDefaultEvent(this);

		if (mChannelInfo != null) {
			// Posted to the main handler so it runs after the current message. mView is checked
			// again because it may be gone by then.
			Framework.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					if (mView != null) {
						mView.showActivityEntrance(ActivityEntranceManager.getInstance().getEntrance(mChannelInfo.channeTaglName));
					}
				}
			});
		}
	}



	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPreNoticeMoreEvent(LatestItemClickEvent event) {
		if (!event.isValid()) {
			return;
		}

		showCalendar();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshLatestListEvent(CloseEvent event) {
		// Only a non-empty list is refreshed on this event. The OpenEvent handler refreshes in
		// either case.
		if (mView != null && event.isValid() && !CollectionUtils.isEmpty(shows)) {
			refreshList();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshListEvent(OpenEvent event) {
		if (mView == null) {
			return;
		}
		if (!event.isValid()) {
			return;
		}
		refreshList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		tryRefreshList();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShowEmptyViewEvent(LatestLoadEvent event) {
		if (mView == null) {
			return;
		}
		if (!event.isValid()) {
			return;
		}
		mView.showEmptyView();
	}

	@Override
	public void onSupportVisible() {
		super.onSupportVisible();

		Logger.onEvent("home_find", "enter");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTabFloatIconEvent(ActivityEntranceLoadedEvent event) {
		if (event == null || !event.isValid() || mChannelInfo == null) {
			return;
		}
		mView.showActivityEntrance(ActivityEntranceManager.getInstance().getEntrance(mChannelInfo.channeTaglName));
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		super.onViewCreated(savedInstanceState);
		// The adapter is created from the current, possibly empty, lists before loadData. This way
		// the loadShows callbacks have an adapter to refresh or append to.
		items = ItemListFactory.toLatestDiscoverItems(shows, discoverScrolls, true, true, false, itemClickListener);
		adapter = mView.createAdapter(items);
		mView.showLoadingView();
		// Stamped here so that the onResume that follows creation does not trigger a second reload
		// before the minimum interval has passed.
		lastRefreshTime = System.currentTimeMillis();
		loadData(true, false);
		EventManager.registerDefaultEvent(this);

		if (mChannelInfo != null) {
			Framework.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					if (mView != null) {
						mView.showActivityEntrance(ActivityEntranceManager.getInstance().getEntrance(mChannelInfo.channeTaglName));
					}
				}
			});
		}
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Timber.d("robin, LatestPresenter.onClick-----------");
			// Falls back to 0 when the clicked view has no Integer position tag.
			int position = 0;
			if (v.getTag(R.id.list_item_position) instanceof Integer) {
				position = (Integer) v.getTag(R.id.list_item_position);
			}
			switch (v.getId()) {
				case R.id.follow_button:
					//关注
					if (AccountManager.getInstance().loginIfNeeded("home_bottom_find")) {
						return;
					}
					// The button is hidden before the follow request is sent. onFollowClick
					// decides between follow and unfollow from the user's current relation.
					v.setVisibility(View.GONE);
					onFollowClick(position);
					break;
				case R.id.pre_notice_calendar:
					showCalendar();
					break;
				case R.id.audience_list_item_layer2:
					onShowClick(position);
					break;
			}
		}
	};


	private void loadShows(boolean reload) {
		if (!ChannelInfo.isValid(mChannelInfo)) {
			return;
		}
		final ChannelInfo channelInfo = mChannelInfo;
		// Captured at request time, so the callback stores and advances from the page that was
		// actually requested. A reload always asks for page 0.
		final int page = reload ? 0 : mPage;
		DokiApi.requestShowList2(channelInfo.channelUrl, page, channelInfo.channeTaglName, new ApiCallback<ShowList>() {
			@Override
			public void onSuccess(ShowList response) {

				// Cleared only on success, so a failed reload keeps the list already shown.
				if (reload) {
					shows.clear();
					mShowListsByPage.clear();
				}
				// Stored under the requested page number, so page N's response is kept at key
				// N.
				mShowListsByPage.put(page, response);
				// A null shows field is replaced with an empty list, so addAll and the item
				// factory below always get a list.
				if (response.shows == null) {
					response.shows = new ArrayList<>();
				}
				shows.addAll(response.shows);
				// A reload rebuilds every item from the full shows list. A load-more hands the
				// adapter only this page's items, with the first flag false.
				if (reload) {
					// 第一页刷新
					adapter.refreshList(ItemListFactory.toLatestDiscoverItems(shows, discoverScrolls, true, true, false, itemClickListener));
				} else {
					adapter.onLoadMoreComplete(ItemListFactory.toLatestDiscoverItems(response.shows, discoverScrolls, false, true, false, itemClickListener));
				}

				mView.refreshItemDecoration();
				ChannelDataManager.getInstance().setShows(shows);
				if (shows.isEmpty()) {
					mView.showLoadSuccessView();
				} else {
					mView.showLoadSuccessView();
				}
				EventManager.postDefaultEvent(new LatestRefreshEvent(103));

				// mPage only changes on success, so a failed load-more asks for the same
				// page again.
				mPage = page + 1;
			}

			@Override
			public void onFail(Throwable exception) {
				// Offline failures show the fail view. Other failures show the success view and
				// post the same event 103 as a success.
				if (!NetworkUtils.isConnected()) {
					mView.showLoadFailView();
				} else {
					mView.showLoadSuccessView();
					EventManager.postDefaultEvent(new LatestRefreshEvent(103));
				}
			}

			@Override
			public void onEnd() {
				// Called on both success and failure, so the refresh indicator is always finished.
				mView.finishRefresh();
			}

			@Override
			public boolean allowResponse() {
				return mView != null;
			}
		});
	}

	//点击关注按钮
	public void onFollowClick(final int position) {
		// position is an index into ChannelDataManager's pre-notice list, taken from the follow
		// button's tag. It is bounds-checked here before followUser or unfollowUser index into the
		// list.
		if (ChannelDataManager.getInstance().getPreNoticeItems() == null) {
			return;
		}
		if (position >= ChannelDataManager.getInstance().getPreNoticeItems().size()) {
			return;
		}
		PreNoticeItem preNoticeItem = ChannelDataManager.getInstance().getPreNoticeItems().get(position);
		User user = preNoticeItem.mUser;
		if (!User.isValid(user)) {
			return;
		}
		if (user.isFollowing()) {
			unfollowUser(position);
		} else {
			followUser(position);
		}
	}

	public void onShowClick(int position) {
		// Converts an adapter position into an index into shows. For example, with two non-show
		// items ahead of the first LatestShowItem, position 5 gives showIndex 3.
		int showIndex = position - getFirstShowIndex();
		if (showIndex < 0) {
			return;
		}

		final ChannelInfo channelInfo = mChannelInfo;
		if (channelInfo != null) {
			// The poll task is given the current next page and the per-page responses collected so
			// far.
			LoopRequestManager.getInstance().addRequest(new ShowCategoryPollTask(channelInfo.channelUrl, channelInfo.channeTaglName, mPage, mShowListsByPage));
		}

		mView.openLiveActivity(shows, showIndex);
		Logger.onEvent("home_find", "click_show");
	}

	
	public void onShowViewed(int position) {
		// Assumes exactly one item before the shows. For example, position 1 maps to shows[0]. The
		// count event is logged before the upper bound is checked.
		int showIndex = position - 1;
		if (showIndex < 0 || shows == null || shows.isEmpty()) {
			return;
		}
		EventTracker2.getInstance().logEvent("home_" + mChannelInfo.channeTaglName, "count_" + (showIndex + 1));
		if (showIndex >= shows.size()) {
			return;
		}
		Show show = shows.get(showIndex);
		HashMap<String, String> map = new HashMap<>();
		map.put("room_id", show.roomId);
		map.put("show_id", show.showId);
		map.put("show_type", String.valueOf(show.type));
		map.put("log_extra", JacksonUtils.writeValueAsString(show.logExtra));
		AppLog.onEvent("audience_live_room", "view", map);

		PIRoomHelper.preloadPlayUrl(show);
	}

	public void refreshList() {
		Timber.d("doRefreshList()");
		lastRefreshTime = System.currentTimeMillis();
		// An empty list shows the loading view and reloads from page 0 as a pull refresh. A
		// non-empty list asks the view to start its refresh.
		if (CollectionUtils.isEmpty(shows)) {
			mView.showLoadingView();
			reloadFromStart();
			Timber.d("doRefreshList() : do refresh empty list : latest");
		}else if (!CollectionUtils.isEmpty(shows)) {
			mView.startRefresh();
			Timber.d("doRefreshList() : do refresh not empty list : latest");
		}
	}

	public List<BaseItem> getItems() {
		return items;
	}

	/**
	 * 获取第一个show的位置
	 */
	public int getFirstShowIndex() {
		// Counts the items before the first LatestShowItem. It returns items.size() when there is
		// none and 0 when items is null.
		int index = 0;
		if (items != null) {
			for (BaseItem item : items) {
				if (item instanceof LatestShowItem) {
					break;
				}
				index++;
			}
		}
		return index;
	}

	/**
	 * get the EXPOSED_INTERVAL
	 */
	public int getExposedInterval() {
		// Defaults to 500 ms. Otherwise the channel's value in seconds is scaled to milliseconds
		// and truncated, so 0.8 gives 800.
		int exposedInterval = 500;

		final ChannelInfo channelInfo = mChannelInfo;
		if (channelInfo != null) {
			exposedInterval = (int) (channelInfo.minimumExposedInterval * 1000.0F);
		}
		return exposedInterval;
	}

	public void showCalendar() {
		if (AccountManager.getInstance().loginIfNeeded("schedule")) {
			return;
		}
		Logger.onEvent("calendar", "click_new_calendar_all");
		mView.openPreNoticeList();
	}
	/**
	 * Differs from reloadFromStart only in showing the loading view first.
	 */
	public void reloadWithLoading() {
		mView.showLoadingView();
		loadData(true, true);
	}

	public void reloadFromStart() {
		loadData(true, true);
	}

	public void tryRefreshList() {
		long now = System.currentTimeMillis();
		long interval = now - lastRefreshTime;
		Timber.d("tryRefreshList() interval : " + interval);
		// The interval is configured in seconds, so 30 gives 30000 ms. Below it nothing happens.
		// Above it, an empty list shows loading and reloads from page 0, while a non-empty list
		// starts the view's refresh. Both branches restamp lastRefreshTime.
		if (CollectionUtils.isEmpty(shows) && interval >= ClientConfigManager.getInstance().getConfig().minimum_latest_refresh_interval * 1000L) {
			lastRefreshTime = now;
			mView.showLoadingView();
			loadData(true, false);
			Timber.d("tryRefreshList() : do refresh empty list : latest");
		}else if (!CollectionUtils.isEmpty(shows) && interval >= ClientConfigManager.getInstance().getConfig().minimum_latest_refresh_interval * 1000L) {
			lastRefreshTime = now;
			mView.startRefresh();
			Timber.d("tryRefreshList() : do refresh not empty list : latest");
		}
	}


	/**
	 * 取消关注
	 */
	private void unfollowUser(final int position) {
		if (AccountManager.getInstance().loginIfNeeded("home_bottom_find")) {
			return;
		}
		// Only reached from onFollowClick, which has already checked that position is within the
		// pre-notice list.
		final PreNoticeItem preNoticeItem = ChannelDataManager.getInstance().getPreNoticeItems().get(position);
		if (preNoticeItem == null || preNoticeItem.mUser == null) {
			return;
		}
		if (!User.isValid(preNoticeItem.mUser)) {
			return;
		}
		final User user = preNoticeItem.mUser;
		if (user == null) {
			return;
		}
		DokiApi.unfollowUser(user.uid, user.showId, user.roomId, "app_charts", new ApiCallback<Object>() {
			@Override
			public void onSuccess(Object response) {
				if (mView == null) {
					return;
				}
				// Other subscribers, including this presenter's onFollowEvent, receive the
				// unfollow for this uid.
				EventManager.postDefaultEvent(new PreNoticeEvent(user.uid, false));
				user.relation = User.RELATION_FOLLOW_UNKNOW;
				if (mView != null) {
					mView.updatePreNotice(position, preNoticeItem);
				}
			}

			@Override
			public void onEnd() {
				// Runs after success or failure and scrolls back to the tapped card.
				mView.scrollToItem(position);
			}

			@Override
			public boolean allowResponse() {
				return mView != null;
			}

			@Override
			public void onFail(Throwable exception) {
				ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
			}
		});
	}

	/**
	 * Discover scrolls load only when resetPage is true, then a page of shows, then pre-notices.
	 * The shows and discover callbacks both rebuild from the shared shows and discoverScrolls
	 * lists, so whichever response arrives second still includes the other's data.
	 */
	private void loadData(boolean resetPage, boolean isPullRefresh) {
		loadDiscoverScroll(resetPage);

		loadShows(resetPage);


		ChannelDataManager.getInstance().loadPreNotices(isPullRefresh);

		EventManager.postDefaultEvent(new LatestUpdateEvent());
	}

	public void loadDiscoverScroll(Boolean resetPage) {
		// With resetPage false nothing is requested, and the existing discoverScrolls are kept.
		if (resetPage) {
			DokiApi.getDiscoverScrolls(new ApiCallback<LatestDiscoverScroll>() {
				@Override
				public void onSuccess(LatestDiscoverScroll response) {
					if (response != null) {
						if (mView == null) {
							return;
						}
						discoverScrolls.clear();
						discoverScrolls.addAll(response.scrolls);
						// Walks backward so that removing an entry does not shift the indices
						// still to be visited. Scrolls with no shows are dropped.
						for (int i = discoverScrolls.size() - 1; i >= 0; i--) {
							if (discoverScrolls.get(i).shows.size() == 0) {
								discoverScrolls.remove(i);
							}
						}

						items = ItemListFactory.toLatestDiscoverItems(shows, discoverScrolls, true, true, false, itemClickListener);
						// The adapter is created here if it does not exist yet; otherwise its list
						// is replaced.
						if (adapter == null) {
							adapter = mView.createAdapter(items);
						} else {
							adapter.refreshList(items);
						}
					}
				}

				@Override
				public void onFail(Throwable exception) {
				}

				@Override
				public boolean allowResponse() {
					return mView != null;
				}
			});
		}
	}

	/**
	 * 关注用户
	 */
	private void followUser(final int position) {
		if (AccountManager.getInstance().loginIfNeeded("home_bottom_find")) {
			return;
		}
		final PreNoticeItem preNoticeItem = ChannelDataManager.getInstance().getPreNoticeItems().get(position);
		if (preNoticeItem == null || preNoticeItem.mUser == null) {
			return;
		}
		if (!User.isValid(preNoticeItem.mUser)) {
			return;
		}
		final User user = preNoticeItem.mUser;
		if (user == null) {
			return;
		}
		DokiApi.followUser(user.uid, user.showId, user.roomId, "app_charts", new ApiCallback<Object>() {
			@Override
			public void onSuccess(Object response) {
				try {
					if (mView == null || user == null) {
						return;
					}
					// The relation is set before the card is updated and the event is posted, so
					// both see the followed state.
					user.relation = User.RELATION_FOLLOW_TARGET;
					if (mView != null) {
						mView.updatePreNotice(position, preNoticeItem);
					}
					EventManager.postDefaultEvent(new PreNoticeEvent(user.uid, true));
				} catch (Exception e) {
				}
			}

			@Override
			public boolean allowResponse() {
				return mView != null;
			}

			@Override
			public void onFail(Throwable exception) {
				ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
			}
		});
	}
}
