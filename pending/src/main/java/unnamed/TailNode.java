package unnamed;

/**
 * Only records whether it is detached, and prints as <tail>.
 */
public final class TailNode extends ChainNode {
    public boolean detached;

    @Override // unnamed.ChainNode
    public void markDetached() {
        this.detached = true;
    }

    @Override // unnamed.ChainNode
    public void markAttached() {
        this.detached = false;
    }

    public String toString() {
        return "<tail>";
    }
}
