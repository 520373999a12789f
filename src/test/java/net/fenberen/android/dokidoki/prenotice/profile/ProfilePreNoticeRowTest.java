package net.fenberen.android.dokidoki.prenotice.profile;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.dialog.share.ShareDialog2;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.widget.BottomListMenuView;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ScreenDump;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * A scheduled show's row, from the me tab's My schedule (its own class: the signed-in account of
 * ProfilePreNoticeFragmentTest would stay in the JVM): the share icon opens the share panel (the back
 * key closes it), and the more menu deletes the show on the server and from the list.
 */
@RunWith(StandInTestRunner.class)
public class ProfilePreNoticeRowTest {

    @Test
    public void rowMenuDeletesAShowAndShareOpensThePanel() {
        StandInServer server = StandInTestRunner.SERVER;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        long inTwoDays = System.currentTimeMillis() / 1000 + 2 * 86_400;
        server.state().addSchedule(me, "Karaoke night", inTwoDays);
        server.state().addSchedule(me, "Morning chat", inTwoDays + 86_400);

        AppDriver.tap(main.findViewById(R.id.tab_profile_tab));
        AppDriver.await("me tab", () -> main.findViewById(R.id.settings_bar) != null);
        AppDriver.tap(main.findViewById(R.id.settings_bar));
        AppDriver.await("schedule page", () -> {
            ProfilePreNoticeFragment page = AppDriver.find(main.getSupportFragmentManager(), ProfilePreNoticeFragment.class);
            return page != null && page.getView() != null && AppDriver.shownText(page.getView()).contains("Karaoke night")
                    && AppDriver.shownText(page.getView()).contains("Morning chat");
        });
        View page = AppDriver.find(main.getSupportFragmentManager(), ProfilePreNoticeFragment.class).getView();

        AppDriver.tap(row(page, "Morning chat").findViewById(R.id.left_icon));
        AppDriver.await("share panel", () -> ShadowDialog.getLatestDialog() instanceof ShareDialog2
                && ShadowDialog.getLatestDialog().isShowing());
        ShareDialog2 share = (ShareDialog2) ShadowDialog.getLatestDialog();
        AppDriver.await("share choices", () -> ((RecyclerView) share.findViewById(2131298291)).getChildCount() > 0);
        AppDriver.assertInWindow(((RecyclerView) share.findViewById(2131298291)).getChildAt(0));
        // the back key closes the panel
        share.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        share.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppDriver.await("share panel closed", () -> !share.isShowing());

        AppDriver.tap(row(page, "Karaoke night").findViewById(R.id.right_icon));
        AppDriver.await("row menu", () -> page.findViewById(R.id.menu_container) != null
                && ((ViewGroup) page.findViewById(R.id.menu_container)).getChildCount() == 3
                && !BottomListMenuView.isDismissing);
        // edit, a divider, delete
        AppDriver.tap(((ViewGroup) page.findViewById(R.id.menu_container)).getChildAt(2));
        AppDriver.await("delete prompt", () -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                && ShadowAlertDialog.getLatestDialog().isShowing());
        int before = server.requestLog.size();
        AppDriver.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // the row folds away while the list is loaded again; the other show stays, whole
        AppDriver.await("show deleted", () -> server.requestLog.stream().skip(before)
                        .anyMatch(line -> line.startsWith("GET /api/calendar/list/detail/"))
                && !AppDriver.shownText(page).contains("Karaoke night") && AppDriver.shownText(page).contains("Morning chat")
                && !ScreenDump.shownBox(row(page, "Morning chat").findViewById(R.id.title_text)).isEmpty());
        assertTrue(server.state().schedules.values().stream().noneMatch(s -> s.name.equals("Karaoke night")));
        assertTrue(server.state().schedules.values().stream().anyMatch(s -> s.name.equals("Morning chat")));
    }

    /** The shown row of the schedule list that holds a show's name. */
    private static View row(View page, String name) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.shownText(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
