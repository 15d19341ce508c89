/*
 * Stand-in for the LD emulator SDK (the channel's sign-in and billing service), not the real SDK:
 * only the types and members that LeidianPlatform calls.
 */
package com.ld.sdk.core;

import com.ld.sdk.LDSdkManager;

public class LDUser {
    /** Forgets the logged-in account; show would ask the real SDK for its logout notice. */
    public static void logout(boolean show) {
        LDSdkManager.getInstance().forgetAccount();
    }
}
