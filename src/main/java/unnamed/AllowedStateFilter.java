/*
 * Protobuf Internal.EnumVerifier that accepts only the ints 0, 1, 2 and 3, shared through one
 * INSTANCE.
 */
package unnamed;

import com.google.protobuf.Internal;

public final class AllowedStateFilter implements Internal.EnumVerifier {
    public static final Internal.EnumVerifier INSTANCE = new AllowedStateFilter();

    @Override
    public final boolean isInRange(int state) {
        return 
            state == 0 || 
            state == 1 || 
            state == 2 || 
            state == 3;
    }
}
