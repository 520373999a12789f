/*
 * Music home screen: a tab strip over a ViewPager whose pages come from MusicPagerAdapter.
 * Shortcut buttons open search, artist categories and a song list of type 104 through
 * startFromRoot. Cancel and back both finish the fragment. popLiveContent lets a caller unwind the
 * enclosing back stack to the live content entry.
 */
package net.fenberen.android.dokidoki.music.main;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.artist.ArtistCategoryFragment;
import net.fenberen.android.dokidoki.music.list.SongListFragment;
import net.fenberen.android.dokidoki.music.search.MusicSearchFragment;
import net.fenberen.android.dokidoki.page.live.content.LiveContentFragment;
import net.fenberen.android.dokidoki.widget.CenterImageTextView;
import net.fenberen.android.dokidoki.widget.PagerSlidingTabStrip;
import net.fenberen.android.lib_core.base.BasePresenter;

public class MusicMainFragment extends DokiBaseFragment implements MusicMainView {
    @Override
    protected BasePresenter createPresenter(Bundle saveInstanceState) {
        return createMusicPresenter(saveInstanceState);
    }

    /**
     * Override point; the result becomes mPresenter.
     */
    protected MusicMainPresenter createMusicPresenter(Bundle saveInstanceState) {
        return new MusicMainPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.music_main_layout;
    }

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private RelativeLayout topLayout;
    private TextView cancelTextView;
    private View topDivider;
    private LinearLayout categoryLayout;
    private CenterImageTextView searchButton;
    private CenterImageTextView artistButton;
    private CenterImageTextView hotButton;

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab_strip);
        viewPager = (ViewPager) findViewById(R.id.music_viewpager);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        cancelTextView = (TextView) findViewById(R.id.text_cancel);
        topDivider = findViewById(R.id.top_divider_line);
        categoryLayout = (LinearLayout) findViewById(R.id.music_catergory_btn_layout);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab_strip);
        searchButton = (CenterImageTextView) findViewById(R.id.btn_search);
        artistButton = (CenterImageTextView) findViewById(R.id.btn_artist);
        hotButton = (CenterImageTextView) findViewById(R.id.btn_hot);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFromRoot(MusicSearchFragment.newInstance());
            }
        });
        artistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFromRoot(ArtistCategoryFragment.newInstance());
            }
        });
        hotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a SongListFragment with page type 104 for the hot button.
                startFromRoot(SongListFragment.newInstanceByType(104));
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setupViewPager();
    }

    public void setupViewPager() {
        // Keeps two pages on each side alive, so with at most three tabs no page is destroyed
        // while swiping.
        viewPager.setOffscreenPageLimit(2);

        // Uses the child fragment manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new MusicPagerAdapter(getChildFragmentManager()));
        tabStrip.setViewPager(viewPager);
    }

    @Override
    public void popLiveContent() {
        // getFragmentManager returns null when the fragment is not attached, hence the guard.
        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager != null) {
            // Flag 0 pops everything above the most recent entry named after LiveContentFragment
            // and leaves that entry on the stack; if no such entry exists, nothing is popped.
            fragmentManager.popBackStack(LiveContentFragment.class.getName(), 0);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Always finishes and consumes the back press.
        finish();
        return true;
    }
}
