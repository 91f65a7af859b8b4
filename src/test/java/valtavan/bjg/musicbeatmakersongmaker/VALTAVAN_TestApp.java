package valtavan.bjg.musicbeatmakersongmaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_FileSystemUtils;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_ToastFactory;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_PresetConfigInfo;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_ProjectConfig;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_SequencerData;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_SoundPoolPadsPlayer;
import valtavan.bjg.musicbeatmakersongmaker.presetdata.VALTAVAN_PresetsDownloadQueue;
import valtavan.bjg.musicbeatmakersongmaker.stubs.VALTAVAN_ContentServer;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the app as a user does, with the content stand-in up, and does Android's part for the
 * sound pool: Robolectric leaves load completion to the caller.
 */
public class VALTAVAN_TestApp {

    /**
     * Static and shared; launch starts it only when none is running.
     */
    public static VALTAVAN_ContentServer server;
    public static ActivityController<VALTAVAN_MainActivity> controller;

    public static void startServer() throws Exception {
        // A relative path, resolved against the test's working directory.
        server = VALTAVAN_ContentServer.start(new File("stubs/content"));
    }

    public static VALTAVAN_MainActivity startApp() throws Exception {
        VALTAVAN_MainActivity activity = launch();
        loadSounds(activity.mPlayer);
        return activity;
    }

    /**
     * Launches the pads screen; its samples are not loaded until loadSounds.
     */
    public static VALTAVAN_MainActivity launch() throws Exception {
        VALTAVAN_ToastFactory.initToastFactory();
        if (server == null) {
            startServer();
        }
        controller = Robolectric.buildActivity(VALTAVAN_MainActivity.class).setup();
        return controller.get();
    }

    public static void loadSounds(VALTAVAN_SoundPoolPadsPlayer player) {
        // One pool per pad, each told its own sample path has loaded.
        for (int i = 0; i < player.mSoundPools.length; i++) {
            shadowOf(player.mSoundPools[i]).notifyPathLoaded(player.getPathForSample(null, i, null), true);
        }
        idle();
    }

    /**
     * Rebuilds the activity's player on the bundled pack's folder with the given config and
     * project, with the same arguments the pads screen passes.
     */
    public static VALTAVAN_SoundPoolPadsPlayer reloadBundledPack(VALTAVAN_MainActivity activity, VALTAVAN_PresetConfigInfo info, VALTAVAN_ProjectConfig project) {
        // The old player is released before the new one replaces it.
        activity.mPlayer.recycle();
        activity.mPlayer = VALTAVAN_SoundPoolPadsPlayer.getInstance(
                VALTAVAN_PresetsDownloadQueue.getPresetUnzippedPath(activity, "1") + "/", "/records",
                new VALTAVAN_SequencerData(), activity.mShowWaitPanel, activity.mHideWaitPanel, activity.mUpdateWaitPanel, activity.mOfferToSaveRecord,
                info, project, activity, VALTAVAN_FileSystemUtils.getSpecialDirectory("/projects/").getPath());
        return activity.mPlayer;
    }

    public static void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        if (server != null) {
            server.stop();
            server = null;
        }
        // A static flag, reset so the next test starts without pitch shown.
        VALTAVAN_MainActivity.showPitch = false;
        // Runs the work posted while the activity was destroyed.
        idle();
    }

    /**
     * Moves Robolectric's clock on; the recorder and the sequencer follow it.
     */
    public static void advance(long ms) {
        // Runs every task due within the given time, moving the clock as it goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds: background work (downloads, AsyncTasks)
     * runs on real threads and posts its results to it.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 20 s limit in real time, not in Robolectric's clock.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives the real background threads time to post.
            Thread.sleep(20);
        }
    }

    public static View row(RecyclerView list, int position) {
        // Idle first so the rows are laid out; a row that is not laid out gives null and throws
        // here.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The playbacks of pad index of the player, in order.
     */
    public static List<ShadowSoundPool.Playback> playbacks(VALTAVAN_SoundPoolPadsPlayer player, int index) {
        return shadowOf(player.mSoundPools[index]).getPathPlaybacks(player.getPathForSample(null, index, null));
    }
}
