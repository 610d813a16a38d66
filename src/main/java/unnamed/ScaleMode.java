/*
 * Scale modes, each carrying its lowercase string form in value.
 */
package unnamed;

public enum ScaleMode {
    FILL("fill"),
    NO_SCALE("no_scale"),
    FIT("fit"),
    STRETCH("stretch");

    public final String value;

    ScaleMode(final String value) {
        this.value = value;
    }
}
