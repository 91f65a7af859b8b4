/*
 * Tests the helper classes one by one. Covered are the preset data set's ordering and purchase
 * checks, the toast factory's repeat and rate limits, time and file-name formatting, locale text
 * lookup, batch-bonus unlocks, copying bundled assets to storage, and the special directories that
 * hold downloaded packs. Purchase and bonus state is read from the activity's private preferences,
 * so those tests first check a preset is locked, write the preference, and check again. Toast
 * limits are timed with advance, which moves the test clock.
 */
package valtavan.bjg.musicbeatmakersongmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static valtavan.bjg.musicbeatmakersongmaker.VALTAVAN_TestApp.*;

import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_FileSystemUtils;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_MiscUtils;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_ToastFactory;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_AssetsToSdCardMover;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_PresetConfigInfo;
import valtavan.bjg.musicbeatmakersongmaker.presetdata.VALTAVAN_PresetsDataSet;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VALTAVAN_HelpersTest {

    @After
    public void tearDown() {
        stop();
    }

    /**
     * Builds a preset the way the loader does, through parseFromJSONObject. orderBy goes in as a
     * string, and padsInfo is an empty array.
     */
    static VALTAVAN_PresetConfigInfo preset(String id, int orderBy, String paidPresetId) throws Exception {
        VALTAVAN_PresetConfigInfo info = new VALTAVAN_PresetConfigInfo();
        info.parseFromJSONObject(new JSONObject().put("id", id).put("orderBy", "" + orderBy)
                .put("paidPresetId", paidPresetId).put("padsInfo", new org.json.JSONArray()));
        return info;
    }

    @Test
    public void theDataSetListsEveryPresetHighestOrderFirstAndChecksPurchases() throws Exception {
        VALTAVAN_PresetsDataSet dataSet = new VALTAVAN_PresetsDataSet();
        // Presets a and b share orderBy 3, so only c's first place is fixed. The two tied presets
        // are checked as a set because their order is not asserted.
        dataSet.addConfigInfo(preset("a", 3, "7"));
        dataSet.addConfigInfo(preset("b", 3, "8"));
        dataSet.addConfigInfo(preset("c", 5, "9"));
        assertEquals("c", dataSet.getPresetConfigInfo(0).getId());
        Set<String> rest = new HashSet<>();
        rest.add(dataSet.getPresetConfigInfo(1).getId());
        rest.add(dataSet.getPresetConfigInfo(2).getId());
        assertEquals(new HashSet<>(java.util.Arrays.asList("a", "b")), rest);
        assertEquals("b", dataSet.getPresetConfigInfoById("b").getId());

        VALTAVAN_MainActivity activity = startApp();
        // With nothing stored under user_presets, c (paid id 9) is not purchased.
        assertFalse(dataSet.isPresetPurchased(activity, dataSet.getPresetConfigInfoById("c")));
        // user_presets holds paid preset ids separated by ';'. The value "7;9" unlocks a (7) and c
        // (9) but not b (8), which shows that each preset's paidPresetId is matched against the
        // list.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putString("user_presets", "7;9").commit();
        assertTrue(dataSet.isPresetPurchased(activity, dataSet.getPresetConfigInfoById("c")));
        assertTrue(dataSet.isPresetPurchased(activity, dataSet.getPresetConfigInfoById("a")));
        assertFalse(dataSet.isPresetPurchased(activity, dataSet.getPresetConfigInfoById("b")));
    }

    @Test
    public void toastsRepeatAfterThreeSecondsAndSixAtMostIn15Seconds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VALTAVAN_ToastFactory.initToastFactory();
        VALTAVAN_ToastFactory.makeText(context, "same", 0).show();
        // The same text again inside the repeat window is dropped, so only one toast shows.
        VALTAVAN_ToastFactory.makeText(context, "same", 0).show();
        assertEquals(1, ShadowToast.shownToastCount());
        // After 3000 ms the same text is allowed again, and the count reaches 2.
        advance(3000);
        VALTAVAN_ToastFactory.makeText(context, "same", 0).show();
        assertEquals(2, ShadowToast.shownToastCount());
        // Two toasts are already inside the 15-second window, so only four of these six fit under
        // the limit of six. The count therefore reaches 6, not 8.
        for (int i = 0; i < 6; i++) {
            VALTAVAN_ToastFactory.makeText(context, "message " + i, 0).show();
        }
        assertEquals(6, ShadowToast.shownToastCount());
        // Once 15 s have passed the window has room again, so "later" shows and the count reaches
        // 7.
        advance(15000);
        VALTAVAN_ToastFactory.makeText(context, "later", 0).show();
        assertEquals(7, ShadowToast.shownToastCount());
    }

    @Test
    public void timeFormatsAndFileNames() {
        // 125 s is 2 min 5 s, which gives "02:05". Minutes are not capped at 59, so 6000 s gives
        // "100:00".
        assertEquals("02:05", VALTAVAN_MiscUtils.secondsToTime(125));
        assertEquals("100:00", VALTAVAN_MiscUtils.secondsToTime(6000));
        // 125999 ms is cut down to 125 s, so the extra 999 ms does not round the result up to
        // "02:06".
        assertEquals("02:05", VALTAVAN_MiscUtils.msToMinSecTime(125999));
        // The result shows seconds and hundredths. 75500 ms gives "75.50", and 1234 ms gives
        // "01.23", where the seconds are zero-padded and the last 4 ms are dropped.
        assertEquals("75.50", VALTAVAN_MiscUtils.msToSecMillisecTime(75500));
        assertEquals("01.23", VALTAVAN_MiscUtils.msToSecMillisecTime(1234));
        // Spaces, hyphens, dots and digits are accepted. An empty name is refused, and so is one
        // that climbs to a parent directory.
        assertTrue(VALTAVAN_MiscUtils.checkFileNameString("My beat-2.1"));
        assertFalse(VALTAVAN_MiscUtils.checkFileNameString(""));
        assertFalse(VALTAVAN_MiscUtils.checkFileNameString("../beat"));
        // Both the directory and the last extension are removed, so the inner ".mix" stays.
        assertEquals("beat.mix", VALTAVAN_MiscUtils.getFileNameWithoutExtension("/records/beat.mix.wav"));
        // The second time must be more than 86,400,000 ms (24 h) after the first. 0 to 86,400,001
        // is one ms over, so the result is true. With the order reversed the gap is negative, so
        // the result is false.
        assertTrue(VALTAVAN_MiscUtils.has24hoursPassed(0, 86400001));
        assertFalse(VALTAVAN_MiscUtils.has24hoursPassed(86400000, 0));
    }

    @Test
    public void localeTextAndBonusPresets() throws Exception {
        // The qualifier is set before startApp so the activity starts in German.
        RuntimeEnvironment.setQualifiers("de");
        VALTAVAN_MainActivity activity = startApp();
        HashMap<String, String> text = new HashMap<>();
        text.put("en", "Hello");
        text.put("de", "Hallo");
        // The current language's key is tried first, then "en". When neither is present the result
        // is null, even if another language exists.
        assertEquals("Hallo", VALTAVAN_MiscUtils.getHashMapStringForCurrentLocale(text, activity));
        text.remove("de");
        assertEquals("Hello", VALTAVAN_MiscUtils.getHashMapStringForCurrentLocale(text, activity));
        text.clear();
        text.put("fr", "Bonjour");
        assertNull(VALTAVAN_MiscUtils.getHashMapStringForCurrentLocale(text, activity));

        // batch_add_presets is a ';'-separated list of ids matched as whole entries. "ab" is not
        // unlocked, although "a" and "b" both are.
        assertFalse(VALTAVAN_MiscUtils.isPresetUnlockedByBatchBonus(activity, "a"));
        activity.getPreferences(0).edit().putString("batch_add_presets", "a;b").commit();
        assertTrue(VALTAVAN_MiscUtils.isPresetUnlockedByBatchBonus(activity, "b"));
        assertFalse(VALTAVAN_MiscUtils.isPresetUnlockedByBatchBonus(activity, "ab"));
    }

    @Test
    public void theAssetsMoverCopiesSkipsAndFails() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        File target = new File(activity.getExternalFilesDir(null), "copy");
        VALTAVAN_AssetsToSdCardMover mover = new VALTAVAN_AssetsToSdCardMover("default_preset", target.getPath());
        // The first copy of default_preset writes all 25 files. A second copy, with every file
        // present, returns ASSETSMOVER_ALREADY_EXIST.
        assertEquals(VALTAVAN_AssetsToSdCardMover.ASSETSMOVER_OK, mover.copy(activity.getAssets(), true));
        assertEquals(25, target.list().length);
        assertEquals(VALTAVAN_AssetsToSdCardMover.ASSETSMOVER_ALREADY_EXIST, mover.copy(activity.getAssets(), true));
        // Removing a single file is enough for the next copy to return OK and restore it.
        new File(target, "1.wav").delete();
        assertEquals(VALTAVAN_AssetsToSdCardMover.ASSETSMOVER_OK, mover.copy(activity.getAssets(), true));
        assertTrue(new File(target, "1.wav").exists());
        // A target path whose parent folders do not exist returns ASSETSMOVER_ERROR.
        assertEquals(VALTAVAN_AssetsToSdCardMover.ASSETSMOVER_ERROR,
                new VALTAVAN_AssetsToSdCardMover("default_preset", target.getPath() + "/no/such").copy(activity.getAssets(), true));
    }

    @Test
    public void specialFoldersAndPresetSpecialFiles() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        // getSpecialDirectory returns a folder that exists after the call. clearSpecialDirectory
        // deletes its files but keeps the folder, so list still works and returns 0 entries.
        File special = VALTAVAN_FileSystemUtils.getSpecialDirectory("/some/folder/");
        assertTrue(special.isDirectory());
        new File(special, "a").createNewFile();
        new File(special, "b").createNewFile();
        assertTrue(VALTAVAN_FileSystemUtils.clearSpecialDirectory("/some/folder/"));
        assertEquals(0, special.list().length);

        // A pack lives in a folder named by its preset id under the /Download/ special directory.
        File pack = new File(VALTAVAN_FileSystemUtils.getSpecialDirectory("/Download/"), "5");
        pack.mkdirs();
        new File(pack, "1.wav").createNewFile();
        new File(pack, "version").createNewFile();
        // A pack folder with samples and a version file does not count as downloaded until the
        // preset_downloaded marker is present.
        assertFalse(VALTAVAN_FileSystemUtils.isPresetDownloaded(activity, "5", true));
        new File(pack, "preset_downloaded").createNewFile();
        assertTrue(VALTAVAN_FileSystemUtils.isPresetDownloaded(activity, "5", true));
        // Only the marker and version files are removed, while the samples stay, so the pack stops
        // counting as downloaded.
        VALTAVAN_FileSystemUtils.deletePresetSpecialFiles("5");
        assertFalse(VALTAVAN_FileSystemUtils.isPresetDownloaded(activity, "5", true));
        assertFalse(new File(pack, "version").exists());
        assertTrue(new File(pack, "1.wav").exists());
        assertTrue(VALTAVAN_FileSystemUtils.checkDownloadDirExists());
    }
}
