package net.fenberen.android.dokidoki.page.main.home.channel;

/**
 * Presenter of the show-list pages built on BaseShowListFragment: a ChannelListPresenter whose
 * retry from the fail or empty view loads the list again from the first page.
 */
public abstract class ShowListPresenter<V extends ChannelListView> extends ChannelListPresenter<V> {

    /**
     * Takes no argument, unlike loadData(boolean), which subclasses override.
     */
    public void loadData() {
        reload();
    }
}
