/*
 * Drives the LD platform's init, login, logout and exit and checks what reaches the game's
 * listeners, the Facebook and AppsFlyer event logs and ValroVanContext's addresses. Login runs
 * through loginAs, which fills the LD SDK's dialog, and then through the login server started by
 * the base class. Failures are provoked in several ways: an empty account, the dialog's Log out
 * button, a blanked or redirected loginUrl, or a server already stopped. Every case except the
 * finishing-activity one calls init first, because the LD SDK refuses calls before init.
 */
package com.valrovan.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.valrovan.official.common.ValroVanContext;

import fusionlogin.FusionLoginServer;

import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.junit.Test;

/** Init, login, logout and exit reach the game. */
public class LoginFlowTest extends PlatformTestBase {

    @Test
    public void initThenLoginGivesTheGameTheFusionAccount() {
        init();
        // init is expected to answer before returning, with no looper run, so the list can be
        // checked at once.
        assertEquals(Collections.singletonList("init"), game);

        String first = loginAs("alice");
        // The first login must match "login:fu<word chars>:<token>". It must log a registration
        // and a login event under both tags. Passing the entry as the message shows it if the
        // match fails.
        assertTrue(first, first.matches("login:fu\\w+:[-\\w]+"));
        assertEquals(Arrays.asList("registration", "login"), logs("Facebook"));
        assertEquals(Arrays.asList("registration", "login"), logs("AppsFlyer"));
        // startGame blanked floatUrl, so a loopback address here can only have been set during
        // this login.
        assertTrue(ValroVanContext.floatUrl.startsWith("http://127.0.0.1:"));

        String userId = first.split(":")[1];
        // A second login as the same account must give the same user id and add only a login
        // event, with no second registration.
        String second = loginAs("alice");
        assertEquals(userId, second.split(":")[1]);
        assertEquals(Arrays.asList("registration", "login", "login"), logs("Facebook"));
        assertEquals(Arrays.asList("registration", "login", "login"), logs("AppsFlyer"));
    }

    @Test
    public void initFailsOnAFinishingActivityAndMissingSettingsDefault() {
        // A finishing activity makes the LD SDK's init answer INIT_FAILED (1002) with "activity is
        // finishing". With empty Properties, that failure must be the only callback.
        activity.finish();
        platform.init(activity, new Properties(), initListener);
        assertEquals(Collections.singletonList("initFailure:1002:init failed:activity is finishing"), game);
    }

    @Test
    public void loginFailuresAndTheLogoutButtonReachTheGame() {
        init();
        // The LD dialog trims the account, so " " becomes empty and the SDK answers onError; the
        // game hears -202 with the SDK's message appended.
        assertEquals("loginFailure:-202:third login failed:account is empty", loginAs(" "));

        platform.login(activity);
        // The neutral button is the dialog's "Log out", which forgets the LD account and must
        // reach the game as a logout.
        click(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("logout", game.get(game.size() - 1));

        // An empty login address must fail before any event is logged, so the Facebook log stays
        // empty after both failed logins.
        ValroVanContext.loginUrl = "";
        assertEquals("loginFailure:-201:fusion login address is empty", loginAs("bob"));
        assertTrue(logs("Facebook").isEmpty());
    }

    @Test
    public void fusionLoginFailsOnNetworkAndBadAnswers() throws Exception {
        init();
        loginAs("carol");
        // After a good login floatUrl points at the same server. Used as the login address, its
        // answer must be rejected with a "bad answer" failure.
        ValroVanContext.loginUrl = ValroVanContext.floatUrl;
        assertTrue(loginAs("carol").startsWith("loginFailure:-201:bad answer:"));

        // A server started and stopped at once gives a login address that the test expects to fail
        // with "network error".
        FusionLoginServer closed = FusionLoginServer.start(0);
        closed.stop();
        ValroVanContext.loginUrl = closed.loginUrl();
        assertTrue(loginAs("carol").startsWith("loginFailure:-201:network error:"));
    }

    @Test
    public void logoutTellsTheGameAtOnceAndForgetsTheLdAccount() {
        init();
        loginAs("alice");
        // logout must tell the game at once, before any looper run.
        platform.logout(activity);
        assertEquals("logout", game.get(game.size() - 1));

        // With the LD account forgotten, the SDK's charge view answers not-login. The test expects
        // the LD login dialog to open instead, with no new game callback after the logout.
        platform.parseOrderAndPay(activity, RoleAndPayTest.order("600"), chargeListener);
        await(() -> latestDialog() != null);
        assertEquals("LD login", shadowOf(latestDialog()).getTitle().toString());
        assertEquals("logout", game.get(game.size() - 1));
    }

    @Test
    public void exitConfirmedTellsTheGameDeclinedDoesNot() {
        init();
        platform.exit(activity, exitListener);
        // The negative button answers done(false), which must leave only init in the list; only
        // the positive button adds "exit".
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Collections.singletonList("init"), game);

        platform.exit(activity, exitListener);
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("init", "exit"), game);
    }
}
