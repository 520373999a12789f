package net.fenberen.android.dokidoki.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.main.home.latest.LatestFragment;
import net.fenberen.android.dokidoki.page.main.home.rank.NewRankActivity;
import net.fenberen.android.dokidoki.page.main.nearby.NearbyFragment;
import net.fenberen.android.dokidoki.page.main.tabs.ChannelTabsFragment;
import net.fenberen.android.dokidoki.page.main.tabs.feed.ChannelFeedFragment;
import net.fenberen.android.dokidoki.page.main.tabs.search.SearchFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Browse home from the main screen's channel tab: a card of the Hot list (the server's live rooms)
 * opens that room; pulling the list down lists rooms gone live since; scrolling to its end loads its next page; the tab's rank button opens the server's charts; a card's tag opens the nearby
 * list, asked for at the host's location; the Latest tab lists the live rooms.
 */
@RunWith(StandInTestRunner.class)
public class BrowseHomeTest {

    /** The main screen, once the Hot list shows a card of the anchor. */
    public static MainActivity mainShowing(String anchor) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.await("Hot list shows " + anchor, () -> {
            ChannelFeedFragment hot = AppDriver.find(main.getSupportFragmentManager(), ChannelFeedFragment.class);
            return hot != null && hot.getView() != null && AppDriver.shownText(hot.getView()).contains(anchor);
        });
        return main;
    }

    /** The view with the id inside the card (a list row) that shows the text. */
    public static View inCard(MainActivity main, int id, String text) {
        View list = AppDriver.find(main.getSupportFragmentManager(), ChannelFeedFragment.class).getView();
        return find(list, id, text);
    }

    private static View find(View view, int id, String text) {
        if (view.getParent() instanceof androidx.recyclerview.widget.RecyclerView
                && AppDriver.shownText(view).contains(text)) {
            return view.findViewById(id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void hotCardOpensItsRoom() {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room room = state.startLive(state.addUser("Carol", 0), "Evening talk");
        MainActivity main = mainShowing("Carol");

        AppDriver.tap(inCard(main, R.id.cl_layout, "Carol"));

        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("no room opened", next);
        assertEquals(AudienceLiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(room.roomId, next.getStringExtra("room_id"));
        assertEquals(room.roomId, LiveManager.getInstance().getCurrentShow().roomId);
    }

    @Test
    public void pullingTheHotListDownListsRoomsGoneLiveSince() {
        ServerState state = StandInTestRunner.SERVER.state();
        state.startLive(state.addUser("Kate", 0), "Kate live");
        MainActivity main = mainShowing("Kate");
        state.startLive(state.addUser("Liam", 0), "Liam live");

        View list = AppDriver.find(main.getSupportFragmentManager(), ChannelFeedFragment.class).getView()
                .findViewById(R.id.recyclerView);
        AppDriver.drag(list, 0, 200);
        AppDriver.await("Hot list shows Liam", () -> AppDriver.shownText(list).contains("Liam"));
    }

    @Test
    public void scrollingToTheEndOfTheHotListLoadsItsNextPage() {
        ServerState state = StandInTestRunner.SERVER.state();
        // The server pages the Hot list by 20, newest first: Ann's room, the oldest, is on page 2.
        List<ServerState.User> anchors = new ArrayList<>();
        List<ServerState.Room> rooms = new ArrayList<>();
        for (int i = 0; i <= 20; i++) {
            anchors.add(state.addUser(i == 0 ? "Ann" : "Host" + i, 0));
            rooms.add(state.startLive(anchors.get(i), "live " + i));
        }
        MainActivity main = mainShowing("Host20");

        View list = AppDriver.find(main.getSupportFragmentManager(), ChannelFeedFragment.class).getView()
                .findViewById(R.id.recyclerView);
        AppDriver.await("Hot list shows Ann", () -> {
            AppDriver.drag(list, 0, -400);
            return AppDriver.shownText(list).contains("Ann");
        });
        for (int i = 0; i < rooms.size(); i++) {
            state.endLive(anchors.get(i), rooms.get(i).roomId);
        }
    }

    @Test
    public void rankButtonOpensTheServersChart() {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.User dave = state.addUser("Dave", 0);
        ServerState.User erin = state.addUser("Erin", 0);
        dave.receivedCredits = 500;
        erin.receivedCredits = 900;
        state.addUser("Finn", 0).receivedCredits = 300;
        state.addUser("Gus", 0).receivedCredits = 200;
        // A charted user who is live shows the chart's live mark (an animation).
        state.startLive(erin, "Erin live");
        MainActivity main = mainShowing("Erin");

        ChannelTabsFragment tabs = AppDriver.find(main.getSupportFragmentManager(), ChannelTabsFragment.class);
        AppDriver.tap(tabs.getView().findViewById(R.id.channels_more));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewRankActivity.class.getName(), next.getComponent().getClassName());
        NewRankActivity rank = Robolectric.buildActivity(NewRankActivity.class, next).setup().get();

        // The app opens the chart at tab 1, the stand-in's "anchor" chart: by credits received.
        View screen = rank.getWindow().getDecorView();
        AppDriver.await("chart shown", () -> AppDriver.shownText(screen).contains("Dave")
                && AppDriver.shownText(screen).contains("Erin"));
        String shown = AppDriver.shownText(screen);
        assertTrue(shown, shown.indexOf("Erin") < shown.indexOf("Dave"));
        LottieAnimationView erinLive = screen.findViewById(R.id.top1_view).findViewById(R.id.iv_live);
        AppDriver.await("Erin's live mark", () -> erinLive.getComposition() != null && erinLive.getHeight() > 0);
        // Below the top three (scrolled to), each row shows the figure it ranks by.
        ((androidx.recyclerview.widget.RecyclerView) screen.findViewById(R.id.rv_rank)).smoothScrollToPosition(1);
        AppDriver.await("Gus's row", () -> find(screen, R.id.description_text, "Gus") != null);
        TextView gusFigure = (TextView) find(screen, R.id.description_text, "Gus");
        AppDriver.assertInWindow(gusFigure);
        assertEquals("200", gusFigure.getText().toString());
    }

    @Test
    public void latestTabListsTheLiveRooms() {
        ServerState state = StandInTestRunner.SERVER.state();
        state.startLive(state.addUser("Jack", 0), "Jack live");
        MainActivity main = mainShowing("Jack");

        AppDriver.tap(main.findViewById(R.id.tab_latest));
        AppDriver.await("Latest list shows Jack", () -> {
            LatestFragment latest = AppDriver.find(main.getSupportFragmentManager(), LatestFragment.class);
            return latest.getView() != null && !latest.isHidden() && AppDriver.shownText(latest.getView()).contains("Jack");
        });
    }

    @Test
    public void searchButtonLoadsTheServersSearchForSignedInUsersOnly() {
        ServerState state = StandInTestRunner.SERVER.state();
        state.startLive(state.addUser("Ivy", 0), "Ivy live");
        MainActivity main = mainShowing("Ivy");
        View searchButton = AppDriver.find(main.getSupportFragmentManager(), ChannelTabsFragment.class)
                .getView().findViewById(R.id.channels_rank);

        // A guest is asked to log in instead.
        AppDriver.tap(searchButton);
        AppDriver.await("guest tap handled", () -> true);
        assertNull(AppDriver.find(main.getSupportFragmentManager(), SearchFragment.class));

        AppDriver.signIn(StandInTestRunner.SERVER, "Henry");
        AppDriver.tap(searchButton);
        AppDriver.await("search page", () -> AppDriver.find(main.getSupportFragmentManager(), SearchFragment.class) != null
                && AppDriver.find(main.getSupportFragmentManager(), SearchFragment.class).getView() != null);
        View page = AppDriver.find(main.getSupportFragmentManager(), SearchFragment.class).getView();
        EditText input = page.findViewById(R.id.et_search_input);
        input.setText("Iv");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The results are the server's search page for the term (Robolectric's WebView only records it).
        HttpUrl loaded = HttpUrl.parse(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(HttpUrl.parse(StandInTestRunner.SERVER.url()).port(), loaded.port());
        assertEquals("/webdoki/mobile/search/", loaded.encodedPath());
        assertEquals("Iv", loaded.queryParameter("search_term"));
    }

    @Test
    public void cardTagOpensNearbyShowsAtTheHostsLocation() {
        ServerState state = StandInTestRunner.SERVER.state();
        state.startLive(state.addUser("Frank", 0), "Frank live");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager host = shadowOf(locations);
        host.setLocationEnabled(true);
        host.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(35.5);
        here.setLongitude(139.25);
        here.setTime(System.currentTimeMillis());
        MainActivity main = mainShowing("Frank");

        AppDriver.tap(inCard(main, R.id.tv_tag, "Frank"));
        AppDriver.await("nearby page", () -> AppDriver.find(main.getSupportFragmentManager(), NearbyFragment.class) != null);
        NearbyFragment nearby = AppDriver.find(main.getSupportFragmentManager(), NearbyFragment.class);
        // The page asks the main screen for a fix; the host's location answers once asked.
        AppDriver.await("nearby list", () -> {
            if (!host.getLocationUpdateListeners().isEmpty()) {
                host.simulateLocation(here);
            }
            return nearby.getView() != null && AppDriver.shownText(nearby.getView()).contains("Frank");
        });
        String asked;
        synchronized (state) {
            asked = state.nearbyQueries.get(state.nearbyQueries.size() - 1);
        }
        assertTrue(asked, asked.endsWith(" 35.5 139.25"));
    }
}
