// Part of the stand-in for the app's server: a Robolectric runner that starts StandInServer and points
// the app at it (system property dokidoki.server) before Robolectric creates the manifest's
// Application, whose start already sends requests. Tests that start the app run with it.
package net.fenberen.android.standin;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

public class StandInTestRunner extends RobolectricTestRunner {

    /** The one server of this test JVM. */
    public static final StandInServer SERVER;

    static {
        try {
            SERVER = new StandInServer().start();
            System.setProperty("dokidoki.server", SERVER.url());
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public StandInTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
