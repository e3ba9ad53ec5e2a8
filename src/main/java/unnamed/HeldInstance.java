package unnamed;

/**
 * The instance that InstanceHolder shares.
 */
public final class HeldInstance {
}
