/*
 * Raw protobuf-lite builder for ProtoMessage, started from its default instance; the marker is not
 * read.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ProtoBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {

    public ProtoBuilder(AccessMarker marker) {
        super(ProtoMessage.getDefaultInstance());
    }
}
