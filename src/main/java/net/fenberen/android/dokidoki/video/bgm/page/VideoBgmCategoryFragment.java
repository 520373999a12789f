/*
 * Shows one music category as a page with a title bar, a close button and a container for a music
 * list. newInstance stores the title and category id in the arguments bundle. setTitle and
 * showBgmList are callbacks of the page view interface: one writes the title text, the other
 * builds a list page for a category id and loads it into the container. The close button and the
 * back key both end the page by calling finish.
 */
package net.fenberen.android.dokidoki.video.bgm.page;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.video.player.bgm.VideoBgmPagePresenter;
import net.fenberen.android.dokidoki.video.player.bgm.VideoBgmPageView;

public class VideoBgmCategoryFragment extends DokiBaseFragment<VideoBgmPagePresenter> implements VideoBgmPageView {

    private FrameLayout container;

    private TextView titleView;
    private ImageView closeButton;

    /**
     * The list page stores its category id under the same "id" key as this page.
     */
    public static VideoBgmCategoryFragment newInstance(String title, int categoryId) {
        VideoBgmCategoryFragment fragment = new VideoBgmCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("id", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected VideoBgmPagePresenter createPresenter(Bundle savedInstanceState) {
        return new VideoBgmPagePresenter();
    }


    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_video_bgm_category;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        this.container = (FrameLayout) findViewById(R.id.fragment_container);

        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.closeButton = (ImageView) findViewById(R.id.img_close);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoBgmCategoryFragment.this.finish();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void showBgmList(int categoryId) {
        // A new list page is built from the given id on every call.
        VideoBgmListFragment bgmListFragment = VideoBgmListFragment.newInstance(categoryId);
        loadRootFragment(R.id.fragment_container, bgmListFragment,false,false);
    }

    /**
     * Returns true so the back key is consumed here after the page finishes, rather than being
     * passed on.
     */
    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }
}
