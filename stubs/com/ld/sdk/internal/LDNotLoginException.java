/*
 * Stand-in for the LD emulator SDK (the channel's sign-in and billing service), not the real SDK:
 * only the types and members that LeidianPlatform calls.
 */
package com.ld.sdk.internal;

public class LDNotLoginException extends LDException {
    public LDNotLoginException() {
        super(NOT_LOGIN, "not login");
    }
}
