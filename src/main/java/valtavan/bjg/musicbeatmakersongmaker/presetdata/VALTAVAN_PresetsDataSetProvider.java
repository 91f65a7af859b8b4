/*
 * Builds a VALTAVAN_PresetsDataSet from a JSON array of preset configs, either given directly or
 * read from the activity's private preferences under "presets_config_record". Each array element
 * is parsed into a new VALTAVAN_PresetConfigInfo and added in array order, and sorting waits until
 * the data set is first read by index. Any JSONException yields null rather than a partial data
 * set.
 */
package valtavan.bjg.musicbeatmakersongmaker.presetdata;

import android.app.Activity;
import android.content.Context;

import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_MiscUtils;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_PresetConfigInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VALTAVAN_PresetsDataSetProvider
{
    /**
     * Static synchronized locks on the class, so two callers never read and parse the stored
     * config at the same time; the overload taking a JSONArray has no such lock.
     */
    public static synchronized VALTAVAN_PresetsDataSet getDataSetFromStoredPresetsConfig(Activity _act)
    {
        try
        {
            // When nothing is stored, the default "" is not valid JSON, so the JSONArray
            // constructor throws and the method logs the error and returns null.
            JSONArray presetsConfigJSONArray = new JSONArray(_act.getPreferences(Context.MODE_PRIVATE).getString("presets_config_record", ""));

            return getDataSetFromPresetsConfig(presetsConfigJSONArray);
        }
        catch (JSONException e)
        {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            e.printStackTrace();
        }
        return null;
    }

    public static VALTAVAN_PresetsDataSet getDataSetFromPresetsConfig(JSONArray _presetsConfigJSONArray)
    {
        VALTAVAN_PresetsDataSet dataSet = new VALTAVAN_PresetsDataSet();
        try
        {
            for (int i=0; i < _presetsConfigJSONArray.length(); i++)
            {
                // An element that is not a JSON object makes getJSONObject throw, and everything
                // parsed so far is dropped.
                JSONObject jsonObjectCurrent = _presetsConfigJSONArray.getJSONObject(i);

                VALTAVAN_PresetConfigInfo presetConfigInfo = new VALTAVAN_PresetConfigInfo();

                presetConfigInfo.parseFromJSONObject(jsonObjectCurrent);

                dataSet.addConfigInfo(presetConfigInfo);
            }
        }
        catch (JSONException e)
        {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            e.printStackTrace();
            return null;
        }
        return dataSet;
    }
}
