/*
 * Loads a WAV file through VALTAVAN_WavFile into an int[2][frames] buffer after checking that it
 * has 1 or 2 channels, a rate of LDP_SAMPLE_RATE or 48000 Hz, and 16 valid bits. A full read then
 * converts the buffer to stereo at 44100 Hz. A light read only allocates a zeroed buffer sized
 * from the header and leaves it unconverted. Errors are printed and leave mRawData null, which
 * getNumFrames reports as 0. The opened file stays open until close() is called.
 */
package valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary;

import android.util.Log;

import valtavan.bjg.musicbeatmakersongmaker.VALTAVAN_Help;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.wavfile.VALTAVAN_WavFile;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.wavfile.VALTAVAN_WavFileException;

import java.io.File;
import java.io.IOException;

public class VALTAVAN_RawSampleData {
    /**
     * Rows are channels and columns are frames; the array stays null when opening fails or the
     * format is rejected.
     */
    public int[][] mRawData;
    private VALTAVAN_WavFile mSample;
    /**
     * Kept as 44100 until the header's rate is read.
     */
    private float mSampleRate = 44100.f;
    private boolean mIsMono = false;

    public VALTAVAN_RawSampleData(String filename, boolean lightRead) {
        try {
            File file = new File(filename);
            mSample = VALTAVAN_WavFile.openWavFile(file, true);
            // Passes mono_allowed true, so mono files and 48000 Hz files are both accepted here.
            if (checkFileFormat(filename, true)) {
                long numFrames = mSample.getNumFrames();
                if (numFrames > Integer.MAX_VALUE)
                    Log.e("PadsPLayer", "EPIC FAIL: Frame count of mSample " + filename + " is too big!");
                mSampleRate = mSample.getSampleRate();
                // The format check already limits channels to 1 or 2, so anything other than 2
                // here means mono.
                if (mSample.getNumChannels() != 2)
                    mIsMono = true;
                mRawData = new int[2][(int) numFrames];
                // A light read skips both reading and conversion, so the buffer length is the
                // source's frame count at the source rate.
                if (!lightRead) {
                    mSample.readFrames(mRawData, (int) numFrames);
                    convertTo44100Stereo();
                }
            }
        } catch (VALTAVAN_WavFileException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when no file is open. With mono_allowed false the check is stricter: stereo
     * only, and LDP_SAMPLE_RATE only.
     */
    private boolean checkFileFormat(String debug_file_name, boolean mono_allowed) {
        if (mSample == null) {
            return false;
        }

        if (mono_allowed) {
            if (mSample.getNumChannels() != 2 && mSample.getNumChannels() != 1) {
                Log.e("PadsPLayer", "Wrong channel count in mSample " + debug_file_name);
                return false;
            }
        } else {
            if (mSample.getNumChannels() != 2) {
                Log.e("PadsPLayer", "Wrong channel count in mSample " + debug_file_name);
                return false;
            }
        }
        if (mono_allowed) {
            if (mSample.getSampleRate() != VALTAVAN_Constants.LDP_SAMPLE_RATE && mSample.getSampleRate() != 48000) {
                Log.e("PadsPLayer", "Wrong sample rate in mSample " + debug_file_name);
                return false;
            }
        } else {
            if (mSample.getSampleRate() != VALTAVAN_Constants.LDP_SAMPLE_RATE) {
                Log.e("PadsPLayer", "Wrong sample rate in mSample " + debug_file_name);
                return false;
            }
        }
        if (mSample.getValidBits() != 16) {
            Log.e("PadsPLayer", "Wrong resolution in mSample " + debug_file_name);
            return false;
        }

        return true;
    }

    /**
     * Public form of the check that logs with a fixed label in place of a file name.
     */
    public boolean checkFileFormat(boolean mono_allowed) {
        return checkFileFormat("default call", mono_allowed);
    }

    public VALTAVAN_WavFile getWavFile() {
        return mSample;
    }

    public void close() {
        try {
            if (mSample != null)
                mSample.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only 48000 Hz input is resampled, by nearest-lower-frame picking with no filtering. For
     * example, 48000 frames become 44100. Mono is duplicated into both channels at either rate.
     */
    private void convertTo44100Stereo() {
        if (mSampleRate == 48000.f) {
            // For example, 1000 source frames give (int)(1000 × 0.91875) = 918 output frames.
            int nFrames = (int) (mRawData[0].length * 44100.f / 48000.f);
            int[][] data = new int[2][nFrames];

            for (int i = 0; i < nFrames; i++) {
                // Output frame i reads source frame floor(i × 1.0884354); frame 917 reads source
                // frame 998.
                int dataPos = getIndexIn44100For48000(i);

                data[0][i] = mRawData[0][dataPos];
                if (mIsMono)
                    data[1][i] = data[0][i];
                else
                    data[1][i] = mRawData[1][dataPos];

            }
            mRawData = data;
            mSampleRate = VALTAVAN_Constants.LDP_SAMPLE_RATE;

            mIsMono = false;
        } else if (mIsMono) {
            // The clone gives the two channels independent arrays, so a write to one does not
            // change the other.
            mRawData[1] = mRawData[0].clone();
            mIsMono = false;
        }
    }

    private int getIndexIn44100For48000(int i) {
        // 1.0884354 is 48000 / 44100
        int dataPos = (int) (i * 1.0884354f);
        // Clamps the index so rounding near the end cannot read past the last source frame.
        if (dataPos >= mRawData[0].length) {
            dataPos = mRawData[0].length - 1;
        }
        return dataPos;
    }

    /**
     * When mRawData is null the access throws, and the catch turns that into 0.
     */
    public int getNumFrames() {
        int size;
        try {
            size = mRawData[0].length;
        } catch (Exception e) {
            size = 0;
            VALTAVAN_Help.showLog(e.toString());
        }
        return size;
    }
}
