/*
 * Builds a Robolectric runner whose per-test class-loader setup leaves the shopserver package out
 * of instrumentation, so those classes come from the JVM's loader and ShopServer.class, its static
 * state and its monitor are one object for every sandbox and for the test code.
 */
package mall.lbbe.com;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that leaves the shop backend stand-in (package shopserver) to the JVM's own
 * class loader, so every sandbox talks to one server and sees its state.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration so Robolectric's usual instrumentation rules stay
        // in force, and adds only the package exclusion.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("shopserver")
                .build();
    }
}
