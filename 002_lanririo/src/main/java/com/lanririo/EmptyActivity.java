/*
 * Activity subclass that overrides no lifecycle methods and adds only an initialize method that
 * does nothing.
 */
package com.lanririo;

import android.app.Activity;

public class EmptyActivity extends Activity {

    public void initialize() {
        // 空实现
    }

}
