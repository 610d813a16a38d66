package unnamed;

/**
 * Wraps target and passes it both to the base class and to dispatchFloat.
 */
public final class ForwardingListener extends BaseListener {
   public final TargetListener target;

   public ForwardingListener(TargetListener target) {
      super(target);
      this.target = target;
   }

   @Override
   public final void dispatchFloat(int index, float value) {
      // Runs the target's inherited implementation
      TargetListener.access$1201(this.target, index, value);
   }
}
