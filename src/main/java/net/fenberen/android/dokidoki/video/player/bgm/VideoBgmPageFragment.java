/*
 * Full page for one category chosen in the category row. It shows the category name as its title
 * and hosts a VideoBgmListFragment for that category in fragment_container. The name and id travel
 * in the arguments under "title" and "id". VideoBgmPagePresenter reads them and, once the view
 * exists, calls setTitle and showBgmList. The close button and the back key both call finish.
 */
package net.fenberen.android.dokidoki.video.player.bgm;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.lib_core.R;

public class VideoBgmPageFragment extends AppFragment<VideoBgmPagePresenter> implements VideoBgmPageView {

    private ImageView closeButton;
    private TextView titleView;

    /**
     * Started from VideoBgmTabsFragment.startBgmList when a category row is tapped.
     */
    public static VideoBgmPageFragment newInstance(String name, int categoryId) {
        Bundle args = new Bundle();
        args.putString("title", name);
        args.putInt("id", categoryId);
        VideoBgmPageFragment fragment = new VideoBgmPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected VideoBgmPagePresenter createPresenter(Bundle savedInstanceState) {
        return new VideoBgmPagePresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return 2131493153;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        FrameLayout container = (FrameLayout) findViewById(R.id.fragment_container);
        titleView = (TextView) findViewById(R.id.tv_title);
        closeButton = (ImageView) findViewById(2131296508);
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    @Override
    public void showBgmList(int categoryId) {
        VideoBgmListFragment fragment = VideoBgmListFragment.newInstance(categoryId);
        // categoryId is passed on unchanged, so an id of 0 from missing arguments reaches the list
        // as 0.
        loadRootFragment(R.id.fragment_container, fragment, false, false);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }
}
