package net.fenberen.android.lib_core.base;

import static org.junit.Assert.assertTrue;

import net.fenberen.android.lib_core.Framework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The core library's application on its own (the app's App decides by its debug settings): a
 * release build talks to the online environment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseApplicationTest {

    @Test
    public void aReleaseBuildUsesTheOnlineEnvironment() {
        Framework.init((BaseApplication) RuntimeEnvironment.getApplication(), false);
        assertTrue(Framework.isUsingOnlineEnvironment());
    }
}
