/*
 * Holds an on/off step grid with one row per sample and LDP_NUM_POINTS_SEQUENCER columns. It also
 * holds a flag and start time set by applySoundPoolSequence, which reset clears.
 */
package valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary;

import android.os.SystemClock;

import java.util.Arrays;

public class VALTAVAN_SequencerData {
    boolean[][] mSequence;
    VALTAVAN_PadsPlayer mPadsPlayer;
    boolean mIsSoundPoolSequence = false;
    long mInitTime;

    public VALTAVAN_SequencerData() {
        mSequence = new boolean[VALTAVAN_Constants.LDP_NUM_SAMPLES][VALTAVAN_Constants.LDP_NUM_POINTS_SEQUENCER];

    }

    public void setPadsPlayer(VALTAVAN_PadsPlayer player) {
        mPadsPlayer = player;
    }

    /**
     * Returns the live grid, so changes made by callers alter this object's data.
     */
    public boolean[][] getSequence() {
        return mSequence;
    }

    /**
     * Stores a copy, so later edits to the caller's array do not reach the grid.
     */
    public void setSampleSequence(int id, boolean[] values) {
        mSequence[id] = values.clone();
    }

    /**
     * Clears each step in place, so references to existing rows keep seeing the cleared values.
     */
    public void reset() {
        mIsSoundPoolSequence = false;
        for (int i = 0; i < VALTAVAN_Constants.LDP_NUM_SAMPLES; i++)
            for (int j = 0; j < VALTAVAN_Constants.LDP_NUM_POINTS_SEQUENCER; j++)
                mSequence[i][j] = false;
    }

    public void applySoundPoolSequence() {
        mIsSoundPoolSequence = true;
        // Milliseconds since boot, counting deep sleep, so this start time is not affected by
        // wall-clock changes.
        mInitTime = SystemClock.elapsedRealtime();
    }

    public boolean isSoundPoolSequence() {
        return mIsSoundPoolSequence;
    }

    public long getInitTime() {
        return mInitTime;
    }

    /**
     * Replaces the row with a new array, so references to the old row stop tracking the grid.
     */
    public void setEmptySequence(int id) {
        boolean[] flags = new boolean[VALTAVAN_Constants.LDP_NUM_POINTS_SEQUENCER];
        Arrays.fill(flags, false);
        mSequence[id] = flags;
    }
}
