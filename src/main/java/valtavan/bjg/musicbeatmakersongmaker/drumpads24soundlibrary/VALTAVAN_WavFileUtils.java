package valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary;

import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_FileSystemUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

public class VALTAVAN_WavFileUtils {

    /**
     * Устанавливает pcm формат файла и снимает защиту файла
     * @param pathToFile путь к файлу
     * @return true при успешной записи, false иначе
     */
    public static boolean fixWavFile(String pathToFile) {
        // Задание pcm формата
        try {
            // Offset 20 is the two-byte audio format field of a standard WAV header. Writing 1 as
            // little-endian 01 00 marks the file as PCM.
            RandomAccessFile file = new RandomAccessFile(pathToFile, "rw");

            try {
                file.seek(20);
                file.write(new byte[]{ 1, 1 >> 8 });
                // Задание не заблокированного файла
                file.close();

                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Изменяет формат файла на рандомный, делая его не воспроизводимым
     * @param pathToFile путь к файлу
     * @return true при успешной записи, false иначе
     */
    public static boolean protectWavFile(String pathToFile) {
        // Only the low byte of this random value is used.
        int random = new Random().nextInt();

        try {
            RandomAccessFile file = new RandomAccessFile(pathToFile, "rw");

            try {
                file.seek(20);
                // The second byte is always 1, so the format field never reads 01 00.
                // hasWavFileProtection() therefore always reports such a file as protected.
                file.write(new byte[]{ (byte) random, 1 });
                file.close();

                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     *
     * @param pathToFile путь к файлу
     * @return true если wav файл заблокирован (имеет нерабочий формат PCM), false иначе
     */
    public static boolean hasWavFileProtection(String pathToFile) {
        File tmpFile = new File(pathToFile);

        String externalFilesDir = VALTAVAN_FileSystemUtils.getExternalFilesDir();
        boolean pathContainsExternalStoragePath = false;

        // Walks every ancestor directory, so a file at any depth under the external files
        // directory counts.
        while ((tmpFile != null) && tmpFile.getParent() != null) {
            if (tmpFile.getParent().equals(externalFilesDir)) {
                pathContainsExternalStoragePath = true;
            }
            tmpFile = tmpFile.getParentFile();
        }

        // Files outside the external files directory are never reported as protected, and their
        // header is not read.
        if (!pathContainsExternalStoragePath) {
            return false;
        } else {
            try {
                RandomAccessFile file = new RandomAccessFile(pathToFile, "rw");
                boolean hasProtection = false;

                try {
                    file.seek(20);
                    byte[] bytes = new byte[2];
                    file.read(bytes);
                    // Only a format field of exactly 01 00 (PCM) counts as unprotected.
                    if (bytes[0] == 1 && bytes[1] == 0) {
                        file.close();
                        // заголовок файла имеет корректный PCM-формат -> отсутствует защита от воспроизведения
                        return false;
                    } else {
                        hasProtection = true;
                        file.close();

                        return true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return hasProtection;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
