/*
 * Runs the file downloader and the on-disk bitmap cache against the content server at SERVER and
 * checks what they hand back. Each download gets its own downloader instance and its own
 * one-element flag array. The completion Runnable sets the flag, and waitFor polls until it flips.
 * The cache test saves a bitmap by URL, finds it again by a key without the scheme, and reads it
 * back at full size or shrunk by a power of two. tearDown stops the app after each test so no
 * state carries over.
 */
package valtavan.bjg.musicbeatmakersongmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static valtavan.bjg.musicbeatmakersongmaker.VALTAVAN_TestApp.*;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import valtavan.bjg.musicbeatmakersongmaker.utils.VALTAVAN_SimpleFileDownloader;
import valtavan.bjg.musicbeatmakersongmaker.utils.VALTAVAN_StorageBitmapCache;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VALTAVAN_FilesAndCacheTest {

    /**
     * Paths below this base are served from stubs/content, because the tests compare what they
     * download with those files.
     */
    static final String SERVER = "http://127.0.0.1:18765";

    @After
    public void tearDown() {
        // JUnit runs @After methods after every test, failed ones included, so stop always runs.
        stop();
    }

    /**
     * Uses a one-element array because the anonymous Runnable can only capture effectively final
     * locals, yet it must still change the value the test polls.
     */
    static boolean[] doneFlag() {
        return new boolean[]{false};
    }

    /**
     * This is the completion callback given to the downloader. It fires on failure too, as the
     * missing-file and missing-cover cases show, so a set flag means only that the download
     * finished.
     */
    static Runnable setting(final boolean[] done) {
        return new Runnable() {
            @Override
            public void run() {
                done[0] = true;
            }
        };
    }

    @Test
    public void textAndBitmapDownloadsFromTheContentServer() throws Exception {
        startApp();
        VALTAVAN_SimpleFileDownloader text = new VALTAVAN_SimpleFileDownloader();
        boolean[] textDone = doneFlag();
        text.downloadTextFile(setting(textDone), SERVER + "/sound_packs.json");
        VALTAVAN_SimpleFileDownloader bitmap = new VALTAVAN_SimpleFileDownloader();
        boolean[] bitmapDone = doneFlag();
        bitmap.downloadBitmap(setting(bitmapDone), SERVER + "/covers/2.png");
        // The two downloads run together, and the wait ends only once both callbacks have fired.
        waitFor(() -> textDone[0] && bitmapDone[0]);

        // readAllLines drops line endings, so the lines are joined with "\n" and one more "\n" is
        // added. The downloaded text is expected to end each line, the last one included, with a
        // newline.
        String expected = String.join("\n", Files.readAllLines(new File("stubs/content/sound_packs.json").toPath())) + "\n";
        assertEquals(expected, text.getDownloadedString());
        assertEquals(64, bitmap.getDownloadedBitmap().getWidth());

        VALTAVAN_SimpleFileDownloader missing = new VALTAVAN_SimpleFileDownloader();
        boolean[] missingDone = doneFlag();
        // A path the server does not have still fires the callback but leaves getDownloadedString
        // null, not empty.
        missing.downloadTextFile(setting(missingDone), SERVER + "/nothing.txt");
        waitFor(() -> missingDone[0]);
        assertNull(missing.getDownloadedString());
    }

    @Test
    public void directDownloadsToAFileOrTheCache() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        File target = new File(activity.getExternalFilesDir(null), "cover.png");
        VALTAVAN_SimpleFileDownloader toFile = new VALTAVAN_SimpleFileDownloader();
        boolean[] fileDone = doneFlag();
        // The bytes written to target must match the served file exactly, so the image is stored
        // as it arrives and not re-encoded.
        toFile.downloadBitmapDirectlyToFile(setting(fileDone), SERVER + "/covers/3.png", target.getPath(), false);
        waitFor(() -> fileDone[0]);
        assertFalse(toFile.isError());
        assertArrayEquals(Files.readAllBytes(new File("stubs/content/covers/3.png").toPath()), Files.readAllBytes(target.toPath()));

        // One download an instance: a second one is refused.
        toFile.downloadBitmapDirectlyToFile(setting(doneFlag()), SERVER + "/covers/1.png", target.getPath(), false);
        assertTrue(toFile.isError());

        String url = SERVER + "/covers/1.png";
        VALTAVAN_SimpleFileDownloader toCache = new VALTAVAN_SimpleFileDownloader();
        boolean[] cacheDone = doneFlag();
        // A cache download lands as a temporary entry. isBitmapInCache stays false until
        // renameTempBitmapInCache promotes it. A second rename finds nothing left to promote and
        // returns false.
        toCache.downloadBitmapDirectlyToCache(setting(cacheDone), url);
        waitFor(() -> cacheDone[0]);
        assertFalse(toCache.isError());
        assertFalse(VALTAVAN_StorageBitmapCache.isBitmapInCache(url));
        assertTrue(VALTAVAN_StorageBitmapCache.renameTempBitmapInCache(url));
        assertTrue(VALTAVAN_StorageBitmapCache.isBitmapInCache(url));
        assertEquals(64, VALTAVAN_StorageBitmapCache.getBitmapFromCache(url).getHeight());
        assertFalse(VALTAVAN_StorageBitmapCache.renameTempBitmapInCache(url));

        VALTAVAN_SimpleFileDownloader failed = new VALTAVAN_SimpleFileDownloader();
        boolean[] failedDone = doneFlag();
        // A cover the server lacks sets isError, and the callback still fires, so the wait does
        // not hang.
        failed.downloadBitmapDirectlyToFile(setting(failedDone), SERVER + "/covers/9.png", target.getPath(), false);
        waitFor(() -> failedDone[0]);
        assertTrue(failed.isError());
    }

    @Test
    public void theCacheSavesAndScalesBitmapsByUrl() throws Exception {
        startApp();
        Bitmap big = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        String url = "https://example.invalid/images/big.png";
        assertNull(VALTAVAN_StorageBitmapCache.getBitmapFromCache(url));
        VALTAVAN_StorageBitmapCache.saveBitmapToCache(url, big, 100);
        assertTrue(VALTAVAN_StorageBitmapCache.isBitmapInCache("example.invalid/images/big.png"));
        // A read without a size returns the image at its full 200-pixel width.
        assertEquals(200, VALTAVAN_StorageBitmapCache.getBitmapFromCache(url).getWidth());
        // Halved while both halves of the image, divided by the factor, exceed the size asked
        // for: 200x120 for 40x40 stops at a factor of 2, as 60 / 2 is under 40.
        Bitmap scaled = VALTAVAN_StorageBitmapCache.getBitmapFromCache(url, 40, 40);
        assertEquals(100, scaled.getWidth());
        assertEquals(60, scaled.getHeight());
        // Asking for 400x400 never enlarges the image: 200 / 2 is already under 400, so no halving
        // happens and the factor stays 1.
        assertEquals(200, VALTAVAN_StorageBitmapCache.getBitmapFromCache(url, 400, 400).getWidth());
    }
}
