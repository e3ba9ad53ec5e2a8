/*
 * Builder for IntTripleMessage, seeded with the message's shared default instance as its starting
 * prototype.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;

public final class IntTripleMessageBuilder extends GeneratedMessageLite.Builder<IntTripleMessage, IntTripleMessageBuilder> {
    public IntTripleMessageBuilder(AccessMarker marker) {
        super(IntTripleMessage.getDefaultInstance());
    }
}
