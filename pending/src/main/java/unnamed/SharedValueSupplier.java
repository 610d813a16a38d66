package unnamed;

/**
 * The single ValueHolder is created once with INSTANCE; every get returns that same object.
 */
public final class SharedValueSupplier implements SupplierFunction {
   public static final SharedValueSupplier INSTANCE = new SharedValueSupplier();

   public final ConstantSupplier delegate;

   public SharedValueSupplier() {
      ValueHolder holder = new ValueHolder();
      this.delegate = new ConstantSupplier(holder);
   }

   @Override
   public final Object get() {
      return (ValueHolder)this.delegate.instance;
   }
}
