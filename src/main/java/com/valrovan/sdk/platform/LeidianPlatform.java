/*
 * Adapts LDSdkManager to the ThridPartyPlatform contract and mirrors game events to both
 * AppEventsLogger and AppsFlyer. init reads its settings from the Properties and starts AiHelper
 * and LDSdkManager. It also creates the logger and stores the Activity that later pay and role
 * calls use, so it must run first. Login passes the SDK's uid and token to doFusionSdkLogin and
 * reports registration and login on completion. parseOrderAndPay turns order JSON into an
 * LdGamePayInfo that leidianPay shows on the UI thread. invokeMethod dispatches string commands
 * sent by the game.
 */
package com.valrovan.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.ln.JsonObject;
import com.ld.sdk.LDSdkManager;
import com.ld.sdk.core.LDUser;
import com.ld.sdk.core.bean.GameRoleInfo;
import com.ld.sdk.core.bean.LdGamePayInfo;
import com.ld.sdk.internal.LDCallback;
import com.ld.sdk.internal.LDException;
import com.ld.sdk.internal.LDExitCallback;
import com.ld.sdk.internal.LDLoginCallback;
import com.ld.sdk.internal.LDNotLoginException;
import com.ld.sdk.internal.LDPayCallback;
import com.valrovan.official.aihelp.AiHelper;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.jsbridge.filechoose.ChooseFileManager;
import com.valrovan.official.logic.OverseaFloatManager;
import com.valrovan.official.logic.ReportRetryManager;
import com.valrovan.official.view.OverseaFloatView;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.js.FusionSdkJsApiAdapter;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 雷电模拟器第三方平台实现
 *
 * Routes login, pay, exit and role data through LDSdkManager, opens AiHelper support, and
 * reports the same events to both AppEventsLogger and AppsFlyer.
 */

public class LeidianPlatform extends ThridPartyPlatform {
    private static final String TAG = LeidianPlatform.class.getSimpleName();

    /**
     * Read from aihelp_entryid in init and passed to AiHelper.show when openAiHelp is invoked.
     */
    private String mAihelpEntryId;
    /**
     * Created in onCreate; onActivityResult and onRequestPermissionsResult forward to it directly,
     * so onCreate must run before those callbacks arrive.
     */
    private ChooseFileManager mChooseFileManager;
    /**
     * Stored by init; payment, the AppsFlyer role event and the pay-time relogin all read it, and
     * parseOrderAndPay does nothing while it is still null.
     */
    private Activity mActivity;
    /**
     * Uid from the latest successful LD login, sent as cpUserId when paying; stays null until
     * then.
     */
    private String mUserId;
    private AppEventsLogger appEventsLogger;//fb
    /**
     * Passed to OverseaFloatView when gotoBindEmail opens the float web view.
     */
    private FusionSdkJsApiAdapter mFusionSdkJsApiAdapter;

    /**
     * Task key cancelled in ReportRetryManager during onDestroy.
     */
    private static final String RED_DOT_TASK = "red_dot_task";
    private static final String EXT = "ext";
    private static final String SKU = "sku";
    private static final String PAY_TOKEN = "payToken";

    /**
     * This and the next two fields are read from game_id, channel_sign and log_key in init, each
     * defaulting to an empty string.
     */
    private String mGameId;
    private String mChannelSign;
    private String mLogKey;
    /**
     * Last uuid sent through sendGameDeviceUuid, or an empty string if that call's params could
     * not be parsed.
     */
    private String mGameUuid;

    @Override
    public void init(final Activity activity, Properties ext, final CallbackHandler.OnInitListener listener) {
        mFusionSdkJsApiAdapter = FusionSdkJsApiAdapter.getInstance(activity);
        mLogKey = ext.getProperty("log_key", "");
        mGameId = ext.getProperty("game_id", "");
        mChannelSign = ext.getProperty("channel_sign", "");
        mActivity = activity;

        String aihelpAppKey = ext.getProperty("aihelp_appkey", "");
        String aihelpDomain = ext.getProperty("aihelp_domain", "");
        String aihelpAppId = ext.getProperty("aihelp_appid", "");
        mAihelpEntryId = ext.getProperty("aihelp_entryid", "");
        // The AiHelper callback may fire off the main thread, so unreadCount switches to the UI
        // thread before toggling the float red dot: a count of 3 shows it, 0 hides it.
        AiHelper.getInstance().init(activity, aihelpAppId, aihelpAppKey, aihelpDomain, "", new AiHelper.AiHelpCallback() {
            @Override
            public void initResult(boolean success, String msg) {
            }

            @Override
            public void unreadCount(final int count) {
                activity.runOnUiThread(new Runnable() {    //防止在子线程中调用，不能操作 UI
                    @Override
                    public void run() {
                        OverseaFloatManager.getInstance().showRedDot(count > 0);
                    }
                });
            }
        });


        // The init listener gets onSuccess only when the LDException is null; otherwise it gets
        // the SDK error code and an "init failed:" message.
        LDSdkManager.getInstance().init(activity, new LDCallback<Boolean>() {
            @Override
            public void done(Boolean t, LDException e) {
                if (e == null) {
                    if (null != listener) listener.onSuccess();
                } else {
                    if (null != listener)
                        listener.onFailure(e.getErrorCode(), "init failed:" + e.getMessage());
                }
            }
        }); //初始化，请放在所有接口的前面
        // Before this runs, every reporting path skips AppEventsLogger through its null check but
        // still calls AppsFlyer.
        appEventsLogger = AppEventsLogger.newLogger(activity);
    }

    @Override
    public void login(final Activity activity) {
        LDSdkManager.getInstance().showLoginView(activity, new LDLoginCallback() {

            @Override
            public void onSuccess(String uid, String token) {//userId是登录唯一标识
                // Stored before the fusion login starts, so a later payment carries this uid even
                // if that login fails.
                mUserId = uid;
                // uid and token are passed in the order getLoginParam reads them, uid first.
                doFusionSdkLogin(activity, true, new IResponse<LoginResponse>() {
                    @Override
                    public void onStart() {}

                    @Override
                    public void onComplete(LoginResponse loginResponse) {
                        // When is_new_user is 1, registration is reported to both reporters before
                        // login; every completed login then reports login.
                        if (1 == loginResponse.data.getIs_new_user()) {
                            Log.e(TAG, "new_user");
                            if (appEventsLogger != null) {
                                appEventsLogger.logEvent("registration");
                                Log.e(TAG, "fb手动事件-用户注册上报-registration");
                            }
                            AppsFlyerLib.getInstance().logEvent(activity, "registration", null, null);
                            Log.e(TAG, "appsflyer-用户注册上报-registration");
                        }
                        if (appEventsLogger != null) {
                            appEventsLogger.logEvent("login");
                            Log.e(TAG, "fb手动事件-登录上报-login");
                        }
                        AppsFlyerLib.getInstance().logEvent(activity, "login", null, null);
                        Log.e(TAG, "appsflyer-登录上报-login");

                    }

                    @Override
                    public void onError(ValroVanFusionException e) {

                    }
                }, uid, token);
            }

            @Override
            public void onError(String s) {
                // An SDK login error reaches the game as code -202 with the SDK message appended.
                CallbackHandler.onLoginFailure(-202, "third login failed:" + s);
            }

            @Override
            public void onLogout() {    //注销成功
                // A logout done inside the SDK's own view is forwarded to the game as a logout
                // success.
                CallbackHandler.onLogoutSuccess();
            }
        });

    }

    @Override
    public void logout(Activity activity) {
        // CallbackHandler is told right after the logout call, without waiting on any result from
        // the SDK.
        LDUser.logout(true); //true表示显示注销成功对话框，false表示不显示注销成功对话框
        CallbackHandler.onLogoutSuccess();
    }

    @Override
    public void exit(Activity activity, final CallbackHandler.OnExitListener listener) {
        // The exit listener is notified only when the SDK returns true; false leaves the game
        // running with no callback.
        LDSdkManager.getInstance().showExitView(activity, new LDExitCallback() {
            @Override
            public void done(boolean t) {
                if (t) {
                    if (listener != null) {
                        listener.onChannelExit();
                    }
                }
            }
        });
    }


    @Override
    public void setRoleData(Context context, GameRoleBean gameRole) {
        // Copies the role fields into the SDK's GameRoleInfo; roleType is always sent as an empty
        // string.
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.serverId = gameRole.getServer_id();
        roleInfo.serverName = gameRole.getServer_name();
        roleInfo.roleId = gameRole.getRoleid();
        roleInfo.roleName = gameRole.getRolename();
        roleInfo.roleType = "";
        roleInfo.level = gameRole.getLevel();
        roleInfo.money = gameRole.getBalance();
        roleInfo.partyName = gameRole.getPartyname();
        int power = 0;
        try {
            // sword and vip arrive as strings; a null or non-numeric value such as "12a" fails to
            // parse and falls back to 0.
            power = Integer.parseInt(gameRole.getSword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        roleInfo.powerNum = power;
        int vipLevel = 0;
        try {
            vipLevel = Integer.parseInt(gameRole.getVip());
        } catch (Exception e) {
            e.printStackTrace();
        }
        roleInfo.vipLevel = vipLevel;
        // The enterGame result is only logged, so a failure here does not stop the create-role
        // reporting below.
        LDSdkManager.getInstance().enterGame(context, roleInfo, new LDCallback<Boolean>() {
            @Override
            public void done(Boolean t, LDException e) {
                if (e == null) {
                    Log.d(TAG, "enter game success");
                } else {
                    Log.d(TAG, "enter game failed:" + e.getErrorCode() + ":" + e.getMessage());
                }
            }
        });
        // 根据type判断是否为创角流程，决定是否上报
        if ("1".equals(gameRole.getType())){
            //fb手动事件 创角上报
            if (appEventsLogger != null) {
                appEventsLogger.logEvent("creat_role");
                Log.e(TAG, "fb手动事件-创角上报-creat_role");
            }
            // Uses the Activity stored by init, not the Context argument.
            AppsFlyerLib.getInstance().logEvent(mActivity, "creat_role", null, null);
            Log.e(TAG, "appsflyer-创角上报-creat_role");
        }

    }

    @Override
    public void parseOrderAndPay(Context context, JsonObject jsonObj, final CallbackHandler.OnChargeListener listener) {

        try {
            // Expects config.sku, config.currency_type, order_id, order_name, cp_goodName and
            // gold. If any is missing the exception is caught at the end and only printed, so the
            // listener is never called.
            JsonObject configObj = jsonObj.get("config").getAsJsonObject();
            String skuStr = configObj.get(SKU).getAsString();

            //这里获取订单号、订单描述
            String orderId = jsonObj.get("order_id").getAsString();
            String productDesc = jsonObj.get("order_name").getAsString();
            String cp_productDesc = jsonObj.get("cp_goodName").getAsString();
            String currencyType = configObj.get("currency_type").getAsString();
            long price;//充值金额
            try {
                // gold must be a whole number string: "499" becomes 499, while "4.99" or a missing
                // value throws and the price falls back to 0.
                price = Long.parseLong(jsonObj.get("gold").getAsString());
            } catch (Exception e) {
                price = 0L;
                e.printStackTrace();
            }
            final LdGamePayInfo ldGamePayInfo = new LdGamePayInfo();
            ldGamePayInfo.tradeName = cp_productDesc;//商品名称
            ldGamePayInfo.cpOrderId = orderId;//cp订单号
            ldGamePayInfo.productId = skuStr;//商品id
            // Sent as an empty string when no login has completed yet.
            ldGamePayInfo.cpUserId =mUserId==null?"":mUserId;
            ldGamePayInfo.currencyType = currencyType;//币种
            ldGamePayInfo.commodityPrice = price;//商品价格
            // The charge view is opened on the UI thread; with no stored Activity the order is
            // dropped silently.
            if (null != mActivity) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        leidianPay(ldGamePayInfo, listener);
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the three SDK pay outcomes onto the charge listener: success, error, and cancel as
     * failure -203.
     */
    private void leidianPay(LdGamePayInfo ldGamePayInfo, final CallbackHandler.OnChargeListener listener) {
        LDSdkManager.getInstance().showChargeView(mActivity, ldGamePayInfo, new LDPayCallback() {
            @Override
            public void onSuccess(String paySuccUuid, String cpOrderId) { //支付成功
                if (listener != null) {
                    // The listener gets an empty PayResult; paySuccUuid and cpOrderId are not
                    // copied into it.
                    listener.onSuccess(new PayResult());
                    Log.d(TAG, "onChargeListener.onSuccess");
                }
            }

            @Override
            public void onError(LDException e) { //未登录时重新登录，其余失败回调
                // A not-logged-in error reopens the login view and never reaches the listener;
                // every other error passes its code and message through.
                if (e instanceof LDNotLoginException) {
                    if (null != mActivity) {
                        Log.d(TAG, "LDNotLoginException, need to login.");
                        login(mActivity);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(e.getErrorCode(), "pay failed," + e.getMessage());
                        Log.d(TAG, "onChargeListener.onFailure," + e.getErrorCode() + "," + e.getMessage());
                    }
                }


            }

            @Override
            public void onCancel() { //取消充值，点击关闭和返回充值时回调
                if (listener != null) {
                    listener.onFailure(-203, "pay cancel.");
                    Log.d(TAG, "onChargeListener.onCancel.");
                }
            }
        });
    }

    @Override
    public void onCreate(final Activity activity) {
        mChooseFileManager = new ChooseFileManager(activity);
    }

    @Override
    public void onDestroy(Activity activity) {

        // Cancels the red-dot task, then tears down the retry manager, then un-initialises
        // LDSdkManager.
        ReportRetryManager.getInstance().cancel(RED_DOT_TASK);
        ReportRetryManager.getInstance().destroy();
        LDSdkManager.getInstance().unInit(activity); //销毁
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        // Lifecycle calls that LDSdkManager needs are forwarded as-is; the empty lifecycle methods
        // need nothing from it.
        LDSdkManager.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        LDSdkManager.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mChooseFileManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mChooseFileManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    protected JSONObject getLoginParam(String... args) throws JSONException {
        // args[0] is the uid and args[1] the token; fewer than two arguments throws
        // ArrayIndexOutOfBoundsException.
        JSONObject params = new JSONObject();
        params.put("uid", args[0]);
        params.put("token", args[1]);
        return params;
    }


    @Override
    public Object invokeMethod(final Activity activity, String method, String params) {
        Log.e(TAG, "methodName-" + method + "-params-" + params);
        // Each method name is checked in its own if, and every path returns null.
        if ("openAiHelp".equals(method)) {
            AiHelper.getInstance().show(mAihelpEntryId, "");
        }
        if ("gotoBindEmail".equals(method)) {
            // Opens the float web view only when ValroVanContext.floatUrl is non-empty. Otherwise the
            // call only logs.
            if (ValroVanContext.floatUrl == null || ValroVanContext.floatUrl.isEmpty()) {
                LogUtil.Info.i(TAG, "gotoBindEmail.floatUrl is null or empty");
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OverseaFloatView.showWebView(activity, ValroVanContext.floatUrl, mFusionSdkJsApiAdapter, mChooseFileManager);
                    }
                });
            }

        }

        // Params like {"uuid":"abc"} set mGameUuid to "abc"; a missing key, bad JSON or null
        // params leaves it empty.
        if ("sendGameDeviceUuid".equals(method)) {
            String uuid = "";
            try {
                JSONObject json = new JSONObject(params);
                uuid = json.get("uuid").toString();
                Log.e(TAG, "uuid:" + uuid);
            } catch (JSONException x) {
                x.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            mGameUuid =uuid;

        }

        // Reads cropUriStr from params, builds its Uri and a file Uri for icon.jpg in the app's
        // external files directory, then only logs the crop Uri.
        if ("doCrop".equals(method)) {
            Log.e(TAG, "第三方裁剪库-");
            String cropUriStr = "";
            try {
                JSONObject json = new JSONObject(params);
                cropUriStr = json.get("cropUriStr").toString();
                Log.e(TAG, "cropUriStr:" + cropUriStr);

            } catch (JSONException x) {
                x.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            File inputFile = new File(activity.getExternalFilesDir(null), "icon.jpg");
            Uri cropUri = Uri.parse(cropUriStr);
            Uri outUri = Uri.fromFile(inputFile);
            Log.e(TAG, "cropUri:" + cropUri);

        }

        // {"event_name":"level_up"} sends level_up to both reporters with no parameters; only
        // event_name "value" takes the purchase path.
        if ("reportEvent".equals(method)) {

            Bundle fbbundle = new Bundle();
            try {
                JSONObject data = new JSONObject(params);
                Log.e(TAG, "params-" + params);
                Log.e(TAG, "get-" + data.getString("event_name"));
                if (data.getString("event_name").equals("value")) {

                    // For "value", data holds the purchase as a nested JSON string; a missing or
                    // empty one returns without reporting anything.
                    String purchaseData = data.optString("data", null);
                    if (purchaseData == null || purchaseData.isEmpty()) {
                        return null;
                    }
                    JSONObject purchase = new JSONObject(purchaseData);
                    //传递参数
                    String purchaseId = purchase.get("purchaseId").toString();
                    String amount = purchase.get("amount").toString();
                    String currency = purchase.get("currency").toString();
                    String roleId = purchase.get("roleId").toString();
                    String roleName = purchase.get("roleName").toString();
                    String orderId = purchase.get("orderId").toString();
                    String goodsName = purchase.get("goodsName").toString();
                    String goodsId = purchase.get("goodsId").toString();

                    Log.e(TAG, "purchaseId-" + purchaseId + "amount-" + amount + "-currency-" + currency + "-roleId" + roleId + "-roleName" + roleName + "-orderId" + orderId + "-goodsName" + goodsName + "-goodsId" + goodsId);
                    //fb手动事件 充值上报
                    // A purchase sends three events to each reporter: purchase_player_number,
                    // purchase_revenue with the amount, and an event named by the purchaseId
                    // value.
                    if (appEventsLogger != null) {
                        appEventsLogger.logEvent("purchase_player_number");
                        Log.e(TAG, "fb手动事件-充值人数上报-purchase_player_number");
                    }
                    AppsFlyerLib.getInstance().logEvent(activity, "purchase_player_number", null, null);
                    Log.e(TAG, "appsflyer-充值人数上报-purchase_player_number");

                    if (appEventsLogger != null) {
                        // fbbundle is reused and never cleared, so the third event also carries
                        // revenue. With amount "9.99", currency "USD" and orderId "A1", it gets
                        // revenue 9.99, fb_currency USD and fb_order_id A1.
                        fbbundle.putString("revenue", amount);

                        appEventsLogger.logEvent("purchase_revenue", fbbundle);
                        Log.e(TAG, "fb手动事件-充值金额上报-purchase_revenue");
                    }
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        // AppsFlyer receives the amount as the af_revenue string in its own map,
                        // separate from the Bundle.
                        eventValue.put("af_revenue", amount);
                    AppsFlyerLib.getInstance().logEvent(activity, "purchase_revenue", eventValue, null);
                    Log.e(TAG, "appsflyer-充值金额上报-purchase_revenue");

                    if (appEventsLogger != null) {
                        fbbundle.putString("fb_currency", currency);
                        fbbundle.putString("fb_order_id", orderId);
                        // The third event's name is the purchaseId value itself, so each purchase
                        // type becomes a distinct event name.
                        appEventsLogger.logEvent(purchase.getString("purchaseId"), fbbundle);
                        Log.e(TAG, "fb手动事件-充值具体事项上报-" + purchase.getString("purchaseId"));
                    }
                    Map<String, Object> eventValue2 = new HashMap<String, Object>();
                    eventValue2.put("af_currency", currency);
                    eventValue2.put("af_order_id", orderId);
                    AppsFlyerLib.getInstance().logEvent(activity, purchase.getString("purchaseId"), eventValue2, null);
                    Log.e(TAG, "appsflyer-充值具体事项上报-" + purchase.getString("purchaseId"));
                } else {
                    //fb手动事件 非充值埋点上报
                    if (appEventsLogger != null) {
                        // Any event_name other than "value" is reported under that name with no
                        // parameters.
                        appEventsLogger.logEvent(data.getString("event_name"));
                        Log.e(TAG, "fb手动事件-非充值埋点上报-" + data.getString("event_name"));
                    }
                    AppsFlyerLib.getInstance().logEvent(activity, data.getString("event_name"), null, null);
                    Log.e(TAG, "appsflyer-非充值埋点上报-" + data.getString("event_name"));
                }


            } catch (JSONException x) {
                x.printStackTrace();
            }
        }
        return null;
    }
}
