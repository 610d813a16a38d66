/*
 * Routes setLineHeight calls on a target AppCompatTextView to its inherited implementation through
 * the access$1201 helper, and hands the same target to the SuperCallerApi28 base.
 */
package unnamed;

/**
 * Wraps target and passes it both to the base class and to setLineHeight.
 */
public final class SuperCallerApi34 extends SuperCallerApi28 {
   public final AppCompatTextView target;

   public SuperCallerApi34(AppCompatTextView target) {
      super(target);
      this.target = target;
   }

   @Override
   public final void setLineHeight(int unit, float lineHeight) {
      // Runs the target's inherited implementation
      AppCompatTextView.access$1201(this.target, unit, lineHeight);
   }
}
