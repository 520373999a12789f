package net.fenberen.android.dokidoki.userprofile;

import androidx.recyclerview.widget.RecyclerView;
import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Calls the presenter of PersonalInfoFragment makes on it.
 */
public interface PersonalInfoView extends DokiView, ProfileTab {

    RecyclerView getRecyclerView();

    void bindAdapter(BaseRecyclerAdapter recyclerAdapter);

    /**
     * Passed straight to the info card when the page is created.
     */
    boolean isOtherProfile();
}
