// Stand-in for the Facebook Audience Network's error-report builder: a message with its cause.
package com.facebook.ads.internal.util;

public final class ErrorReport {

    public static String build(Throwable cause, String message) {
        return message + ": " + cause;
    }
}
