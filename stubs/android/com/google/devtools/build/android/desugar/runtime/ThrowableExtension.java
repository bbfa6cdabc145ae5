/*
 * Stand-in for desugar's runtime helper: prints the stack trace the plain Java way.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
