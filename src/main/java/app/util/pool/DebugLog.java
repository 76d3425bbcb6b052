/*
 * Static tracing methods with format-and-argument signatures. Callers still evaluate the arguments
 * they pass, but nothing is recorded or flushed.
 */
package app.util.pool;

/**
 * Tracing hooks that are disabled in this build; every call is a no-op.
 */
public final class DebugLog {

    private static final boolean DEBUG = false;
    private static final int MAX_TAG_LENGTH = 127;

    private DebugLog() {
    }

    private static String truncateTag(String tag) {
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH - 1) : tag;
    }

    public static void logMessage(String message) {
    }

    public static void logWithArg(String format, Object arg) {
    }

    public static void logWithTwoArgs(String format, Object arg1, Object arg2) {
    }

    public static void logWithThreeArgs(String format, Object arg1, Object arg2, Object arg3) {
    }

    public static void flush() {

    }
}
