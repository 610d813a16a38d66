/*
 * Implements Listener without adding any members or state.
 */
package unnamed;

public final class NoOpListener implements Listener {}
