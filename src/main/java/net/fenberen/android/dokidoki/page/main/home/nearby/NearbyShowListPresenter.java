package net.fenberen.android.dokidoki.page.main.home.nearby;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;

import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.LocatedShowList;
import net.fenberen.android.dokidoki.event.LocationEvent;
import net.fenberen.android.dokidoki.event.NotifyEvent;
import net.fenberen.android.dokidoki.event.UrlEvent;
import net.fenberen.android.dokidoki.item.ShowItem;
import net.fenberen.android.dokidoki.page.main.home.channel.ShowListPresenter;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Nearby shows (NearbyShowListFragment): the shows of the user's city and coordinates. The
 * location comes from MainPresenter (asked for with a NotifyEvent, answered with a
 * LocationEvent); the city name is looked up with the Geocoder off the main thread.
 */
public class NearbyShowListPresenter extends ShowListPresenter<NearbyShowListView> {

    private String cityName;
    private double latitude;
    private double longitude;
    private boolean isLoading;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        EventManager.registerDefaultEvent(this);
        mView.setLocationHintVisible(!CommonUtils.canGetLocation());
        adapter = mView.createAdapter(buildItems(shows));
        mView.showLoadingView();
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        // With location access the list waits for the location; without, it loads without one.
        if (CommonUtils.canGetLocation()) {
            enableLocation();
        } else {
            loadData(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    /**
     * Asks for the location permission and a fix; the answer comes back as a LocationEvent.
     */
    public void enableLocation() {
        EventManager.postDefaultEvent(new NotifyEvent());
    }

    public void refresh() {
        loadData(true);
    }

    public void loadMore(boolean force) {
        if (isLoading && !force) {
            return;
        }
        loadData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResultEvent(LocationEvent event) {
        if (mView == null || event == null || !event.isValid()) {
            return;
        }
        mView.setLocationHintVisible(!CommonUtils.canGetLocation());
        if (event.source == 0 && event.location != null) {
            resolveCityName(event.location);
        } else {
            // No fix: the shows load without a place.
            loadData(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityEvent(UrlEvent event) {
        if (mView == null || !event.isValid()) {
            return;
        }
        cityName = event.tag;
        loadData(true);
    }

    private void resolveCityName(final Location location) {
        new Thread() {
            @Override
            public void run() {
                StringBuilder city = new StringBuilder();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                try {
                    if (Geocoder.isPresent()) {
                        List<Address> results = new Geocoder(Framework.getApp(), Locale.ENGLISH).getFromLocation(latitude, longitude, 1);
                        if (results != null) {
                            for (Address address : results) {
                                if (address.getLocality() != null) {
                                    city.append(address.getLocality());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventManager.postDefaultEvent(new UrlEvent(city.toString()));
            }
        }.start();
    }

    @Override
    public void loadData(final boolean refresh) {
        isLoading = true;
        DokiApi.getLocatedShows(cityName, latitude, longitude, new ApiCallback<LocatedShowList>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(LocatedShowList result) {
                if (result.shows == null) {
                    result.shows = new ArrayList<>();
                }
                if (refresh) {
                    shows.clear();
                    shows.addAll(result.shows);
                    adapter.refreshList(buildItems(shows));
                } else {
                    shows.addAll(result.shows);
                    adapter.onLoadMoreComplete(buildItems(result.shows));
                }
                if (shows.isEmpty()) {
                    mView.showEmptyView();
                } else {
                    mView.showLoadSuccessView();
                }
            }

            @Override
            public void onFail(Throwable error) {
                if (shows.isEmpty()) {
                    mView.showLoadFailView();
                } else {
                    adapter.retryOnLoadMore();
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                isLoading = false;
                mView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onItemAction(int position) {
        Logger.onEvent("nearby", "click_show");
        IFlexible item = adapter.getItem(position);
        if (!(item instanceof ShowItem)) {
            return;
        }
        int index = shows.indexOf(((ShowItem) item).getShow());
        if (index >= 0) {
            mView.onShowItemClick(shows, index);
        }
    }
}
