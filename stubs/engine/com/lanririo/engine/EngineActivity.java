// STAND-IN for the game engine's activity (see README): the launcher that hosts the plug-ins.
package com.lanririo.engine;

import android.app.Activity;
import android.content.Intent;

public class EngineActivity extends Activity {
    /** The engine hands a new intent (a tapped push) to the push plug-in, as its plug-in hook does. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        com.valdaria.wmsdk.push.plugin.PluginWrapper.onNewIntent(intent);
    }
}
