/*
 * View side of the music list: the load-state methods from LoadStateView, plus createAdapter,
 * which the presenter calls when its view is created.
 */
package net.fenberen.android.dokidoki.video.player.bgm;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.item.VideoBgmItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface VideoBgmListView extends LoadStateView {

    BaseRecyclerAdapter createAdapter(List<VideoBgmItem> list);
}
