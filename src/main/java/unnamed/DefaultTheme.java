/*
 * Exposes one shared Tint, built once from the standard palette.
 */
package unnamed;

public final class DefaultTheme {
    public static final Tint defaultConfig;

    static {
        defaultConfig = new Tint(Palettes.standard, 6);
    }
}
