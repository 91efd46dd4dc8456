/*
 * Accepts only file names ending in .stacktrace, in any directory; matching is case-sensitive.
 */
package com.brineria.punchmemo;

import java.io.File;
import java.io.FilenameFilter;

final class StacktraceFilenameFilter implements FilenameFilter {

    private CrashReporter reporter;

    StacktraceFilenameFilter(CrashReporter r) {
        reporter = r;
    }

    public final boolean accept(File dir, String name) {
        return name.endsWith(".stacktrace");
    }
}
