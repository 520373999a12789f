package net.fenberen.android.dokidoki.userprofile;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A page of the profile pager whose list the sticky header follows.
 */
public interface ProfileTab {
    /**
     * The tab's own list, whose scrolling the sticky header follows.
     */
    RecyclerView getRecyclerView();
}
