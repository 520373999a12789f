/*
 * Loads the artist categories for the category screen, sorts them by rank and maps taps back to
 * the chosen category. Loading starts when the view is created and again on each retry. The view
 * first shows its loading state. A valid response is kept in categories, sorted, turned into items
 * for a new adapter and shown. An invalid response shows the empty state, a failure shows the
 * failed state, and responses are dropped once the view is gone.
 */
package net.fenberen.android.dokidoki.artist;

import android.os.Bundle;

import java.util.Collections;
import java.util.List;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.ArtistCategory;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public class ArtistCategoryPresenter extends AppPresenter<ArtistCategoryView> {

    private List<ArtistCategory.Info> categories;
    private BaseRecyclerAdapter adapter;

    // Ascending by rank; null entries go first.
    private void sortCategories() {
        // Subtracting ranks orders lower ranks first, e.g. ranks 3 and 7 give -4, so the rank-3
        // category comes before the rank-7 one.
        Collections.sort(categories, (a, b) -> {
            int result = 0;
            if (a != null && b != null) result = a.rank - b.rank;
            else if (a == null && b != null) result = -1;
            else if (b == null && a != null) result = 1;
            return result;
        });
    }

    @Override
    protected void onViewCreated(Bundle savedState) {
        super.onViewCreated(savedState);
        loadCategories();
    }

    private void loadCategories() {
        mView.showLoadingView();

        DokiApi.getArtistCategories(new ApiCallback<ArtistCategory>() {
            @Override
            public void onSuccess(ArtistCategory data) {
                if (ArtistCategory.isValid(data)) {
                    // The response list is sorted in place, and the adapter items are built from
                    // it afterwards, so item positions match indexes in categories.
                    categories = data.list;
                    sortCategories();

                    adapter = mView.setupAdapter(ItemListFactory.toArtistCategoryItems(categories));
                    mView.showLoadSuccessView();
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
     * Maps an adapter position to the category at the same index in the sorted list; positions
     * outside the list are ignored.
     */
    public void onCategoryClick(int position) {
        if (position < 0 || position >= categories.size()) return;
        mView.openArtistList(categories.get(position));
    }

    public void retry() {
        loadCategories();
    }
}
