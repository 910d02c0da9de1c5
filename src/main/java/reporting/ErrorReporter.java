package reporting;

import android.util.Log;

/**
 * Records errors in the log. report and recordError do the same.
 */
public final class ErrorReporter {
    public static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public final void report(Throwable t) {
        Log.e("ErrorReporter", String.valueOf(t.getMessage()), t);
    }

    public final void recordError(Throwable t) {
        report(t);
    }
}
