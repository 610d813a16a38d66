/*
 * Carries the resumed result and a label between suspensions of Spring.process, which it re-enters
 * with itself as the continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendingContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final Spring owner;

    public SuspendingContinuation(Spring flowCollector, Continuation continuation) {
        super(continuation);
        this.owner = flowCollector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of the label before re-entering the owner.
        this.label |= Integer.MIN_VALUE;
        // Both other arguments are passed as null on resumption.
        return this.owner.process(null, null, this);
    }
}
