/*
 * Holds the suspended state of ResultProcessor.process between resumptions: the value it was
 * resumed with, a state label and a result-sink slot.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationState extends ContinuationImpl {
    public ResultSink resultHolder;
    public Object result;
    public int label;
    public final ResultProcessor owner;

    public ContinuationState(ResultProcessor owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of label flags a resumed call, the usual Kotlin coroutine
        // convention, before process is re-entered with a null sink and this object.
        this.label |= Integer.MIN_VALUE;
        return ResultProcessor.process(this.owner, (ResultSink) null, this);
    }
}
