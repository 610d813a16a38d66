/*
 * ShapeElement subclass whose element name is "path", carrying a mutable PathData.
 */
package unnamed;

public final class PathKey extends ShapeElement {
    public PathData pathData;

    @Override
    public final String getElementName() {
        return "path";
    }
}
