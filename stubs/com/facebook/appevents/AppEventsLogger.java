/*
 * Stand-in for Facebook's AppEventsLogger (an ad-measurement service), not the real SDK: it logs
 * each event with its values (android.util.Log, tag "Facebook") and does nothing else.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i("Facebook", eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Map<String, Object> values = new TreeMap<>();
        for (String key : parameters.keySet()) values.put(key, parameters.get(key));
        Log.i("Facebook", eventName + " " + values);
    }
}
