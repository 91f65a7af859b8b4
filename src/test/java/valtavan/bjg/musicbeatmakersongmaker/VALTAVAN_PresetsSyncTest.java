/*
 * Checks the preset list sync that starts with the app and fetches its config from the content
 * server. The first test prepares storage before startApp: pack 3 marked as downloaded at version
 * "1", and a cover for preset 11. It then waits for the worker to finish and checks the stored
 * config, the covers, and the pack markers. The second test destroys the worker and then runs
 * processing again, expecting no cover downloads to be queued.
 */
package valtavan.bjg.musicbeatmakersongmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static valtavan.bjg.musicbeatmakersongmaker.VALTAVAN_TestApp.*;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class VALTAVAN_PresetsSyncTest {

    @After
    public void tearDown() {
        stop();
    }

    @Test
    public void syncStoresTheConfigMovesCoversAndDropsChangedPacksMarkers() throws Exception {
        // All setup must be done before startApp, because the sync starts with the app.
        File files = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File pack3 = new File(files, "Download/3");
        pack3.mkdirs();
        // Pack 3 is set up as downloaded at version "1". Sync is expected to remove both the
        // marker and the version file, which is how a pack with a changed version is dropped.
        new File(pack3, "preset_downloaded").createNewFile();
        FileWriter version = new FileWriter(new File(pack3, "version"));
        version.write("1");
        version.close();

        // Preset 11's cover, which refreshing preset 1's must leave alone.
        File covers = new File(files, "coverImages");
        covers.mkdirs();
        new File(covers, "11.png").createNewFile();

        VALTAVAN_MainActivity activity = startApp();
        // The sync has finished once isUpdateInProgress turns false.
        waitFor(() -> !activity.mPresetsListWorker.isUpdateInProgress());

        // The config is stored as a JSON array under presets_config_record, with three presets
        // whose coverImage holds the full server URL.
        String stored = activity.getPreferences(Context.MODE_PRIVATE).getString("presets_config_record", "");
        JSONArray config = new JSONArray(stored);
        assertEquals(3, config.length());
        assertEquals("http://127.0.0.1:18765/covers/1.png", config.getJSONObject(0).getString("coverImage"));
        assertNotNull(BitmapFactory.decodeFile(new File(files, "coverImages/1.png").getPath()));
        // Covers pass through tempCoverImages on their way to coverImages, so that folder ends up
        // empty. 11.png survives because refreshing only touches the covers that were downloaded.
        assertEquals(0, new File(files, "tempCoverImages").list().length);
        assertTrue(new File(covers, "11.png").exists());
        assertFalse(new File(pack3, "preset_downloaded").exists());
        assertFalse(new File(pack3, "version").exists());
        assertTrue(new File(pack3.getParentFile(), "1/version").exists());
        // A sync that succeeds shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aConfigComparedAfterTheScreenIsDestroyedStartsNoDownload() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        waitFor(() -> !activity.mPresetsListWorker.isUpdateInProgress());

        // The screen goes away while the downloaded config is still to be compared.
        activity.mPresetsListWorker.onDestroy();
        activity.mPresetsListWorker.processPresetsConfigAsync();
        // With the worker destroyed first, processing the config leaves the cover list empty, so
        // no download starts.
        assertTrue(activity.mPresetsListWorker.mDownloadCoverImagesList.isEmpty());
    }
}
