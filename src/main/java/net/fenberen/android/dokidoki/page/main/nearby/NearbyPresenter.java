/*
 * Loads shows near the device from DokiApi.getLocatedShows, using a city name plus latitude and
 * longitude, into the inherited shows list and adapter. After the enter animation it either posts
 * a NotifyEvent, when location is available, or loads at once. A LocationEvent with source 0
 * starts resolveCityName on a background thread, which stores the coordinates, geocodes a locality
 * and posts it as a UrlEvent; onLocationEvent takes that city and reloads. The presenter listens
 * on the default event bus from onViewCreated until onDestroy, and canLoad gates both loading and
 * result display.
 */
package net.fenberen.android.dokidoki.page.main.nearby;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.LocatedShowList;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.event.LocationEvent;
import net.fenberen.android.dokidoki.event.NotifyEvent;
import net.fenberen.android.dokidoki.event.UrlEvent;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.item.ShowItem;
import net.fenberen.android.dokidoki.page.main.home.channel.ShowListPresenter;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearbyPresenter extends ShowListPresenter<NearbyView> {
    /**
     * cityName stays null and the coordinates stay 0.0 until a location has been resolved, so an
     * early load sends those values.
     */
    private String cityName;
    private double latitude;
    private double longitude;
    /**
     * Checked at the start of loadData and showResult; the request callbacks set it to true.
     */
    private boolean canLoad = true;

    /**
     * One listener serves every item; the position comes from the view's tag, so tapping the
     * overlay opens the show and tapping the avatar opens the profile.
     */
    private View.OnClickListener itemClickListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A missing or non-Integer tag falls back to position 0, the first item.
            int pos = 0;
            Object viewTag = v.getTag(R.id.tag_key_position);
            if (viewTag instanceof Integer) {
                pos = (int) viewTag;
            }

            switch (v.getId()) {
                case R.id.overlay:
                    onItemAction(pos);
                    break;
                case R.id.avatar:
                    openItemProfile(pos);
                    break;
                default:
                    break;
            }
        }
    };

    private void postRefreshEvent() {
        EventManager.postDefaultEvent(new NotifyEvent());
    }

    public void refresh() {
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        // With location available, the load waits for the location and UrlEvent chain; without it,
        // the first page loads right away with the current cityName and coordinates.
        if (CommonUtils.canGetLocation()) {
            postRefreshEvent();
        } else {
            loadData(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(UrlEvent event) {
        // Events that arrive after the view is gone, or that fail validation, are ignored; the
        // event's tag carries the geocoded city.
        if (mView == null) return;
        if (!event.isValid()) return;
        cityName = event.tag;
        loadData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResultEvent(LocationEvent event) {
        if (event == null || !event.isValid()) return;

        // Each location result re-evaluates whether the "no location" empty view should show.
        mView.setEmptyViewVisible(!CommonUtils.canGetLocation());
        // Only source 0 with a non-null location triggers geocoding; other sources just update the
        // empty view.
        if (event.source == 0) {
            if (event.location != null) {
                resolveCityName(event.location);
            }
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two event handlers only fire while
        // the view exists.
        EventManager.registerDefaultEvent(this);

        mView.setEmptyViewVisible(!CommonUtils.canGetLocation());
        // The adapter is created from the current, possibly empty, shows list before any request,
        // so loadData can call refreshList or onLoadMoreComplete on it.
        adapter = mView.createAdapter(buildItems(shows));
        mView.showLoadingView();
    }

    @Override
    public void onItemAction(int position) {
        Logger.onEvent("nearby", "click_show");

        // Adapter positions can hold non-show items such as a footer, so anything that is not a
        // ShowItem is ignored; the show is then matched back into shows with indexOf, and a miss
        // aborts.
        IFlexible item = adapter.getItem(position);
        if (!(item instanceof ShowItem)) return;

        Show show = ((ShowItem) item).getShow();
        int index = shows.indexOf(show);
        if (index < 0) return;

        mView.openShow(shows, index);
    }

    public void onRefreshClick() {
        postRefreshEvent();
    }

    @Override
    protected ArrayList<BaseItem> buildItems(List<Show> shows) {
        return ItemListFactory.toValidShowItems(shows, itemClickListener3);
    }

    @Override
    public void loadData(final boolean refresh) {
        // A refresh puts up the loading view; a load-more keeps the current grid visible.
        if (!canLoad) return;
        if (refresh) {
            mView.showLoadingView();
        }
        DokiApi.getLocatedShows(cityName, latitude, longitude, new ApiCallback<LocatedShowList>() {
            @Override
            public void onSuccess(LocatedShowList result) {
                canLoad = true;
                if (refresh) {
                    // Refresh replaces, load-more appends: with 20 shows loaded, a load-more
                    // returning 10 leaves 30 in shows while the adapter receives only the 10 new
                    // items.
                    shows.clear();
                }
                // A missing list is treated as empty, so addAll and buildItems never see null.
                if (result.shows == null) {
                    result.shows = new ArrayList<>();
                }
                shows.addAll(result.shows);
                if (refresh) {
                    adapter.refreshList(buildItems(result.shows));
                } else {
                    adapter.onLoadMoreComplete(buildItems(result.shows));
                }
                showResult(true);

            }

            @Override
            public boolean allowResponse() {
                // Reports whether the view is still attached.
                return mView != null;
            }

            @Override
            public void onEnd() {
                super.onEnd();
                canLoad = true;
                mView.stopRefreshing();
            }

            @Override
            public void onFail(Throwable e) {
                showResult(false);
            }
        });
    }

    private void resolveCityName(final Location location){
        // Geocoder.getFromLocation blocks, so it runs on a new thread; the UrlEvent it posts is
        // delivered on the main thread because onLocationEvent subscribes with ThreadMode.MAIN.
        Thread thread = new Thread() {
            @Override
            public void run() {
                String result = "";
                try {
                    // These early returns leave run before the post at the end, so no UrlEvent is
                    // sent and no reload follows.
                    if (mView == null) {
                        return;
                    }
                    if (location == null) {
                        return;
                    }

                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();

                    // Coordinates are stored before geocoding, so later requests use them even
                    // when no city is found.
                    NearbyPresenter.this.latitude = latitude;
                    NearbyPresenter.this.longitude = longitude;

                    // Without a geocoder backend an empty city string is posted, so the reload
                    // still happens with coordinates only.
                    if (!Geocoder.isPresent()) {
                        EventManager.postDefaultEvent(new UrlEvent(result));
                        return;
                    }

                    Geocoder geo = new Geocoder(Framework.getApp(), Locale.ENGLISH);
                    // At most one result is requested, so the loop appends at most one locality
                    // name to result.
                    List<Address> locationResults = geo.getFromLocation(latitude, longitude, 1);

                    if (locationResults != null && locationResults.size() > 0) {
                        for (int i = 0; i < locationResults.size(); i++) {
                            Address address = locationResults.get(i);
                            String locality = address.getLocality();
                            result += locality;
                        }
                    }
                } catch (Exception e) {
                    // After an exception, control falls through to the post below with whatever
                    // result holds, usually the empty string.
                    e.printStackTrace();
                }
                // 使用DefaultEvent的EventBus
                EventManager.postDefaultEvent(new UrlEvent(result));
            }
        };
        thread.start();
    }

    private void showResult(boolean success) {
        // On success an empty list shows the empty view; on failure an empty list shows the fail
        // view, while a failure with data already shown keeps the grid and lets the adapter retry
        // the load-more.
        if (!canLoad) return;
        if (success) {
            if (shows.isEmpty()) {
                mView.showEmptyView();
            } else {
                mView.showLoadSuccessView();
            }
        } else {
            if (shows.isEmpty()) {
                // 首次请求失败
                mView.showLoadFailView();
            } else {
                // Load more失败
                mView.showLoadSuccessView();
                adapter.retryOnLoadMore();
            }
        }
    }
}
