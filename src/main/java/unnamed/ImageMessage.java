package unnamed;

import com.google.protobuf.GeneratedMessageLite;

/** Three int32 fields, numbers 1 to 3; ImageBuilder sets them. */
public final class ImageMessage extends GeneratedMessageLite<ImageMessage, ImageBuilder> {
    private static final ImageMessage DEFAULT_INSTANCE;
    private int firstValue_;
    private int secondValue_;
    private int thirdValue_;

    static {
        ImageMessage message = new ImageMessage();
        DEFAULT_INSTANCE = message;
        registerDefaultInstance(ImageMessage.class, message);
    }

    public static ImageMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static void setFirstValue(ImageMessage message, int value) {
        message.firstValue_ = value;
    }

    static void setSecondValue(ImageMessage message, int value) {
        message.secondValue_ = value;
    }

    static void setThirdValue(ImageMessage message, int value) {
        message.thirdValue_ = value;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE,
                        "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0004\u0002\u0004\u0003\u0004",
                        new Object[]{"firstValue_", "secondValue_", "thirdValue_"});
            case NEW_MUTABLE_INSTANCE:
                return new ImageMessage();
            case NEW_BUILDER:
                return new ImageBuilder();
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
