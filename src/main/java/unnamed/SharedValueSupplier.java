/*
 * Singleton supplier that returns the same ValueFlags object on every get. The object is built in
 * the constructor and held in a ConstantSupplier delegate.
 */
package unnamed;

import java.util.function.Supplier;

public final class SharedValueSupplier implements Supplier {
   public static final SharedValueSupplier INSTANCE = new SharedValueSupplier();

   public final ConstantSupplier delegate;

   public SharedValueSupplier() {
      ValueFlags holder = new ValueFlags();
      this.delegate = new ConstantSupplier(holder);
   }

   @Override
   public final Object get() {
      return (ValueFlags)this.delegate.instance;
   }
}
