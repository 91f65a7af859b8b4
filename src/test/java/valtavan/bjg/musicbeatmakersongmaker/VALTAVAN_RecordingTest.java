/*
 * Tests the recorder from end to end. Hits on the pads are recorded through the rec button, saved
 * through the name dialog, and the WAV file's header and the timing of its sound are checked.
 * Other tests check that events queued out of time order still let a recording finish, and that
 * running out of storage stops one. Time comes from the clock that advance moves, so frame
 * positions can be checked against elapsed milliseconds at 44.1 frames per millisecond.
 */
package valtavan.bjg.musicbeatmakersongmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valtavan.bjg.musicbeatmakersongmaker.VALTAVAN_TestApp.*;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_Constants;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_RecorderEvent;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_SoundPoolPadsPlayer;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_SoundPoolRecorder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VALTAVAN_RecordingTest {

    @After
    public void tearDown() {
        stop();
    }

    /**
     * Waits for the name dialog to show, types the name into its EditText, and confirms. It then
     * idles so the save and its toast are done before anything is checked.
     */
    static void saveAs(String name) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void recordsPadHitsIntoASavedWavFile() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        RecyclerView pads = activity.findViewById(R.id.pads_list);
        Button rec = activity.findViewById(R.id.rec_button);

        // Frame counts are measured from start, which is taken before the rec click.
        long start = SystemClock.elapsedRealtime();
        rec.performClick();
        assertEquals(activity.getString(R.string.stop_recording), rec.getText().toString());
        advance(100);
        long firstHit = SystemClock.elapsedRealtime();
        row(pads, 0).performClick();
        advance(200);
        activity.mPads.get(5).setPitch(5);
        row(pads, 5).performClick();
        advance(300);
        long end = SystemClock.elapsedRealtime();
        rec.performClick();
        assertEquals(activity.getString(R.string.record), rec.getText().toString());
        advance(10);

        // An empty name is refused with a toast. The next saveAs waits for a showing dialog again,
        // so the name can be entered a second time.
        saveAs("");
        assertEquals(activity.getString(R.string.record_name_refused), ShadowToast.getTextOfLatestToast());
        saveAs("my beat");
        File saved = new File(activity.mPlayer.getRecordDirectoryPath(), "my beat.wav");
        assertEquals(activity.getString(R.string.record_saved, "my beat.wav"), ShadowToast.getTextOfLatestToast());
        // Once saved, the temporary record file is gone.
        assertFalse(activity.mPlayer.getTempRecordFile().exists());

        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(saved.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The header is read in little-endian order: 2 channels at offset 22, 44100 Hz at 24, 16
        // bits at 34. The RIFF size at 4 is the file length minus 8, and the data size at 40 is
        // the length minus 44, so the header is exactly 44 bytes.
        assertEquals(2, wav.getShort(22));
        assertEquals(44100, wav.getInt(24));
        assertEquals(16, wav.getShort(34));
        assertEquals(saved.length() - 8, wav.getInt(4));
        assertEquals(saved.length() - 44, wav.getInt(40));
        // Each frame is 4 bytes, 2 channels of 16 bits each. The recording spans 100 + 200 + 300 =
        // 600 ms, which gives about 26,460 frames.
        int frames = wav.getInt(40) / 4;
        // 44.1 frames a millisecond on average, and at most one more to make the count even.
        assertEquals((end - start) * 44.1, frames, 2.5);

        // Finds the first frame where either channel is non-zero.
        int firstSound = -1;
        for (int frame = 0; frame < frames && firstSound < 0; frame++) {
            if (wav.getShort(44 + frame * 4) != 0 || wav.getShort(46 + frame * 4) != 0) {
                firstSound = frame;
            }
        }
        // Silence before the first hit, and sound on both channels after it.
        assertEquals((firstHit - start) * 44.1, firstSound, 2);
        assertNotEquals(0, wav.getShort(44 + (firstSound + 100) * 4));
        assertNotEquals(0, wav.getShort(46 + (firstSound + 100) * 4));
        // The second pad, hit 200 ms later, still sounds after the first one's 0.2 s have ended.
        assertNotEquals(0, wav.getShort(44 + (firstSound + 8820 + 100) * 4));
    }

    @Test
    public void aHitQueuedAfterALaterOneDoesNotBlockTheRecordingsEnd() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        VALTAVAN_SoundPoolPadsPlayer player = activity.mPlayer;
        final boolean[] offered = {false};
        // Built directly with the activity's wait-panel callbacks. The last Runnable sets
        // offered[0], which the test waits on to show that the stopped recording got as far as the
        // step that offers saving.
        VALTAVAN_SoundPoolRecorder recorder = new VALTAVAN_SoundPoolRecorder(player.getRecordDirectoryPath(), activity.mShowWaitPanel, activity.mHideWaitPanel, activity.mUpdateWaitPanel, () -> offered[0] = true, player.getPresetConfig());
        for (int i = 0; i < VALTAVAN_Constants.LDP_NUM_SAMPLES; i++) {
            // Loads all LDP_NUM_SAMPLES sample slots from the player, as the recorder needs them
            // to mix the hits.
            recorder.setSample(player.getRecorderSampleData(i), i);
        }
        // As in the app, recording starts once the recorder's thread waits for it.
        waitFor(() -> recorder.getState() == Thread.State.WAITING);
        recorder.startRecord();
        long now = SystemClock.elapsedRealtime();
        // Two threads hit pads a millisecond apart; the later hit is queued first.
        recorder.addRecorderEvent(new VALTAVAN_RecorderEvent(1, false, now + 1, 0, 1));
        recorder.addRecorderEvent(new VALTAVAN_RecorderEvent(1, false, now, 1, 1));
        // If the out-of-order events blocked the end of the recording, offered[0] would never be
        // set and the wait below would not end.
        recorder.stopRecord(false);
        advance(10);
        waitFor(() -> offered[0]);
        // onDestroy ends the recorder thread so that join returns and the thread does not outlive
        // the test.
        recorder.onDestroy();
        recorder.join();
    }

    @Test
    public void theStorageWatchEndsARecordingWhenStorageRunsOut() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        Button rec = activity.findViewById(R.id.rec_button);
        // A recording is started with one hit so the storage watch has a running recording to
        // stop.
        rec.performClick();
        row(activity.findViewById(R.id.pads_list), 0).performClick();
        advance(50);

        // A records folder that is gone has no usable space left, less than a minute of audio.
        File records = new File(activity.mPlayer.getRecordDirectoryPath());
        // The temporary file goes first, because File.delete removes a folder only when it is
        // empty.
        activity.mPlayer.getTempRecordFile().delete();
        assertTrue(records.delete());

        // The storage watch ends the recording with the free_storage_low_stop toast and puts the
        // button text back to "record". The last wait checks that the player has stopped recording
        // too.
        waitFor(() -> activity.getString(R.string.free_storage_low_stop).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.record), rec.getText().toString());
        advance(10);
        waitFor(() -> !activity.mPlayer.isRecording());
    }
}
