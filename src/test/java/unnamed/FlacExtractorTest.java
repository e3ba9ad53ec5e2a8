/*
 * Checks a FLAC extractor against two resource files by driving read itself. An in-memory byte
 * array is fed through a DataReader, and the input restarts at the requested offset whenever read
 * asks for a seek. Output captures format, seek map and sample timings. The tests cover a stream
 * with a seek table, one with a picture block and no table, the unknown-length case, and streams
 * lacking the marker or the first frame's sync code.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.FlacSeekTableSeekMap;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.metadata.flac.PictureFrame;
import com.google.android.exoplayer2.metadata.vorbis.VorbisComment;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test files: 2000 samples of a 440 Hz tone, 8 kHz mono, 256-sample frames (8 frames, 250 ms). */
@RunWith(RobolectricTestRunner.class)
public class FlacExtractorTest {

    /** One audio track that records the format, the seek map and the samples. */
    static final class Output implements ExtractorOutput, TrackOutput {
        Format format;
        SeekMap seekMap;
        /**
         * Sum of every length passed to sampleData, compared with sampleBytes to show each
         * sample's bytes were reported once.
         */
        int bytes;
        final List<Long> times = new ArrayList<>();
        int sampleBytes;

        /**
         * Every track id gets this same object, so all samples land in one list.
         */
        @Override public TrackOutput track(int id, int type) { return this; }
        @Override public void endTracks() { }
        @Override public void seekMap(SeekMap map) { seekMap = map; }
        @Override public void format(Format f) { format = f; }
        /**
         * Only the ParsableByteArray form is handled; a call to this one fails the test.
         */
        @Override public int sampleData(DataReader input, int length, boolean allowEnd, int part) { throw new UnsupportedOperationException(); }
        /**
         * Skipping advances the array as a consuming output would; only the count is kept.
         */
        @Override public void sampleData(ParsableByteArray data, int length, int part) { data.skipBytes(length); bytes += length; }
        @Override public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData crypto) {
            times.add(timeUs);
            sampleBytes += size;
        }
    }

    static byte[] file(String name) throws IOException {
        try (InputStream in = FlacExtractorTest.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    static ExtractorInput input(byte[] data, long position, boolean knownLength) {
        // A one-element array lets the lambda update the read position.
        int[] at = {(int) position};
        DataReader reader = (buffer, offset, length) -> {
            // End of input once all bytes are read; otherwise up to length bytes, fewer near the
            // end.
            if (at[0] == data.length) return C.RESULT_END_OF_INPUT;
            int n = Math.min(length, data.length - at[0]);
            System.arraycopy(data, at[0], buffer, offset, n);
            at[0] += n;
            return n;
        };
        // The length passed is the whole file's, or LENGTH_UNSET, which leaves the extractor no
        // total size to work from.
        return new DefaultExtractorInput(reader, position, knownLength ? data.length : C.LENGTH_UNSET);
    }

    /** Reads from position to the end, following the extractor's seek requests. */
    static void readAll(Extractor extractor, byte[] data, long position, boolean knownLength) throws IOException {
        ExtractorInput in = input(data, position, knownLength);
        PositionHolder seek = new PositionHolder();
        int result;
        while ((result = extractor.read(in, seek)) != Extractor.RESULT_END_OF_INPUT) {
            // On a seek request a fresh input starts at the requested position; other results keep
            // reading the current input.
            if (result == Extractor.RESULT_SEEK) in = input(data, seek.position, knownLength);
        }
    }

    static Output extract(Extractor extractor, byte[] data, boolean knownLength) throws IOException {
        Output out = new Output();
        // init must precede read so the extractor has an output for tracks and the seek map.
        extractor.init(out);
        readAll(extractor, data, 0, knownLength);
        return out;
    }

    @Test
    public void sniffsReadsTimedFramesAndSeeksThroughTheSeekTable() throws IOException {
        byte[] data = file("tone_seektable.flac");
        Extractor extractor = FlacExtractor.FACTORY.createExtractors()[0];
        // Sniffing uses its own input, so extraction still starts at offset 0.
        assertTrue(extractor.sniff(input(data, 0, true)));
        Output out = extract(extractor, data, true);

        assertEquals(8000, out.format.sampleRate);
        assertEquals(1, out.format.channelCount);
        assertEquals(new VorbisComment("TITLE", "tone"), out.format.metadata.get(0));
        assertTrue(out.seekMap instanceof FlacSeekTableSeekMap);
        // 2000 samples at 8000 Hz last 0.25 s, which is 250,000 µs.
        assertEquals(250_000, out.seekMap.getDurationUs());
        assertEquals(8, out.times.size());
        // A 256-sample frame at 8 kHz lasts 32 ms, so frame i starts at i × 32,000 µs.
        for (int i = 0; i < 8; i++) assertEquals(i * 32_000L, (long) out.times.get(i));
        // Every byte after the metadata is frame data, and the samples cover all of it.
        long firstFrame = out.seekMap.getSeekPoints(0).first.position;
        // The seek point for time 0 gives the first frame's byte offset.
        assertEquals(data.length - firstFrame, out.bytes);
        assertEquals(out.bytes, out.sampleBytes);

        // 130 ms lies after the seek point of sample 768 (96 ms): reading resumes there.
        SeekMap.SeekPoints points = out.seekMap.getSeekPoints(130_000);
        // The extractor is told the new position before reading resumes from that same offset.
        extractor.seek(points.first.position, points.first.timeUs);
        out.times.clear();
        readAll(extractor, data, points.first.position, true);
        assertEquals(List.of(96_000L, 128_000L, 160_000L, 192_000L, 224_000L), out.times);
    }

    @Test
    public void withoutSeekTableSeeksByBinarySearchOrNotAtAll() throws IOException {
        byte[] data = file("tone_picture.flac");
        // Flags 0 keep the default behaviour.
        FlacExtractor extractor = new FlacExtractor(0);
        Output out = extract(extractor, data, true);
        // The picture is the last metadata entry, after the comments.
        PictureFrame picture = (PictureFrame) out.format.metadata.get(out.format.metadata.length() - 1);
        assertEquals("image/png", picture.mimeType);
        assertEquals(67, picture.pictureData.length);
        // Seekable without a seek table because the length is known.
        assertTrue(out.seekMap.isSeekable());

        // The search lands on the frame holding 130 ms, frame 4 at 128 ms, later than the seek
        // table's point at 96 ms.
        extractor.seek(out.seekMap.getSeekPoints(130_000).first.position, 130_000);
        out.times.clear();
        readAll(extractor, data, out.seekMap.getSeekPoints(130_000).first.position, true);
        assertEquals(List.of(128_000L, 160_000L, 192_000L, 224_000L), out.times);

        // Without a known length there is nothing to search in.
        Output unknownLength = extract(new FlacExtractor(0), data, false);
        assertFalse(unknownLength.seekMap.isSeekable());
        // Duration still comes from the stream info, and all 8 frames are read.
        assertEquals(250_000, unknownLength.seekMap.getDurationUs());
        assertEquals(8, unknownLength.times.size());
    }

    @Test
    public void rejectsStreamsWithoutMarkerOrFrameSync() throws IOException {
        // Starts with a RIFF header and is padded to 64 bytes with zeros, so there is no FLAC
        // marker.
        byte[] wav = Arrays.copyOf("RIFF....WAVEfmt ".getBytes(), 64);
        assertFalse(new FlacExtractor(0).sniff(input(wav, 0, true)));
        // Extraction fails at the marker with a ParserException.
        assertTrue(assertThrows(ParserException.class, () -> extract(new FlacExtractor(0), wav, true))
                .getMessage().startsWith("Failed to read FLAC stream marker."));

        byte[] data = file("tone_seektable.flac");
        // The marker and metadata still parse, so extraction fails only at the first frame.
        data[176] = 0; // the first frame's sync code, after the marker and three metadata blocks
        assertTrue(assertThrows(ParserException.class, () -> extract(new FlacExtractor(0), data, true))
                .getMessage().startsWith("First frame does not start with sync code."));
    }
}
