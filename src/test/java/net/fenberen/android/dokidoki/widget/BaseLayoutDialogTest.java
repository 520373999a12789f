package net.fenberen.android.dokidoki.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;

import java.time.Duration;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.live.dialog.HourLotteryWinnerDialog;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A layout dialog (the hour lottery winner's) closed by its close button and shown again holds
 * its content once.
 */
@RunWith(StandInTestRunner.class)
public class BaseLayoutDialogTest {

    @Test
    public void showingAgainAfterClosingHoldsOneContent() {
        CommonActivity activity = AppDriver.openCommonActivity();
        ViewGroup host = activity.findViewById(android.R.id.content);
        HourLotteryWinnerDialog dialog = new HourLotteryWinnerDialog(activity);
        dialog.show(host);
        AppDriver.runFor(Duration.ofMillis(300));
        AppDriver.tap(dialog.findViewById(R.id.ivClose));
        AppDriver.runFor(Duration.ofMillis(300));
        assertFalse(dialog.isShowing());

        dialog.show(host);
        AppDriver.runFor(Duration.ofMillis(300));
        assertEquals(1, dialog.getChildCount());
        dialog.dismiss();
        AppDriver.runFor(Duration.ofMillis(300));
    }
}
