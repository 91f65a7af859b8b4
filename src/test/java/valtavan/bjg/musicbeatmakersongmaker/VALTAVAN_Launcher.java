package valtavan.bjg.musicbeatmakersongmaker;

import static valtavan.bjg.musicbeatmakersongmaker.VALTAVAN_TestApp.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import valtavan.bjg.musicbeatmakersongmaker.model.VALTAVAN_PadModel;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, with the content stand-in up: prints the pack and its
 * pads, and writes a picture of the pads screen to target/pads_screen.png.
 * Run: mvn test -Dtest=VALTAVAN_Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VALTAVAN_Launcher {

    @Test
    public void launch() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        System.out.println("Sound pack: " + activity.mPlayer.getLoadedPresetName());
        for (VALTAVAN_PadModel pad : activity.mPads) {
            // getIndex is zero-based; it is printed counting from 1.
            System.out.println("Pad " + (pad.getIndex() + 1) + ": " + pad.getColor());
        }
        // Layout has to run first. Until then the decor view can be 0 wide or high, and
        // createBitmap throws on a size of 0.
        idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        FileOutputStream out = new FileOutputStream("target/pads_screen.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: target/pads_screen.png");
        // This class has no @After, so the app is stopped here.
        stop();
    }
}
