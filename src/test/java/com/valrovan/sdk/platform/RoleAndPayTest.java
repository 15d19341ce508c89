/*
 * Checks how a logged-in LD platform passes role data and orders to the LD SDK and the event logs,
 * and which payment answers reach the game's charge listener. Each case starts after init and a
 * login as alice, with the game list cleared so only that case's callbacks are seen. Orders are
 * built with the relocated Gson: gold gives the price, and config carries the sku and currency. A
 * payment is answered by the charge dialog's Close button or by LdTestBilling.answerPaid.
 */
package com.valrovan.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.google.gson.ln.JsonObject;
import com.google.gson.ln.JsonParser;
import com.ld.sdk.LdTestBilling;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

/** Role data and payment reach the LD SDK. */
public class RoleAndPayTest extends PlatformTestBase {

    static JsonObject order(String gold) {
        // The tests read these values back: o1 as the order id, cp_goodName as the trade name in
        // the dialog, and gem60 as the product id in the log. Only gold varies.
        return JsonParser.parseString("{\"order_id\":\"o1\",\"order_name\":\"Gems\",\"cp_goodName\":\"60 gems\","
                + "\"gold\":\"" + gold + "\",\"config\":{\"sku\":\"gem60\",\"currency_type\":\"USD\"}}").getAsJsonObject();
    }

    private static GameRoleBean role(String roleId, String type) {
        GameRoleBean role = new GameRoleBean();
        role.setServer_id("s1");
        role.setRoleid(roleId);
        role.setRolename("Ann");
        role.setLevel("10");
        // "12k" is not a plain number; the entry test expects power=0 in the LD log.
        role.setSword("12k");
        role.setVip("3");
        // Type "1" is expected to report a creat_role event, while "2" and null only enter the
        // game.
        role.setType(type);
        return role;
    }

    /** Every case here starts after init and an LD login. */
    @Before
    public void initAndLogIn() {
        init();
        loginAs("alice");
        // Only the game list is cleared, so the Facebook and AppsFlyer logs still begin with the
        // login's registration and login events.
        game.clear();
    }

    @Test
    public void setRoleDataEntersTheGameAndReportsANewRole() {
        platform.setRoleData(activity, role("r1", "1"));
        String entered = logs("LDSdk").get(0);
        // Role id, name, level and vip arrive as given, while the sword value ends up as power 0.
        assertTrue(entered, entered.contains("role=r1 Ann level=10") && entered.endsWith("power=0 vip=3"));
        assertEquals(Arrays.asList("registration", "login", "creat_role"), logs("Facebook"));
        assertEquals(Arrays.asList("registration", "login", "creat_role"), logs("AppsFlyer"));
    }

    @Test
    public void otherRoleTypesAndLdErrorsAreOnlyLogged() {
        platform.setRoleData(activity, role("r1", "2"));
        platform.setRoleData(activity, role("r2", null));
        // An empty role id makes the LD SDK answer BAD_ARGUMENT (1003) without logging. The
        // platform records that under its own tag, so only the first two calls leave LDSdk
        // entries.
        platform.setRoleData(activity, role("", "2"));
        assertEquals(2, logs("LDSdk").size());
        assertTrue(logs("LeidianPlatform").contains("enter game failed:1003:role id is empty"));
        assertEquals(Arrays.asList("registration", "login"), logs("Facebook"));
    }

    @Test
    public void payShowsTheLdChargeViewAndItsCloseButtonCancels() {
        platform.parseOrderAndPay(activity, order("600"), chargeListener);
        await(() -> latestDialog() != null);
        AlertDialog charge = latestDialog();
        // The dialog joins the trade name, the price from gold and the currency, e.g. "60
        // gems\n600 USD". The log line shows alice, the LD account, as the user id.
        assertEquals("60 gems\n600 USD", shadowOf(charge).getMessage().toString());
        assertTrue(logs("LDSdk").contains("charge o1 gem60 for alice"));

        click(charge, AlertDialog.BUTTON_NEGATIVE);
        // Close answers onCancel only while this callback is still the open charge; the game must
        // hear -203 "pay cancel." and nothing else.
        assertEquals(Collections.singletonList("payFailure:-203:pay cancel."), game);
    }

    @Test
    public void paidChargeGivesAnEmptyPayResult() {
        platform.parseOrderAndPay(activity, order("600"), chargeListener);
        await(() -> latestDialog() != null);
        // After answerPaid the game must hear one success carrying a non-null PayResult.
        LdTestBilling.answerPaid();
        assertEquals(Collections.singletonList("paid:true"), game);
    }

    @Test
    public void badOrdersFailOrStaySilent() {
        // The test expects "6.00" to be refused by the LD SDK with BAD_ARGUMENT (1003) before any
        // dialog is shown.
        platform.parseOrderAndPay(activity, order("6.00"), chargeListener);
        await(() -> !game.isEmpty());
        assertEquals(Collections.singletonList("payFailure:1003:pay failed,price must be above 0"), game);

        game.clear();
        // An order with no config, and one whose order_id is an object, must give no callback and
        // open no dialog.
        platform.parseOrderAndPay(activity, JsonParser.parseString("{\"order_id\":\"o1\",\"gold\":\"600\"}")
                .getAsJsonObject(), chargeListener);
        platform.parseOrderAndPay(activity, JsonParser.parseString("{\"order_id\":{},\"gold\":\"600\","
                + "\"config\":{\"sku\":\"gem60\",\"currency_type\":\"USD\"}}").getAsJsonObject(), chargeListener);
        assertTrue(game.isEmpty());
        assertNull(latestDialog());
    }
}
