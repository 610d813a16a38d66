/*
 * A ValueWrapperBase subtype carrying one final WrappedContent delegate supplied at construction.
 */
package unnamed;

public final class WrappedValue extends ValueWrapperBase {
    public final WrappedContent delegate;

    public WrappedValue(WrappedContent delegate) {
        this.delegate = delegate;
    }
}
