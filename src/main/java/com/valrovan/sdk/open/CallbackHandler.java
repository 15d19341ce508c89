/*
 * Holds the game's one login listener and passes the SDK's login, failure and logout events on to
 * it. Each event is logged first and then delivered only when a listener is set. The init, exit
 * and charge listeners are not stored here, because callers hand them over directly.
 */
package com.valrovan.sdk.open;

import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.vo.PayResult;

/**
 * Description: the game's callbacks
 *
 */

public class CallbackHandler {
    private static final String TAG = CallbackHandler.class.getSimpleName();

    /**
     * Each call to setOnLoginListener replaces the previous listener. With null set, events are
     * only logged.
     */
    private static OnLoginListener sLoginListener;

    public interface OnInitListener {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    public interface OnExitListener {
        void onChannelExit();
    }

    public interface OnChargeListener {
        void onSuccess(PayResult result);

        void onFailure(int code, String msg);
    }

    public interface OnLoginListener {
        void onLoginSuccess(String userId, String token);

        void onLoginFailure(int code, String msg);

        void onLogoutSuccess();
    }

    /** The game registers its one login/logout listener here. */
    public static void setOnLoginListener(OnLoginListener listener) {
        sLoginListener = listener;
    }

    public static void onLoginSuccess(String userId, String token) {
        // The log holds only the user id. The token goes to the listener and nowhere else.
        LogUtil.Info.i(TAG, "onLoginSuccess:" + userId);
        if (sLoginListener != null) sLoginListener.onLoginSuccess(userId, token);
    }

    public static void onLoginFailure(int code, String msg) {
        LogUtil.Info.i(TAG, "onLoginFailure:" + code + "," + msg);
        if (sLoginListener != null) sLoginListener.onLoginFailure(code, msg);
    }

    public static void onLogoutSuccess() {
        LogUtil.Info.i(TAG, "onLogoutSuccess");
        if (sLoginListener != null) sLoginListener.onLogoutSuccess();
    }
}
