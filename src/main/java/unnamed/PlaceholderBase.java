package unnamed;

/**
 * Base class with no state; both constructors do nothing, and the int argument is ignored.
 */
public class PlaceholderBase {
    public PlaceholderBase() {
    }

    public PlaceholderBase(int i) {
    }
}
