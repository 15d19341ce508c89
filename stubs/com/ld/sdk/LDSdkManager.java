/*
 * Stand-in for the LD emulator SDK (the channel's sign-in and billing service), not the real SDK:
 * only the types and members that LeidianPlatform calls. Every call before init (or after unInit)
 * fails with "not init". Its charge view answers unpaid: only code among the tests may answer paid.
 */
package com.ld.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.EditText;

import com.ld.sdk.core.bean.GameRoleInfo;
import com.ld.sdk.core.bean.LdGamePayInfo;
import com.ld.sdk.internal.LDCallback;
import com.ld.sdk.internal.LDException;
import com.ld.sdk.internal.LDExitCallback;
import com.ld.sdk.internal.LDLoginCallback;
import com.ld.sdk.internal.LDNotLoginException;
import com.ld.sdk.internal.LDPayCallback;

import java.util.UUID;

public class LDSdkManager {
    private static final String TAG = "LDSdk";
    private static final LDSdkManager INSTANCE = new LDSdkManager();

    private boolean initialised;
    private String account;
    /** The charge view that is open, until it is answered. */
    LDPayCallback openCharge;

    public static LDSdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, LDCallback<Boolean> callback) {
        initialised = !activity.isFinishing();
        if (initialised) {
            callback.done(true, null);
        } else {
            callback.done(false, new LDException(LDException.INIT_FAILED, "activity is finishing"));
        }
    }

    public void unInit(Activity activity) {
        initialised = false;
        account = null;
        openCharge = null;
    }

    public void onResume(Activity activity) {
        Log.i(TAG, initialised ? "onResume" : "onResume: not init");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, initialised ? "onPause" : "onPause: not init");
    }

    /** A plain dialog: an account field (android.R.id.edit), "Log in" and "Log out". */
    public void showLoginView(Activity activity, LDLoginCallback callback) {
        if (!initialised) {
            callback.onError("not init");
            return;
        }
        EditText accountField = new EditText(activity);
        accountField.setId(android.R.id.edit);
        accountField.setHint("Account");
        new AlertDialog.Builder(activity)
                .setTitle("LD login")
                .setView(accountField)
                .setPositiveButton("Log in", (dialog, which) -> {
                    String uid = accountField.getText().toString().trim();
                    if (uid.isEmpty()) {
                        callback.onError("account is empty");
                        return;
                    }
                    account = uid;
                    callback.onSuccess(uid, UUID.randomUUID().toString());
                })
                .setNeutralButton("Log out", (dialog, which) -> {
                    forgetAccount();
                    callback.onLogout();
                })
                .show();
    }

    public void showExitView(Activity activity, LDExitCallback callback) {
        if (!initialised) {
            Log.i(TAG, "exit: not init");
            callback.done(false);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Yes", (dialog, which) -> callback.done(true))
                .setNegativeButton("No", (dialog, which) -> callback.done(false))
                .setOnCancelListener(dialog -> callback.done(false))
                .show();
    }

    public void enterGame(Context context, GameRoleInfo role, LDCallback<Boolean> callback) {
        LDException error = checkSession();
        if (error == null && (role.roleId == null || role.roleId.isEmpty())) {
            error = new LDException(LDException.BAD_ARGUMENT, "role id is empty");
        }
        if (error != null) {
            callback.done(false, error);
            return;
        }
        Log.i(TAG, "enterGame account=" + account + " server=" + role.serverId + " " + role.serverName
                + " role=" + role.roleId + " " + role.roleName + " level=" + role.level + " money=" + role.money
                + " party=" + role.partyName + " power=" + role.powerNum + " vip=" + role.vipLevel);
        callback.done(true, null);
    }

    /** A dialog with the trade name and price; its close button answers onCancel(). */
    public void showChargeView(Activity activity, LdGamePayInfo payInfo, LDPayCallback callback) {
        LDException error = checkSession();
        if (error == null && payInfo.commodityPrice <= 0) {
            error = new LDException(LDException.BAD_ARGUMENT, "price must be above 0");
        }
        if (error != null) {
            callback.onError(error);
            return;
        }
        Log.i(TAG, "charge " + payInfo.cpOrderId + " " + payInfo.productId + " for " + payInfo.cpUserId);
        openCharge = callback;
        new AlertDialog.Builder(activity)
                .setTitle("LD pay")
                .setMessage(payInfo.tradeName + "\n" + payInfo.commodityPrice + " " + payInfo.currencyType)
                .setNegativeButton("Close", (dialog, which) -> cancelCharge(callback))
                .setOnCancelListener(dialog -> cancelCharge(callback))
                .show();
    }

    /** Called by LDUser.logout. */
    public void forgetAccount() {
        account = null;
    }

    private void cancelCharge(LDPayCallback callback) {
        if (openCharge == callback) {
            openCharge = null;
            callback.onCancel();
        }
    }

    private LDException checkSession() {
        if (!initialised) return new LDException(LDException.NOT_INIT, "not init");
        if (account == null) return new LDNotLoginException();
        return null;
    }
}
