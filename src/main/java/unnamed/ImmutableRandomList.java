/*
 * Marks subclasses as RandomAccess and passes false to the ListBase constructor.
 */
package unnamed;

import java.util.RandomAccess;

public abstract class ImmutableRandomList extends ListBase implements RandomAccess {
    protected ImmutableRandomList() {
        super(false);
    }
}
