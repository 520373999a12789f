/*
 * Abstract presenter for channel lists. It holds the show list and adapter, and turns shows into
 * items that share one click listener. Clicks are routed by view id either to onItemAction or to
 * opening the user's profile. Subclasses implement loadData, and reload shows the loading view
 * before calling it.
 */
package net.fenberen.android.dokidoki.page.main.home.channel;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.items.IFlexible;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.item.ShowItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public abstract class ChannelListPresenter<P extends ChannelListView> extends AppPresenter<P> {

    protected final List<Show> shows = new ArrayList<>();
    protected BaseRecyclerAdapter adapter;
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the view's R.id.item_tag_pos tag. If that tag is missing or
            // not an Integer, pos stays 0 and the click acts on the first item.
            int pos = 0;
            Object tag = v.getTag(R.id.item_tag_pos);
            if (tag instanceof Integer) {
                pos = (int) tag;
            }

            // Only the like-layout and avatar ids are handled; clicks from any other view do
            // nothing.
            switch (v.getId()) {
                case R.id.like_layout:
                    onItemAction(pos);
                    break;
                case R.id.avatar_iv:
                    openItemProfile(pos);
                    break;
            }
        }
    };

    protected ArrayList<BaseItem> buildItems(List<Show> shows) {
        return ItemListFactory.toShowItems(shows, itemClickListener);
    }

    public abstract void loadData(boolean isLoadMore);

    /**
     * Empty by default, so a like-layout click has no effect unless a subclass overrides this.
     */
    protected void onItemAction(int pos) {

    }

    public void openItemProfile(int pos) {
        if (AccountManager.getInstance().loginIfNeeded("feed")) {
            return;
        }

        // Returns without action when no adapter is set. Only ShowItem entries lead to a profile;
        // other item types are ignored.
        if (adapter == null) {
            return;
        }

        IFlexible item = adapter.getItem(pos);
        if (item instanceof ShowItem) {
            final Show show = ((ShowItem) item).getShow();
            mView.openUserProfile(show.user);
        }
    }

    public void reload() {
        mView.showLoadingView();
        // Always passes true to loadData after switching to the loading view.
        loadData(true);
    }
}
