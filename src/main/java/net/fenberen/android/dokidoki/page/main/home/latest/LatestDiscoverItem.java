/*
 * Shows one discovery section in a list: a title, a horizontal list of shows and an optional more
 * entry. Tapping a show logs an event, queues a ShowListCompareAction for the section's shows and
 * url on LoopRequestManager, then opens the live room at the tapped position. The more entry
 * appears only when url is non-empty, and it opens a NewAnchorFragment for that url, name and tag.
 * Both navigations go through the last created activity from Framework.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.loop.task.ShowListCompareAction;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.main.home.newanchor.NewAnchorFragment;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.log.Logger;

public class LatestDiscoverItem extends BaseItem<LatestDiscoverItem.LatestDiscoverViewHolder> {

    /**
     * Section data; it is also passed to super as the item's model.
     */
    private LatestDiscoverScrollBean scrollBean;
    /**
     * Created on the first bind and kept by the item; later binds only swap in the shows.
     */
    private LatestShowAdapter showAdapter;

    public LatestDiscoverItem(LatestDiscoverScrollBean scrollBean) {
        super(scrollBean);
        this.scrollBean = scrollBean;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LatestDiscoverViewHolder vh, int position, List payloads, boolean selected) {
        vh.titleView.setText(scrollBean.displayName);

        vh.recyclerView.setLayoutManager(new LinearLayoutManager(Framework.getApp().getLastCreatedBaseActivity(), LinearLayoutManager.HORIZONTAL, false));
        if (null == showAdapter) {
            showAdapter = new LatestShowAdapter(vh.itemView.getContext(), scrollBean.shows, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.onEvent("home_find", "click_" + scrollBean.tag + "_show");
                    // The show view's tag carries its index; a missing or non-Integer tag opens
                    // the first show.
                    int position = 0;
                    if (v.getTag() instanceof Integer) {
                        position = (Integer) v.getTag();
                    }
                    // Queued before the live room opens, with the same show list and the section
                    // url.
                    ShowListCompareAction action = new ShowListCompareAction(scrollBean.shows, scrollBean.url);
                    LoopRequestManager.getInstance().addTask(action);

                    // 进入直播间

                    BaseLiveActivity.startLiveRoom(
                            Framework.getApp().getLastCreatedBaseActivity(),
                            scrollBean.shows,
                            position);



                }
            });
        } else {
            showAdapter.setShows(scrollBean.shows);
        }
        vh.recyclerView.setAdapter(showAdapter);

        // Visibility is set in both branches because view holders are reused; a holder that last
        // showed a section with a url would otherwise keep its more entry visible.
        if (!TextUtils.isEmpty(scrollBean.url)) {
            vh.moreView.setVisibility(View.VISIBLE);
            vh.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> keyValue = new HashMap<>();
                    // The section tag is logged as the category id.
                    keyValue.put("category_id", scrollBean.tag);
                    Logger.onEvent("home_find", "click_id", keyValue);

                    NewAnchorFragment fragment = NewAnchorFragment.newInstance(scrollBean.url, scrollBean.displayName, scrollBean.tag);
                    Framework.getApp().getLastCreatedBaseActivity().startFromRoot(fragment);
                }
            });
        } else {
            vh.moreView.setVisibility(View.GONE);
        }

    }

    @Override
    public LatestDiscoverViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View v) {
        return new LatestDiscoverViewHolder(v, adapter);
    }

    @Override
    public int getLayoutRes() {
        return 2131493227;
    }

    /**
     * Looks up the title, list and more views once per holder; bindViewHolder only fills them.
     */
    class LatestDiscoverViewHolder extends BaseViewHolder {
        TextView titleView;
        RecyclerView recyclerView;
        View moreView;

        public LatestDiscoverViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            titleView = findViewById(R.id.tv_title);
            recyclerView = findViewById(R.id.rv_list);
            moreView = findViewById(R.id.ll_more);
        }
    }

}
