/*
 * Stand-in for the LD emulator SDK (the channel's sign-in and billing service), not the real SDK:
 * only the types and members that LeidianPlatform calls.
 */
package com.ld.sdk.internal;

public interface LDCallback<T> {
    /** e is null on success. */
    void done(T t, LDException e);
}
