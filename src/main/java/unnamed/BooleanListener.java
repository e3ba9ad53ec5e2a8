/*
 * A one-method callback carrying a single boolean, usable as a lambda.
 */
package unnamed;

public interface BooleanListener {
    void onFlag(boolean value);
}
