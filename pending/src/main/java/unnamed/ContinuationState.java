package unnamed;

public final class ContinuationState extends BaseContinuation {
    public ResultSink resultHolder;
    public Object result;
    public int label;
    public final ResultProcessor owner;

    public ContinuationState(ResultProcessor owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label is set before control re-enters process, with this state and a
        // null sink.
        this.label |= Integer.MIN_VALUE;
        return ResultProcessor.process(this.owner, (ResultSink) null, this);
    }
}
