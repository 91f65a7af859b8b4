/*
 * Mutable playback position, loop flag, playing flag and rate for one sample.
 */
package valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary;

public class VALTAVAN_SampleState {
    public int mCurrentFrame = 0;
    public boolean mIsLoop = false;
    public boolean mIsPlaying = false;
    public float mRate = 0.f;
}
