// STAND-IN for the system's notification shade (not rebuilt; see README): what Android does when the player taps a
// push notification while the game runs. The notification's intent, the app's launch intent with the push id and
// the deep link that the messaging service puts on it (under the same hidden keys, named through the hidden-string
// stand-in), goes with CLEAR_TOP to the running launcher activity, the engine's, through onNewIntent.
//   com.lanririo.engine.NotificationShade.tap "42" "game://event"
package com.lanririo.engine;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import com.lanririo.Decoder;

public final class NotificationShade {
    private NotificationShade() {
    }

    public static void tap(String pushId, String deepLink) throws Exception {
        Activity launcher = EngineHost.start();
        Intent intent = launcher.getPackageManager().getLaunchIntentForPackage(launcher.getPackageName());
        if (deepLink != null && !deepLink.isEmpty()) intent.putExtra(Decoder.token(-740633375), deepLink);
        if (pushId != null && !pushId.isEmpty()) intent.putExtra(Decoder.token(109038319), pushId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        new Instrumentation().callActivityOnNewIntent(launcher, intent);
    }
}
