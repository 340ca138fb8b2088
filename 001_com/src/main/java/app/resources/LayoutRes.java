/*
 * Holds layout resource ids as static int fields that are not final.
 */
package app.resources;

/**
 * Layout resource identifiers.
 */
public abstract class LayoutRes {
    public static int layoutDialog = 2131427373;
    public static int layoutItem = 2131427372;
    public static int layoutMain = 2131427371;
    public static int layoutNotification = 2131427374;
}
