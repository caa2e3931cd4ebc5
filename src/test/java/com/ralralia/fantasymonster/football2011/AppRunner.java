/*
 * Runs each test under Robolectric, with org.apache.http left to the ordinary class loader so the
 * app uses HttpClient's classes and not android-all's older copies.
 */
package com.ralralia.fantasymonster.football2011;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the app under Robolectric with HttpClient's own classes: android-all holds older copies of
 * a few org.apache.http classes, which the sandbox would otherwise load in their place.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // doNotAcquirePackage keeps the sandbox class loader from loading org.apache.http classes
        // itself.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http").build();
    }
}
