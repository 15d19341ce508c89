package com.valrovan.sdk.js;

import android.app.Activity;

/**
 * Description: the object the float web view registers as its JavaScript interface
 *
 */

public class FusionSdkJsApiAdapter {
    private static FusionSdkJsApiAdapter sInstance;

    private final Activity mActivity;

    private FusionSdkJsApiAdapter(Activity activity) {
        mActivity = activity;
    }

    /** One adapter for the Activity that hosts the web view; a new Activity gets a new one. */
    public static synchronized FusionSdkJsApiAdapter getInstance(Activity activity) {
        if (sInstance == null || sInstance.mActivity != activity) {
            sInstance = new FusionSdkJsApiAdapter(activity);
        }
        return sInstance;
    }
}
