package net.fenberen.android.dokidoki.family.main;

import java.util.List;

import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Screen contract used by FamilyAchievePresenter.
 */
public interface FamilyAchieveView extends DokiView {

    /**
     * Binds the achievement grid and returns its adapter for later refreshes.
     */
    BaseRecyclerAdapter createAdapter(List<BaseItem> dataSource);

    /** Called once the new selection is saved. */
    void close();
}
