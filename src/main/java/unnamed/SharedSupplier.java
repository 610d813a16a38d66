/*
 * Singleton supplier that returns the same SupplierTarget on every get. The object is built in the
 * constructor and held by a ConstantSupplier.
 */
package unnamed;

import java.util.function.Supplier;

public final class SharedSupplier implements Supplier {
   public static final SharedSupplier INSTANCE = new SharedSupplier();

   public final ConstantSupplier delegate;

   public SharedSupplier() {
      SupplierTarget target = new SupplierTarget();
      this.delegate = new ConstantSupplier(target);
   }

   @Override
   public final Object get() {
      return (SupplierTarget)this.delegate.instance;
   }
}
