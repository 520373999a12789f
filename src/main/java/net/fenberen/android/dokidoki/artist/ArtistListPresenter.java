/*
 * Loads the artists of the category passed in the screen's arguments and owns the list, adapter
 * and section-header decoration the fragment shows. onViewCreated has the view create an empty
 * adapter, then sets the title and starts loading if onExtras found a category. retry repeats the
 * load for that same category. A valid response becomes one ArtistItem list shared by the
 * decoration, the adapter and indexOfArtist, so their positions agree. The index bar string is
 * built from the response's group tags.
 */
package net.fenberen.android.dokidoki.artist;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.ArtistCategory;
import net.fenberen.android.dokidoki.bean.ArtistGroup;
import net.fenberen.android.dokidoki.bean.ArtistInfo;
import net.fenberen.android.dokidoki.bean.ArtistList;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.item.ArtistItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.music.widget.ArtistHeaderDecoration;
import net.fenberen.android.dokidoki.music.list.SongListFragment;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public class ArtistListPresenter extends AppPresenter<ArtistListView> {

    private ArtistCategory.Info category;
    private List<ArtistItem> artists;
    private BaseRecyclerAdapter adapter;
    private ArtistHeaderDecoration sectionDecoration;

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);

        if (extras == null) return;
        // Left null when the arguments or the key are missing, and then onViewCreated and retry
        // load nothing.
        category = extras.getParcelable("CATEGORY");
    }

    @Override
    protected void onViewCreated(Bundle savedState) {
        super.onViewCreated(savedState);
        // The adapter exists before any data, so the success callback refreshes it in place rather
        // than creating one.
        adapter = mView.createAdapter(new ArrayList<>());
        sectionDecoration = new ArtistHeaderDecoration(mContext);
        if (category != null) {
            mView.setTitle(category.name);
            loadArtists(category.id);
        }
    }

    private void loadArtists(int categoryId) {
        mView.showLoadingView();

        DokiApi.getArtists2(categoryId, new ApiCallback<ArtistList>() {
            @Override
            public void onSuccess(ArtistList data) {
                if (ArtistList.isValid(data)) {
                    artists = ItemListFactory.toArtistItems(data.list);
                    // The decoration reads the same item list the adapter shows, so its section
                    // headers line up with adapter positions.
                    sectionDecoration.setArtists(artists);
                    adapter.refreshList(artists);
                    adapter.getRecyclerView().addItemDecoration(sectionDecoration);

                    updateIndex(data);

                    // A valid response can still map to no items, so emptiness is judged from the
                    // refreshed adapter rather than from the response.
                    if (adapter.getItemCount() <= 0) {
                        mView.showEmptyView();
                    } else {
                        mView.showLoadSuccessView();
                    }
                } else {
                    mView.showEmptyView();
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable error) {
                mView.showLoadFailView();
            }
        });
    }

    /**
     * Linear scan for the first artist whose tag equals letter, e.g. tags A, A, B with letter B
     * give 2. Returns -1 when nothing matches or before the first successful load.
     */
    public int indexOfArtist(String letter) {
        int result = -1;
        if (adapter != null && artists != null) {
            for (int i = 0; i < artists.size(); i++) {
                ArtistItem item = artists.get(i);
                if (item != null) {
                    String tag = item.getTag();
                    if (tag != null) {
                        if (tag.equals(letter)) {
                            result = i;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    public void onArtistClick(int position) {
        if (position < 0 || position >= adapter.getItemCount()) return;
        // The item is taken from the adapter rather than from artists. Only an ArtistItem with
        // non-null info opens anything.
        eu.davidea.flexibleadapter.items.IFlexible item = adapter.getItem(position);
        if (item instanceof ArtistItem) {
            ArtistInfo artist = ((ArtistItem) item).getInfo();
            if (artist == null) return;
            // The song list is started through the most recently created base activity rather than
            // through this presenter's view.
            Framework.getApp().getLastCreatedBaseActivity().startFromRoot(SongListFragment.newInstanceForArtist(artist));
        }
    }

    public void retry() {
        if (category != null) loadArtists(category.id);
    }

    // Joins the group tags into the string shown by the index bar.
    private void updateIndex(ArtistList data) {
        // Tags are joined in group order with no separator, e.g. groups tagged A, B, C give ABC.
        // Null groups are skipped, and an empty result leaves the index bar unchanged.
        String result = "";
        if (data != null) {
            List<ArtistGroup> list = data.list;
            if (list != null) {
                for (ArtistGroup artist : list) {
                    if (artist == null) continue;
                    result += artist.tag;
                }
            }
        }
        mView.showIndex(result);
    }
}
