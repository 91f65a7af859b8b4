package valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary;

import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_FileSystemUtils;

/**
 * The storage the player keeps its records under: the app's external files folder, which
 * VALTAVAN_FileSystemUtils.initFileSystemUtils set up and which needs no permission.
 */
public class VALTAVAN_MemoryStorage {

    public static String getSdCardPath() {
        return VALTAVAN_FileSystemUtils.getExternalFilesDir();
    }

    /**
     * False when the app's external files folder cannot be had.
     */
    public static boolean isAvailable() {
        return getSdCardPath() != null;
    }
}
