/*
 * Parses and writes integer PCM WAV files, with each instance open either for reading (mInput) or
 * for writing (mOutput). Reading walks the RIFF chunks until the data chunk, keeping the format
 * from the "fmt " chunk, then readFrames decodes frames and counts them in mFramesDone against
 * mNumFrames. Writing puts out a fixed 44-byte header whose sizes come from numFrames, so the
 * header describes that many frames, and writeFrames appends raw frames after it. Samples are
 * little-endian, using the fewest whole bytes that hold validBits, and putLE and getLE do all byte
 * packing; close releases whichever stream is open.
 */
package valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.wavfile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes integer PCM RIFF WAV files frame by frame. Frames are passed as
 * [channel][frame] arrays of signed sample values.
 */
public class VALTAVAN_WavFile {

    /**
     * In WAV, format code 1 means integer PCM.
     */
    private static final int FORMAT_PCM = 1;
    /**
     * 12 bytes of RIFF header, 24 of "fmt " chunk and 8 of data chunk header.
     */
    private static final int HEADER_SIZE = 44;

    private InputStream mInput;
    private OutputStream mOutput;
    private int mNumChannels;
    private long mNumFrames;
    private long mSampleRate;
    private int mValidBits;
    /**
     * validBits rounded up to whole bytes, for example 16 bits gives 2 and 24 bits gives 3.
     */
    private int mBytesPerSample;
    /**
     * Frames read so far; readFrames stops once this reaches mNumFrames.
     */
    private long mFramesDone;

    private VALTAVAN_WavFile() {
    }

    /**
     * Opens a file for reading. With ignoreFormatCode the format code at byte 20 is not checked,
     * so a sample whose code was scrambled by VALTAVAN_WavFileUtils.protectWavFile is still read as
     * PCM.
     */
    public static VALTAVAN_WavFile openWavFile(File file, boolean ignoreFormatCode) throws IOException, VALTAVAN_WavFileException {
        VALTAVAN_WavFile wavFile = new VALTAVAN_WavFile();
        wavFile.mInput = new BufferedInputStream(new FileInputStream(file));
        try {
            wavFile.readHeader(ignoreFormatCode);
        } catch (IOException | VALTAVAN_WavFileException e) {
            // The caller never gets the object, so the stream is closed here before the error is
            // rethrown.
            wavFile.mInput.close();
            throw e;
        }
        return wavFile;
    }

    private void readHeader(boolean ignoreFormatCode) throws IOException, VALTAVAN_WavFileException {
        // The 12-byte RIFF header is "RIFF", a size that is not checked, then "WAVE".
        byte[] chunk = new byte[12];
        readFully(chunk, 12);
        if (!"RIFF".equals(new String(chunk, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(chunk, 8, 4, "US-ASCII"))) {
            throw new VALTAVAN_WavFileException("Not a RIFF WAVE file");
        }
        boolean hasFormat = false;
        byte[] chunkHeader = new byte[8];
        // Ends only on the data chunk or on an exception, including end of file while reading a
        // chunk header.
        while (true) {
            readFully(chunkHeader, 8);
            String chunkId = new String(chunkHeader, 0, 4, "US-ASCII");
            long chunkSize = getLE(chunkHeader, 4, 4);
            if (chunkId.equals("fmt ")) {
                // The whole chunk is read, so extension bytes are consumed. The fields used are
                // the code at 0, channels at 2, sample rate at 4 and bits per sample at 14.
                byte[] format = new byte[(int) chunkSize];
                readFully(format, format.length);
                if (!ignoreFormatCode && getLE(format, 0, 2) != FORMAT_PCM) {
                    throw new VALTAVAN_WavFileException("Not a PCM WAV file");
                }
                mNumChannels = (int) getLE(format, 2, 2);
                mSampleRate = getLE(format, 4, 4);
                mValidBits = (int) getLE(format, 14, 2);
                mBytesPerSample = (mValidBits + 7) / 8;
                if (mNumChannels == 0 || mBytesPerSample == 0) {
                    throw new VALTAVAN_WavFileException("No channels or no bits per sample");
                }
                hasFormat = true;
                // Skips the pad byte when the chunk length is odd.
                skip(chunkSize % 2);
            } else if (chunkId.equals("data")) {
                if (!hasFormat) {
                    throw new VALTAVAN_WavFileException("Data chunk before format chunk");
                }
                // For example, 176400 data bytes of 16-bit stereo give 176400 / 4 = 44100 frames.
                // The stream is left at the first sample, and leftover bytes short of a frame are
                // dropped by the division.
                mNumFrames = chunkSize / ((long) mNumChannels * mBytesPerSample);
                return;
            } else {
                // Chunks are padded to an even length.
                skip(chunkSize + chunkSize % 2);
            }
        }
    }

    /**
     * Creates the file and writes the plain 44-byte header for the given number of frames; the
     * RIFF size at byte 4 and the data size at byte 40 follow from it.
     */
    public static VALTAVAN_WavFile newWavFile(File file, int numChannels, long numFrames, int validBits, long sampleRate) throws IOException {
        VALTAVAN_WavFile wavFile = new VALTAVAN_WavFile();
        wavFile.mNumChannels = numChannels;
        wavFile.mNumFrames = numFrames;
        wavFile.mValidBits = validBits;
        wavFile.mSampleRate = sampleRate;
        wavFile.mBytesPerSample = (validBits + 7) / 8;
        int blockAlign = numChannels * wavFile.mBytesPerSample;
        // For example, 16-bit stereo gives blockAlign 4, so 1000 frames give dataSize 4000 and a
        // RIFF size of 4036.
        long dataSize = numFrames * blockAlign;

        byte[] header = new byte[HEADER_SIZE];
        putAscii("RIFF", header, 0);
        putLE(dataSize + HEADER_SIZE - 8, header, 4, 4);
        putAscii("WAVE", header, 8);
        putAscii("fmt ", header, 12);
        // A plain PCM "fmt " chunk is 16 bytes long.
        putLE(16, header, 16, 4);
        putLE(FORMAT_PCM, header, 20, 2);
        putLE(numChannels, header, 22, 2);
        putLE(sampleRate, header, 24, 4);
        // Byte rate, for example 44100 * 4 = 176400 for 16-bit stereo.
        putLE(sampleRate * blockAlign, header, 28, 4);
        putLE(blockAlign, header, 32, 2);
        putLE(validBits, header, 34, 2);
        putAscii("data", header, 36);
        putLE(dataSize, header, 40, 4);

        wavFile.mOutput = new BufferedOutputStream(new FileOutputStream(file));
        wavFile.mOutput.write(header);
        return wavFile;
    }

    public long getNumFrames() {
        return mNumFrames;
    }

    public long getSampleRate() {
        return mSampleRate;
    }

    public int getNumChannels() {
        return mNumChannels;
    }

    public int getValidBits() {
        return mValidBits;
    }

    /**
     * Reads up to numFrames frames into sampleBuffer[channel][frame] and returns how many were
     * read; fewer when the data ends first.
     */
    public int readFrames(int[][] sampleBuffer, int numFrames) throws IOException, VALTAVAN_WavFileException {
        // One frame buffer is reused for every frame.
        byte[] frame = new byte[mNumChannels * mBytesPerSample];
        int read = 0;
        // Stops at numFrames or at the end of the data. sampleBuffer needs mNumChannels rows, each
        // at least numFrames long.
        while (read < numFrames && mFramesDone < mNumFrames) {
            readFully(frame, frame.length);
            for (int channel = 0; channel < mNumChannels; channel++) {
                long value = getLE(frame, channel * mBytesPerSample, mBytesPerSample);
                // Sign-extended from the sample's width.
                int shift = 64 - 8 * mBytesPerSample;
                // With 2-byte samples the shift is 48, so 0xFFFF becomes -1 and 0x7FFF stays
                // 32767.
                sampleBuffer[channel][read] = (int) ((value << shift) >> shift);
            }
            read++;
            mFramesDone++;
        }
        return read;
    }

    /**
     * Writes numFrames frames from sampleBuffer[channel][frame] and returns how many were written.
     */
    public int writeFrames(int[][] sampleBuffer, int numFrames) throws IOException {
        byte[] frame = new byte[mNumChannels * mBytesPerSample];
        for (int i = 0; i < numFrames; i++) {
            for (int channel = 0; channel < mNumChannels; channel++) {
                // Only the low bytes are written, so a value is cut to the sample width; for
                // example -1 in 16 bits becomes FF FF.
                putLE(sampleBuffer[channel][i], frame, channel * mBytesPerSample, mBytesPerSample);
            }
            mOutput.write(frame);
        }
        // The count is not checked against the frame count written in the header.
        return numFrames;
    }

    public void close() throws IOException {
        // Each stream is nulled after closing, so a second close does nothing.
        if (mInput != null) {
            mInput.close();
            mInput = null;
        }
        if (mOutput != null) {
            mOutput.close();
            mOutput = null;
        }
    }

    /**
     * Writes the lowest numBytes bytes of value into buffer at offset, least significant first.
     */
    public static void putLE(long value, byte[] buffer, int offset, int numBytes) {
        for (int i = 0; i < numBytes; i++) {
            // For example, 0x1234 in 2 bytes becomes 34 12.
            buffer[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private static long getLE(byte[] buffer, int offset, int numBytes) {
        long value = 0;
        // Builds the value from the last byte back. The & 0xFF stops Java's signed bytes from
        // spreading sign bits, so 34 12 gives 0x1234.
        for (int i = numBytes - 1; i >= 0; i--) {
            value = (value << 8) | (buffer[offset + i] & 0xFF);
        }
        return value;
    }

    private static void putAscii(String text, byte[] buffer, int offset) {
        // One byte per char, which only suits the ASCII chunk tags.
        for (int i = 0; i < text.length(); i++) {
            buffer[offset + i] = (byte) text.charAt(i);
        }
    }

    private void readFully(byte[] buffer, int length) throws IOException, VALTAVAN_WavFileException {
        int done = 0;
        while (done < length) {
            // read may return fewer bytes than asked, so it loops. A -1 before the buffer is full
            // means the file is truncated.
            int count = mInput.read(buffer, done, length - done);
            if (count < 0) {
                throw new VALTAVAN_WavFileException("Unexpected end of file");
            }
            done += count;
        }
    }

    private void skip(long count) throws IOException, VALTAVAN_WavFileException {
        for (long i = 0; i < count; i++) {
            // Bytes are skipped one at a time so that end of file is detected at each one.
            if (mInput.read() < 0) {
                throw new VALTAVAN_WavFileException("Unexpected end of file");
            }
        }
    }
}
