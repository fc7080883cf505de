/*
 * The whole file is read into memory and walked from header to header. Each accepted frame's byte
 * offset, length and gain go into three parallel arrays that grow together. WriteFile later
 * reopens the same input file and copies frames by those offsets, so ReadFile must run first and
 * the file must still hold the same bytes. The sample rate and samples per frame come from the
 * first frame recorded; later frames are not checked against them.
 */
package com.zalnetra.mvvideomaker.videomaker.AudioReqUtils.AudioFileManage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * MP3 (MPEG-1, 2 and 2.5 Layer III) read frame by frame from the headers. An ID3v2 tag and a
 * Xing/Info/VBRI frame are skipped. The gain of a frame is the largest global_gain of its
 * granules that hold coded data (0 for silent ones), read from the side information. When the
 * progress listener cancels, the frames read so far are kept.
 */
public class CheapMP3 extends CheapSoundFile {
    private static final int[] BITRATES_MPEG1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
    private static final int[] BITRATES_MPEG2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};
    private static final int[] SAMPLE_RATES_MPEG1 = {44100, 48000, 32000, 0};

    private int mNumFrames;
    private int[] mFrameOffsets;
    private int[] mFrameLens;
    private int[] mFrameGains;
    private int mSampleRate;
    private int mSamplesPerFrame;

    public void ReadFile(File inputFile) throws IOException {
        this.mInputFile = inputFile;
        byte[] data = new byte[(int) inputFile.length()];
        FileInputStream stream = new FileInputStream(inputFile);
        try {
            int read = 0;
            while (read < data.length) {
                // A single read may return fewer bytes than asked, hence the loop; if the stream
                // ends early, the remaining bytes stay zero.
                int n = stream.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            stream.close();
        }
        this.mNumFrames = 0;
        // Capacity starts at 256 frames, and addFrame doubles all three arrays together when they
        // are full.
        this.mFrameOffsets = new int[256];
        this.mFrameLens = new int[256];
        this.mFrameGains = new int[256];

        int pos = 0;
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // ID3v2: a 10-byte header, a size in four 7-bit bytes, and a 10-byte footer if flagged.
            int size = ((data[6] & 0x7f) << 21) | ((data[7] & 0x7f) << 14) | ((data[8] & 0x7f) << 7) | (data[9] & 0x7f);
            // Example: size bytes 00 00 02 01 give 2<<7 | 1 = 257, so the scan for the first frame
            // starts at byte 267.
            pos = 10 + size + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        boolean first = true;
        while (pos + 4 <= data.length) {
            // Progress is the fraction of bytes scanned, checked at every step including
            // single-byte resyncs. A false return ends reading with the frames found so far, and
            // without the no-frames exception.
            if (this.mProgressListener != null && !this.mProgressListener.reportProgress(((double) pos) / data.length)) {
                return;
            }
            int b0 = data[pos] & 0xff, b1 = data[pos + 1] & 0xff, b2 = data[pos + 2] & 0xff, b3 = data[pos + 3] & 0xff;
            int version = (b1 >> 3) & 3;          // 0: MPEG-2.5, 2: MPEG-2, 3: MPEG-1
            int layer = (b1 >> 1) & 3;            // 1: Layer III
            int bitrateIndex = (b2 >> 4) & 15;
            int rateIndex = (b2 >> 2) & 3;
            // Anything that is not an 11-bit sync with a known version, Layer III, and a usable
            // bitrate and sample-rate index is skipped one byte at a time, which also resyncs
            // after stray bytes.
            if (b0 != 0xff || (b1 & 0xe0) != 0xe0 || version == 1 || layer != 1
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            boolean mpeg1 = version == 3;
            int bitrate = (mpeg1 ? BITRATES_MPEG1 : BITRATES_MPEG2)[bitrateIndex] * 1000;
            // The MPEG-1 rates are halved for MPEG-2 and quartered for MPEG-2.5: index 0 gives
            // 44100, 22050 or 11025 Hz.
            int sampleRate = SAMPLE_RATES_MPEG1[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            int padding = (b2 >> 1) & 1;
            // Example: MPEG-1 at 128 kbit/s and 44100 Hz gives 144 * 128000 / 44100 = 417 bytes,
            // or 418 with padding.
            int frameLen = (mpeg1 ? 144 : 72) * bitrate / sampleRate + padding;
            if (pos + frameLen > data.length) {
                break;
            }
            boolean mono = ((b3 >> 6) & 3) == 3;
            // Side information follows the 4-byte header, after a 2-byte CRC when the protection
            // bit is 0.
            int sideInfo = pos + 4 + ((b1 & 1) == 0 ? 2 : 0);
            if (first) {
                first = false;
                // Only the first valid frame is checked for a tag. Xing and Info sit right after
                // the side information, whose size depends on version and channels; VBRI sits 32
                // bytes past the header.
                int tag = sideInfo + (mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17));
                if (isTag(data, tag, "Xing") || isTag(data, tag, "Info") || isTag(data, pos + 36, "VBRI")) {
                    pos += frameLen;
                    continue;
                }
            }
            if (this.mNumFrames == 0) {
                this.mSampleRate = sampleRate;
                this.mSamplesPerFrame = mpeg1 ? 1152 : 576;
            }
            addFrame(pos, frameLen, readGain(data, sideInfo, mpeg1, mono ? 1 : 2));
            pos += frameLen;
        }
        if (this.mNumFrames == 0) {
            throw new IOException("No MP3 frames in " + inputFile.getName());
        }
    }

    private static boolean isTag(byte[] data, int pos, String tag) {
        if (pos + 4 > data.length) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            if (data[pos + i] != tag.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /** The largest global_gain of the granules (and channels) whose part2_3_length is not 0. */
    private static int readGain(byte[] data, int sideInfo, boolean mpeg1, int channels) {
        // Positions count bits from the array's start. The skipped prefix is main_data_begin and
        // the private bits, plus the per-channel scfsi bits for MPEG-1. MPEG-2 has a single
        // granule with a longer scalefac_compress field, hence 63 bits per entry instead of 59.
        int bit = sideInfo * 8;
        int granules;
        int granuleBits;
        if (mpeg1) {
            bit += 9 + (channels == 1 ? 5 : 3) + 4 * channels;
            granules = 2;
            granuleBits = 59;
        } else {
            bit += 8 + (channels == 1 ? 1 : 2);
            granules = 1;
            granuleBits = 63;
        }
        int gain = 0;
        // Entries run granule by granule, with channels inside each granule. global_gain sits 21
        // bits in, after part2_3_length (12 bits) and big_values (9 bits).
        for (int i = 0; i < granules * channels; i++) {
            int part23Length = readBits(data, bit, 12);
            int globalGain = readBits(data, bit + 21, 8);
            if (part23Length > 0 && globalGain > gain) {
                gain = globalGain;
            }
            bit += granuleBits;
        }
        return gain;
    }

    private static int readBits(byte[] data, int bit, int count) {
        int value = 0;
        for (int i = 0; i < count; i++, bit++) {
            value = (value << 1) | ((data[bit >> 3] >> (7 - (bit & 7))) & 1);
        }
        return value;
    }

    private void addFrame(int offset, int len, int gain) {
        if (this.mNumFrames == this.mFrameOffsets.length) {
            int[] offsets = new int[this.mNumFrames * 2];
            int[] lens = new int[this.mNumFrames * 2];
            int[] gains = new int[this.mNumFrames * 2];
            System.arraycopy(this.mFrameOffsets, 0, offsets, 0, this.mNumFrames);
            System.arraycopy(this.mFrameLens, 0, lens, 0, this.mNumFrames);
            System.arraycopy(this.mFrameGains, 0, gains, 0, this.mNumFrames);
            this.mFrameOffsets = offsets;
            this.mFrameLens = lens;
            this.mFrameGains = gains;
        }
        this.mFrameOffsets[this.mNumFrames] = offset;
        this.mFrameLens[this.mNumFrames] = len;
        this.mFrameGains[this.mNumFrames] = gain;
        this.mNumFrames++;
    }

    public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
        outputFile.createNewFile();
        RandomAccessFile in = new RandomAccessFile(this.mInputFile, "r");
        FileOutputStream out = new FileOutputStream(outputFile);
        try {
            byte[] buffer = new byte[4096];
            // The range is clamped to the recorded frames, so a negative start or a count past the
            // end copies only frames that exist, and none when the range is empty.
            int end = Math.min(startFrame + numFrames, this.mNumFrames);
            for (int i = Math.max(startFrame, 0); i < end; i++) {
                // A frame over 4096 bytes enlarges the buffer, and it stays enlarged for the rest
                // of the copy.
                if (this.mFrameLens[i] > buffer.length) {
                    buffer = new byte[this.mFrameLens[i]];
                }
                in.seek(this.mFrameOffsets[i]);
                in.readFully(buffer, 0, this.mFrameLens[i]);
                out.write(buffer, 0, this.mFrameLens[i]);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public int getNumFrames() {
        return this.mNumFrames;
    }

    public int getSamplesPerFrame() {
        return this.mSamplesPerFrame;
    }

    public int[] getFrameGains() {
        // This is the internal array and may be longer than getNumFrames, so only that many
        // entries are meaningful.
        return this.mFrameGains;
    }

    public int getSampleRate() {
        return this.mSampleRate;
    }

    public int getSeekableFrameOffset(int frame) {
        if (frame < 0 || frame >= this.mNumFrames) {
            return -1;
        }
        return this.mFrameOffsets[frame];
    }
}
