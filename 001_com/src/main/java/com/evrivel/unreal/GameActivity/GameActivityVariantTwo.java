/*
 * An empty Activity subclass that inherits all of its behaviour from Activity unchanged.
 */
package com.evrivel.unreal.GameActivity;

import android.app.Activity;

public class GameActivityVariantTwo extends Activity
{
}
