package net.fenberen.android.dokidoki.page.child.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.dialog.age.AgeDialog;
import net.fenberen.android.dokidoki.userprofile.optimize.myself.MySelfFragment;
import net.fenberen.android.dokidoki.widget.wheel.DayWheelView;
import net.fenberen.android.dokidoki.widget.wheel.MonthWheelView;
import net.fenberen.android.dokidoki.widget.wheel.YearWheelView;
import net.fenberen.android.lib_core.widget.SettingBar;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * Edit profile, birthday: the edit page that the profile card opens has an age row, which opens
 * the date picker; the picked date is saved on the server, and the edit page shows the age it gives.
 */
@RunWith(StandInTestRunner.class)
public class ProfileBirthdayTest {

    @Test
    public void pickedBirthdayIsSavedAndTheAgeShown() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");

        // The profile card's profile area opens the edit page.
        activity.startFromRoot(new MySelfFragment());
        // profile_area exists only once the card's view is inflated, so wait before tapping.
        AppDriver.await("profile card", () -> activity.findViewById(R.id.profile_area) != null);
        AppDriver.tap(activity.findViewById(R.id.profile_area));
        // Both checks are needed: the fragment is found before its view is created, and
        // findViewById on a null view would throw.
        AppDriver.await("edit page", () -> AppDriver.find(activity.getSupportFragmentManager(), ProfileEditFragment.class) != null
                && AppDriver.find(activity.getSupportFragmentManager(), ProfileEditFragment.class).getView() != null);
        ProfileEditFragment edit = AppDriver.find(activity.getSupportFragmentManager(), ProfileEditFragment.class);
        AppDriver.tap(edit.getView().findViewById(R.id.bar_age));
        AppDriver.await("date picker", () -> ShadowDialog.getLatestDialog() instanceof AgeDialog);
        Dialog picker = ShadowDialog.getLatestDialog();

        ((YearWheelView) picker.findViewById(R.id.wv_year)).setSelectedYear(2000);
        ((MonthWheelView) picker.findViewById(R.id.wv_month)).setSelectedMonth(6);
        ((DayWheelView) picker.findViewById(R.id.wv_day)).setYearAndMonth(2000, 6);
        ((DayWheelView) picker.findViewById(R.id.wv_day)).setSelectedDay(15);
        // The wheels are set directly, the day wheel given year and month before the day. OK then
        // confirms the date.
        AppDriver.tap(picker.findViewById(R.id.btn_ok));

        // The server stores the birthday as epoch seconds.
        AppDriver.await("saved", () -> me.profile.containsKey("birthday"));
        long seconds = Long.parseLong(String.valueOf(me.profile.get("birthday")));
        // The seconds must fall on 15 June 2000 in the device's default zone, so the app and this
        // check must use the same zone.
        assertEquals(LocalDate.of(2000, 6, 15), Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate());
        // The account must hold the very same seconds value as the server.
        AppDriver.await("account updated", () -> AccountManager.getInstance().getCurrentUser().birthday == seconds);
        // Whole years from the birthday to today, so the expected text depends on the run day. The
        // day before the birthday in any year gives one less than the day itself.
        String age = String.valueOf(Period.between(LocalDate.of(2000, 6, 15), LocalDate.now()).getYears());
        SettingBar ageBar = edit.getView().findViewById(R.id.bar_age);
        AppDriver.await("age shown", () -> age.equals(ageBar.getValue()));
        // OK must also close the picker.
        assertTrue(!picker.isShowing());
    }
}
