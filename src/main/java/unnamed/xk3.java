package unnamed;

import androidx.lifecycle.Lifecycle;

/**
 * Single-method contract: implementers return a pk3 from getLifecycle.
 */
public interface xk3
{
    Lifecycle getLifecycle();
}
