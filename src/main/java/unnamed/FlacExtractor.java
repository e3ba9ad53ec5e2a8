/*
 * Parses a FLAC stream for ExoPlayer as a state machine driven by repeated read calls. It skips
 * any leading ID3 tag, peeks the first 42 bytes for the format, checks the stream marker, folds
 * the metadata blocks into a FlacStreamMetadata, then checks the first frame's sync and publishes
 * a seek map. After that, each read fills a 32768-byte buffer and scans it for the next frame
 * header. The bytes before that header go to the single audio track, and one key-frame sample is
 * emitted per completed frame. seek resets frame assembly, and for a non-zero position it hands
 * the target time to the binary search seeker when one exists.
 */
package unnamed;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.FlacFrameReader;
import com.google.android.exoplayer2.extractor.FlacFrameReader.SampleNumberHolder;
import com.google.android.exoplayer2.extractor.FlacMetadataReader;
import com.google.android.exoplayer2.extractor.FlacMetadataReader.FlacStreamMetadataHolder;
import com.google.android.exoplayer2.extractor.FlacSeekTableSeekMap;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.VorbisUtil;
import com.google.android.exoplayer2.extractor.flac.FlacBinarySearchSeekers;
import com.google.android.exoplayer2.extractor.flac.FlacConstants;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.flac.PictureFrame;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.common.base.Charsets;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;

public final class FlacExtractor implements Extractor {
    /**
     * Each factory call yields a one-element array holding a new extractor, so instances never
     * share parsing state.
     */
    public static final ExtractorsFactory FACTORY = () -> new Extractor[]{new FlacExtractor(0)};
    /**
     * First 42 bytes after any ID3 tag, peeked in state 1 and passed to getFormat once the last
     * metadata block is read.
     */
    public final byte[] streamInfoBytes = new byte[42];
    /**
     * Bytes already passed to trackOutput for the frame being assembled; this becomes the sample
     * size when the next header is found, then resets to 0.
     */
    public int currentFrameBytesWritten;
    /**
     * Read buffer over a fixed 32768-byte array: position marks the next unscanned byte and limit
     * the end of valid data, which read grows and compacts.
     */
    public final ParsableByteArray buffer = new ParsableByteArray(new byte[32768], 0);
    public final SampleNumberHolder sampleNumberHolder = new SampleNumberHolder();
    /**
     * Parse stage: 0 ID3 skip, 1 header peek, 2 stream marker, 3 metadata blocks, 4 first frame
     * sync and seek map, 5 frame data.
     */
    public int state;
    public FlacStreamMetadata streamInfo;
    public TrackOutput trackOutput;
    public Metadata metadata;
    public ExtractorOutput extractorOutput;
    public BinarySearchSeeker seeker;
    /**
     * Least distance between frame headers that read skips and findFrame's end scan respects; it
     * is set when the last metadata block is parsed.
     */
    public int minFrameSize;
    /**
     * Two bytes opening the first frame; every later header check and the binary seeker match
     * against it.
     */
    public int frameStartMarker;
    /**
     * First sample number of the frame being assembled; -1 means it must be re-read from the
     * input, as after a seek to a non-zero time.
     */
    public long currentSample;

    public FlacExtractor(int flags) {
        this.state = 0;
    }

    /**
     * Returns the sample number of the first parsable frame header, leaving the position at that
     * header. The fast scan stops 16 bytes short of the limit. At end of input the scan continues
     * up to minFrameSize from the limit, and header reads that run past the data are tolerated.
     */
    public final long findFrame(ParsableByteArray data, boolean endOfInput) {
        FlacStreamMetadata info = this.streamInfo;
        Objects.requireNonNull(info);
        int position;
        // A failed check may move the position, so it is reset to the candidate offset before each
        // try and again after a hit.
        for (position = data.getPosition(); position <= data.limit() - FlacConstants.MAX_FRAME_HEADER_SIZE; position++) {
            data.setPosition(position);
            if (FlacFrameReader.checkAndReadFrameHeader(data, info, this.frameStartMarker, this.sampleNumberHolder)) {
                data.setPosition(position);
                return this.sampleNumberHolder.sampleNumber;
            }
        }
        // A final header may sit closer to the limit than the fast scan's margin, so the remaining
        // offsets are checked with bounds care.
        if (endOfInput) {
            while (position <= data.limit() - this.minFrameSize) {
                data.setPosition(position);
                try {
                    boolean found = FlacFrameReader.checkAndReadFrameHeader(data, info, this.frameStartMarker, this.sampleNumberHolder);
                    // The backing array is longer than the limit, so a header read can succeed on
                    // stale bytes past it; a hit only counts when the read stayed within the
                    // limit.
                    if (data.getPosition() <= data.limit() && found) {
                        data.setPosition(position);
                        return this.sampleNumberHolder.sampleNumber;
                    }
                } catch (IndexOutOfBoundsException ignored) {
                }
                position++;
            }
            // No header in the tail means every remaining byte belongs to the current, last frame,
            // so the position moves to the limit to consume them all.
            data.setPosition(data.limit());
        } else {
            // Bytes from here to the limit stay unscanned and are retried once more data has been
            // appended.
            data.setPosition(position);
        }
        return -1L;
    }

    public final void outputSampleMetadata() {
        long sampleNumber = this.currentSample;
        FlacStreamMetadata info = this.streamInfo;
        // Example: sample 88200 at 44100 Hz gives 88200 * 1000000 / 44100 = 2000000 us.
        long timeUs = (sampleNumber * C.MICROS_PER_SECOND) / info.sampleRate;
        TrackOutput output = this.trackOutput;
        int sampleSize = this.currentFrameBytesWritten;
        // The bytes appended since the last frame boundary are the sample size.
        output.sampleMetadata(timeUs, C.BUFFER_FLAG_KEY_FRAME, sampleSize, 0, null);
    }

    @Override
    public final boolean sniff(ExtractorInput input) throws IOException {
        // Moves the peek position past an ID3 tag if there is one, so the marker check sees the
        // bytes after it; sniff only peeks and leaves the read position unchanged.
        FlacMetadataReader.peekId3Metadata(input, false);
        ParsableByteArray scratch = new ParsableByteArray(4);
        input.peekFully(scratch.getData(), 0, 4, false);
        // "fLaC" stream marker
        if (scratch.readUnsignedInt() == 1716281667) {
            return true;
        }
        return false;
    }

    @Override
    public final int read(ExtractorInput input, PositionHolder positionHolder) throws IOException {
        int currentState = this.state;
        boolean endOfInput = true;
        // The ID3 tag is measured by peeking and then consumed with skipFully; a tag ending at
        // peek offset 300 skips 300 bytes, and no tag skips 0.
        if (currentState == 0) {
            input.resetPeekPosition();
            long peekStart = input.getPeekPosition();
            Metadata id3Metadata = FlacMetadataReader.peekId3Metadata(input, true);
            long peekEnd = input.getPeekPosition();
            input.skipFully((int) (peekEnd - peekStart), false);
            this.metadata = id3Metadata;
            this.state = 1;
            return RESULT_CONTINUE;
        }
        if (currentState == 1) {
            byte[] header = this.streamInfoBytes;
            // Peeked, not read, because state 2 must still consume the marker from this same
            // position.
            input.peekFully(header, 0, 42, false);
            input.resetPeekPosition();
            this.state = 2;
            return RESULT_CONTINUE;
        }
        if (currentState == 2) {
            ParsableByteArray scratch = new ParsableByteArray(4);
            input.readFully(scratch.getData(), 0, 4, false);
            // Unlike sniff, this read consumes the four marker bytes, leaving the input at the
            // first metadata block.
            if (scratch.readUnsignedInt() != 1716281667) {
                throw ParserException.createForMalformedContainer("Failed to read FLAC stream marker.", null);
            }
            this.state = 3;
            return RESULT_CONTINUE;
        }
        if (currentState != 3) {
            if (currentState != 4) {
                // State 5 streams frame data; init and state 3 must already have set both values.
                Objects.requireNonNull(this.trackOutput);
                Objects.requireNonNull(this.streamInfo);
                BinarySearchSeeker activeSeeker = this.seeker;
                // While a binary search seek is in flight, the seeker drives the input and may
                // request a reposition through positionHolder.
                if (activeSeeker != null && activeSeeker.isSeeking()) {
                    return this.seeker.handlePendingSeek(input, positionHolder);
                }
                if (this.currentSample == -1) {
                    // Returns at once so the next call starts scanning with the sample number
                    // known.
                    this.currentSample = FlacFrameReader.getFirstSampleNumber(input, this.streamInfo);
                    return RESULT_CONTINUE;
                }
                ParsableByteArray data = this.buffer;
                int limit = data.limit();
                // The buffer is topped up only while it has room; a full buffer is scanned without
                // reading, and end of input is not assumed then.
                if (limit < 32768) {
                    int bytesRead = input.read(data.getData(), limit, 32768 - limit);
                    if (bytesRead != C.RESULT_END_OF_INPUT) {
                        endOfInput = false;
                    }
                    if (!endOfInput) {
                        this.buffer.setLimit(limit + bytesRead);
                    } else if (this.buffer.bytesLeft() == 0) {
                        outputSampleMetadata();
                        return RESULT_END_OF_INPUT;
                    }
                } else {
                    endOfInput = false;
                }
                int start = this.buffer.getPosition();
                int frameBytes = this.currentFrameBytesWritten;
                int minBytes = this.minFrameSize;
                // Skips ahead so a search never matches the current frame's own header. With
                // minFrameSize 6 and 2 bytes already appended, 4 more bytes are skipped.
                if (frameBytes < minBytes) {
                    ParsableByteArray skipped = this.buffer;
                    skipped.skipBytes(Math.min(minBytes - frameBytes, skipped.bytesLeft()));
                }
                // Gives the next header's first sample or -1, leaving the position at that header
                // or at the end of the scanned range.
                long nextSample = findFrame(this.buffer, endOfInput);
                ParsableByteArray consumedData = this.buffer;
                // Bytes from start up to that position belong to the current frame; rewinding lets
                // sampleData read exactly those bytes. Example: start 0 and a header found at 4100
                // appends 4100 bytes.
                int consumed = consumedData.getPosition() - start;
                consumedData.setPosition(start);
                this.trackOutput.sampleData(this.buffer, consumed);
                this.currentFrameBytesWritten += consumed;
                // A found header closes the current frame: its metadata goes out with the
                // accumulated size, then counting restarts for the frame whose sample number was
                // just read.
                if (nextSample != -1) {
                    outputSampleMetadata();
                    this.currentFrameBytesWritten = 0;
                    this.currentSample = nextSample;
                }
                // When fewer bytes remain than a full header, they move to the front so the next
                // read appends after them and a header split across reads still matches. Example:
                // position 32760 at limit 32768 leaves 8 bytes at 0..7 with limit 8.
                if (this.buffer.bytesLeft() < FlacConstants.MAX_FRAME_HEADER_SIZE) {
                    int remaining = this.buffer.bytesLeft();
                    System.arraycopy(this.buffer.getData(), this.buffer.getPosition(), this.buffer.getData(), 0, remaining);
                    this.buffer.setPosition(0);
                    this.buffer.setLimit(remaining);
                    return RESULT_CONTINUE;
                }
                return RESULT_CONTINUE;
            }
            // State 4: only the top 14 of the two peeked bytes are tested, but both whole bytes
            // are kept as frameStartMarker.
            input.resetPeekPosition();
            ParsableByteArray scratch = new ParsableByteArray(2);
            input.peekFully(scratch.getData(), 0, 2, false);
            int frameStart = scratch.readUnsignedShort();
            // 14-bit frame sync code
            if ((frameStart >> 2) == 16382) {
                // Undoing the peek leaves the first frame unread, so input.getPosition is its
                // offset and serves as the seek map's base.
                input.resetPeekPosition();
                this.frameStartMarker = frameStart;
                ExtractorOutput output = this.extractorOutput;
                long position = input.getPosition();
                long length = input.getLength();
                FlacStreamMetadata info = this.streamInfo;
                Objects.requireNonNull(info);
                // A seek table wins; otherwise a known length and a non-zero sample count allow a
                // binary search seeker; otherwise the stream is unseekable but still reports its
                // duration.
                if (info.seekTable != null) {
                    output.seekMap(new FlacSeekTableSeekMap(info, position));
                } else if (length != C.LENGTH_UNSET && info.totalSamples > 0) {
                    BinarySearchSeeker binarySeeker = FlacBinarySearchSeekers.create(info, this.frameStartMarker, position, length);
                    this.seeker = binarySeeker;
                    output.seekMap(binarySeeker.getSeekMap());
                } else {
                    output.seekMap(new SeekMap.Unseekable(info.getDurationUs(), 0L));
                }
                this.state = 5;
                return RESULT_CONTINUE;
            }
            input.resetPeekPosition();
            throw ParserException.createForMalformedContainer("First frame does not start with sync code.", null);
        }
        // State 3 reads one metadata block per loop turn, starting each from an empty peek, until
        // a block flagged as last is done.
        FlacStreamMetadataHolder holder = new FlacStreamMetadataHolder(this.streamInfo);
        while (true) {
            input.resetPeekPosition();
            ParsableBitArray headerBits = new ParsableBitArray(new byte[4], 4);
            input.peekFully(headerBits.data, 0, 4, false);
            boolean isLastBlock = headerBits.readBit();
            int blockType = headerBits.readBits(7);
            // The header packs a last-block bit, a 7-bit type and a 24-bit body length; adding 4
            // counts the header, so every branch reads or skips header and body together. A
            // 34-byte body gives 38.
            int blockLength = headerBits.readBits(24) + 4;
            if (blockType == FlacConstants.METADATA_TYPE_STREAM_INFO) {
                byte[] streamInfoBlock = new byte[FlacConstants.STREAM_INFO_BLOCK_SIZE];
                input.readFully(streamInfoBlock, 0, FlacConstants.STREAM_INFO_BLOCK_SIZE, false);
                // Offset 4 skips the block header inside the bytes just read.
                holder.flacStreamMetadata = new FlacStreamMetadata(streamInfoBlock, 4);
            } else {
                FlacStreamMetadata previous = holder.flacStreamMetadata;
                // Each other handled type updates an existing stream info, so reaching one before
                // the stream info block throws.
                if (previous == null) {
                    throw new IllegalArgumentException();
                }
                if (blockType == FlacConstants.METADATA_TYPE_SEEK_TABLE) {
                    ParsableByteArray block = new ParsableByteArray(blockLength);
                    input.readFully(block.getData(), 0, blockLength, false);
                    holder.flacStreamMetadata = previous.copyWithSeekTable(FlacMetadataReader.readSeekTableMetadataBlock(block));
                } else if (blockType == FlacConstants.METADATA_TYPE_VORBIS_COMMENT) {
                    ParsableByteArray block = new ParsableByteArray(blockLength);
                    input.readFully(block.getData(), 0, blockLength, false);
                    // Skips the block header so the comment parser starts at the body.
                    block.skipBytes(4);
                    holder.flacStreamMetadata = previous.copyWithVorbisComments(Arrays.asList(VorbisUtil.readVorbisCommentHeader(block, false, false).comments));
                } else if (blockType == FlacConstants.METADATA_TYPE_PICTURE) {
                    ParsableByteArray block = new ParsableByteArray(blockLength);
                    input.readFully(block.getData(), 0, blockLength, false);
                    block.skipBytes(4);
                    // Picture fields follow in fixed order, and each string is preceded by its int
                    // byte length.
                    int pictureType = block.readInt();
                    String mimeType = block.readString(block.readInt(), Charsets.US_ASCII);
                    String description = block.readString(block.readInt(), Charsets.UTF_8);
                    int width = block.readInt();
                    int height = block.readInt();
                    int colorDepth = block.readInt();
                    int colorCount = block.readInt();
                    int dataLength = block.readInt();
                    byte[] pictureData = new byte[dataLength];
                    block.readBytes(pictureData, 0, dataLength);
                    holder.flacStreamMetadata = previous.copyWithPictureFrames(Collections.singletonList(new PictureFrame(pictureType, mimeType, description, width, height, colorDepth, colorCount, pictureData)));
                } else {
                    // Blocks of any other type are consumed whole and leave the metadata
                    // unchanged.
                    input.skipFully(blockLength, false);
                }
            }
            FlacStreamMetadata current = holder.flacStreamMetadata;
            // Refreshed after each block, so an exception in a later block leaves the last value
            // set here.
            this.streamInfo = current;
            if (isLastBlock) {
                Objects.requireNonNull(current);
                // minFrameSize is at least 6 bytes, so a stream's minFrameSize of 0 gives 6.
                this.minFrameSize = Math.max(current.minFrameSize, FlacConstants.MIN_FRAME_HEADER_SIZE);
                // The format combines the 42 peeked bytes with any ID3 metadata.
                this.trackOutput.format(this.streamInfo.getFormat(this.streamInfoBytes, this.metadata));
                this.state = 4;
                return RESULT_CONTINUE;
            }
        }
    }

    @Override
    public final void init(ExtractorOutput output) {
        this.extractorOutput = output;
        // Declares one audio track with id 0 and closes track declaration at once; all samples go
        // to this track.
        this.trackOutput = output.track(0, C.TRACK_TYPE_AUDIO);
        output.endTracks();
    }

    @Override
    public final void seek(long position, long timeUs) {
        // A seek to byte 0 re-parses from the ID3 stage; otherwise the headers are already known
        // and only a binary seeker, if one exists, gets the target time.
        if (position == 0) {
            this.state = 0;
        } else {
            BinarySearchSeeker activeSeeker = this.seeker;
            if (activeSeeker != null) {
                activeSeeker.setSeekTargetUs(timeUs);
            }
        }
        // At time 0 the first sample is 0; any other target leaves -1 so read re-reads the sample
        // number at the resumed position.
        this.currentSample = timeUs != 0 ? -1L : 0L;
        this.currentFrameBytesWritten = 0;
        // Buffered bytes and the partly assembled frame from before the seek are discarded.
        this.buffer.reset(0);
    }

    @Override
    public final void release() {
    }
}
