package net.fenberen.android.dokidoki.item;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * An artist tag row: a list of tag items shows each tag's name.
 */
@RunWith(StandInTestRunner.class)
public class ArtistTagItemTest {

    @Test
    public void aTagRowShowsItsName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new BaseRecyclerAdapter<>(Arrays.asList(new ArtistTagItem("Ballads"), new ArtistTagItem("Rock"))));
        activity.setContentView(list);

        AppDriver.await("tag rows", () -> list.getChildCount() == 2);
        String shown = AppDriver.shownText(list);
        assertTrue(shown, shown.contains("Ballads") && shown.contains("Rock"));
    }
}
