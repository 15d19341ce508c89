/*
 * Drives a whole game session in a Robolectric activity and prints what the game's listeners hear.
 * It starts a local fusion login server and points ValroVanContext.loginUrl at it, registers a
 * login listener, then creates the platform, runs onCreate and init with the four support
 * settings, and starts login. It fills the name into the latest dialog, submits it, and pumps the
 * main looper until a login answer arrives. The wait gives up after 1000 rounds of at least 10 ms
 * each, so at least 10 seconds. It ends with onDestroy and stops the server.
 */
package com.valrovan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.platform.PlatformCreater;

import fusionlogin.FusionLoginServer;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game's part, under Robolectric: init, then an LD login as "alice", printing what the game's
 * listeners receive. Started by the README's start command; the default test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        FusionLoginServer server = FusionLoginServer.start(0);
        // This must be set before login: doFusionSdkLogin reads loginUrl when it is called and
        // fails at once with "fusion login address is empty" if it is still empty.
        ValroVanContext.loginUrl = server.loginUrl();
        // Set from the listener on the main thread and read by the wait loop below, so the loop
        // stops once either success or failure has been reported.
        final AtomicBoolean answered = new AtomicBoolean();
        CallbackHandler.setOnLoginListener(new CallbackHandler.OnLoginListener() {
            public void onLoginSuccess(String userId, String token) {
                System.out.println("login: fusion user id " + userId + ", token " + token);
                answered.set(true);
            }

            public void onLoginFailure(int code, String msg) {
                System.out.println("login failed: " + code + " " + msg);
                answered.set(true);
            }

            public void onLogoutSuccess() {
                System.out.println("logout");
            }
        });

        // A real Activity built by Robolectric and taken through setup, so the platform gets a
        // started activity for its dialogs and its requests.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThridPartyPlatform platform = PlatformCreater.createPlatform();
        platform.onCreate(activity);
        Properties ext = new Properties();
        ext.setProperty("aihelp_appid", "example-app");
        ext.setProperty("aihelp_appkey", "example-key");
        ext.setProperty("aihelp_domain", "support.example");
        ext.setProperty("aihelp_entryid", "E1");
        // The listener only prints, and nothing waits for it. Login goes ahead whether init
        // succeeded or failed.
        platform.init(activity, ext, new CallbackHandler.OnInitListener() {
            public void onSuccess() {
                System.out.println("init: success");
            }

            public void onFailure(int code, String msg) {
                System.out.println("init: failed " + code + " " + msg);
            }
        });

        platform.login(activity);
        // The login view is taken as the most recent dialog shown, so no other dialog may open
        // between login() and this line.
        AlertDialog loginView = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) loginView.findViewById(android.R.id.edit)).setText("alice");
        // Submitting starts the fusion login. Its answer is posted back through runOnUiThread, so
        // it only runs when the main looper is idled below.
        loginView.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Each round runs whatever the main looper has queued and then sleeps 10 ms so the worker
        // thread's HTTP call can move on. That is 1000 rounds, or roughly 10 seconds, before
        // giving up.
        for (int i = 0; i < 1000 && !answered.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Reached only when neither onLoginSuccess nor onLoginFailure fired in time.
        if (!answered.get()) System.out.println("login: no answer");
        // The platform is torn down before the server stops, so any platform shutdown still has
        // its server available.
        platform.onDestroy(activity);
        server.stop();
    }
}
