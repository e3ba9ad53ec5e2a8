/*
 * Builds a ProtoMessage, starting from the default instance. Each setter first copies the message
 * if a prior build marked it built, so a message already handed out stays unchanged. It then
 * writes through ProtoMessage's static setters and returns this, so calls can be chained.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzazb;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ProtoMessageBuilder extends GeneratedMessageLite.Builder<ProtoMessage, ProtoMessageBuilder> implements MessageLiteOrBuilder {
    public ProtoMessageBuilder() {
        super(ProtoMessage.getDefaultInstance());
    }

    public final ProtoMessageBuilder setAdType(zzazb value) {
        // Copy the message before changing it once it has been built
        if (this.isBuilt) {
            this.copyOnWriteInternal();
            this.isBuilt = false;
        }
        ProtoMessage.setAdType(instance, value);
        return this;
    }

    public final ProtoMessageBuilder setPayloadMessage(PayloadMessageBuilder value) {
        if (isBuilt) {
            // This copy-on-write step must run before the write below; otherwise the write would
            // change a message that was already built.
            copyOnWriteInternal();
            isBuilt = false;
        }
        ProtoMessage.setPayloadMessage(instance, value.build());
        return this;
    }

}
