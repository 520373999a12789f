package net.fenberen.android.dokidoki.userprofile.profile.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.profile.edit.ProfileEditFragment;
import net.fenberen.android.dokidoki.userprofile.UserPrivateInfoItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The me tab's card: the name area opens the edit page of the signed-in user's profile, which
 * shows the user's name and id as the server has them. Leaving the main screen releases the card's
 * settings list from the event bus. (The card's followers and family counts: FollowerListTest,
 * FamilyListFragmentTest.)
 */
@RunWith(StandInTestRunner.class)
public class ProfileMenuFragmentTest {

    @Test
    public void nameAreaOpensMyProfileEditPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState.User me = AppDriver.signIn(StandInTestRunner.SERVER, "Alice");

        AppDriver.tap(activity.findViewById(R.id.tab_profile_tab));
        AppDriver.await("my card", () -> activity.findViewById(R.id.profile_area) != null);
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.name_text)).getText().toString());
        AppDriver.tap(activity.findViewById(R.id.profile_area));
        AppDriver.await("edit page", () -> {
            ProfileEditFragment edit = AppDriver.find(activity.getSupportFragmentManager(), ProfileEditFragment.class);
            return edit != null && edit.getView() != null && AppDriver.shownText(edit.getView().findViewById(R.id.sb_name)).contains("Alice");
        });
        View edit = AppDriver.find(activity.getSupportFragmentManager(), ProfileEditFragment.class).getView();
        View id = edit.findViewById(R.id.sb_display_id);
        AppDriver.assertInWindow(edit.findViewById(R.id.sb_name), id);
        assertEquals(me.uid, ((TextView) id.findViewById(R.id.txt_value)).getText().toString());
    }

    @Test
    public void leavingTheMainScreenReleasesMySettingsList() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.await("my settings list", () -> settingsListOf(main.get()) != null);
        UserPrivateInfoItem settings = settingsListOf(main.get());

        main.pause().stop().destroy();
        assertFalse(EventManager.getDefaultEventBus().isRegistered(settings));
    }

    private static UserPrivateInfoItem settingsListOf(MainActivity activity) {
        ProfileMenuFragment card = AppDriver.find(activity.getSupportFragmentManager(), ProfileMenuFragment.class);
        RecyclerView list = card == null || card.getView() == null ? null : card.getView().findViewById(R.id.recycler_view);
        BaseRecyclerAdapter<?> items = list == null ? null : (BaseRecyclerAdapter<?>) list.getAdapter();
        for (int i = 0; items != null && i < items.getItemCount(); i++) {
            if (items.getItem(i) instanceof UserPrivateInfoItem) {
                return (UserPrivateInfoItem) items.getItem(i);
            }
        }
        return null;
    }
}
