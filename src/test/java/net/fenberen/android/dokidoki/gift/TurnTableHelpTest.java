package net.fenberen.android.dokidoki.gift;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The gift turntable's help page (the wheel's more menu) shows a web view from the app's pool and
 * gives it back when closed, so the help opened again shows the same one. (A class of its own: the
 * draw case signs a second account in on the device, which the stand-in's quick login refuses.)
 */
@RunWith(StandInTestRunner.class)
public class TurnTableHelpTest {

    @Test
    public void closingTheWheelsHelpGivesItsWebViewBackToThePool() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        AudienceLiveActivity screen = RoomVisit.enter(state.startLive(state.addUser("Rin", 0), "Wheel help")).get();
        AppDriver.signIn(StandInTestRunner.SERVER, "Ren");
        AppDriver.tap(screen.ivTurnTable);
        WebView help = openHelp(screen);

        // Back closes the help and reopens the wheel.
        AppDriver.tap(((View) help.getParent().getParent()).findViewById(R.id.ivBack));
        assertSame(help, openHelp(screen));
    }

    /** Opens the help from the shown wheel's more menu; returns its web view once it has come in. */
    private static WebView openHelp(AudienceLiveActivity screen) throws InterruptedException {
        await("wheel shown", () -> screen.turnTableDialog != null && screen.turnTableDialog.isShowing()
                && !screen.turnTableDialog.animating);
        AppDriver.tap(screen.turnTableDialog.findViewById(R.id.ivRightMore));
        View question = null;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            question = question != null ? question : window.findViewById(R.id.tvQuestion);
        }
        AppDriver.tap(question);
        ViewGroup[] web = new ViewGroup[1];
        await("help shown", () -> (web[0] = screen.findViewById(R.id.webViewContainer)) != null
                && web[0].getChildCount() == 1 && !((TurnTableQuestionDialog) web[0].getParent().getParent()).animating);
        return (WebView) web[0].getChildAt(0);
    }
}
