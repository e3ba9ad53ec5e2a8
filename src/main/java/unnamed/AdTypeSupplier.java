package unnamed;

/** Carries the enum type of an ad type map; it declares no members. */
public interface AdTypeSupplier<T> {
}
