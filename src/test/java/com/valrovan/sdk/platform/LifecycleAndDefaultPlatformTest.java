/*
 * Checks that the platform factory gives fresh objects, that lifecycle calls reach the LD SDK and
 * that destroy uninitialises it, and how the default platform logs in, logs out, exits and refuses
 * payment. Each case starts from the base class's setup. That setup gives a new Activity, a
 * created platform, a running login server and one recorded list of game callbacks. The
 * default-platform cases build their own platform with createDefaultPlatform and set the device id
 * through Robolectric's Android settings before login.
 */
package com.valrovan.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.valrovan.official.logic.ReportRetryManager;
import com.valrovan.sdk.common.ThridPartyPlatform;

import fusionlogin.FusionLoginServer;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The platform factory, the lifecycle, and the default platform. */
public class LifecycleAndDefaultPlatformTest extends PlatformTestBase {

    @Test
    public void factoryGivesANewPlatformOnEachCall() {
        // Each factory method must return its expected class, and a second call must return a
        // different object, so no instance is shared between calls.
        ThridPartyPlatform first = PlatformCreater.createPlatform();
        assertTrue(first instanceof LeidianPlatform);
        assertNotSame(first, PlatformCreater.createPlatform());
        ThridPartyPlatform fallback = PlatformCreater.createDefaultPlatform();
        assertTrue(fallback instanceof HwValroVanPlatform);
        assertNotSame(fallback, PlatformCreater.createDefaultPlatform());
    }

    @Test
    public void resumeAndPauseReachLdAndDestroyUninitialisesIt() {
        init();
        platform.onResume(activity);
        platform.onPause(activity);
        // The LD SDK logs these messages without a ": not init" suffix only when it is
        // initialised, so this exact list shows that init reached the SDK before resume and pause.
        assertEquals(Arrays.asList("onResume", "onPause"), logs("LDSdk"));

        // The instance is captured before destroy; the test requires getInstance to return a
        // different object afterwards.
        ReportRetryManager retries = ReportRetryManager.getInstance();
        platform.onDestroy(activity);
        assertNotSame(retries, ReportRetryManager.getInstance());
        // After onDestroy the LD SDK is uninitialised, so its login view answers "not init" at
        // once, which the game must hear as -202 with that text appended.
        platform.login(activity);
        assertEquals("loginFailure:-202:third login failed:not init", game.get(game.size() - 1));
    }

    @Test
    public void defaultPlatformLogsInWithTheAndroidIdAndHasNoPayment() {
        ThridPartyPlatform fallback = PlatformCreater.createDefaultPlatform();
        fallback.init(activity, settings("app"), initListener);
        // The test expects two logins with the same Android ID to give the same user id, beginning
        // with "fu".
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        fallback.login(activity);
        // Index 0 holds the init callback and index 1 the first login; login answers
        // asynchronously, so await runs the main looper until it arrives.
        await(() -> game.size() == 2);
        // Entries read "login:<userId>:<token>", so "login:fu12:abc" splits into "fu12" at index
        // 1.
        String userId = game.get(1).split(":")[1];
        fallback.login(activity);
        await(() -> game.size() == 3);
        assertEquals(userId, game.get(2).split(":")[1]);
        assertTrue(userId.startsWith("fu"));

        // subList(3, 6) skips the init and the two login entries, leaving the logout, exit and
        // payment answers in their order.
        fallback.logout(activity);
        fallback.exit(activity, exitListener);
        fallback.parseOrderAndPay(activity, RoleAndPayTest.order("600"), chargeListener);
        assertEquals(Arrays.asList("logout", "exit", "payFailure:-1:no payment on the default platform"),
                game.subList(3, 6));
    }

    @Test
    public void defaultPlatformWithoutAnAndroidIdGetsTheServersError() {
        ThridPartyPlatform fallback = PlatformCreater.createDefaultPlatform();
        // Here no init is called and the Android ID is cleared; the test expects the server's
        // CODE_NO_UID error to be passed on unchanged as the only callback.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        fallback.login(activity);
        await(() -> !game.isEmpty());
        assertEquals(Collections.singletonList("loginFailure:" + FusionLoginServer.CODE_NO_UID + ":uid is required"), game);
    }
}
