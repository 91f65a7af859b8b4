package valtavan.bjg.musicbeatmakersongmaker.presetdata;

import android.app.Activity;

import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_FileSystemUtils;

import java.io.File;

/**
 * Maps a pack id to the folder its files are kept in.
 */
public class VALTAVAN_PresetsDownloadQueue {

    /**
     * The folder a pack is unzipped into, under /Download/, where isPresetDownloaded looks for its
     * marker; null without storage. The folder itself is not created here.
     */
    public static String getPresetUnzippedPath(Activity activity, String presetId) {
        File downloadDir = VALTAVAN_FileSystemUtils.getSpecialDirectory("/Download/");
        if (downloadDir == null) {
            return null;
        }
        // Id "12" gives the Download folder plus "/12", with no trailing slash; loadPreset adds
        // one.
        return new File(downloadDir, presetId).getPath();
    }
}
