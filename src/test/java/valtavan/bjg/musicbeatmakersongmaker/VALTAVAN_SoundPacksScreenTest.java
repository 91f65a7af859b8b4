/*
 * Robolectric tests for the sound packs screen, opened through the pads screen's Packs button
 * against the local content server. openPacks waits for the main screen's presets sync, then
 * builds the packs activity from the intent the main screen started. The tests check the list's
 * download icons, downloading and unzipping a pack, returning a chosen pack to the pads screen,
 * and the error toasts when the server is gone. tearDown closes the packs screen before stopping
 * the app.
 */
package valtavan.bjg.musicbeatmakersongmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valtavan.bjg.musicbeatmakersongmaker.VALTAVAN_TestApp.*;

import android.app.Activity;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VALTAVAN_SoundPacksScreenTest {

    /**
     * Kept so that tearDown, or a test, can take the packs screen through pause, stop and destroy.
     */
    ActivityController<VALTAVAN_SelectSoundPackActivity> packsController;
    /**
     * Kept so that a test can send the packs screen's result back to the main activity under the
     * same intent.
     */
    ShadowActivity.IntentForResult packsIntent;

    @After
    public void tearDown() {
        // This is null when a test never opened the packs screen.
        if (packsController != null) {
            packsController.pause().stop().destroy();
        }
        stop();
    }

    /**
     * Starts the app, waits for its presets sync, and opens the packs screen with its Packs button.
     */
    VALTAVAN_SelectSoundPackActivity openPacks(VALTAVAN_MainActivity main) throws Exception {
        waitFor(() -> !main.mPresetsListWorker.isUpdateInProgress());
        main.findViewById(R.id.packs_button).performClick();
        // The packs activity is built from the exact intent the Packs button started, as Android
        // would build it.
        packsIntent = shadowOf(main).getNextStartedActivityForResult();
        packsController = Robolectric.buildActivity(VALTAVAN_SelectSoundPackActivity.class, packsIntent.intent).setup();
        return packsController.get();
    }

    static RecyclerView list(VALTAVAN_SelectSoundPackActivity packs) {
        return packs.findViewById(R.id.packs_list);
    }

    static int downloadIcon(VALTAVAN_SelectSoundPackActivity packs, int position) {
        ImageView icon = row(list(packs), position).findViewById(R.id.download);
        // The icon is identified by the drawable resource it was created from.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    static File packDir(String id) {
        // Downloaded packs live under Download/<id> in the app's external files folder.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Download/" + id);
    }

    @Test
    public void listsThePacksWithRowZeroAndDownloadedOnesDone() throws Exception {
        VALTAVAN_MainActivity main = startApp();
        // After the sync, which drops the marker of a pack that its stored config did not list.
        waitFor(() -> !main.mPresetsListWorker.isUpdateInProgress());
        File pack2 = packDir("2");
        // The marker is created after the sync, so the sync cannot drop it, and pack 2 must then
        // show as done.
        pack2.mkdirs();
        new File(pack2, "preset_downloaded").createNewFile();
        VALTAVAN_SelectSoundPackActivity packs = openPacks(main);
        waitFor(() -> list(packs).getAdapter().getItemCount() == 3);

        assertEquals("Starter Kit", ((android.widget.TextView) row(list(packs), 0).findViewById(R.id.name)).getText().toString());
        // Row 0, the Starter Kit, shows as done without any marker being written in this test.
        assertEquals(R.drawable.ddone, downloadIcon(packs, 0));
        assertEquals(R.drawable.ddone, downloadIcon(packs, 1));
        assertEquals(R.drawable.download, downloadIcon(packs, 2));
    }

    @Test
    public void tapDownloadsAndUnzipsThePack() throws Exception {
        VALTAVAN_SelectSoundPackActivity packs = openPacks(startApp());
        waitFor(() -> list(packs).getAdapter().getItemCount() == 3);
        // Row 2 is pack "3", which has not been downloaded.
        row(list(packs), 2).performClick();
        // down_ids is a static set of pack ids that have finished downloading; the download runs
        // on a real thread.
        waitFor(() -> VALTAVAN_SelectSoundPackActivity.down_ids.contains("3"));

        File pack3 = packDir("3");
        for (int i = 1; i <= 24; i++) {
            // Every one of the 24 samples must hold more than a bare 44-byte WAV header.
            assertTrue(new File(pack3, i + ".wav").length() > 44);
        }
        assertEquals("2", new String(Files.readAllBytes(new File(pack3, "version").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(pack3, "preset_downloaded").exists());
        // The temp folder two levels above the pack folder is left empty after the unzip.
        assertEquals(0, new File(pack3.getParentFile().getParentFile(), "temp").list().length);
        assertEquals(R.drawable.ddone, downloadIcon(packs, 2));
        // The screen stays open after a download; only choosing a pack closes it.
        assertFalse(packs.isFinishing());
    }

    @Test
    public void choosingADownloadedPackLoadsItsPads() throws Exception {
        VALTAVAN_MainActivity main = startApp();
        VALTAVAN_SelectSoundPackActivity packs = openPacks(main);
        waitFor(() -> list(packs).getAdapter().getItemCount() == 3);
        // The first tap on row 1 downloads pack "2", and the second tap chooses it.
        row(list(packs), 1).performClick();
        waitFor(() -> VALTAVAN_SelectSoundPackActivity.down_ids.contains("2"));
        row(list(packs), 1).performClick();

        assertTrue(packs.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(packs).getResultCode());
        // Robolectric does not deliver the result to the main screen, so the test hands it over
        // with the same intent.
        shadowOf(main).receiveResult(packsIntent.intent, Activity.RESULT_OK, null);
        // The pack's new pools need their loads completed before the pads can play.
        loadSounds(main.mPlayer);

        assertEquals("Deep Bass", main.mPlayer.getLoadedPresetName());
        assertEquals(packDir("2").getPath() + "/", main.mPlayer.getWorkingDirectory());
        RecyclerView pads = main.findViewById(R.id.pads_list);
        assertEquals(24, pads.getAdapter().getItemCount());
        row(pads, 0).performClick();
        assertEquals(1, playbacks(main.mPlayer, 0).size());
    }

    @Test
    public void aFailedFetchOrDownloadIsReported() throws Exception {
        VALTAVAN_MainActivity main = startApp();
        VALTAVAN_SelectSoundPackActivity packs = openPacks(main);
        waitFor(() -> list(packs).getAdapter().getItemCount() == 3);
        // With the server stopped, the download cannot connect. Setting the field to null keeps
        // stop from stopping the server a second time.
        server.stop();
        server = null;
        row(list(packs), 2).performClick();
        waitFor(() -> packs.getString(R.string.error_downloading_sound_pack).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(VALTAVAN_SelectSoundPackActivity.down_ids.contains("3"));
        assertEquals(R.drawable.download, downloadIcon(packs, 2));

        // Reopening the screen with no server makes fetching the list itself fail, so the list
        // ends empty and a different toast appears.
        packsController.pause().stop().destroy();
        VALTAVAN_SelectSoundPackActivity failed = openPacks(main);
        waitFor(() -> failed.getString(R.string.error_loading_sound_packs).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list(failed).getAdapter().getItemCount());
    }
}
