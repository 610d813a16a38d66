/*
 * Abstract SourceContract base; subclasses supply the current SourceState through getSource.
 */
package unnamed;

public abstract class AbstractSourceProvider implements SourceContract {
    public abstract SourceState getSource();
}
