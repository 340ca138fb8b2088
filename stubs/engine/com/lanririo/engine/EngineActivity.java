// STAND-IN for the game engine's activity (see README): the launcher that hosts the plug-ins.
package com.lanririo.engine;

import android.app.Activity;
import android.content.Intent;

public class EngineActivity extends Activity {
}
