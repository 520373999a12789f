package net.fenberen.android.dokidoki.family.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.userprofile.optimize.ProfileInfoFragment;
import net.fenberen.android.dokidoki.userprofile.optimize.my.MyProfileFragment;
import net.fenberen.android.lib_core.widget.SettingBar;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The user's own family page as the family area of the own profile's Information tab opens it
 * (the tab shows that page): the family's name, its
 * members and (scrolled to) its badges; the settings button opens the rows, the push row the push
 * page, whose switch the server keeps and the settings row then shows.
 */
@RunWith(StandInTestRunner.class)
public class FamilyMainFragmentTest {

    @Test
    public void profileOpensFamilyPageAndItsPushSetting() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        ServerState.Family family = server.state().createFamily(me, "Night Owls");
        family.members.add(server.state().addUser("Bob", 0).uid);

        activity.startFromRoot(MyProfileFragment.newDefaultMyProfileFragment());
        AppDriver.await("my profile", () -> page(activity, MyProfileFragment.class) != null
                && page(activity, MyProfileFragment.class).findViewById(R.id.layout_middle_tab) != null);
        AppDriver.tap(page(activity, MyProfileFragment.class).findViewById(R.id.layout_middle_tab));
        AppDriver.await("information page", () -> {
            View info = page(activity, ProfileInfoFragment.class);
            int[] at = new int[2];
            if (info != null) {
                info.getLocationInWindow(at);
            }
            return info != null && at[0] == 0;
        });
        AppDriver.tap(page(activity, ProfileInfoFragment.class).findViewById(R.id.interactive_area));
        AppDriver.await("family page", () -> page(activity, FamilyMainFragment.class) != null
                && AppDriver.shownText(page(activity, FamilyMainFragment.class)).contains("Bob"));
        View home = page(activity, FamilyMainFragment.class);
        assertEquals("Night Owls", ((TextView) inWindow(home.findViewById(R.id.title_item_text))).getText().toString());
        inWindow(home.findViewById(R.id.rv_family_person));
        home.findViewById(R.id.sv_main).scrollTo(0, home.findViewById(R.id.vp_family_badge).getBottom());
        AppDriver.await("badges", () -> home.findViewById(R.id.textView1).isShown());
        assertEquals("Group chat", ((TextView) inWindow(home.findViewById(R.id.textView1))).getText().toString());

        AppDriver.tap(home.findViewById(R.id.btn_family_setting));
        AppDriver.await("settings", () -> page(activity, FamilySettingFragment.class) != null
                && AppDriver.shownText(page(activity, FamilySettingFragment.class)).contains(activity.getString(R.string.Family_ButtonOff)));
        View settings = page(activity, FamilySettingFragment.class);
        int before = server.requestLog.size();
        AppDriver.tap(settings.findViewById(R.id.bar_message_no_push));
        AppDriver.await("push page", () -> page(activity, FamilyMessageNoPushFragment.class) != null);
        // The user taps once the page shows the server's settings: its answer, landing after a quick tap's, would
        // put the switch back.
        AppDriver.await("push page's settings asked", () -> server.requestLog.stream().skip(before)
                .anyMatch(r -> r.startsWith("GET /api/push/settings/family/")));
        long answerHandled = System.currentTimeMillis() + 1000L;
        AppDriver.await("push page's settings shown", () -> System.currentTimeMillis() > answerHandled);
        SettingBar allNoPush = page(activity, FamilyMessageNoPushFragment.class).findViewById(R.id.bar_setting_all_no_push);
        AppDriver.tap(allNoPush);
        AppDriver.await("push kept", () -> {
            synchronized (server.state()) {
                return "1".equals(family.pushSettings.getOrDefault(me.uid, new java.util.HashMap<>()).get("disable_all"));
            }
        });
        // The user goes back once the page shows the server's answer.
        AppDriver.await("push switch on", allNoPush::getChecked);
        activity.onBackPressed();
        AppDriver.await("settings row", () -> AppDriver.shownText(settings).contains(activity.getString(R.string.Family_ButtonOn)));
    }

    private static View page(CommonActivity activity, Class<? extends androidx.fragment.app.Fragment> type) {
        androidx.fragment.app.Fragment page = AppDriver.find(activity.getSupportFragmentManager(), type);
        return page == null ? null : page.getView();
    }

    /** The view, after checking that it shows with a size inside the 320x470 window. */
    private static View inWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(view + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight(), view.isShown()
                && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= 320 && at[1] + view.getHeight() <= 470);
        return view;
    }
}
