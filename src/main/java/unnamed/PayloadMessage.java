package unnamed;

import com.google.protobuf.GeneratedMessageLite;

/** A message without fields of its own; it carries unknown fields through a round trip. */
public final class PayloadMessage extends GeneratedMessageLite<PayloadMessage, PayloadMessageBuilder> {
    private static final PayloadMessage DEFAULT_INSTANCE;

    static {
        PayloadMessage message = new PayloadMessage();
        DEFAULT_INSTANCE = message;
        registerDefaultInstance(PayloadMessage.class, message);
    }

    public static PayloadMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
            case NEW_MUTABLE_INSTANCE:
                return new PayloadMessage();
            case NEW_BUILDER:
                return new PayloadMessageBuilder();
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
