// STAND-IN for the ONE store SDK's helpers (outside SDK): registerReceiverCompat, which
// PurchaseReceiverRegistration uses to hear the store app's purchase results (sent from another app, so the
// receiver is exported).
package com.lanrania.sdk.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public final class Utils {
    private Utils() {
    }

    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
