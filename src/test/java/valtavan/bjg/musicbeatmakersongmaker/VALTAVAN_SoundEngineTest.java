package valtavan.bjg.musicbeatmakersongmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valtavan.bjg.musicbeatmakersongmaker.VALTAVAN_TestApp.*;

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
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_SequencerData;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_SoundPoolPadsPlayer;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_WavFileUtils;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.wavfile.VALTAVAN_WavFile;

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
        stop();
    }

    @Test
    public void aSequencePlaysItsPadsAtTheirStepsFromStepZero() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        VALTAVAN_SoundPoolPadsPlayer player = activity.mPlayer;
        final List<Integer> steps = Collections.synchronizedList(new ArrayList<Integer>());
        player.setUpdatePatternPointsRunnable(new VALTAVAN_BundleParameterRunnable() {
            @Override
            public void run() {
                steps.add(getBundle().getInt(VALTAVAN_Constants.LDP_POINT_PARAMETER_KEY));
            }
        }, null);
        VALTAVAN_SequencerData sequence = player.getSequencerData();
        boolean[] first = new boolean[16];
        first[0] = true;
        boolean[] third = new boolean[16];
        third[2] = true;
        sequence.setSampleSequence(0, first);
        sequence.setSampleSequence(3, third);
        synchronized (player.mMutex) {
            sequence.applySoundPoolSequence();
        }

        waitFor(() -> steps.size() == 1);
        assertEquals(0, (int) steps.get(0));
        assertEquals(-1, playbacks(player, 0).get(0).loop);
        assertEquals(0, playbacks(player, 3).size());
        // A step lasts 125 ms at 120 bpm.
        advance(125);
        waitFor(() -> steps.size() == 2);
        advance(125);
        waitFor(() -> steps.size() == 3);
        assertEquals(2, (int) steps.get(2));
        waitFor(() -> playbacks(player, 3).size() == 1);
        assertEquals(1, playbacks(player, 0).size());
    }

    @Test
    public void aReplacedSoundIsPlayedAndRecordedOnBothChannels() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        VALTAVAN_SoundPoolPadsPlayer player = activity.mPlayer;
        // A mono 44100 Hz sample outside the app's storage, so it is not taken as protected.
        File mono = folder.newFile("mono.wav");
        VALTAVAN_WavFile wav = VALTAVAN_WavFile.newWavFile(mono, 1, 4410, 16, 44100);
        int[][] samples = new int[1][4410];
        java.util.Arrays.fill(samples[0], 1000);
        wav.writeFrames(samples, 4410);
        wav.close();
        final boolean[] done = {false};
        player.replaceSound(0, mono.getPath(), new Runnable() {
            @Override
            public void run() {
                done[0] = true;
            }
        });
        shadowOf(player.mSoundPools[0]).notifyPathLoaded(mono.getPath(), true);
        idle();
        assertTrue(done[0]);

        activity.findViewById(R.id.rec_button).performClick();
        advance(10);
        row(activity.findViewById(R.id.pads_list), 0).performClick();
        assertTrue(shadowOf(player.mSoundPools[0]).wasPathPlayed(mono.getPath()));
        advance(50);
        activity.findViewById(R.id.rec_button).performClick();
        advance(10);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        ByteBuffer record = ByteBuffer.wrap(Files.readAllBytes(player.getTempRecordFile().toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int frame = 441 + 441;
        assertEquals(1000, record.getShort(44 + frame * 4));
        assertEquals(1000, record.getShort(46 + frame * 4));
    }

    @Test
    public void samplesAreFixedBeforeLoadingAndProtectedOnceAllHaveLoaded() throws Exception {
        VALTAVAN_MainActivity activity = launch();
        VALTAVAN_SoundPoolPadsPlayer player = activity.mPlayer;
        for (int i = 0; i < 24; i++) {
            assertFalse(VALTAVAN_WavFileUtils.hasWavFileProtection(player.getPathForSample(null, i, null)));
        }
        loadSounds(player);
        for (int i = 0; i < 24; i++) {
            assertTrue(VALTAVAN_WavFileUtils.hasWavFileProtection(player.getPathForSample(null, i, null)));
        }
        // The same header outside the app's storage is never taken as protected.
        File outside = folder.newFile("outside.wav");
        Files.copy(new File(player.getPathForSample(null, 0, null)).toPath(), outside.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        assertFalse(VALTAVAN_WavFileUtils.hasWavFileProtection(outside.getPath()));
        assertTrue(VALTAVAN_WavFileUtils.fixWavFile(player.getPathForSample(null, 0, null)));
        assertFalse(VALTAVAN_WavFileUtils.hasWavFileProtection(player.getPathForSample(null, 0, null)));
    }

    @Test
    public void groupsStopEachOtherAndPlayFullyIgnoresASoftStop() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        VALTAVAN_SoundPoolPadsPlayer player = activity.mPlayer;
        VALTAVAN_PadInfo[] pads = player.getPresetConfig().getPadsInfoArray();
        pads[0].setGroup(1);
        pads[1].setGroup(1);
        pads[2].setPlayFully(true);

        player.playSample(0, false);
        player.playSample(2, false);
        assertTrue(player.mIsSoundPlaying[0]);
        player.playSample(1, false);
        assertFalse(player.mIsSoundPlaying[0]);
        assertTrue(player.mIsSoundPlaying[1]);
        assertTrue(player.mIsSoundPlaying[2]);

        assertTrue(player.stopSample(2, false));
        assertTrue(player.mIsSoundPlaying[2]);
        assertTrue(player.stopSample(2, true));
        assertFalse(player.mIsSoundPlaying[2]);
    }

    @Test
    public void aPadNamesItsSidechainTriggers() throws Exception {
        JSONObject pad = new JSONObject("{\"id\": 1, \"filename\": \"kick\", \"color\": \"red\", \"sidechainTrigger\": \"2, 5\"}");
        VALTAVAN_PadInfo info = new VALTAVAN_PadInfo(pad);
        assertArrayEquals(new int[]{2, 5}, info.getSidechain());
        assertEquals("kick.wav", info.getFileName());
        pad.remove("sidechainTrigger");
        assertArrayEquals(new int[]{-1}, new VALTAVAN_PadInfo(pad).getSidechain());
    }
}
