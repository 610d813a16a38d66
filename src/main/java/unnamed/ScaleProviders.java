/*
 * Returns a new LayoutWeight built from 1.0F and true on each call.
 */
package unnamed;

public interface ScaleProviders
{
    static ContextElement create() {
        return new LayoutWeight(1.0F, true);
    }
}
