/*
 * Tests for the platform's extra features. The support chat's unread messages switch the float red
 * dot on, and opening support switches it off. invokeMethod("gotoBindEmail") opens the float web
 * view at the login's float address and wires its title, progress, back, close and file input.
 * reportEvent turns a purchase into three tracking events. Device and crop calls accept good and
 * bad params. Each test starts from the activity and platform set up by PlatformTestBase. Most of
 * them call init, and some log in, before calling invokeMethod.
 */
package com.valrovan.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovan.fire.english.wd.main.R;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.logic.OverseaFloatManager;
import com.valrovan.sdk.js.FusionSdkJsApiAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import support.CustomerSupport;

/** The support red dot, invokeMethod, and the float web view's file input. */
public class InvokeMethodTest extends PlatformTestBase {

    /**
     * Two received messages make the unread count non-zero, which turns the red dot on. Opening
     * support shows both messages and brings the count back to zero.
     */
    @Test
    public void openAiHelpShowsSupportAndUnreadMessagesDriveTheRedDot() {
        init();
        CustomerSupport.getInstance().receive("Hello");
        CustomerSupport.getInstance().receive("Your ticket is answered");
        // await is needed because the unread count is delivered on a worker thread, so the flag
        // changes some time after receive returns.
        await(() -> OverseaFloatManager.getInstance().isRedDotShown());

        platform.invokeMethod(activity, "openAiHelp", null);
        AlertDialog support = latestDialog();
        // The dialog title carries the entry id E1 from the support settings, and its message
        // joins the two received texts with a newline.
        assertEquals("Support: E1", shadowOf(support).getTitle().toString());
        assertEquals("Hello\nYour ticket is answered", shadowOf(support).getMessage().toString());
        await(() -> !OverseaFloatManager.getInstance().isRedDotShown());
    }

    @Test
    public void supportWithoutAnAppIdFailsAndIsIgnored() {
        // With an empty app id, the game's record holds just one "init" entry. After that,
        // openAiHelp shows no dialog.
        platform.init(activity, settings(""), initListener);
        assertEquals(Collections.singletonList("init"), game);
        platform.invokeMethod(activity, "openAiHelp", null);
        assertNull(latestDialog());
    }

    @Test
    public void gotoBindEmailOpensTheFloatWebViewAtTheLoginsFloatAddress() {
        init();
        // Before login there is no float address, and gotoBindEmail shows no dialog.
        platform.invokeMethod(activity, "gotoBindEmail", null);
        assertNull(ShadowDialog.getLatestDialog());

        loginAs("alice");
        platform.invokeMethod(activity, "gotoBindEmail", null);
        Dialog floatView = ShadowDialog.getLatestDialog();
        assertTrue(floatView.isShowing());
        WebView webView = floatView.findViewById(R.id.ln_fusion_floatmenu_webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The page loaded is exactly the float_url from the login answer, and the login server
        // builds it from the fusion user id.
        assertEquals(ValroVanContext.floatUrl, shadowOf(webView).getLastLoadedUrl());
        assertTrue(ValroVanContext.floatUrl.contains("/float?user_id=fu"));
        // The same adapter instance is registered, because getInstance returns the existing
        // adapter for the same Activity.
        assertSame(FusionSdkJsApiAdapter.getInstance(activity), shadowOf(webView).getJavascriptInterface("FusionSdk"));

        // The chrome client is called directly, as the WebView would call it, to check the title
        // and progress wiring.
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onReceivedTitle(webView, "Bind email");
        chrome.onProgressChanged(webView, 40);
        ProgressBar progress = floatView.findViewById(R.id.ln_fusion_floatmenu_webview_pb);
        assertEquals("Bind email", ((TextView) floatView.findViewById(R.id.ln_fusion_floatmenu_title)).getText().toString());
        assertEquals(40, progress.getProgress());
        chrome.onProgressChanged(webView, 100);
        // At 100 the bar is hidden, while the earlier call at 40 left it showing that value.
        assertEquals(View.GONE, progress.getVisibility());

        // With history, back calls goBack once and the dialog stays open. Without history, the
        // same button dismisses it.
        shadowOf(webView).setCanGoBack(true);
        floatView.findViewById(R.id.ln_fusion_floatmenu_back_btn).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(floatView.isShowing());
        shadowOf(webView).setCanGoBack(false);
        floatView.findViewById(R.id.ln_fusion_floatmenu_back_btn).performClick();
        assertFalse(floatView.isShowing());

        platform.invokeMethod(activity, "gotoBindEmail", null);
        Dialog again = ShadowDialog.getLatestDialog();
        // A fresh float view is opened to check that the close button dismisses it whatever the
        // history.
        again.findViewById(R.id.ln_fusion_floatmenu_close).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void theFloatPagesFileInputGoesThroughPermissionAndChooser() {
        init();
        loginAs("alice");
        platform.invokeMethod(activity, "gotoBindEmail", null);
        WebView webView = ShadowDialog.getLatestDialog().findViewById(R.id.ln_fusion_floatmenu_webView);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<Uri[]> page = new ArrayList<>();
        ShadowActivity shadowActivity = shadowOf(activity);

        // true means the page's callback will be answered. The storage permission is not yet
        // granted, so a permission request is made first.
        assertTrue(chrome.onShowFileChooser(webView, page::add, null));
        ShadowActivity.PermissionsRequest asked = shadowActivity.getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        // A granted result is forwarded through the platform hooks, which opens the chooser.
        platform.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult chooser = startedChooser();
        Uri picked = Uri.parse("content://media/picked.png");
        // A result with a different request code is ignored, so the page has received nothing.
        platform.onActivityResult(chooser.requestCode + 1, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(page.isEmpty());
        // The chooser's own code delivers the picked uri as a one-element array.
        platform.onActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Collections.singletonList(picked), Arrays.asList(page.get(0)));

        // Same request code as before, because the permission request code is a constant. A
        // cancelled chooser answers null.
        chrome.onShowFileChooser(webView, page::add, null);
        platform.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        platform.onActivityResult(startedChooser().requestCode, Activity.RESULT_CANCELED, null);
        assertNull(page.get(1));

        // A denied permission answers null and starts no chooser.
        chrome.onShowFileChooser(webView, page::add, null);
        platform.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(page.get(2));
        // The previous call drained the started queue, so null here means this round started no
        // chooser.
        assertNull(startedChooser());
    }

    /** The chooser started since the last call, passing over the permission requests. */
    private ShadowActivity.IntentForResult startedChooser() {
        ShadowActivity.IntentForResult chooser = null;
        // Drains the queue of activities started for result, so the next call sees only newer
        // ones. It keeps the last chooser and returns null if there was none.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (Intent.ACTION_CHOOSER.equals(next.intent.getAction())) chooser = next;
        }
        return chooser;
    }

    @Test
    public void reportEventSendsPurchasesAsThreeEventsAndOthersByName() {
        // reportEvent logs to the tags "Facebook" and "AppsFlyer".
        init();
        platform.invokeMethod(activity, "reportEvent", "{\"event_name\":\"level_up\"}");
        // An event without event_name is dropped, so only level_up comes before the purchase
        // entries.
        platform.invokeMethod(activity, "reportEvent", "{\"data\":\"x\"}");
        platform.invokeMethod(activity, "reportEvent", "{\"event_name\":\"value\",\"data\":\"{\\\"purchaseId\\\":\\\"p1\\\","
                + "\\\"amount\\\":\\\"4.99\\\",\\\"currency\\\":\\\"USD\\\",\\\"roleId\\\":\\\"r1\\\",\\\"roleName\\\":\\\"Ann\\\","
                + "\\\"orderId\\\":\\\"o1\\\",\\\"goodsName\\\":\\\"g\\\",\\\"goodsId\\\":\\\"g1\\\"}\"}");
        // The purchase named "value" becomes three entries: purchase_player_number,
        // purchase_revenue with the amount 4.99, and an event named by purchaseId p1 that carries
        // currency USD and order o1. The AppsFlyer side uses af_ keys and leaves revenue out of
        // its last entry.
        assertEquals(Arrays.asList("level_up", "purchase_player_number", "purchase_revenue {revenue=4.99}",
                "p1 {fb_currency=USD, fb_order_id=o1, revenue=4.99}"), logs("Facebook"));
        assertEquals(Arrays.asList("level_up", "purchase_player_number", "purchase_revenue {af_revenue=4.99}",
                "p1 {af_currency=USD, af_order_id=o1}"), logs("AppsFlyer"));
    }

    @Test
    public void deviceUuidAndCropRunForGoodAndBadParams() {
        // Valid JSON, non-JSON and null are each passed, and every call returns null without
        // throwing.
        for (String params : new String[]{"{\"uuid\":\"u1\",\"cropUriStr\":\"content://c/1\"}", "not json", null}) {
            assertNull(platform.invokeMethod(activity, "sendGameDeviceUuid", params));
            assertNull(platform.invokeMethod(activity, "doCrop", params));
        }
        // Only the valid params produce the uuid and cropUriStr log lines.
        assertTrue(logs("LeidianPlatform").containsAll(Arrays.asList("uuid:u1", "cropUriStr:content://c/1")));
    }
}
