/*
 * Mutable holder of a count and three flags, with no synchronization.
 */
package unnamed;

public final class FlagState {
   public int count;
   public boolean enabled;
   public boolean active;
   public boolean done;
}
