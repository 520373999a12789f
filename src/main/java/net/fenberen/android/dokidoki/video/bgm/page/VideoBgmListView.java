package net.fenberen.android.dokidoki.video.bgm.page;

import java.util.List;

import net.fenberen.android.dokidoki.app.DokiLoadView;
import net.fenberen.android.dokidoki.item.VideoBgmItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Load-state view for one music list of the picker.
 */
public interface VideoBgmListView extends DokiLoadView {

    /**
     * Builds and attaches the list adapter and returns it to the presenter.
     */
    BaseRecyclerAdapter showBgmItems(List<VideoBgmItem> bgmItems);
}
