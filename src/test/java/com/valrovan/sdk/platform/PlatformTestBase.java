/*
 * Shared Robolectric setup for the platform tests. Each case gets a new login server whose address
 * goes into ValroVanContext.loginUrl, a blank floatUrl, the red dot cleared and listeners that all
 * append to one list. It also gets a new Activity and a platform from createPlatform with onCreate
 * already called. Tests read results from that list, from the dialogs Robolectric tracks and from
 * ShadowLog. The helpers drive the LD dialogs and run the main looper until asynchronous answers
 * arrive. stopGame destroys the platform and stops the server after each case.
 */
package com.valrovan.sdk.platform;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.logic.OverseaFloatManager;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.PayResult;

import fusionlogin.FusionLoginServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The game's part: an Activity, the fusion login server stand-in, and what the game's listeners hear. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformTestBase {
    /**
     * Started in startGame and stopped in stopGame, so each case has its own server and address.
     */
    protected FusionLoginServer server;
    protected Activity activity;
    protected ThridPartyPlatform platform;
    /** Every callback the game received, in order, e.g. "login:fu12:token" or "loginFailure:-202:...". */
    protected final List<String> game = new ArrayList<>();

    /**
     * Each listener appends exactly one entry, so the list order is the callback order; failures
     * read "<kind>:<code>:<message>", e.g. "initFailure:1002:...".
     */
    protected final CallbackHandler.OnInitListener initListener = new CallbackHandler.OnInitListener() {
        public void onSuccess() { game.add("init"); }
        public void onFailure(int code, String msg) { game.add("initFailure:" + code + ":" + msg); }
    };
    protected final CallbackHandler.OnExitListener exitListener = () -> game.add("exit");
    protected final CallbackHandler.OnChargeListener chargeListener = new CallbackHandler.OnChargeListener() {
        // A success records only whether a PayResult was passed, as "paid:true" or "paid:false".
        public void onSuccess(PayResult result) { game.add("paid:" + (result != null)); }
        public void onFailure(int code, String msg) { game.add("payFailure:" + code + ":" + msg); }
    };

    @Before
    public void startGame() throws Exception {
        server = FusionLoginServer.start(0);
        // These ValroVanContext fields are static and some cases overwrite them, so they are reset
        // here; otherwise a blanked or redirected address would carry into the next case.
        ValroVanContext.loginUrl = server.loginUrl();
        ValroVanContext.floatUrl = "";
        OverseaFloatManager.getInstance().showRedDot(false);
        // The login listener is registered statically, so each case installs a new one that writes
        // to its own list.
        CallbackHandler.setOnLoginListener(new CallbackHandler.OnLoginListener() {
            public void onLoginSuccess(String userId, String token) { game.add("login:" + userId + ":" + token); }
            public void onLoginFailure(int code, String msg) { game.add("loginFailure:" + code + ":" + msg); }
            public void onLogoutSuccess() { game.add("logout"); }
        });
        // setup() takes the activity through create, start and resume, so it is showing and not
        // finishing, as the LD SDK's init requires for success.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        platform = PlatformCreater.createPlatform();
        platform.onCreate(activity);
    }

    @After
    public void stopGame() {
        // Destroy uninitialises the LD SDK, whose state lives in one shared instance, so the next
        // case starts uninitialised.
        platform.onDestroy(activity);
        server.stop();
    }

    /**
     * Builds init settings with four aihelp keys; only the app id varies between callers.
     */
    protected static Properties settings(String appId) {
        Properties ext = new Properties();
        ext.setProperty("aihelp_appid", appId);
        ext.setProperty("aihelp_appkey", "key");
        ext.setProperty("aihelp_domain", "support.test");
        ext.setProperty("aihelp_entryid", "E1");
        return ext;
    }

    protected void init() {
        platform.init(activity, settings("app"), initListener);
    }

    /** Fills the LD login dialog with the account and waits for the game to hear of it. */
    protected String loginAs(String account) {
        // Precondition: init must have run. Otherwise the LD SDK shows no dialog, latestDialog
        // gives null and the next line throws.
        platform.login(activity);
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(account);
        // The size before the click lets await wait for a new entry; the newest one is returned,
        // e.g. "login:fu12:token" or a "loginFailure:..." string.
        int heard = game.size();
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        await(() -> game.size() > heard);
        return game.get(game.size() - 1);
    }

    /** An AlertDialog's button answers through the main looper. */
    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Button handlers are posted to the main looper; idle() runs them before this returns, so
        // callers can check the list right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when the newest dialog is not an AlertDialog or has already been dismissed,
        // so callers can await a new one.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Runs the main looper until the condition holds; worker threads post to it. */
    protected static void await(BooleanSupplier condition) {
        // 500 tries with a 10 ms sleep bound the wait to about five seconds plus looper time. The
        // looper is idled before each check so that posted answers run first.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Keeps only the message text, in logging order, for the whole case so far.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }
}
