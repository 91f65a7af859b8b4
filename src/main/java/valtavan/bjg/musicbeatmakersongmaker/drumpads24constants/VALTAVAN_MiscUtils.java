/*
 * Gathers static helpers for screen metrics, time strings, locale lookup, intents, preferences and
 * views. Logging needs a concrete subclass registered with setInstance: log forwards each message
 * to that instance's crashlyticsLog. Anything logged before registration reaches only Android's
 * error log and is never toasted. logMemoryInfo and VALTAVAN_FileSystemUtils report through that
 * same path.
 */
package valtavan.bjg.musicbeatmakersongmaker.drumpads24constants;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_Constants;

import java.util.HashMap;
import java.util.List;

public abstract class VALTAVAN_MiscUtils {

    public static int topMenuIncreasedSize;


    private static VALTAVAN_MiscUtils miscUtils;

    public abstract void crashlyticsLog(String message, boolean toastIt);

    public static int getScreenWidthInPixels(Activity activity) {

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeightInPixels(Activity activity) {

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }


    public static int getSparklesEffectSize(Activity activity) {

        // The screen width divided by 2.5, for example 1080 px gives 432 px.
        return (int) (getScreenWidthInPixels(activity) / 2.5f);
    }

    /**
     * The order of the arguments does not matter. The gap must exceed 86,400,000 ms, so timestamps
     * exactly one day apart return false.
     */
    public static boolean has24hoursPassed(long timestamp1, long timestamp2) {

        long msInOneDay = 86400000;

        return Math.abs(timestamp1 - timestamp2) > msInOneDay;
    }


    /**
     * From Honeycomb on, executeOnExecutor with the thread pool lets several tasks run at once;
     * older releases fall back to execute().
     */
    public static void executeAsyncTaskParallel(AsyncTask<Void, Void, Boolean> task) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Takes the first two letters of the device language and picks the entry with that key,
     * falling back to "en". With language "de" and keys en and de, the German value is returned;
     * with only en present, the English one is. A null map, or neither key present, gives null.
     */
    public static String getHashMapStringForCurrentLocale(HashMap<String, String> map, Activity activity) {

        String currentLocaleString = activity.getResources().getConfiguration().locale.getLanguage().substring(0,2);

        String returnString = null;

        String defaultEnglishString = null;

        if (map != null) {
            for (String languageCode : map.keySet()) {
                if (languageCode.equals("en")) {
                    defaultEnglishString = map.get(languageCode);
                }
                if (languageCode.equals(currentLocaleString)) {
                    returnString = map.get(languageCode);
                }
            }
        }

        if (returnString != null) {
            return returnString;
        } else if(defaultEnglishString != null) {
            return defaultEnglishString;
        } else {
            return null;
        }
    }
    public static boolean isIntentCallable(Activity activity, Intent intent) {

        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return (list.size() > 0);
    }

    /**
     * Reads a semicolon-separated list from the activity's private preferences under
     * batch_add_presets and needs an exact match: "a1;b2" unlocks "b2" but not "b". An unset or
     * empty value unlocks nothing.
     */
    public static boolean isPresetUnlockedByBatchBonus(Activity activity, String presetID) {

        String bonusPresets = activity.getPreferences(0).getString("batch_add_presets", "");

        if (bonusPresets.equals("")) {
            return false;
        }

        String[] splitBonusPresetArray = bonusPresets.split(";");

        for (String bonusPreset : splitBonusPresetArray) {
            if (bonusPreset.equals(presetID)) {
                return true;
            }
        }

        return false;
    }

    public static void setInstance(VALTAVAN_MiscUtils callerInstance) {
        miscUtils = callerInstance;
    }


    public static void log(String logText, boolean toastIt) {

        if (miscUtils == null) {
            Log.e(VALTAVAN_Constants.LDP_TAG, "Trying to log while " + VALTAVAN_MiscUtils.class.getSimpleName() + " instance == null!");
            return;
        }

        miscUtils.crashlyticsLog(logText, toastIt);
    }

    public static Drawable getDrawable(Context context, int resource) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(resource, context.getTheme());
        } else {
            return context.getResources().getDrawable(resource);
        }
    }

    public static void logMemoryInfo() {

        // Dividing by 1048576 turns bytes into whole mebibytes, truncating: 268,435,456 bytes logs
        // as 256.
        long maxMemory = Runtime.getRuntime().maxMemory() / 1048576L;
        long totalMemory = Runtime.getRuntime().totalMemory() / 1048576L;
        long freeMemory = Runtime.getRuntime().freeMemory() / 1048576L;

        log("Max memory: " + maxMemory, false);
        log("Total memory: " + totalMemory, false);
        log("Free memory: " + freeMemory, false);
    }

    /**
     * Scales by the display density: at a density of 3.0, 10 dp gives 30 px.
     */
    public static float dpToPx(Context context, float dp) {

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Formats as zero-padded mm:ss: 125 gives "02:05". Minutes are not capped, so 6000 gives
     * "100:00".
     */
    public static String secondsToTime(int seconds) {

        String result = "";

        int minutes = seconds / 60;
        if (minutes < 10) {
            result += "0" + minutes;
        } else {
            result += minutes;
        }
        result += ":";

        int secondsLeft = seconds % 60;
        if (secondsLeft < 10) {
            result += "0" + secondsLeft;
        } else {
            result += secondsLeft;
        }

        return result;
    }

    public static String msToMinSecTime(int msTime) {

        String result = "";

        int seconds = msTime / 1000;

        int minutes = seconds / 60;
        if (minutes < 10) {
            result += "0" + minutes;
        } else {
            result += minutes;
        }
        result += ":";

        int secondsLeft = seconds % 60;
        if (secondsLeft < 10) {
            result += "0" + secondsLeft;
        } else {
            result += secondsLeft;
        }

        return result;
    }

    public static String msToSecMillisecTime(int msTime) {

        String result = "";

        int totalSeconds = msTime / 1000;

        // Adding the minutes back makes this equal to totalSeconds, so no minute part appears:
        // 65,430 ms gives 65 seconds.
        int seconds = totalSeconds % 60 + totalSeconds/60 * 60;

        if (seconds < 10) {
            result += "0" + seconds;
        } else {
            result += seconds;
        }
        result += ".";

        // Keeps hundredths by dropping the last digit of the millisecond remainder: 430 becomes
        // 43, giving "65.43", and 7 becomes 0, printed as "00".
        int millisec = (msTime % 1000) / 10;
        if (millisec < 10) {
            result += "0" + millisec;
        } else {
            result += millisec;
        }

        return result;
    }

    /**
     * Keeps the text after the last slash and cuts it at its last dot: "/rec/my.beat.wav" gives
     * "my.beat". The name must contain a dot, since lastIndexOf returns -1 otherwise and substring
     * throws.
     */
    public static String getFileNameWithoutExtension(String path) {

        String file;

        file = path.substring(path.lastIndexOf("/")+1, path.length() );
        file = file.substring(0, file.lastIndexOf("."));

        return file;
    }

    /**
     * Opens the store's details page through its app scheme. If no activity handles that scheme,
     * it logs the exception and opens the same page as a web address.
     */
    public static void navigateToGooglePlay(Activity activity, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Accepts one or more letters, digits, hyphens, spaces or dots: "my beat 1" matches, while
     * "a_b" and "" do not.
     */
    public static boolean checkFileNameString(String name) {
        String pattern = "[a-zA-Z0-9- .]+";
        return name.matches(pattern);
    }

    /**
     * Requires both a launch intent and a matching activity, so an installed package with no
     * launcher entry reports false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();

        Intent appStartIntent = packageManager.getLaunchIntentForPackage(packageName);

        return (appStartIntent != null && packageManager.queryIntentActivities(appStartIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0);
    }

    /**
     * Copies the current pixel size into the layout params, fixing the view at that size. The view
     * must already be laid out, because before layout both sizes read 0.
     */
    public static void fixComponentSize(View view) {

        if (view != null) {
            view.getLayoutParams().width = view.getWidth();
            view.getLayoutParams().height = view.getHeight();
        }
    }

    /**
     * Skips the runnable when the activity is null or finishing, so the runnable may never run.
     */
    public static void runOnUiThread(Activity activity, Runnable runnable) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }
}
