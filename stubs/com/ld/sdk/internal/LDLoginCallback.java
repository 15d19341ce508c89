/*
 * Stand-in for the LD emulator SDK (the channel's sign-in and billing service), not the real SDK:
 * only the types and members that LeidianPlatform calls.
 */
package com.ld.sdk.internal;

public interface LDLoginCallback {
    void onSuccess(String uid, String token);

    void onError(String message);

    void onLogout();
}
