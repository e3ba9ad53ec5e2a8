package unnamed;

import com.google.android.gms.internal.ads.zzazb;
import com.google.protobuf.GeneratedMessageLite;

/** Field 1: the ad type (an enum), field 2: a PayloadMessage. */
public final class ProtoMessage extends GeneratedMessageLite<ProtoMessage, ProtoMessageBuilder> {
    private static final ProtoMessage DEFAULT_INSTANCE;
    private int adType_;
    private PayloadMessage payload_;

    static {
        ProtoMessage message = new ProtoMessage();
        DEFAULT_INSTANCE = message;
        registerDefaultInstance(ProtoMessage.class, message);
    }

    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static void setAdType(ProtoMessage message, zzazb value) {
        message.adType_ = value.ordinal();
    }

    static void setPayloadMessage(ProtoMessage message, PayloadMessage value) {
        message.payload_ = value;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE,
                        "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\f\u0002\t",
                        new Object[]{"adType_", "payload_"});
            case NEW_MUTABLE_INSTANCE:
                return new ProtoMessage();
            case NEW_BUILDER:
                return new ProtoMessageBuilder();
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
