package unnamed;

/**
 * Single-method contract: implementers return a pk3 from getLifecycle.
 */
public interface xk3
{
    pk3 getLifecycle();
}
