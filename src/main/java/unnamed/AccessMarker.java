/*
 * Has no instances: its only constructor is private, so no code elsewhere can create one.
 */
package unnamed;

/** Only types the unused constructor parameter of builders and chains; never instantiated. */
public final class AccessMarker {
    private AccessMarker() {
    }
}
