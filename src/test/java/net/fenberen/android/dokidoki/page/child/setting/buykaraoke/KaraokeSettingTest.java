package net.fenberen.android.dokidoki.page.child.setting.buykaraoke;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.sensitiveword.SettingsFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Karaoke setting: the settings page's karaoke row opens the page that lists the server's karaoke
 * songs, each with its name, artist and the button to buy it.
 */
@RunWith(StandInTestRunner.class)
public class KaraokeSettingTest {

    @Test
    public void settingsKaraokeRowListsTheSongs() {
        ServerState state = StandInTestRunner.SERVER.state();
        // Both songs exist before the activity starts, so its first load already sees them.
        state.addSong("Red Moon", "Ken", 0, "Night falls");
        state.addSong("Blue Sky", "Aoi", 0, "Look up");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.signIn(StandInTestRunner.SERVER, "Alice");

        // On the me tab, the row with id followed_bar is the one that opens SettingsFragment.
        AppDriver.tap(activity.findViewById(R.id.tab_profile_tab));
        AppDriver.await("me tab rows", () -> activity.findViewById(R.id.followed_bar) != null);
        AppDriver.tap(activity.findViewById(R.id.followed_bar));
        AppDriver.await("settings", () -> AppDriver.find(activity.getSupportFragmentManager(), SettingsFragment.class) != null
                && AppDriver.find(activity.getSupportFragmentManager(), SettingsFragment.class).getView() != null);
        AppDriver.tap(AppDriver.find(activity.getSupportFragmentManager(), SettingsFragment.class).getView()
                .findViewById(R.id.bar_setting_karaoke));

        // The list fills asynchronously. Once "Blue Sky" is shown, the other names are checked
        // once, not polled.
        AppDriver.await("songs listed", () -> {
            BuyKaraokeFragment page = AppDriver.find(activity.getSupportFragmentManager(), BuyKaraokeFragment.class);
            return page != null && page.getView() != null && AppDriver.shownText(page.getView()).contains("Blue Sky");
        });
        RecyclerView list = AppDriver.find(activity.getSupportFragmentManager(), BuyKaraokeFragment.class)
                .getView().findViewById(R.id.recyclerView);
        String shown = AppDriver.shownText(list);
        // The shown text is the failure message, so a failed run shows what was on screen.
        assertTrue(shown, shown.contains("Red Moon") && shown.contains("Ken") && shown.contains("Aoi"));
        // Only rows laid out as children are checked. Each must have its song name and buy button
        // inside the window.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            AppDriver.assertInWindow(row.findViewById(R.id.item_tv_song_name), row.findViewById(R.id.item_btn_charge));
        }
    }
}
