package com.zalnetra.mvvideomaker.videomaker.AudioReqUtils.AudioFileManage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/**
 * A sound file read only as far as the waveform and the trimming need: the offset and size of
 * each compressed frame and a gain per frame, without decoding. A reader is picked by the file's
 * extension; MP3 is the only one (CheapMP3).
 */
public abstract class CheapSoundFile {

    public interface ProgressListener {
        /** Returns false to cancel the reading. */
        boolean reportProgress(double fractionComplete);
    }

    protected ProgressListener mProgressListener = null;
    protected File mInputFile = null;

    /** Null when no reader knows the file's extension. */
    public static CheapSoundFile create(String fileName, ProgressListener progressListener) throws IOException {
        File file = new File(fileName);
        if (!file.exists()) {
            throw new FileNotFoundException(fileName);
        }
        String name = file.getName().toLowerCase(Locale.ENGLISH);
        if (!name.endsWith(".mp3")) {
            return null;
        }
        CheapSoundFile soundFile = new CheapMP3();
        soundFile.mProgressListener = progressListener;
        soundFile.ReadFile(file);
        return soundFile;
    }

    public abstract void ReadFile(File inputFile) throws IOException;

    /** Copies numFrames frames from startFrame on into a new file of the same format. */
    public abstract void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException;

    public abstract int getNumFrames();

    public abstract int getSamplesPerFrame();

    public abstract int[] getFrameGains();

    public abstract int getSampleRate();

    /** The byte offset of a frame in the file, or -1 when it is not known. */
    public abstract int getSeekableFrameOffset(int frame);
}
