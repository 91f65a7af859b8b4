/*
 * Robolectric tests that run the pads player inside the started app and check what it plays,
 * records and writes to disk. Each test launches the main activity through the VALTAVAN_TestApp
 * helpers. Those helpers complete SoundPool loads by hand and move Robolectric's clock, so timing
 * is set by advance calls and not by real time. Recordings are read back as little-endian 16-bit
 * stereo PCM behind a 44-byte header. tearDown stops the activity and the content server after
 * each test, so every test starts from a fresh app.
 */
package valtavan.bjg.musicbeatmakersongmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valtavan.bjg.musicbeatmakersongmaker.VALTAVAN_TestApp.*;

import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_BundleParameterRunnable;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_Constants;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_PadInfo;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_PresetConfigInfo;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_SequencerData;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_SoundPoolPadsPlayer;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_WavFileUtils;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.wavfile.VALTAVAN_WavFile;
import valtavan.bjg.musicbeatmakersongmaker.presetdata.VALTAVAN_PresetsDataSetProvider;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VALTAVAN_SoundEngineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // stop also clears the static controller, server and showPitch flag, so state left by one
        // test cannot reach the next.
        stop();
    }

    @Test
    public void aSequencePlaysItsPadsAtTheirStepsFromStepZero() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        VALTAVAN_SoundPoolPadsPlayer player = activity.mPlayer;
        // waitFor reads this list on the test thread while the player calls the runnable, so a
        // synchronized list keeps both sides consistent.
        final List<Integer> steps = Collections.synchronizedList(new ArrayList<Integer>());
        player.setUpdatePatternPointsRunnable(new VALTAVAN_BundleParameterRunnable() {
            @Override
            public void run() {
                // Each callback records the step index the player put into its bundle, so the list
                // holds the order of steps as they were reached.
                steps.add(getBundle().getInt(VALTAVAN_Constants.LDP_POINT_PARAMETER_KEY));
            }
        }, null);
        VALTAVAN_SequencerData sequence = player.getSequencerData();
        // Each pattern is 16 steps: pad 0 plays on step 0 only, and pad 3 plays on step 2 only.
        boolean[] first = new boolean[16];
        first[0] = true;
        boolean[] third = new boolean[16];
        third[2] = true;
        sequence.setSampleSequence(0, first);
        sequence.setSampleSequence(3, third);
        // Pad 3 loops so that its playback can be told apart from pad 0's: SoundPool's loop value
        // is -1 for endless looping and 0 for a single play.
        player.getPresetConfig().getPadsInfoArray()[3].setLoop(true);
        synchronized (player.mMutex) {
            // The sequence is applied while holding player.mMutex, and playback then starts at
            // step 0, as the first callback shows.
            sequence.applySoundPoolSequence();
        }

        waitFor(() -> steps.size() == 1);
        assertEquals(0, (int) steps.get(0));
        // A one-shot pad plays once from the sequencer too.
        assertEquals(0, playbacks(player, 0).get(0).loop);
        // At step 0 only pad 0 has sounded.
        assertEquals(0, playbacks(player, 3).size());
        // A step lasts 125 ms at 120 bpm.
        advance(125);
        // At 120 bpm a beat is 60000 / 120 = 500 ms, and 500 / 4 = 125 ms per step, so each
        // advance brings exactly one more callback: steps 0, 1 and then 2 after 250 ms.
        waitFor(() -> steps.size() == 2);
        advance(125);
        waitFor(() -> steps.size() == 3);
        // The third callback is step 2, the step where pad 3 fires.
        assertEquals(2, (int) steps.get(2));
        waitFor(() -> playbacks(player, 3).size() == 1);
        assertEquals(-1, playbacks(player, 3).get(0).loop);
        // Pad 0 still has only its step-0 playback, because its pattern has no other step set.
        assertEquals(1, playbacks(player, 0).size());
    }

    @Test
    public void aVersion1PackFinishesLoadingOnceItsTwelvePadsHaveLoaded() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        VALTAVAN_PresetConfigInfo info = VALTAVAN_PresetsDataSetProvider.getDataSetFromStoredPresetsConfig(activity).getPresetConfigInfoById("1");
        // The static flag changes how the player reads the pack, so it is reset in finally to keep
        // it from leaking into other tests.
        VALTAVAN_SoundPoolPadsPlayer.useVersion1PresetConfig = true;
        try {
            VALTAVAN_SoundPoolPadsPlayer player = reloadBundledPack(activity, info, null);
            // Only the first LDP_NUM_SAMPLES_V1 pools get a load notice, and that must already
            // count as a complete load.
            for (int i = 0; i < VALTAVAN_Constants.LDP_NUM_SAMPLES_V1; i++) {
                shadowOf(player.mSoundPools[i]).notifyPathLoaded(player.getPathForSample(null, i, null), true);
            }
            assertTrue(player.isPresetLoadedCompletely());
        } finally {
            VALTAVAN_SoundPoolPadsPlayer.useVersion1PresetConfig = false;
        }
    }

    /**
     * Replaces a pad's sound with a mono 44100 Hz sample of one value, outside the app's storage
     * so that it is not taken as protected.
     */
    File replaceWithConstant(VALTAVAN_SoundPoolPadsPlayer player, int pad, int value, int frames) throws Exception {
        File mono = folder.newFile();
        // One channel, the given number of frames, 16 bits per sample, 44100 Hz; for example, 4410
        // frames last 100 ms.
        VALTAVAN_WavFile wav = VALTAVAN_WavFile.newWavFile(mono, 1, frames, 16, 44100);
        int[][] samples = new int[1][frames];
        java.util.Arrays.fill(samples[0], value);
        wav.writeFrames(samples, frames);
        wav.close();
        // A one-element array lets the anonymous Runnable report back that the replacement has
        // finished.
        final boolean[] done = {false};
        player.replaceSound(pad, mono.getPath(), new Runnable() {
            @Override
            public void run() {
                done[0] = true;
            }
        });
        // Robolectric does not finish loads by itself, so the test marks the new file as loaded in
        // that pad's pool.
        shadowOf(player.mSoundPools[pad]).notifyPathLoaded(mono.getPath(), true);
        // Running the looper delivers the completion callback, which sets done[0].
        idle();
        assertTrue(done[0]);
        return mono;
    }

    /**
     * Stops the recording started with the Rec button and reads the recorder's temp file.
     */
    static ByteBuffer stopAndReadRecord(VALTAVAN_MainActivity activity) throws Exception {
        activity.findViewById(R.id.rec_button).performClick();
        advance(10);
        // The alert dialog that appears after the second Rec click shows that the recording has
        // stopped and its file is written.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ByteBuffer.wrap(Files.readAllBytes(activity.mPlayer.getTempRecordFile().toPath())).order(ByteOrder.LITTLE_ENDIAN);
    }

    static short left(ByteBuffer record, long ms) {
        // A stereo 16-bit frame is 4 bytes and a millisecond is 44.1 frames, after the 44-byte
        // header. For example, 10 ms gives frame 441 and byte 44 + 1764 = 1808, the left sample of
        // that frame.
        return record.getShort(44 + (int) (ms * 44.1) * 4);
    }

    @Test
    public void aReplacedSoundIsPlayedAndRecordedOnBothChannels() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        VALTAVAN_SoundPoolPadsPlayer player = activity.mPlayer;
        // 4410 frames of the value 1000 give a 100 ms sample.
        File mono = replaceWithConstant(player, 0, 1000, 4410);

        activity.findViewById(R.id.rec_button).performClick();
        advance(10);
        // The pad is tapped 10 ms after recording starts, so the 30 ms point lies inside the 100
        // ms sample.
        row(activity.findViewById(R.id.pads_list), 0).performClick();
        assertTrue(shadowOf(player.mSoundPools[0]).wasPathPlayed(mono.getPath()));
        advance(50);
        ByteBuffer record = stopAndReadRecord(activity);
        assertEquals(1000, left(record, 30));
        // Offset 46 is the right-channel sample of the same frame, so the mono sound must appear
        // on both channels.
        assertEquals(1000, record.getShort(46 + (int) (30 * 44.1) * 4));
    }

    @Test
    public void aSidechainTriggerDucksItsTargetInTheRecording() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        // The first pack is taken from the stored presets config JSON in the activity's
        // preferences, and its sidechain fields are edited before the player is rebuilt on it.
        JSONObject pack = new JSONArray(activity.getPreferences(0).getString("presets_config_record", "")).getJSONObject(0);
        // Level 0 ducks the target fully, with 50 ms to go down and 50 ms to come back up.
        pack.put("sidechainLevel", "0").put("sidechainAttack", "50").put("sidechainRelease", "50");
        // Pad 0 gets sidechainTrigger "2". In the recording below, pad 1 is the sound that is
        // ducked when pad 0 plays.
        pack.getJSONArray("padsInfo").getJSONObject(0).put("sidechainTrigger", "2");
        VALTAVAN_PresetConfigInfo info = new VALTAVAN_PresetConfigInfo();
        info.parseFromJSONObject(pack);
        VALTAVAN_SoundPoolPadsPlayer player = reloadBundledPack(activity, info, null);
        // The rebuilt player has new pools, and their loads must be completed again.
        loadSounds(player);
        // Pad 0 is silent and pad 1 is a steady 1000, each lasting one second (44100 frames), so
        // any dip in the recording comes from the ducking alone.
        replaceWithConstant(player, 0, 0, 44100);
        replaceWithConstant(player, 1, 1000, 44100);

        long start = SystemClock.elapsedRealtime();
        activity.findViewById(R.id.rec_button).performClick();
        advance(10);
        player.playSample(1, false);
        advance(100);
        // trigger is the time from the Rec click to pad 0's play: 10 + 100 = 110 ms.
        long trigger = SystemClock.elapsedRealtime() - start;
        player.playSample(0, false);
        advance(200);
        ByteBuffer record = stopAndReadRecord(activity);

        assertEquals(1000, left(record, trigger - 10));
        // Down to level 0 over the 50 ms attack, back up over the 50 ms release.
        assertEquals(500, left(record, trigger + 25), 30);
        // The gain falls in a straight line: 25 ms into the 50 ms attack gives 1000 × 0.5 = 500,
        // and at 50 ms it reaches 0. Each value is allowed a tolerance of 30.
        assertEquals(0, left(record, trigger + 50), 30);
        assertEquals(500, left(record, trigger + 75), 30);
        // 120 ms after the trigger is past the 50 + 50 ms of attack and release, so the full level
        // is back.
        assertEquals(1000, left(record, trigger + 120));
    }

    @Test
    public void samplesAreFixedBeforeLoadingAndProtectedOnceAllHaveLoaded() throws Exception {
        // launch, unlike startApp, leaves the samples unloaded, so their state before loading can
        // be checked.
        VALTAVAN_MainActivity activity = launch();
        VALTAVAN_SoundPoolPadsPlayer player = activity.mPlayer;
        // None of the 24 pad files is protected before its load completes.
        for (int i = 0; i < 24; i++) {
            assertFalse(VALTAVAN_WavFileUtils.hasWavFileProtection(player.getPathForSample(null, i, null)));
        }
        // Completing every pool's load is what protects the files.
        loadSounds(player);
        for (int i = 0; i < 24; i++) {
            assertTrue(VALTAVAN_WavFileUtils.hasWavFileProtection(player.getPathForSample(null, i, null)));
        }
        // The same header outside the app's storage is never taken as protected.
        File outside = folder.newFile("outside.wav");
        Files.copy(new File(player.getPathForSample(null, 0, null)).toPath(), outside.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        assertFalse(VALTAVAN_WavFileUtils.hasWavFileProtection(outside.getPath()));
        // fixWavFile reports true and takes the protection off the file in the app's storage.
        assertTrue(VALTAVAN_WavFileUtils.fixWavFile(player.getPathForSample(null, 0, null)));
        assertFalse(VALTAVAN_WavFileUtils.hasWavFileProtection(player.getPathForSample(null, 0, null)));
    }

    @Test
    public void groupsStopEachOtherAndPlayFullyIgnoresASoftStop() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        VALTAVAN_SoundPoolPadsPlayer player = activity.mPlayer;
        VALTAVAN_PadInfo[] pads = player.getPresetConfig().getPadsInfoArray();
        // Pads 0 and 1 share group 1. Pad 2 keeps its own group and plays fully.
        pads[0].setGroup(1);
        pads[1].setGroup(1);
        pads[2].setPlayFully(true);

        player.playSample(0, false);
        player.playSample(2, false);
        assertTrue(player.mIsSoundPlaying[0]);
        player.playSample(1, false);
        // Starting pad 1 stops pad 0 because they share a group, while pad 2 plays on.
        assertFalse(player.mIsSoundPlaying[0]);
        assertTrue(player.mIsSoundPlaying[1]);
        assertTrue(player.mIsSoundPlaying[2]);

        // The soft stop still returns true, but a play-fully pad keeps sounding.
        assertTrue(player.stopSample(2, false));
        assertTrue(player.mIsSoundPlaying[2]);
        // Only the forced stop (second argument true) silences pad 2.
        assertTrue(player.stopSample(2, true));
        assertFalse(player.mIsSoundPlaying[2]);
    }

    @Test
    public void aPadNamesItsSidechainTriggers() throws Exception {
        // The trigger list is a comma-separated string with spaces, parsed into {2, 5}.
        JSONObject pad = new JSONObject("{\"id\": 1, \"filename\": \"kick\", \"color\": \"red\", \"sidechainTrigger\": \"2, 5\"}");
        VALTAVAN_PadInfo info = new VALTAVAN_PadInfo(pad);
        assertArrayEquals(new int[]{2, 5}, info.getSidechain());
        // ".wav" is added to the bare filename.
        assertEquals("kick.wav", info.getFileName());
        pad.remove("sidechainTrigger");
        // Without the sidechainTrigger key, the result is the one-element array {-1}.
        assertArrayEquals(new int[]{-1}, new VALTAVAN_PadInfo(pad).getSidechain());
    }
}
