package net.fenberen.android.dokidoki.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.page.main.tabs.ChannelTabsFragment;
import net.fenberen.android.dokidoki.page.splash.SplashActivity;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Server prompts: the prompt the server has (style 0) is shown as an alert with its title, text
 * and button; once its button was pressed, the same prompt (not repeating) is not shown again.
 */
@RunWith(StandInTestRunner.class)
public class PromptManagerTest {

    @Test
    public void serverPromptIsShownUntilAnswered() {
        ServerState state = StandInTestRunner.SERVER.state();
        Map<String, Object> button = new LinkedHashMap<>();
        button.put("name", "Later");
        button.put("type", 0);
        Map<String, Object> prompt = new LinkedHashMap<>();
        prompt.put("id", "p7");
        prompt.put("style", "0");
        prompt.put("title", "New gifts");
        prompt.put("content", "Three new gifts today");
        prompt.put("buttons", Collections.singletonList(button));
        synchronized (state) {
            state.prompts.add(prompt);
        }
        AppDriver.openCommonActivity();
        String url = HttpURLCreator.createUrlWithGlobalParams("/api/opt/prompt/");

        PromptManager.getInstance().fetchPrompt(url);
        AppDriver.await("prompt alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shown = org.robolectric.Shadows.shadowOf(alert);
        assertEquals("New gifts", String.valueOf(shown.getTitle()));
        assertEquals("Three new gifts today", String.valueOf(shown.getMessage()));

        AppDriver.tap(alert.getButton(DialogInterface.BUTTON_NEGATIVE));
        AppDriver.await("alert closed", () -> !alert.isShowing());

        int before = StandInTestRunner.SERVER.requestCount();
        PromptManager.getInstance().fetchPrompt(url);
        AppDriver.await("prompt asked again", () -> StandInTestRunner.SERVER.requestCount() > before);
        long replyHandled = System.currentTimeMillis() + 1500L;
        AppDriver.await("reply handled", () -> System.currentTimeMillis() > replyHandled);
        assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(alert.isShowing());
    }

    @Test
    public void singleImagePromptWithoutItsImageShowsOnTheChannelsSwitch() throws InterruptedException {
        ServerState state = StandInTestRunner.SERVER.state();
        Map<String, Object> situation = new LinkedHashMap<>();
        situation.put("scene", "followslist");
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("image_list", Collections.singletonList(null));
        content.put("btn_text", "Join");
        Map<String, Object> prompt = new LinkedHashMap<>();
        prompt.put("id", 8);
        prompt.put("type", 0);
        prompt.put("situation", situation);
        prompt.put("content", content);
        synchronized (state) {
            state.runtimePrompts.add(prompt);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, RoomVisit.nextStarted(splash)).setup();
        ChannelTabsFragment[] tabs = new ChannelTabsFragment[1];
        AppDriver.await("channel tabs", () -> (tabs[0] = AppDriver.find(main.get().getSupportFragmentManager(),
                ChannelTabsFragment.class)) != null && AppDriver.shownText(tabs[0].getView()).contains("Hot"));

        // The channel bar's first tab, Follow.
        ViewGroup strip = tabs[0].getView().findViewById(R.id.channels_tabs_strip);
        AppDriver.tap(((ViewGroup) strip.getChildAt(0)).getChildAt(0));
        AppDriver.await("prompt shown", () -> ShadowDialog.getLatestDialog() instanceof PromptDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The window takes focus as a device gives it (Robolectric gives none); the content is bound then.
        ShadowDialog.getLatestDialog().onWindowFocusChanged(true);
        assertEquals("Join", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_action)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        main.pause().stop().destroy();
        synchronized (state) {
            state.runtimePrompts.clear();
        }
    }
}
