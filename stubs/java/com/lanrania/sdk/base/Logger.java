// STAND-IN for the ONE store SDK's logger (outside SDK): the members IapHelper uses, written to android.util.Log.
package com.lanrania.sdk.base;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }
}
