/*
 * Supplies the music pages and their tab titles, choosing the layout from LiveManager's audience
 * flag, which is read when the adapter is built. In audience mode there are two song lists titled
 * from chooseTabTitles. Otherwise there are three pages, two song lists and a settings page,
 * titled from audienceTabTitles.
 */
package net.fenberen.android.dokidoki.music.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.music.list.SongListFragment;
import net.fenberen.android.dokidoki.music.setting.SongSettingFragment;
import net.fenberen.android.lib_core.util.ResUtils;

public class MusicPagerAdapter extends FragmentPagerAdapter {
    /**
     * Read again in the constructor; the value then stays fixed for this adapter.
     */
    boolean audienceMode = LiveManager.getInstance().isAudience();
    /**
     * Titles are resolved from resources once, when the adapter is created.
     */
    String[] audienceTabTitles = new String[]{ResUtils.getString(R.string.Karaoke_AudienceChoose),
            ResUtils.getString(R.string.Karaoke_MySingSong),
            ResUtils.getString(R.string.Karaoke_Setting)};
    String[] chooseTabTitles = new String[]{ResUtils.getString(R.string.Karaoke_AudienceChoose),
            ResUtils.getString(R.string.Karaoke_MyChooseSong)};

    public MusicPagerAdapter(FragmentManager fm) {
        super(fm);
        this.audienceMode = LiveManager.getInstance().isAudience();
    }

    @Override
    public Fragment getItem(int position) {
        DokiBaseFragment fragment = null;
        // Page types: audience mode uses 100 and 101, otherwise 102 and 103. Position 2 is only
        // reached outside audience mode, where getCount is 3.
        switch (position) {
            case 0:
                fragment = SongListFragment.newInstanceByType(audienceMode ? 100 : 102);
                break;
            case 1:
                fragment = SongListFragment.newInstanceByType(audienceMode ? 101 : 103);
                break;
            case 2:
                fragment = SongSettingFragment.newInstance();
                break;
        }

        // Null for any position outside 0 to 2, which getCount never reaches.
        return fragment;
    }

    @Override
    public int getCount() {
        // The tab count follows the same audience mode as the titles and items, so every tab gets
        // a title.
        return audienceMode ? chooseTabTitles.length : audienceTabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Negative positions give an empty title rather than an index error.
        if (position < 0) {
            return "";
        }

        // For example, audience mode at position 1 returns chooseTabTitles[1], while position 2
        // falls through to the empty string.
        if (audienceMode && position < chooseTabTitles.length) {
            return chooseTabTitles[position];
        }

        if (!audienceMode && position < audienceTabTitles.length) {
            return audienceTabTitles[position];
        }

        return "";
    }
}
