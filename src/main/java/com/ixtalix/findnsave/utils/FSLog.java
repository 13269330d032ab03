/*
 * Static helpers that forward tagged messages by level, formatting printf-style only when
 * arguments are given; the throwable overloads print the stack trace locally for info and warning,
 * and for errors also report the exception itself. Nothing here keeps state, so calls can come
 * from any class in any order.
 */
package com.ixtalix.findnsave.utils;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * A logging utility customized to work w/ the {@link com.crashlytics.android.Crashlytics}
 * system. Debug and verbose messages are dropped, info and error messages are sent to
 * crashlytics and warnings are pushed to Android's logger.
 *
 */

public final class FSLog {

    /**
     * Private so the class is only used through its static methods.
     */
    private FSLog() {
    }


    /**
     * Empty body: callers still build their arguments, but nothing is logged.
     */
    public static void d(String tag, String msg, Object... args) {
    }

    public static void d(String tag, Throwable tr, String msg, Object... args) {
    }

    public static void v(String tag, String msg, Object... args) {
    }

    public static void v(String tag, Throwable tr, String msg, Object... args) {
    }

    public static void i(String tag, String msg, Object... args) {
        String formattedMsg = msg;
        // Formats only when arguments exist, so a message such as "50% off" with no arguments
        // passes unchanged instead of being parsed as a format.
        if (args.length > 0) {
            formattedMsg = String.format(msg, args);
        }

        Crashlytics.log(android.util.Log.INFO, tag, formattedMsg);
    }

    public static void i(String tag, Throwable tr, String msg, Object... args) {
        i(tag, msg, args);
        // The stack trace goes to standard error, not to Crashlytics.
        tr.printStackTrace();
    }

    public static void w(String tag, String msg, Object... args) {
        String formattedMsg = msg;
        if (args.length > 0) {
            formattedMsg = String.format(msg, args);
        }

        // Warnings go only to the Android log, not to Crashlytics.
        Log.w(tag, formattedMsg);
    }

    public static void w(String tag, Throwable tr, String msg, Object... args) {
        w(tag, msg, args);
        tr.printStackTrace();
    }

    public static void e(String tag, String msg, Object... args) {
        String formattedMsg = msg;
        if (args.length > 0) {
            formattedMsg = String.format(msg, args);
        }

        // Prefixes "ERROR: " so errors stand out in the Crashlytics log.
        Crashlytics.log(android.util.Log.ERROR, tag, "ERROR: " + formattedMsg);
    }

    public static void e(String tag, Throwable tr, String msg, Object... args) {
        String formattedMsg = msg;
        if (args.length > 0) {
            formattedMsg = String.format(msg, args);
        }

        Crashlytics.log(android.util.Log.ERROR, tag, "ERROR: " + formattedMsg);
        // Besides the log line, the throwable itself is recorded as a non-fatal exception.
        Crashlytics.logException(tr);
    }

    public static void e(String tag, Throwable tr) {
        // The exception message serves as the format with no arguments, so it is logged as is
        // without formatting.
        e(tag, tr, tr.getMessage());
    }
}
