// Stand-in for the Facebook Audience Network ad error: a code (1001 is "no fill") and a message.
package com.facebook.ads;

public final class AdError {

    private final int errorCode;
    private final String errorMessage;

    public AdError(int code, String message) {
        this.errorCode = code;
        this.errorMessage = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
