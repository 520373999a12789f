package net.fenberen.android.dokidoki.page.child.block;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Block list: the signed-in user opens the block list (as Settings does), sees the users blocked
 * on the server, and a row's cancel button unblocks that one on the server and drops its row.
 */
@RunWith(StandInTestRunner.class)
public class BlockFragmentTest {

    @Test
    public void blockListShowsBlockedUsersAndUnblocks() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        ServerState.User bob = server.state().addUser("Bob", 0);
        server.state().block(me, bob);
        server.state().block(me, server.state().addUser("Carol", 0));

        activity.startFromRoot(BlockFragment.newInstance(AccountManager.getInstance().getCurrentUser()));
        // The fragment is looked up only after it has been found, since it may not be added yet
        // right after startFromRoot.
        AppDriver.await("block list", () -> AppDriver.find(activity.getSupportFragmentManager(), BlockFragment.class) != null);
        BlockFragment page = AppDriver.find(activity.getSupportFragmentManager(), BlockFragment.class);
        AppDriver.await("Bob and Carol listed", () -> page.getView() != null
                && AppDriver.shownText(page.getView()).contains("Bob") && AppDriver.shownText(page.getView()).contains("Carol"));

        RecyclerView list = page.getView().findViewById(R.id.rv_block);
        // Row 0 is tapped without checking its name. The waits below pass only if it is Bob's, so
        // the list is expected in the server's block order.
        AppDriver.tap(list.getChildAt(0).findViewById(R.id.tv_block_cancel));
        // Three separate waits: the server's block set, the adapter count (2 -> 1) and the shown
        // text each change at their own time.
        AppDriver.await("unblock sent", () -> !me.blocked.contains(bob.uid));
        AppDriver.await("row dropped", () -> list.getAdapter().getItemCount() == 1);
        AppDriver.await("Bob gone", () -> !AppDriver.shownText(page.getView()).contains("Bob"));
        // Carol staying shows that only the tapped user was unblocked.
        assertTrue(AppDriver.shownText(page.getView()).contains("Carol"));
    }
}
