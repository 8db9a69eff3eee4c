// Stand-in for SafeDK's Logger (not served here): messages go to Logcat.
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}
