package unnamed;

import androidx.compose.ui.Modifier;

/**
 * Compose modifier node that records in detached whether it is currently attached; toString prints
 * "<tail>".
 */
public final class TailNode extends Modifier.Node {
    public boolean detached;

    @Override // androidx.compose.ui.Modifier.Node
    public void onDetach() {
        this.detached = true;
    }

    @Override // androidx.compose.ui.Modifier.Node
    public void onAttach() {
        this.detached = false;
    }

    public String toString() {
        return "<tail>";
    }
}
