/*
 * Drives the pads screen through the rows of its RecyclerView and checks, through playbacks, what
 * the player's sound pool played for each pad. A tap plays a pad once at a rate set by its pitch.
 * A long press turns looping and the row's overlay on, and a second long press turns them off. The
 * screen's pitch button shows each row's pitch controls, whose plus button wraps from the top
 * pitch to the bottom.
 */
package valtavan.bjg.musicbeatmakersongmaker;

import static org.junit.Assert.assertEquals;
import static valtavan.bjg.musicbeatmakersongmaker.VALTAVAN_TestApp.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VALTAVAN_PadsScreenTest {

    @After
    public void tearDown() {
        stop();
    }

    @Test
    public void startsWithTheBundledPacksPads() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        RecyclerView pads = activity.findViewById(R.id.pads_list);
        // The bundled pack fills all 24 pad rows. The first pad is blue and the last is purple.
        assertEquals(24, pads.getAdapter().getItemCount());
        assertEquals("Starter Kit", activity.mPlayer.getLoadedPresetName());
        assertEquals("blue", activity.mPads.get(0).getColor());
        assertEquals("purple", activity.mPads.get(23).getColor());
    }

    @Test
    public void tapPlaysThePadAtItsPitch() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        RecyclerView pads = activity.findViewById(R.id.pads_list);
        // Pitch 3 gives rate 1.3, so each pitch step adds 0.1 to the base rate 1.0.
        activity.mPads.get(2).setPitch(3);
        row(pads, 2).performClick();
        List<ShadowSoundPool.Playback> played = playbacks(activity.mPlayer, 2);
        assertEquals(1, played.size());
        assertEquals(1.3f, played.get(0).rate, 0.001f);
        // A loop value of 0 plays the sample once.
        assertEquals(0, played.get(0).loop);
    }

    @Test
    public void longPressLoopsAndShowsTheOverlayThenStops() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        RecyclerView pads = activity.findViewById(R.id.pads_list);
        row(pads, 1).performLongClick();
        // The first long press plays with loop -1, which SoundPool repeats until stopped, and
        // shows the gif_lay overlay.
        assertEquals(-1, playbacks(activity.mPlayer, 1).get(0).loop);
        assertEquals(View.VISIBLE, row(pads, 1).findViewById(R.id.gif_lay).getVisibility());

        row(pads, 1).performLongClick();
        // The second long press adds a second playback with loop 0 and hides the overlay.
        assertEquals(0, playbacks(activity.mPlayer, 1).get(1).loop);
        assertEquals(View.GONE, row(pads, 1).findViewById(R.id.gif_lay).getVisibility());
    }

    @Test
    public void pitchButtonShowsControlsAndPlusWraps() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        RecyclerView pads = activity.findViewById(R.id.pads_list);
        assertEquals(View.GONE, row(pads, 0).findViewById(R.id.pitch_lay).getVisibility());
        // Every row's pitch_lay stays hidden until the screen's pitch_button is pressed.
        activity.findViewById(R.id.pitch_button).performClick();
        assertEquals(View.VISIBLE, row(pads, 0).findViewById(R.id.pitch_lay).getVisibility());

        // Starting from 10, plus wraps to -5, so 10 is the highest pitch. The pad then plays at
        // 1.0 + (-5 × 0.1) = 0.5, and the row's label shows "-5".
        activity.mPads.get(0).setPitch(10);
        row(pads, 0).findViewById(R.id.plus).performClick();
        assertEquals(-5, activity.mPads.get(0).getPitch());
        assertEquals(0.5f, playbacks(activity.mPlayer, 0).get(0).rate, 0.001f);
        assertEquals("-5", ((android.widget.TextView) row(pads, 0).findViewById(R.id.txt_pitch)).getText().toString());
    }
}
