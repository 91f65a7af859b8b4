/*
 * Holds one pad's settings read from a JSON pad entry: sample file name, color name, loop, group,
 * play-fully flag and the sidechain trigger pads. The JSON constructor fills every field and gives
 * optional keys defaults. clone returns a copy with its own sidechain array, and the setters edit
 * loop, group, play-fully and color afterwards.
 */
package valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary;

import org.json.JSONException;
import org.json.JSONObject;

public class VALTAVAN_PadInfo {
    int mId;
    String mFileName;
    String mColor;
    boolean mLoop;
    int mGroup;
    boolean mPlayFully;
    int[] mSidechain;

    private VALTAVAN_PadInfo() {

    }

    public VALTAVAN_PadInfo(JSONObject info) throws JSONException {
        mId = info.getInt("id");
        mFileName = info.getString("filename");
        // The check is case-sensitive: "kick" becomes "kick.wav", and "kick.WAV" becomes
        // "kick.WAV.wav".
        if (!mFileName.endsWith(".wav")) {
            mFileName += ".wav";
        }
        mColor = info.getString("color");
        if (info.has("loop")) {
            // Only the value 1 counts as true; 0, 2 or any other number leave looping off.
            mLoop = info.getInt("loop") == 1;
        } else {
            mLoop = false;
        }

        if (info.has("group")) {
            mGroup = info.getInt("group");
        } else {
            mGroup = 0;
        }
        if (info.has("playFully")) {
            mPlayFully = info.getInt("playFully") == 1;
        } else {
            mPlayFully = false;
        }
        try {
            // A missing key throws JSONException, which is caught below and gives {-1}. Example:
            // "1, 2,3" splits into "1", " 2", "3", the spaces are stripped, and the result is
            // {1,2,3}. A non-numeric or empty entry throws NumberFormatException, which is not
            // caught here.
            String pads = info.getString("sidechainTrigger");
            String[] padsStr = pads.split(",");
            mSidechain = new int[padsStr.length];
            for (int i = 0; i < mSidechain.length; i++) {
                padsStr[i] = padsStr[i].replace(" ","");
                mSidechain[i] = Integer.parseInt(padsStr[i]);
            }
        } catch (JSONException e) {
            mSidechain = new int[1];
            mSidechain[0] = -1;
        }
    }

    public VALTAVAN_PadInfo clone() {
        VALTAVAN_PadInfo result = new VALTAVAN_PadInfo();
        result.mId = mId;
        result.mFileName = mFileName;
        result.mColor = mColor;
        result.mLoop = mLoop;
        result.mGroup = mGroup;
        result.mPlayFully = mPlayFully;
        // The array is cloned, so editing the copy's sidechain list leaves this pad unchanged.
        result.mSidechain = mSidechain.clone();
        return result;
    }

    public int getPadColor() {
        switch (mColor) {
            case "blue":
                return 1;
            case "green":
                return 2;
            case "orange":
                return 3;
            case "purple":
                return 4;
            default:
                return 0xFF000000;      //default, if not found
        }
    }

    public void setPadColor(String color) {
        mColor = color;
    }

    public String getPadColorName() {
        return mColor;
    }

    public String getFileName() {return mFileName;}

    public boolean getLoop() {
        return mLoop;
    }

    public boolean getPlayFully() {
        return mPlayFully;
    }

    /**
     * Returns the internal array itself, so changes made by the caller also change this pad.
     */
    public int[] getSidechain() {
        return mSidechain;
    }

    public int getGroup() {
        return mGroup;
    }

    public void setGroup(int group) {
        mGroup = group;
    }

    public void setPlayFully(boolean playFully) {
        mPlayFully = playFully;
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
    }
}
