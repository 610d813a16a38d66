/*
 * Lets code that needs a Lifecycle take any object able to give one.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

/**
 * Single-method contract (androidx.lifecycle's LifecycleOwner): implementers return a Lifecycle from getLifecycle.
 */
public interface HasLifecycle
{
    Lifecycle getLifecycle();
}
