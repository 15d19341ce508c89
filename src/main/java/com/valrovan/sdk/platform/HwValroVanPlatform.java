/*
 * A channel with no login UI of its own. login reads the device's ANDROID_ID, and getLoginParam
 * sends it as {"uid": id} to the fusion login. Because notifyGame is true, the result reaches the
 * game's login listener, so the IResponse given here can stay empty. init, logout and exit report
 * success straight away. Role data is ignored, invokeMethod returns null for every method, and
 * every charge fails with code -1.
 */
package com.valrovan.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.google.gson.ln.JsonObject;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 默认平台，没有渠道SDK时使用：设备的 Android id 直接走融合登录，没有支付
 *
 */

public class HwValroVanPlatform extends ThridPartyPlatform {

    @Override
    public void init(Activity activity, Properties ext, CallbackHandler.OnInitListener listener) {
        // The ext settings are ignored. Init reports success every time a listener is given.
        if (null != listener) listener.onSuccess();
    }

    @Override
    public void login(Activity activity) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // notifyGame is true, so the game's OnLoginListener hears the result. The empty response
        // callbacks add nothing.
        doFusionSdkLogin(activity, true, new IResponse<LoginResponse>() {
            @Override
            public void onStart() {}

            @Override
            public void onComplete(LoginResponse loginResponse) {}

            @Override
            public void onError(ValroVanFusionException e) {}
        }, androidId);
    }

    @Override
    public void logout(Activity activity) {
        // No session is held here, so logout only tells the game.
        CallbackHandler.onLogoutSuccess();
    }

    @Override
    public void exit(Activity activity, CallbackHandler.OnExitListener listener) {
        if (listener != null) listener.onChannelExit();
    }

    @Override
    public void setRoleData(Context context, GameRoleBean gameRole) {
    }

    @Override
    public void parseOrderAndPay(Context context, JsonObject jsonObj, CallbackHandler.OnChargeListener listener) {
        // Every charge fails with code -1. Without a listener, nothing happens.
        if (listener != null) listener.onFailure(-1, "no payment on the default platform");
    }

    @Override
    protected JSONObject getLoginParam(String... args) throws JSONException {
        JSONObject params = new JSONObject();
        // args[0] is the ANDROID_ID passed in by login, so the body is {"uid": androidId}.
        params.put("uid", args[0]);
        return params;
    }

    @Override
    public Object invokeMethod(Activity activity, String method, String params) {
        return null;
    }
}
