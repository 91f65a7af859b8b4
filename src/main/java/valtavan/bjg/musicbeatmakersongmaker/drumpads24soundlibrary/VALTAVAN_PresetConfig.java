/*
 * Converts a parsed preset's string sidechain settings to ints, builds one pad object for each
 * JSON pad entry and orders the pads by ascending id. The constructor logs and swallows any
 * failure. Fields assigned before the error keep their values and the rest keep their defaults,
 * and the pad array may stay null or end in unsorted null entries. The tempo does not come from
 * the preset and changes only through setBpm.
 */
package valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary;

import android.util.Log;

import org.json.JSONArray;

/**
 * Preset data converted from VALTAVAN_PresetConfigInfo into ints and pad objects ordered by
 * id.
 */
public class VALTAVAN_PresetConfig {

    int mBpm = VALTAVAN_Constants.LDP_DEFAULT_BPM;

    String mId;

    VALTAVAN_PadInfo[] mPadsInfoArray;
    int mSidechainLevel;
    int mSidechainAttack;
    int mSidechainRelease;

    public VALTAVAN_PresetConfig(VALTAVAN_PresetConfigInfo config) {
        try {
            mId = config.getId();
            // Sidechain keys that are absent arrive as "0" from VALTAVAN_PresetConfigInfo, so
            // parsing gives 0 instead of failing.
            mSidechainLevel = Integer.parseInt(config.getSidechainLevel());
            mSidechainAttack = Integer.parseInt(config.getSidechainAttack());
            mSidechainRelease = Integer.parseInt(config.getSidechainRelease());
            int k;
            JSONArray padsInfoArray = config.getPadsInfo();
            mPadsInfoArray = new VALTAVAN_PadInfo[padsInfoArray.length()];

            for (k = 0; k < padsInfoArray.length(); k++) {
                mPadsInfoArray[k] = new VALTAVAN_PadInfo(padsInfoArray.getJSONObject(k));
            }

            //sort pads by id
            int min;
            int i, j;
            VALTAVAN_PadInfo tmp;
            // Selection sort: each pass swaps the smallest remaining id into place, so ids 3,1,2
            // become 1,3,2 and then 1,2,3.
            for (i = 0; i < padsInfoArray.length(); i++) {
                min = i;
                for (j = i + 1; j < padsInfoArray.length(); j++) {
                    if (mPadsInfoArray[j].mId < mPadsInfoArray[min].mId) {
                        min = j;
                    }
                }
                tmp = mPadsInfoArray[i];
                mPadsInfoArray[i] = mPadsInfoArray[min];
                mPadsInfoArray[min] = tmp;
            }
        } catch (Exception e) {
            Log.e(VALTAVAN_Constants.LDP_TAG, "Error converting preset config to internal format." + e.getMessage());
            e.printStackTrace();
        }
    }

    public int getPadColor(int padId) {
        // Indexes by array position after sorting, which matches the pad id only when ids run
        // 0,1,2 with no gaps.
        return mPadsInfoArray[padId].getPadColor();
    }

    public VALTAVAN_PadInfo[] getPadsInfoArray() {
        return mPadsInfoArray;
    }

    public int getSidechainAttack() {
        return mSidechainAttack;
    }

    public int getSidechainRelease() {
        return mSidechainRelease;
    }

    public int getSidechainLevel() {
        return mSidechainLevel;
    }

    public int getBpm() { return mBpm; }

    public void setBpm(int bpm) { mBpm = bpm; }
}
