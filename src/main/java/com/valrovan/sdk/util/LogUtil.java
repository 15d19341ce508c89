/*
 * Sends info messages to android.util.Log under the caller's tag.
 */
package com.valrovan.sdk.util;

import android.util.Log;

/**
 * Description: log helper
 *
 */

public class LogUtil {
    public static class Info {
        public static void i(String tag, String msg) {
            Log.i(tag, msg);
        }
    }
}
