/*
 * Keeps each pad's settings for one project and saves them to, or loads them from, a JSON file.
 * The settings are play mode, loop mode, pitch, group, color and sample path or link, held in
 * parallel arrays of LDP_NUM_SAMPLES entries, plus a list of pad-switch pairs. One constructor
 * starts a fresh config with every entry unset (the -100 sentinel or null). The other reads
 * projectConfig.json through parseJson and records the outcome in mIsLoadedSuccessfully. Setters
 * raise mHasChanges, and saveToJSON writes only entries that differ from their unset marker. The
 * getters hand out the live arrays, so edits made through them do not raise the flag.
 */
package valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VALTAVAN_ProjectConfig {

    /**
     * Values stored in mPlayModes and written under "playFully". duplicatePad maps padInfo's
     * booleans onto these constants and onto the loop constants below.
     */
    public static final int PROJECT_CONFIG_PLAY_BY_TOUCH = 0;
    public static final int PROJECT_CONFIG_PLAY_FULLY = 1;
    public static final int PROJECT_CONFIG_NO_LOOP = 0;
    public static final int PROJECT_CONFIG_LOOP = 1;

    /**
     * Marks an integer setting as not set for a pad. saveToJSON skips such entries, and
     * duplicatePad replaces them with padInfo defaults.
     */
    public static final int PROJECT_CONFIG_DEFAULT_VALUE = -100;
    /**
     * Fields run from year down to second, so these timestamps sort as text in time order.
     */
    public static final String PROJECT_DATE_FORMAT = "yyyyMMdd_HHmmss";

    public static final String JSON_BASE_PRESET_ID = "basePresetId";
    public static final String JSON_PROJECT_NAME = "projectName";
    public static final String JSON_CREATION_DATE = "created";
    public static final String JSON_MODIFICATION_DATE = "modified";
    public static final String JSON_PAD_SWITCH_1 = "padSwitch1";
    public static final String JSON_PAD_SWITCH_2 = "padSwitch2";

    String mBasePresetId;
    String mProjectName;
    private String mCreationDate;
    private String mModificationDate;

    /**
     * Each Point's x is saved as padSwitch1 and its y as padSwitch2, in the order the pairs were
     * added.
     */
    ArrayList<Point> mPadSwitches;
    /**
     * Indexed by pad from 0, while the JSON "id" is the index plus 1.
     */
    private Integer[] mPlayModes;
    private Integer[] mLoopModes;
    private Integer[] mPitches;
    private Integer[] mGroups;
    private String[] mColors;
    private String[] mSampleLinks;
    private String[] mSamplePaths;
    private Boolean[] mIsNativeDir;
    private boolean mIsLoadedSuccessfully = false;
    private boolean mHasChanges = false;

    /**
     * Builds a fresh project: the creation date is now, the name is the fixed "current_project",
     * and every pad starts unset.
     */
    public VALTAVAN_ProjectConfig(String basePresetId) {

        mCreationDate = new SimpleDateFormat(PROJECT_DATE_FORMAT).format(new Date());
        initProjectConfig(basePresetId);
        mProjectName = "current_project";
    }

    /**
     * Reallocates every array and empties the pad-switch list, so anything stored before the call
     * is discarded. parseJson relies on this by calling it before filling pads from the file. It
     * also clears mHasChanges and sets mIsLoadedSuccessfully.
     */
    private void initProjectConfig(String basePresetId) {
        mPlayModes = new Integer[VALTAVAN_Constants.LDP_NUM_SAMPLES];
        mLoopModes = new Integer[VALTAVAN_Constants.LDP_NUM_SAMPLES];
        mPitches = new Integer[VALTAVAN_Constants.LDP_NUM_SAMPLES];
        mGroups = new Integer[VALTAVAN_Constants.LDP_NUM_SAMPLES];
        mColors = new String[VALTAVAN_Constants.LDP_NUM_SAMPLES];
        mSampleLinks = new String[VALTAVAN_Constants.LDP_NUM_SAMPLES];
        mSamplePaths = new String[VALTAVAN_Constants.LDP_NUM_SAMPLES];
        mIsNativeDir = new Boolean[VALTAVAN_Constants.LDP_NUM_SAMPLES];
        mPadSwitches = new ArrayList<>();

        Arrays.fill(mPlayModes, PROJECT_CONFIG_DEFAULT_VALUE);
        Arrays.fill(mLoopModes, PROJECT_CONFIG_DEFAULT_VALUE);
        Arrays.fill(mColors, null);
        Arrays.fill(mGroups, PROJECT_CONFIG_DEFAULT_VALUE);
        Arrays.fill(mPitches, PROJECT_CONFIG_DEFAULT_VALUE);
        Arrays.fill(mSampleLinks, null);
        Arrays.fill(mSamplePaths, null);
        Arrays.fill(mIsNativeDir, false);

        mBasePresetId = basePresetId;
        mHasChanges = false;
        mIsLoadedSuccessfully = true;
    }

    /**
     * Indexes are not range-checked here; a pad outside 0..LDP_NUM_SAMPLES-1 throws
     * ArrayIndexOutOfBoundsException, as it does in the other per-pad setters.
     */
    public void setPlayMode(int index, int value) {
        mPlayModes[index] = value;
        mHasChanges = true;
    }

    public void setLoopMode(int index, int value) {
        mLoopModes[index] = value;
        mHasChanges = true;
    }

    public void setPitch(int index, int value) {
        mPitches[index] = value;
        mHasChanges = true;
    }

    /**
     * Appends without checking for duplicates, so the same pair added twice is saved twice.
     */
    public void addPadSwitch(int value1, int value2) {
        mPadSwitches.add(new Point(value1, value2));
        mHasChanges = true;
    }

    /**
     * Keeps only the last path segment, so "/a/b/kick.wav" is stored as "kick.wav". It also clears
     * the link, so the pad is saved with "path" and no "link", which is the reverse of
     * duplicatePad with a target path.
     */
    public void setSamplePath(int index, String path) {
        mSamplePaths[index] = new File(path).getName();
        mSampleLinks[index] = null;
        mHasChanges = true;
    }

    public void setColor(int index, String color) {
        mColors[index] = color;
        mHasChanges = true;
    }

    public void setGroup(int index, int group) {
        mGroups[index] = group;
        mHasChanges = true;
    }

    /**
     * saveToJSON never resets the flag itself, so callers clear it here after a successful save.
     */
    public void setHasChanges(boolean hasChanges) {
        mHasChanges = hasChanges;
    }

    /**
     * Changes only the in-memory name; saveToJSON writes its own projectName argument instead of
     * this field.
     */
    public void saveProjectNameForCurrentSession(String projectName) {
        mProjectName = projectName;
    }

    /**
     * Writes the whole config as one JSON object. It returns false on JSON errors and on I/O
     * errors while opening or writing; a failure at close is only logged. The modification date is
     * written but not stored in mModificationDate.
     */
    public boolean saveToJSON(File jsonProjectConfig, String projectName) {

        BufferedWriter out = null;

        try {
            JSONObject topLevel = new JSONObject();
            topLevel.put(VALTAVAN_ProjectConfig.JSON_BASE_PRESET_ID, mBasePresetId);
            topLevel.put(VALTAVAN_ProjectConfig.JSON_PROJECT_NAME, projectName);

            // Taken fresh on every save, while the creation date is carried over unchanged.
            String modificationDate = new SimpleDateFormat(PROJECT_DATE_FORMAT).format(new Date());

            topLevel.put(VALTAVAN_ProjectConfig.JSON_CREATION_DATE, mCreationDate);
            topLevel.put(VALTAVAN_ProjectConfig.JSON_MODIFICATION_DATE, modificationDate);

            JSONArray padSwitches = new JSONArray();
            for (int i = 0; i < mPadSwitches.size(); i++) {
            	Point pt = mPadSwitches.get(i);
            	JSONObject object = new JSONObject();
            	object.put(VALTAVAN_ProjectConfig.JSON_PAD_SWITCH_1, pt.x);
            	object.put(VALTAVAN_ProjectConfig.JSON_PAD_SWITCH_2, pt.y);
            	padSwitches.put(object);
			}

            // The key is left out when there are no pairs; parseJson checks has() before reading
            // it.
            if (padSwitches.length() > 0) topLevel.put("padSwitchesArray", padSwitches);


            JSONArray padsInfo = new JSONArray();
            for (int i = 0; i < VALTAVAN_Constants.LDP_NUM_SAMPLES; i++) {
				// Becomes true once any field is written, so a pad with nothing set is left out
				// entirely. For example, if only pitch is set at index 3, the entry is
				// {"id":4,"pitch":...}.
				boolean reserve = false;
				JSONObject object = new JSONObject();
				object.put("id", i + 1);

				// Each Integer is unboxed for the != against the int sentinel, so values are
				// compared.
				if (mPlayModes[i] != PROJECT_CONFIG_DEFAULT_VALUE) {
					object.put("playFully", mPlayModes[i]);
					reserve = true;
				}
				if (mLoopModes[i] != PROJECT_CONFIG_DEFAULT_VALUE) {
					object.put("loop", mLoopModes[i]);
					reserve = true;
				}
				if (mPitches[i] != PROJECT_CONFIG_DEFAULT_VALUE) {
					object.put("pitch", mPitches[i]);
					reserve = true;
				}
				if (mGroups[i] != PROJECT_CONFIG_DEFAULT_VALUE) {
					object.put("group", mGroups[i]);
					reserve = true;
				}
				if (mColors[i] != null) {
					object.put("color", mColors[i]);
					reserve = true;
				}
				if (mSamplePaths[i] != null) {
					object.put("path", mSamplePaths[i]);
					reserve = true;
				}
				if (mSampleLinks[i] != null) {
					object.put("link", mSampleLinks[i]);
					reserve = true;
				}

				if (reserve)
					padsInfo.put(object);

			}

            if (padsInfo.length() > 0) topLevel.put("padsInfo", padsInfo);

            // The file is opened only after the whole JSON object is built, so a JSONException
            // returns before the existing file is touched.
            FileOutputStream fOut = new FileOutputStream(jsonProjectConfig);
            out = new BufferedWriter(new OutputStreamWriter(fOut));
            try {
                out.write(topLevel.toString());
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    public boolean hasChanges() {
        return mHasChanges;
    }

    /**
     * Loads a saved project from rootDir. isSilent chooses a log line over a Toast for errors. If
     * the file is missing or unreadable, the early return leaves every array unallocated, so the
     * getters return null and only isLoadedSuccessfully tells the caller.
     */
    public VALTAVAN_ProjectConfig(Activity activity, File rootDir, boolean isSilent) {

        mIsLoadedSuccessfully = true;

        File jsonProjectConfig = new File(rootDir, "projectConfig.json");
        if (!jsonProjectConfig.exists() || !jsonProjectConfig.canRead()) {
            if (!isSilent) {
                Toast toast = Toast.makeText(activity, "I/O error while parsing projectConfig.json file!", Toast.LENGTH_LONG);
                toast.show();
            } else {
                Log.e(VALTAVAN_Constants.LDP_TAG, "I/O error while parsing projectConfig.json file: !jsonFile.exists() || !jsonFile.canRead()");
            }

            mIsLoadedSuccessfully = false;
            return;
        }

        try {
            parseJson(null, jsonProjectConfig);
        } catch (IOException | JSONException e) {
            if (!isSilent) {
                Toast toast = Toast.makeText(activity, "I/O error while parsing projectConfig.json file!", Toast.LENGTH_LONG);
                toast.show();
            } else {
                Log.e(VALTAVAN_Constants.LDP_TAG, "I/O error while parsing projectConfig.json file!");
            }

            e.printStackTrace();
            mIsLoadedSuccessfully = false;
        }
    }

    /**
     * Joins the file's lines with no separators, which JSON parsing tolerates. baseProjectId,
     * projectName and created are required: getString throws JSONException when one is missing.
     * "modified" is optional. Missing pad keys leave their entries unset.
     */
    private void parseJson(BufferedReader reader, File file) throws IOException, JSONException {

        BufferedReader localReader = new BufferedReader(new InputStreamReader(new FileInputStream(file.getCanonicalPath())));
        StringBuilder builder = new StringBuilder();
        while (localReader.ready()) {
            builder.append(localReader.readLine());
        }
        localReader.close();

        JSONObject projectConfig = new JSONObject(builder.toString());

        mBasePresetId = projectConfig.getString(JSON_BASE_PRESET_ID);
        mProjectName = projectConfig.getString(JSON_PROJECT_NAME);
        mCreationDate = projectConfig.getString(JSON_CREATION_DATE);
        if (projectConfig.has(JSON_MODIFICATION_DATE))
            mModificationDate = projectConfig.getString(JSON_MODIFICATION_DATE);

        // Must come after the header reads and before the loops below: it sets mBasePresetId from
        // its argument and allocates the arrays those loops fill.
        initProjectConfig(mBasePresetId);

        if (projectConfig.has("padSwitchesArray")) {
        	JSONArray padSwitches = projectConfig.getJSONArray("padSwitchesArray");
        	for (int i = 0; i < padSwitches.length(); i++) {
        		JSONObject object = padSwitches.getJSONObject(i);
        		mPadSwitches.add(new Point(object.getInt(JSON_PAD_SWITCH_1), object.getInt(JSON_PAD_SWITCH_2)));
			}
        }

        if (projectConfig.has("padsInfo")) {
            JSONArray padsInfo = projectConfig.getJSONArray("padsInfo");
            for (int i = 0; i < padsInfo.length(); i++) {
                JSONObject object = padsInfo.getJSONObject(i);
                // Turns the 1-based id back into an array index. An id outside 1..LDP_NUM_SAMPLES
                // throws ArrayIndexOutOfBoundsException, which the constructor's catch of
                // IOException and JSONException does not cover.
                int index = object.getInt("id") - 1;

                // When two entries share an id, the later one overwrites each key it contains.
                if (object.has("playFully"))
                    mPlayModes[index] = object.getInt("playFully");

                if (object.has("loop"))
                    mLoopModes[index] = object.getInt("loop");

                if (object.has("pitch"))
                    mPitches[index] = object.getInt("pitch");

                if (object.has("group"))
                    mGroups[index] = object.getInt("group");

                if (object.has("color"))
                    mColors[index] = object.getString("color");

                if (object.has("path"))
                    mSamplePaths[index] = object.getString("path");

                if (object.has("link"))
                    mSampleLinks[index] = object.getString("link");

            }
        }
    }

    public String getBasePresetId() {
        return mBasePresetId;
    }

    public Integer[] getPlayModes() {
        return mPlayModes;
    }

    public Integer[] getLoopModes() {
        return mLoopModes;
    }

    public Integer[] getPitches() {
        return mPitches;
    }

    public String[] getColors() {
        return mColors;
    }

    public Integer[] getGroups() {
        return mGroups;
    }

    public ArrayList<Point> getPadSwitches() {
        return mPadSwitches;
    }

    public String getProjectName() {
        return mProjectName;
    }

    public String[] getSampleLinks() {
        return mSampleLinks;
    }

    public boolean isLoadedSuccessfully() {
        return mIsLoadedSuccessfully;
    }

    public String[] getSamplePaths() {
        return mSamplePaths;
    }

    /**
     * Copies targetPadId's settings from padId. Play mode, loop mode, color and group that are
     * unset on the source are filled from padInfo, so the copy ends with explicit values. Pitch
     * and path are copied as they are. mHasChanges is not raised here.
     */
    public void duplicatePad(int padId, int targetPadId, String targetSamplePath, VALTAVAN_PadInfo padInfo) {
        mPlayModes[targetPadId] = mPlayModes[padId];

        if (mPlayModes[targetPadId] == PROJECT_CONFIG_DEFAULT_VALUE) {
            mPlayModes[targetPadId] = padInfo.getPlayFully() ? PROJECT_CONFIG_PLAY_FULLY : PROJECT_CONFIG_PLAY_BY_TOUCH;
        }

        mLoopModes[targetPadId] = mLoopModes[padId];
        if (mLoopModes[targetPadId] == PROJECT_CONFIG_DEFAULT_VALUE) {
            mLoopModes[targetPadId] = padInfo.getLoop() ? PROJECT_CONFIG_LOOP: PROJECT_CONFIG_NO_LOOP;
        }

        mSamplePaths[targetPadId] = mSamplePaths[padId];
        mPitches[targetPadId] = mPitches[padId];
        mColors[targetPadId] = mColors[padId];

        if (mColors[targetPadId] == null) {
            String padColor;
            // padInfo colors 1 to 4 become the names below. Any other value leaves the color null,
            // so saveToJSON omits it.
            switch (padInfo.getPadColor()) {

                case 1:
                    padColor = "blue";
                    break;
                case 2:
                    padColor = "green";
                    break;
                case 3:
                    padColor = "orange";
                    break;
                case 4:
                    padColor = "purple";
                    break;

                default:
                    padColor = null;
                    break;
            }
            mColors[targetPadId] = padColor;
        }

        mGroups[targetPadId] = mGroups[padId];
        if (mGroups[targetPadId] == PROJECT_CONFIG_DEFAULT_VALUE) {
            mGroups[targetPadId] = padInfo.getGroup();
        }

        mSampleLinks[targetPadId] = mSampleLinks[padId];
        // A non-null target path is stored as the link and the path is cleared, so the pad is
        // saved with "link" only.
        if (targetSamplePath != null) {
            mSampleLinks[targetPadId] = targetSamplePath;
            mSamplePaths[targetPadId] = null;
        }


    }

    /**
     * Set only by parseJson, so it is null for a fresh config or a file without "modified".
     */
    public String getModificationDate() {
        return mModificationDate;
    }
}
