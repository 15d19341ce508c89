/*
 * Stand-in for the LD emulator SDK (the channel's sign-in and billing service), not the real SDK:
 * only the types and members that LeidianPlatform calls.
 */
package com.ld.sdk.internal;

public interface LDPayCallback {
    void onSuccess(String paySuccUuid, String cpOrderId);

    void onError(LDException e);

    void onCancel();
}
