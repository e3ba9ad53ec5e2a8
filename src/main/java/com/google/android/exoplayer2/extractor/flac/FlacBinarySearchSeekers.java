/*
 * Lets code outside this package get a FLAC BinarySearchSeeker: the static factory passes its four
 * arguments unchanged to the FlacBinarySearchSeeker constructor, and the private constructor keeps
 * the holder class from being instantiated.
 */
package com.google.android.exoplayer2.extractor.flac;

import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;

/** Public bridge to exoplayer-extractor's package-private FlacBinarySearchSeeker. */
public final class FlacBinarySearchSeekers {
    private FlacBinarySearchSeekers() {
    }

    public static BinarySearchSeeker create(FlacStreamMetadata streamMetadata, int frameStartMarker,
            long firstFramePosition, long inputLength) {
        return new FlacBinarySearchSeeker(streamMetadata, frameStartMarker, firstFramePosition, inputLength);
    }
}
