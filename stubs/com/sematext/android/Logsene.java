package com.sematext.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for Sematext's Logsene Android SDK (com.sematext.android, not served by the registries
 * here) in place of the log service: event() hands the event to the app's log under the tag "Logsene".
 */
public class Logsene {

    public static final String TAG = "Logsene";

    /**
     * Context ignored, unlike Sematext's.
     */
    public Logsene(Context context) {
    }

    public void event(JSONObject event) {
        Log.i(TAG, event.toString());
    }
}
