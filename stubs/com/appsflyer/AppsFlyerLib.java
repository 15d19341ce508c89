/*
 * Stand-in for the AppsFlyer SDK (an ad-measurement service), not the real SDK: it logs each event
 * with its values (android.util.Log, tag "AppsFlyer") and does nothing else.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** requestListener is not used by this stand-in. */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, Object requestListener) {
        Log.i("AppsFlyer", eventName + (eventValues == null ? "" : " " + new TreeMap<>(eventValues)));
    }
}
