package unnamed;

/**
 * Shared stateless supplier whose get returns the current value from TimeFlags.
 */
public final class DefaultTimeSupplier implements TimeSupplier {
   public static final DefaultTimeSupplier INSTANCE = new DefaultTimeSupplier();

   @Override
   public final Object get() {
      return TimeFlags.currentValue();
   }
}
