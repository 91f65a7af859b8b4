/*
 * Plain data for one recorded pad action: mEvent holds one of the EVENT_ constants, alongside a
 * timestamp, sample id, playback rate and loop flag.
 */
package valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary;

public class VALTAVAN_RecorderEvent {
    public int mEvent = 0;
    public boolean mIsLoop = false;
    public long mTime = 0;
    public int mSampleId = 0;
    public float mRate = 1.f;

    public static final int EVENT_SAMPLE_PLAY = 1;
    public static final int EVENT_SAMPLE_STOP = 2;
    public static final int EVENT_STOP_RECORDING = 3;

    public VALTAVAN_RecorderEvent(int event, boolean isLoop, long time, int sampleId, float rate) {
        mEvent = event;
        mIsLoop = isLoop;
        mTime = time;
        mSampleId = sampleId;
        mRate = rate;
    }
}
