package valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.wavfile;

/**
 * Thrown when a file is not a WAV file that VALTAVAN_WavFile can read.
 */
public class VALTAVAN_WavFileException extends Exception {

    /**
     * openWavFile closes the file before passing this on.
     */
    public VALTAVAN_WavFileException(String message) {
        super(message);
    }
}
