/*
 * Holds drawable resource ids as static int fields. The fields are not final.
 */
package app.resources;

/**
 * Drawable resource identifiers.
 */
public abstract class DrawableRes {
    public static int iconAlert = 2131231313;
    public static int iconPause = 2131230879;
    public static int iconPlay = 2131230880;
    public static int iconPrimary = 2131230849;
    public static int iconSecondary = 2131230878;
    public static int iconStop = 2131230888;
}
