package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public interface ContextElement {
    boolean any(Function1 function1);

    Object fold(Object obj, Function2 function2);

    default ContextElement plus(ContextElement other) {
        // Adding the empty element returns this without wrapping it. Otherwise this comes first in
        // the combined element.
        return other == EmptyContextElement.INSTANCE ? this : new CombinedContextElement(this, other);
    }
}
