/*
 * Protobuf-lite builder for ImageMessage that writes three int fields through ImageMessage's
 * static setters and returns itself for chaining.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ImageBuilder extends GeneratedMessageLite.Builder<ImageMessage, ImageBuilder> implements MessageLiteOrBuilder {

    public ImageBuilder() {
        super(ImageMessage.getDefaultInstance());
    }

    public final ImageBuilder setFirstValue(int i) {
        // After build the instance may be shared, so it is copied first and later edits leave a
        // built message unchanged.
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        ImageMessage.setFirstValue(instance, i);
        return this;
    }

    public final ImageBuilder setSecondValue(int i) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        ImageMessage.setSecondValue(instance, i);
        return this;
    }

    public final ImageBuilder setThirdValue(int i) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        ImageMessage.setThirdValue(instance, i);
        return this;
    }

    /**
     * Starts like the no-argument constructor; the marker is not read.
     */
    public ImageBuilder(AccessMarker marker) {
        super(ImageMessage.getDefaultInstance());
    }
}
