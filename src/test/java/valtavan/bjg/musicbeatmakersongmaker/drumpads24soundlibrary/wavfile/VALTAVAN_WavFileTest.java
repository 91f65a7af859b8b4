/*
 * Tests VALTAVAN_WavFile on small 16-bit, 44100 Hz files written into a temporary folder. They
 * check the header fields it writes and frames read back in the same order. They also check that a
 * bad format code is refused unless the open is told to ignore it, that unknown chunks before the
 * data are skipped, and that a file with no WAV structure is always refused.
 */
package valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.wavfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class VALTAVAN_WavFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    File write(int channels, int[][] frames, int count) throws Exception {
        File file = folder.newFile();
        VALTAVAN_WavFile wav = VALTAVAN_WavFile.newWavFile(file, channels, count, 16, 44100);
        wav.writeFrames(frames, count);
        wav.close();
        return file;
    }

    @Test
    public void writtenFramesReadBackWithThePlainHeader() throws Exception {
        // Two channels of four frames each, including the 16-bit extremes 32767 and -32768.
        int[][] frames = {{0, 32767, -32768, -1}, {5, -5, 1000, -1000}};
        File file = write(2, frames, 4);

        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // 4 frames × 2 channels × 2 bytes = 16 data bytes after the 44-byte header.
        assertEquals(44 + 16, file.length());
        // The RIFF size at offset 4 is the file length minus 8: 60 − 8 = 52.
        assertEquals(36 + 16, header.getInt(4));
        // Format code 1 at offset 20 marks plain PCM.
        assertEquals(1, header.getShort(20));
        // The byte rate is the sample rate times 2 channels × 2 bytes.
        assertEquals(44100 * 4, header.getInt(28));
        // The data chunk size at offset 40 is the 16 data bytes.
        assertEquals(16, header.getInt(40));

        VALTAVAN_WavFile wav = VALTAVAN_WavFile.openWavFile(file, false);
        assertEquals(4, wav.getNumFrames());
        assertEquals(44100, wav.getSampleRate());
        assertEquals(2, wav.getNumChannels());
        assertEquals(16, wav.getValidBits());
        // The buffer has room for 6 frames, but only the file's 4 are read, and the last two slots
        // stay 0.
        int[][] read = new int[2][6];
        assertEquals(4, wav.readFrames(read, 6));
        wav.close();
        assertArrayEquals(new int[]{0, 32767, -32768, -1, 0, 0}, read[0]);
        assertArrayEquals(new int[]{5, -5, 1000, -1000, 0, 0}, read[1]);
    }

    @Test
    public void aScrambledFormatCodeIsReadOnlyWhenIgnored() throws Exception {
        File file = write(1, new int[][]{{7, -7}}, 2);
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        // The two-byte format code at offset 20 is overwritten, so it no longer reads as PCM.
        raf.seek(20);
        raf.write(new byte[]{42, 1});
        raf.close();

        try {
            VALTAVAN_WavFile.openWavFile(file, false);
            fail();
        } catch (VALTAVAN_WavFileException expected) {
        }
        // With the flag true, the same file opens and its samples read as written.
        VALTAVAN_WavFile wav = VALTAVAN_WavFile.openWavFile(file, true);
        // The buffer has two rows but the file is mono, so only the first row is filled.
        int[][] read = new int[2][2];
        wav.readFrames(read, 2);
        wav.close();
        assertArrayEquals(new int[]{7, -7}, read[0]);
        assertArrayEquals(new int[]{0, 0}, read[1]);
    }

    @Test
    public void otherChunksAreSkippedAndNonWavFilesRefused() throws Exception {
        byte[] plain = Files.readAllBytes(write(1, new int[][]{{123}}, 1).toPath());
        // A 3-byte LIST chunk, padded to 4, between the format and data chunks.
        ByteBuffer withList = ByteBuffer.allocate(plain.length + 12).order(ByteOrder.LITTLE_ENDIAN);
        // Bytes 0 to 35 are the RIFF and format chunks. The LIST id, its size 3 and 4 filler bytes
        // follow (12 extra bytes in all), and then the original data chunk.
        withList.put(plain, 0, 36).put("LIST".getBytes()).putInt(3).put(new byte[4]).put(plain, 36, plain.length - 36);
        File file = folder.newFile();
        Files.write(file.toPath(), withList.array());

        VALTAVAN_WavFile wav = VALTAVAN_WavFile.openWavFile(file, false);
        int[][] read = new int[1][1];
        // The single frame is still found after the LIST chunk is skipped.
        assertEquals(1, wav.readFrames(read, 1));
        assertEquals(123, read[0][0]);
        wav.close();

        File text = folder.newFile();
        Files.write(text.toPath(), "not a sound file at all".getBytes());
        try {
            // Even with the format check ignored, a text file with no RIFF structure is refused.
            VALTAVAN_WavFile.openWavFile(text, true);
            fail();
        } catch (VALTAVAN_WavFileException expected) {
        }
    }
}
