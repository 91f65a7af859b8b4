/*
 * Stores and reads back two values in the calling activity's private preferences: the id of the
 * last opened preset and the directory name of the last opened project. It also builds project
 * configs for directories under the "/projects/" special directory. getLastOpenedProjectConfig
 * reads the stored name and resolves it the same way getMixProjectConfig resolves an explicit
 * name, so a saved name is treated as a directory relative to that special directory.
 */
package valtavan.bjg.musicbeatmakersongmaker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_FileSystemUtils;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_ProjectConfig;

import java.io.File;

public class VALTAVAN_InitialPresetDataProvider {


	public static void setLastOpenedPresetId(Activity activity, String presetID) {
		SharedPreferences				prefs;
		SharedPreferences.Editor		prefsEditor;
		
		// getPreferences gives a file private to this Activity class, so a value written from one
		// activity is not seen by another activity's getPreferences.
		prefs = activity.getPreferences(Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		prefsEditor.putString("last_preset_id", presetID);
		// commit writes synchronously and blocks until the value is stored; its boolean result is
		// ignored.
		prefsEditor.commit();			
	}
	
	
	public static String getLastOpenedPresetId(Activity activity) {
		SharedPreferences		prefs;
		
		prefs = activity.getPreferences(Context.MODE_PRIVATE);
		// With nothing stored yet, the preset id falls back to "1".
		return prefs.getString("last_preset_id", "1");		
	}	

	
	public static void setLastOpenedProjectName(Activity activity, String projectName) {
		SharedPreferences				prefs;
		SharedPreferences.Editor		prefsEditor;
		
		prefs = activity.getPreferences(Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		prefsEditor.putString("last_opened_project_dir", projectName);
		prefsEditor.commit();			
	}	
	
	
	public static String getLastOpenedProjectName(Activity activity) {
		SharedPreferences		prefs;
		
		prefs = activity.getPreferences(Context.MODE_PRIVATE);
		// The empty-string default means no project was ever saved, and getLastOpenedProjectConfig
		// relies on exactly that value.
		return prefs.getString("last_opened_project_dir", "");
	}	
	
	
	public static VALTAVAN_ProjectConfig getLastOpenedProjectConfig(Activity activity) {
		VALTAVAN_ProjectConfig		result;
		String							projectDirName;
		File							projectDir;
		
		projectDirName = VALTAVAN_InitialPresetDataProvider.getLastOpenedProjectName(activity);
		// When no project name is saved, null is returned instead of a config, so callers must
		// handle null.
		if (projectDirName.equals("")) {
			result = null;
		}
		else {
			projectDir = new File(VALTAVAN_FileSystemUtils.getSpecialDirectory("/projects/"), projectDirName);
			result = new VALTAVAN_ProjectConfig(activity, projectDir, true);
		}
		return result;
	}
	

	public static VALTAVAN_ProjectConfig getMixProjectConfig(Activity activity, String projectName) {
		VALTAVAN_ProjectConfig		result;
		File							projectDir;
		
		projectDir = new File(VALTAVAN_FileSystemUtils.getSpecialDirectory("/projects/"), projectName);
		result = new VALTAVAN_ProjectConfig(activity, projectDir, true);
		return result;
	}

}
