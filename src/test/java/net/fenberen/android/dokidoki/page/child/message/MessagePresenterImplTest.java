package net.fenberen.android.dokidoki.page.child.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The private chat page (MessageFragment -> MessagePresenterImpl): the game button opens and
 * closes the game panel, back closes an open panel before it leaves the page, and taps on rows
 * that are not there do nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePresenterImplTest {

    /**
     * Every view call except isGameListShown, in order. Tests compare the whole list, so an extra
     * or reordered call fails them.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Panel state kept by the proxy, so isGameListShown answers with what the presenter's own show
     * and hide calls produced.
     */
    private boolean gameListShown;

    /**
     * Any method not handled below is recorded and returns null. Only void methods and
     * isGameListShown may be called on it, since a null returned for a primitive result throws.
     */
    private DialogUtils fakeView() {
        return (DialogUtils) Proxy.newProxyInstance(DialogUtils.class.getClassLoader(),
                new Class<?>[]{DialogUtils.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    // A query, not an action, so it is answered and left out of calls.
                    if (name.equals("isGameListShown")) {
                        return gameListShown;
                    }
                    calls.add(name);
                    if (name.equals("showGameList")) {
                        gameListShown = true;
                    } else if (name.equals("hideGameList")) {
                        gameListShown = false;
                    }
                    return null;
                });
    }

    @Test
    public void gameButtonTogglesPanelAndBackClosesItBeforeLeaving() {
        MessagePresenterImpl presenter = new MessagePresenterImpl();
        presenter.attach(fakeView(), RuntimeEnvironment.getApplication());

        // The keyboard must be hidden before the panel shows. The first back only closes the open
        // panel; the second, with nothing open, finishes.
        presenter.onGameButtonClick();
        assertEquals(Arrays.asList("hideKeyboard", "showGameList"), calls);

        calls.clear();
        presenter.onBackClick();
        assertEquals(Arrays.asList("hideGameList"), calls);

        calls.clear();
        presenter.onBackClick();
        assertEquals(Arrays.asList("finish"), calls);
    }

    @Test
    public void tapsOnMissingRowsDoNothing() {
        MessagePresenterImpl presenter = new MessagePresenterImpl();
        presenter.attach(fakeView(), RuntimeEnvironment.getApplication());

        // Index 0 of an empty conversation gives null. The out-of-range, negative and blank-text
        // calls below must neither throw nor reach the view.
        assertNull(presenter.getMessage(0));
        presenter.onAvatarClick(3);
        presenter.onRetryClick(-1);
        presenter.onDatiButtonClick(0);
        presenter.onGameButton2Click(0);
        presenter.sendText("   ");
        assertEquals(new ArrayList<String>(), calls);
    }
}
