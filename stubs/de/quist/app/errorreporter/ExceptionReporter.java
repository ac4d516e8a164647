// Stand-in for the error reporter library (de.quist.app.errorreporter): registering does nothing;
// uncaught exceptions keep their default handling.
package de.quist.app.errorreporter;

import android.content.Context;

public final class ExceptionReporter {

    private ExceptionReporter() {
    }

    public static ExceptionReporter register(Context context) {
        return new ExceptionReporter();
    }
}
