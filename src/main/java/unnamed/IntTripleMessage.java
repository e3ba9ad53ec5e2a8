package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

public final class IntTripleMessage extends LiteMessage<IntTripleMessage, IntTripleMessageBuilder> implements MessageLiteOrBuilder {
    private static final IntTripleMessage DEFAULT_INSTANCE;
    private int bitField0;
    private int firstValue_;
    private int secondValue_;

    static {
        IntTripleMessage intTripleMessage = new IntTripleMessage();
        DEFAULT_INSTANCE = intTripleMessage;
        LiteMessage.registerDefaultInstance(IntTripleMessage.class, intTripleMessage);
    }

    // Method codes (after subtracting 1): 0 initialization flag, 2 message info,
    // 3 new instance, 4 new builder, 5 default instance
    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        int i2 = i - 1;
        if (i2 == 0) {
            return Byte.valueOf((byte) 1);
        }
        if (i2 == 2) {
            Object[] objArr = {"bitField0", "firstValue_", "secondValue_"};
            return LiteMessage.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u1004\u0000\u0002\u1004\u0001", objArr);
        } else if (i2 != 3) {
            if (i2 == 4) {
                return new IntTripleMessageBuilder(null);
            }
            if (i2 != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        } else {
            return new IntTripleMessage();
        }
    }

    public static IntTripleMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
