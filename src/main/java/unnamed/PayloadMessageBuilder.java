/*
 * Builder for PayloadMessage, seeded with the message's shared default instance as its starting
 * prototype.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;

public final class PayloadMessageBuilder extends GeneratedMessageLite.Builder<PayloadMessage, PayloadMessageBuilder> {
    public PayloadMessageBuilder() {
        super(PayloadMessage.getDefaultInstance());
    }
}
