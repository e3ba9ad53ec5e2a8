package unnamed;

public final class ProtoBuilder extends MessageBuilder<ProtoMessage, ProtoBuilder> implements MessageContract {

    /**
     * The argument is ignored, and the builder always starts from the default message.
     */
    public ProtoBuilder(AccessMarker replacementTypeId) {
        super(ProtoMessage.getDefaultInstance());
    }
}
