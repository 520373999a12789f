package net.fenberen.android.dokidoki.dialog.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Share: the share sheet's "copy link" row asks the server for the share text of a profile and
 * puts it on the clipboard.
 */
@RunWith(StandInTestRunner.class)
public class ShareDialog2Test {

    @Test
    public void copyLinkPutsTheServersShareTextOnTheClipboard() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        AppDriver.signIn(server, "Erin");
        ServerState.User carol = server.state().addUser("Carol", 0);

        // The info names Carol's uid. Both the copied text and the server's share record must end
        // with it.
        ShareHelper.ShareInfo info = new ShareHelper.ShareInfo(ShareHelper.ShareSource.PROFILE, ShareHelper.SharePlatform.TWITTER);
        info.uid = carol.uid;
        ShareDialog2 dialog = new ShareDialog2(activity, info);
        dialog.show();
        AppDriver.await("share rows", () -> dialog.isShowing());

        RecyclerView rows = findRecycler(dialog.getWindow().getDecorView());
        // Row 5 is copy link. It gets a view holder only once it is laid out, so the list scrolls
        // there and waits.
        rows.scrollToPosition(5);
        AppDriver.await("copy link row", () -> rows.findViewHolderForAdapterPosition(5) != null);
        AppDriver.tap(rows.findViewHolderForAdapterPosition(5).itemView);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        AppDriver.await("clipboard", clipboard::hasPrimaryClip);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text starts with Carol's name and a space, and ends with her profile path.
        assertTrue(copied, copied.startsWith("Carol ") && copied.endsWith("/s/profile/" + carol.uid));
        // The first share the server records must end with this suffix and Carol's uid.
        assertTrue(server.state().shares.get(0), server.state().shares.get(0).endsWith(" 16 copy profile/" + carol.uid));
        // The sheet closes after the copy.
        assertEquals(false, dialog.isShowing());
    }

    /**
     * Depth-first search that returns the first RecyclerView under the view, the view itself
     * included. Returns null if there is none.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
