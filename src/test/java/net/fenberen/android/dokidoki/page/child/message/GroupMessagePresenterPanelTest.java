package net.fenberen.android.dokidoki.page.child.message;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The group chat's emoji button (GroupChatFragment -> togglePanel) opens the bottom list, closing
 * the keyboard first, and a second press closes it again.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMessagePresenterPanelTest {

    private final List<String> calls = new ArrayList<>();
    private boolean listVisible;

    /**
     * A proxy MessageView. It records every call except isListVisible and keeps listVisible in
     * step with showList and hideList, so the presenter sees its own effect. Every other method
     * returns null.
     */
    private MessageView fakeView() {
        return (MessageView) Proxy.newProxyInstance(MessageView.class.getClassLoader(),
                new Class<?>[]{MessageView.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    // Not recorded, so the expected lists hold only the presenter's actions.
                    if (name.equals("isListVisible")) {
                        return listVisible;
                    }
                    calls.add(name);
                    if (name.equals("showList")) {
                        listVisible = true;
                    } else if (name.equals("hideList")) {
                        listVisible = false;
                    }
                    return null;
                });
    }

    @Test
    public void emojiButtonTogglesTheBottomList() {
        GroupMessagePresenter presenter = new GroupMessagePresenter();
        presenter.attach(fakeView(), RuntimeEnvironment.getApplication());

        // The list starts hidden, so the keyboard must be hidden before the list is shown.
        presenter.togglePanel();
        assertEquals(Arrays.asList("hideKeyboard", "showList"), calls);

        calls.clear();
        // The list is now visible, so the second press only hides it and leaves the keyboard
        // alone.
        presenter.togglePanel();
        assertEquals(Arrays.asList("hideList"), calls);
    }
}
