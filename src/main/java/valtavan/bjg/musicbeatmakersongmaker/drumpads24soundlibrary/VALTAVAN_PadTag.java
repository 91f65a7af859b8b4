/*
 * Pairs a tag id with a sample number, both fixed by the constructor and exposed through getters.
 */
package valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary;

public class
VALTAVAN_PadTag {
    int mTagId;
    int mSampleNumber;

    public VALTAVAN_PadTag(int tagId, int number) {
        mTagId = tagId;
        mSampleNumber = number;
    }

    public int getTagId() {
        return mTagId;
    }

    public int getSampleNumber() {
        return mSampleNumber;
    }
}
