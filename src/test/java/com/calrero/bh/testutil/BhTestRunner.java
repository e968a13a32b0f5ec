package com.calrero.bh.testutil;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the backend stand-in: the server runs outside the sandbox (one per JVM, on a
 * free port) and "bh.api" points the app at it before any app class loads.
 */
public class BhTestRunner extends RobolectricTestRunner {
    public BhTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Started here so "bh.api" is set before any sandbox loads an app class.
        Server.get();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The parent class loader loads these, so every sandbox sees the same static server and
        // not its own copy.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend.")
                .doNotAcquireClass(Server.class.getName())
                .build();
    }
}
