/*
 * Base for channel platforms. The game's calls (init, login, logout, exit, role data, pay,
 * invokeMethod) are abstract, and the Activity lifecycle and result hooks do nothing unless a
 * channel overrides them. After its own login, a channel calls doFusionSdkLogin with its result.
 * That method turns the result into JSON through getLoginParam, POSTs it on a new thread, and
 * parses the answer. It then returns to the main thread to store the float address and report to
 * the game's listener and the given response. Any failure is reported with the server's code, or
 * with -201 when no usable answer came back.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.ln.JsonObject;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.vo.GameRoleBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 第三方平台基类，渠道平台继承它，并在登录后调用融合登录
 *
 */

public abstract class ThridPartyPlatform {
    private static final String TAG = ThridPartyPlatform.class.getSimpleName();
    /** Code for a fusion login that got no answer from the server (no address, network, bad answer). */
    private static final int FUSION_LOGIN_FAILED = -201;

    /**
     * Channels answer the game's init through the listener. The ext properties carry the game's
     * settings.
     */
    public abstract void init(Activity activity, Properties ext, CallbackHandler.OnInitListener listener);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void exit(Activity activity, CallbackHandler.OnExitListener listener);

    public abstract void setRoleData(Context context, GameRoleBean gameRole);

    public abstract void parseOrderAndPay(Context context, JsonObject jsonObj, CallbackHandler.OnChargeListener listener);

    /**
     * A catch-all for named extra calls from the game. The method name and its params string are
     * passed through as given.
     */
    public abstract Object invokeMethod(Activity activity, String method, String params);

    /** The channel's login result, as the fusion login's parameters. */
    protected abstract JSONObject getLoginParam(String... args) throws JSONException;

    /**
     * The lifecycle and result hooks below do nothing by default, so a channel overrides only the
     * ones it needs.
     */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * POSTs getLoginParam(args) as JSON to ValroVanContext.loginUrl on a worker thread and answers on
     * the main thread. notifyGame says whether the game's login listener is told of the result.
     */
    protected void doFusionSdkLogin(final Activity activity, final boolean notifyGame,
                                    final IResponse<LoginResponse> response, final String... args) {
        // onStart runs before any checks, so even failures that return early come after it.
        response.onStart();
        // The address is read once, on the calling thread. Changing loginUrl later does not affect
        // a login already under way.
        final String loginUrl = ValroVanContext.loginUrl;
        final JSONObject params;
        try {
            // The parameters are built before the thread starts, so a bad channel result fails
            // with -201 right away and no request is sent.
            params = getLoginParam(args);
        } catch (JSONException e) {
            fusionLoginFailed(notifyGame, response, FUSION_LOGIN_FAILED, "bad login params:" + e.getMessage());
            return;
        }
        // An empty address fails at once with -201. The game's listener hears this only when
        // notifyGame is true.
        if (loginUrl == null || loginUrl.isEmpty()) {
            fusionLoginFailed(notifyGame, response, FUSION_LOGIN_FAILED, "fusion login address is empty");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginResponse loginResponse = null;
                // The code starts at -201 so that network and parse errors keep it. A server
                // answer replaces it with the server's own code.
                int code = FUSION_LOGIN_FAILED;
                String msg;
                try {
                    // post throws IOException for a non-200 status, so "HTTP 500" becomes the
                    // message "network error:HTTP 500".
                    loginResponse = parseLoginResponse(post(loginUrl, params.toString()));
                    code = loginResponse.code;
                    msg = loginResponse.msg;
                } catch (IOException e) {
                    msg = "network error:" + e.getMessage();
                } catch (JSONException e) {
                    msg = "bad answer:" + e.getMessage();
                }
                // Only code 0 counts as success. A server answer {"code":3,"msg":"x"} ends as a
                // failure with 3 and "x".
                final LoginResponse result = code == 0 ? loginResponse : null;
                final int failureCode = code;
                final String failureMsg = msg;
                // The callbacks and the write to ValroVanContext run on the main thread, never on
                // the worker thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            fusionLoginFailed(notifyGame, response, failureCode, failureMsg);
                            return;
                        }
                        // The float address is stored before anyone is told, so a success handler
                        // already sees it. It is "" when the answer has no float_url.
                        ValroVanContext.floatUrl = result.data.float_url;
                        // The game hears of success before response.onComplete, and only when
                        // notifyGame is true.
                        if (notifyGame) CallbackHandler.onLoginSuccess(result.data.user_id, result.data.token);
                        response.onComplete(result);
                    }
                });
            }
        }).start();
    }

    /**
     * This always logs and always calls response.onError with the same code and message. Only the
     * game's listener depends on notifyGame.
     */
    private static void fusionLoginFailed(boolean notifyGame, IResponse<LoginResponse> response, int code, String msg) {
        LogUtil.Info.i(TAG, "fusion login failed:" + code + "," + msg);
        if (notifyGame) CallbackHandler.onLoginFailure(code, msg);
        response.onError(new ValroVanFusionException(code, msg));
    }

    private static String post(String address, String body) throws IOException {
        // Connecting and reading each time out after 10000 ms, and a timeout arrives as an
        // IOException.
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 is thrown as an IOException, and the body of that answer
            // is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads in 4096-byte chunks until end of stream, then decodes the whole answer as
                // UTF-8.
                for (int n; (n = in.read(buffer)) != -1; ) answer.write(buffer, 0, n);
                return answer.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            // The connection is disconnected in finally, so it is released on success and on every
            // error.
            connection.disconnect();
        }
    }

    /**
     * A missing or non-numeric code throws JSONException, which becomes the failure "bad answer:".
     * msg is "" when absent. data is read only for code 0, and there user_id, token and
     * is_new_user are required while float_url falls back to "".
     */
    private static LoginResponse parseLoginResponse(String answer) throws JSONException {
        JSONObject json = new JSONObject(answer);
        LoginResponse loginResponse = new LoginResponse();
        loginResponse.code = json.getInt("code");
        loginResponse.msg = json.optString("msg");
        if (loginResponse.code == 0) {
            JSONObject data = json.getJSONObject("data");
            loginResponse.data = new LoginResponse.Data();
            loginResponse.data.user_id = data.getString("user_id");
            loginResponse.data.token = data.getString("token");
            loginResponse.data.is_new_user = data.getInt("is_new_user");
            loginResponse.data.float_url = data.optString("float_url");
        }
        return loginResponse;
    }
}
