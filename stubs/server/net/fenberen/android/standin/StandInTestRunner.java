// Part of the stand-in for the app's server: a Robolectric runner that starts StandInServer and points
// the app at it (system property dokidoki.server) before Robolectric creates the manifest's
// Application, whose start already sends requests. Tests that start the app run with it.
package net.fenberen.android.standin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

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

    /**
     * The server's classes (and this runner) stay with the JVM's class loader, not Robolectric's
     * sandbox, so a test reading SERVER gets this one server, not a second copy started by the
     * sandbox's own static initializer. (The sandbox matches these names as prefixes, so the
     * nested classes are included.)
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage(StandInTestRunner.class.getName())
                .doNotAcquirePackage(StandInServer.class.getName())
                .doNotAcquirePackage(ServerState.class.getName())
                .doNotAcquirePackage(SocketHub.class.getName())
                .build();
    }
}
