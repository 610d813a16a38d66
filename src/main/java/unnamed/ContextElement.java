package unnamed;

import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public interface ContextElement extends Modifier {
    boolean any(Function1<? super Element, Boolean> function1);

    // A single element folds itself; a combined element (Composite) folds its parts in order.
    default <R> R fold(R obj, Function2<? super R, ? super ContextElement, ? extends R> function2) { return function2.invoke(obj, this); }

    default ContextElement plus(ContextElement other) {
        // Adding the empty element returns this without wrapping it. Otherwise this comes first in
        // the combined element.
        return other == ModifierCompanion.INSTANCE ? this : new Composite(this, other);
    }
}
