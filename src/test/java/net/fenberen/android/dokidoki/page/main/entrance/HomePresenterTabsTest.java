package net.fenberen.android.dokidoki.page.main.entrance;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Browsing the main tabs: a tab tap shows that tab's page and hides the current one; tapping the
 * current tab again does nothing.
 */
public class HomePresenterTabsTest {

    @Test
    public void tabTapSwitchesPages() {
        final List<String> calls = new ArrayList<>();
        // A dynamic proxy stands in for the view and records only updateTab calls, as "new<-old".
        HomeView view = (HomeView) Proxy.newProxyInstance(HomeView.class.getClassLoader(),
                new Class<?>[]{HomeView.class}, (proxy, method, args) -> {
                    if ("updateTab".equals(method.getName())) {
                        calls.add(args[0] + "<-" + args[1]);
                    }
                    // Boolean methods get false, because a null unboxed to boolean would throw;
                    // every other method gets null.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        HomePresenter presenter = new HomePresenter();
        presenter.attach(view, null);

        presenter.onTabSelected(1);
        // Tab 1 is now the current tab, so this tap must add no call: four taps, three calls.
        presenter.onTabSelected(1);
        presenter.onTabSelected(2);
        presenter.onTabSelected(0);

        assertEquals(3, calls.size());
        assertEquals("1<-0", calls.get(0));
        assertEquals("2<-1", calls.get(1));
        assertEquals("0<-2", calls.get(2));
    }
}
