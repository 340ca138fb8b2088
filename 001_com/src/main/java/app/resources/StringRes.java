/*
 * Holds string resource ids as static int fields. They are not final, so code elsewhere could
 * reassign them.
 */
package app.resources;

/**
 * String resource identifiers.
 */
public abstract class StringRes {
    public static int stringCancel = 2131689548;
    public static int stringComplete = 2131689565;
    public static int stringError = 2131689566;
    public static int stringMessage = 2131689547;
    public static int stringPaused = 2131689564;
    public static int stringRetry = 2131689551;
    public static int stringTitle = 2131689545;
}
