/*
 * A protobuf lite builder seeded with TextMessage's shared default instance.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;

public final class TextMessageBuilder extends GeneratedMessageLite.Builder<TextMessage, TextMessageBuilder> {
    public TextMessageBuilder(AccessMarker marker) {
        super(TextMessage.getDefaultInstance());
    }
}
