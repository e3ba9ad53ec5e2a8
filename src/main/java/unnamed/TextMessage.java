package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

public final class TextMessage extends LiteMessage<TextMessage, TextMessageBuilder> implements MessageLiteOrBuilder {
    private static final TextMessage DEFAULT_INSTANCE;
    private int bitField0;
    private String text_ = "";

    static {
        TextMessage textMessage = new TextMessage();
        DEFAULT_INSTANCE = textMessage;
        LiteMessage.registerDefaultInstance(TextMessage.class, textMessage);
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
            Object[] objArr = {"bitField0", "text_"};
            return LiteMessage.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1008\u0000", objArr);
        } else if (i2 != 3) {
            if (i2 == 4) {
                return new TextMessageBuilder(null);
            }
            if (i2 != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        } else {
            return new TextMessage();
        }
    }

    public static TextMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
