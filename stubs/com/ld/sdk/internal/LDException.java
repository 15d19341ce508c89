/*
 * Stand-in for the LD emulator SDK (the channel's sign-in and billing service), not the real SDK:
 * only the types and members that LeidianPlatform calls.
 */
package com.ld.sdk.internal;

public class LDException extends Exception {
    public static final int NOT_INIT = 1001;
    public static final int INIT_FAILED = 1002;
    public static final int BAD_ARGUMENT = 1003;
    public static final int NOT_LOGIN = 1004;

    private final int errorCode;

    public LDException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
