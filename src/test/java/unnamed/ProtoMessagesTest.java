/*
 * Checks protobuf-lite messages. A builder reused after build leaves earlier messages unchanged,
 * and messages survive parsing their own bytes. Proto2 presence keeps explicitly set zero and
 * empty values, and two enum verifiers accept exact ranges. Expected arrays are wire bytes, whose
 * tag byte is the field number times 8 plus the wire type.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.android.gms.internal.ads.zzazb;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import org.junit.Test;

public class ProtoMessagesTest {

    @Test
    public void builderCopiesOnTheFirstWriteAfterBuildAndMessagesRoundTrip() throws InvalidProtocolBufferException {
        ImageBuilder builder = new ImageBuilder();
        ImageMessage first = builder.setFirstValue(1).setSecondValue(2).build();
        ImageMessage second = builder.setThirdValue(3).build();
        // 8 and 16 are fields 1 and 2 as varints, so first holds 1 and 2. It must not gain field 3
        // (tag 24), which was set after it was built.
        assertArrayEquals(new byte[]{8, 1, 16, 2}, first.toByteArray());
        assertArrayEquals(new byte[]{8, 1, 16, 2, 24, 3}, second.toByteArray());
        assertEquals(second, new ImageBuilder().mergeFrom(second.toByteArray()).build());

        ProtoMessage message = new ProtoMessageBuilder()
                .setAdType(zzazb.REWARD_BASED_VIDEO_AD)
                .setPayloadMessage(new PayloadMessageBuilder())
                .build();
        // 18 is field 2, length-delimited, with length 0. The empty payload is written because it
        // was set, which is also why message differs from the default instance.
        assertArrayEquals(new byte[]{8, 1, 18, 0}, message.toByteArray());
        assertEquals(message, new ProtoMessageBuilder().mergeFrom(message.toByteArray()).build());
        assertNotEquals(message, ProtoMessage.getDefaultInstance());
    }

    private static byte[] roundTrip(MessageLite defaultInstance, byte[] bytes) throws InvalidProtocolBufferException {
        // Parses, then serializes again; equal bytes mean nothing was dropped or added.
        return defaultInstance.newBuilderForType().mergeFrom(bytes).build().toByteArray();
    }

    @Test
    public void messageInfoDescribesTheDeclaredFieldsWithPresence() throws InvalidProtocolBufferException {
        // Proto2 fields with has-bits: an explicit zero is kept, an unset field is not written.
        assertArrayEquals(new byte[]{8, 5, 16, 7}, roundTrip(IntTripleMessage.getDefaultInstance(), new byte[]{8, 5, 16, 7}));
        // Field 2 set to 0 comes back because its has-bit is set, while unset fields 1 and 3 stay
        // absent.
        assertArrayEquals(new byte[]{16, 0}, roundTrip(IntTripleMessage.getDefaultInstance(), new byte[]{16, 0}));
        assertArrayEquals(new byte[0], IntTripleMessage.getDefaultInstance().toByteArray());
        assertArrayEquals(new byte[]{10, 2, 'h', 'i'}, roundTrip(TextMessage.getDefaultInstance(), new byte[]{10, 2, 'h', 'i'}));
        assertNotEquals(TextMessage.getDefaultInstance(),
                TextMessage.getDefaultInstance().newBuilderForType().mergeFrom(new byte[]{10, 0}).build());
    }

    private static String accepted(Internal.EnumVerifier verifier) {
        StringBuilder values = new StringBuilder();
        // Tries each value from -1 to 5 and joins the accepted ones, so "0123" means 0 to 3 pass
        // and -1, 4 and 5 fail.
        for (int value = -1; value <= 5; value++) {
            if (verifier.isInRange(value)) values.append(value);
        }
        return values.toString();
    }

    @Test
    public void verifiersAcceptExactlyTheirValues() {
        assertEquals("0123", accepted(AllowedStateFilter.INSTANCE));
        assertEquals("012", accepted(EnabledCheck.INSTANCE));
    }
}
