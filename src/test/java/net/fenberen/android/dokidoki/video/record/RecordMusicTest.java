package net.fenberen.android.dokidoki.video.record;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.video.player.bgm.VideoBgmListFragment;
import net.fenberen.android.dokidoki.video.player.bgm.VideoBgmTabsFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Short video: the record screen (opened by the app's video.create link) has a music button that
 * opens the server's music: its categories (one an artist) over the popular songs.
 */
@RunWith(StandInTestRunner.class)
public class RecordMusicTest {

    @Test
    public void musicButtonListsTheServersSongs() {
        ServerState state = StandInTestRunner.SERVER.state();
        state.addSong("Red Moon", "Ken", 0, "Night falls");
        state.addSong("Blue Sky", "Aoi", 0, "Look up").plays = 3;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.signIn(StandInTestRunner.SERVER, "Mika");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        OpenUrlHandler.openUrl("dokidoki://video.create", main);
        AppDriver.await("permissions asked", () -> true);
        Intent next = shadowOf(main).getNextStartedActivity();
        VideoRecordActivity record = Robolectric.buildActivity(VideoRecordActivity.class, next).setup().get();
        AppDriver.tap(record.findViewById(R.id.bgm_btn));

        AppDriver.await("songs listed", () -> {
            VideoBgmListFragment list = AppDriver.find(record.getSupportFragmentManager(), VideoBgmListFragment.class);
            return list != null && list.getView() != null && AppDriver.shownText(list.getView()).contains("Red Moon");
        });
        View tabs = AppDriver.find(record.getSupportFragmentManager(), VideoBgmTabsFragment.class).getView();
        String shown = AppDriver.shownText(tabs);
        assertTrue(shown, shown.indexOf("Blue Sky") < shown.indexOf("Red Moon") && shown.contains("Ken") && shown.contains("Aoi"));
        RecyclerView songs = AppDriver.find(record.getSupportFragmentManager(), VideoBgmListFragment.class).getView()
                .findViewById(R.id.id_7f0907d4);
        AppDriver.assertInWindow(songs.getChildAt(0).findViewById(R.id.txt_name));
    }
}
