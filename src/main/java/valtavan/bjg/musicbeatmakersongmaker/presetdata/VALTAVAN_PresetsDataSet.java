/*
 * Collects preset configurations and, on the first indexed read, sorts them once by orderBy,
 * highest first. Only getPresetConfigInfo, which getPresetConfigInfoById also goes through,
 * triggers that sort via mIsSorted; getPresetCount and getSize just count. Since the flag is never
 * cleared, configs added after the first indexed read stay appended after the sorted ones.
 */
package valtavan.bjg.musicbeatmakersongmaker.presetdata;

import android.app.Activity;
import android.content.Context;

import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_PresetConfigInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VALTAVAN_PresetsDataSet
{
    private ArrayList<VALTAVAN_PresetConfigInfo> mConfigInfoArray;
    private boolean mIsSorted;

    public VALTAVAN_PresetsDataSet()
    {
        mConfigInfoArray = new ArrayList<VALTAVAN_PresetConfigInfo>();
        mIsSorted = false;
    }

    public void addConfigInfo(VALTAVAN_PresetConfigInfo _configInfo)
    {
        mConfigInfoArray.add(_configInfo);
    }

    /**
     * Sorts by orderBy and stores the result in descending order; presets that share an orderBy
     * are all kept.
     */
    public void sortArrayByOrderBy()
    {
        ArrayList<VALTAVAN_PresetConfigInfo> sortedArray = new ArrayList<VALTAVAN_PresetConfigInfo>(mConfigInfoArray);
        Collections.sort(sortedArray, new Comparator<VALTAVAN_PresetConfigInfo>()
        {
            @Override
            public int compare(VALTAVAN_PresetConfigInfo first, VALTAVAN_PresetConfigInfo second)
            {
                return Integer.compare(first.getOrderBy(), second.getOrderBy());
            }
        });

        mConfigInfoArray = new ArrayList<VALTAVAN_PresetConfigInfo>();

        // Reversing after a stable ascending sort: orderBy 3,1,2 becomes 1,2,3 and then 3,2,1; two
        // presets A and B that both have orderBy 5, added A then B, end as B then A.
        for (int i = sortedArray.size() - 1; i >= 0; i--)
        {
            mConfigInfoArray.add(sortedArray.get(i));
        }
    }

    public int getPresetCount()
    {
        return mConfigInfoArray.size();
    }

    public VALTAVAN_PresetConfigInfo getPresetConfigInfo(int _index)
    {
        if (!mIsSorted)
        {
            sortArrayByOrderBy();
            mIsSorted = true;
        }

        return mConfigInfoArray.get(_index);
    }

    public int getSize()
    {
        return mConfigInfoArray.size();
    }

    public VALTAVAN_PresetConfigInfo getPresetConfigInfoById(String _id)
    {
        // Returns the first match in sorted order, so a lookup by id also sorts the array on first
        // use; null means no config has that id.
        for (int i = 0; i < getSize(); i++)
        {
            if(getPresetConfigInfo(i).getId().equals(_id))
                return getPresetConfigInfo(i);
        }
        return null;
    }

    public boolean isPresetPurchased(Activity _act, VALTAVAN_PresetConfigInfo _configInfo)
    {
        // getPreferences reads the store private to this activity class, so the same key written
        // from another Activity is not seen here.
        String paidPresetsString = _act.getPreferences(Context.MODE_PRIVATE).getString("user_presets", "");
        if (paidPresetsString.equals(""))
            return false;
        else
        {
            // String.split drops trailing empty pieces, so "12;40;" gives "12" and "40", and each
            // piece is matched with equals.
            String[] presetsStringArray = paidPresetsString.split(";");
            for (String presetStr : presetsStringArray)
            {
                if (_configInfo.getPaidPresetId().equals(presetStr))
                    return true;
            }
        }
        return false;
    }
}
