/*
 * Stand-in for the LD emulator SDK (the channel's sign-in and billing service), not the real SDK:
 * only the types and members that LeidianPlatform calls.
 */
package com.ld.sdk.internal;

public interface LDExitCallback {
    /** true when the player confirmed the exit. */
    void done(boolean exit);
}
