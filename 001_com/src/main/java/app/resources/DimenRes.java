package app.resources;

/**
 * Dimension resource identifiers.
 */
public abstract class DimenRes {
    /**
     * Changing this value changes which resource any lookup with it resolves.
     */
    public static int dimenSmall = 2131165313;
}
