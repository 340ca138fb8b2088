/*
 * An Android Activity with one no-op init method and no lifecycle overrides.
 */
package com.lanririo;

import android.app.Activity;

public class MainActivity extends Activity
{
	public void init()
	{
	}
}
