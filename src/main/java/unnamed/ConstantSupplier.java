/*
 * Supplier that returns, on every get, the one object it was built with. Equality and hashCode
 * depend only on that object, and a null instance is allowed.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.Supplier;

public final class ConstantSupplier implements Supplier, Serializable {
   public final Object instance;

   public ConstantSupplier(Object instance) {
      this.instance = instance;
   }

   @Override
   public final boolean equals(Object other) {
      if(other instanceof ConstantSupplier) {
         ConstantSupplier supplier = (ConstantSupplier)other;
         return Objects.equals(this.instance, supplier.instance);
      } else {
         return false;
      }
   }

   @Override
   public final Object get() {
      return this.instance;
   }

   @Override
   public final int hashCode() {
      Object[] values = new Object[1];
      values[0] = this.instance;
      // Hashing a one-element array keeps hashCode consistent with equals, which compares only
      // instance.
      return Arrays.hashCode(values);
   }

   @Override
   public final String toString() {
      String text = String.valueOf(this.instance);
      // The capacity of 22 is the length of "Suppliers.ofInstance(" (21) plus ")" (1). For
      // example, "x" gives a capacity of 23 and the text "Suppliers.ofInstance(x)".
      return (new StringBuilder(text.length() + 22)).append("Suppliers.ofInstance(").append(text).append(")").toString();
   }
}
