// Stand-in for the Facebook Audience Network's error-report builder: a message with its cause.
package com.facebook.a.a.g;

public final class b {

    public static String a(Throwable cause, String message) {
        return message + ": " + cause;
    }
}
