/*
 * Contract the artist list presenter uses to build the adapter, set the title and show the index
 * string, on top of the inherited load states.
 */
package net.fenberen.android.dokidoki.artist;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface ArtistListView extends LoadStateView {
    BaseRecyclerAdapter createAdapter(List data);
    void setTitle(String title);
    void showIndex(String indexString);
}
