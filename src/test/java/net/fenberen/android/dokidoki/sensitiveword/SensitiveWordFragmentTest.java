package net.fenberen.android.dokidoki.sensitiveword;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Settings, sensitive words: the settings page opens the user's chat word filter, which lists
 * the words the server holds; a blank word is refused before any request, a new word is stored
 * on the server and listed first.
 */
@RunWith(StandInTestRunner.class)
public class SensitiveWordFragmentTest {

    @Test
    public void wordAddedFromSettingsIsStoredOnServer() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        // Wrapped in an ArrayList because a list from Arrays.asList is fixed-size and cannot grow.
        server.state().blockWords.put(me.uid, new ArrayList<>(Arrays.asList("spam")));

        activity.startFromRoot(SettingsFragment.newInstance());
        AppDriver.await("settings", () -> AppDriver.find(activity.getSupportFragmentManager(), SettingsFragment.class) != null);
        AppDriver.tap(AppDriver.find(activity.getSupportFragmentManager(), SettingsFragment.class).getView()
                .findViewById(R.id.bar_setting_sensitive_word));
        AppDriver.await("word list", () -> {
            SensitiveWordFragment page = AppDriver.find(activity.getSupportFragmentManager(), SensitiveWordFragment.class);
            RecyclerView list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.rvSensitiveWord);
            // Exactly one row, for the server's only word.
            return list != null && list.getChildCount() == 1;
        });
        View page = AppDriver.find(activity.getSupportFragmentManager(), SensitiveWordFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.rvSensitiveWord);
        assertEquals("spam", ((TextView) list.getChildAt(0).findViewById(R.id.tvSensitiveWord)).getText().toString());

        // A blank word: refused by the page, nothing sent.
        ((EditText) page.findViewById(R.id.etInput)).setText("   ");
        AppDriver.tap(page.findViewById(R.id.tvAdd));
        AppDriver.await("idle", () -> true);
        // Still only "spam": the whitespace-only word never reached the server.
        assertEquals(Arrays.asList("spam"), server.state().blockWords.get(me.uid));

        ((EditText) page.findViewById(R.id.etInput)).setText("scam");
        AppDriver.tap(page.findViewById(R.id.tvAdd));
        AppDriver.await("two words listed", () -> list.getChildCount() == 2);
        // The new word comes first on the server, just as it does on the page.
        assertEquals(Arrays.asList("scam", "spam"), server.state().blockWords.get(me.uid));
        assertEquals("scam", ((TextView) list.getChildAt(0).findViewById(R.id.tvSensitiveWord)).getText().toString());
        // A successful add clears the input.
        assertEquals("", ((EditText) page.findViewById(R.id.etInput)).getText().toString());
    }
}
