package valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary;

/**
 * applySequence currently does nothing with its arguments.
 */
public class VALTAVAN_PadsPlayer {
    /**
     * Apply a sequence to a player
     * @param sequence boolean array of a sequence
     * @param refreshCurrentClear whether to refresh a sequence played currently or not
     */
    public void applySequence(boolean[][] sequence, boolean refreshCurrentClear, int bpm) {

    }

}
