// STAND-IN for the protection runtime's helper, which can't be had here (see README).
// decode() decodes nothing: it returns a stable token made from its argument alone.
// installFiles() installs nothing and reports that nothing was installed.
package com.lanririo;

import android.content.Context;

import java.util.List;

public final class ShieldUtil {
    private ShieldUtil() {
    }

    public static String decode(String hidden) {
        return "sh" + Integer.toHexString(hidden.hashCode());
    }

    /** Returns the count of files installed from {@code files} into {@code dir}: none here. */
    public static int installFiles(Context context, String dir, List files) {
        return 0;
    }
}
