// STAND-IN for the game engine's activity (see README): the launcher that hosts the plug-ins.
package com.lanririo.engine;

import android.app.Activity;
import android.content.Intent;

import com.valdaria.wmsdk.auth.manager.AuthManager;

public class EngineActivity extends Activity {
    /** The engine hands a new intent (a tapped push) to the push plug-in, as its plug-in hook does. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        com.valdaria.wmsdk.push.plugin.PluginWrapper.onNewIntent(intent);
    }

    /** As the engine does for its plug-ins, every activity result is handed on to them. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
