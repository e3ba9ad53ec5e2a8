/*
 * Shared stateless supplier whose get returns TimeFlags.currentValue() on each call.
 */
package unnamed;

public final class DefaultTimeSupplier implements FlagValueSupplier {
   public static final DefaultTimeSupplier INSTANCE = new DefaultTimeSupplier();

   @Override
   public final Object get() {
      return TimeFlags.currentValue();
   }
}
