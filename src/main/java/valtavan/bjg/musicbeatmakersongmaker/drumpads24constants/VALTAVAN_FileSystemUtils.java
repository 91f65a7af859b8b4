/*
 * Manages the app's folder on external storage. initFileSystemUtils must run first; it stores that
 * folder and its canonical path in static fields that the other methods read. getSpecialDirectory
 * resolves subfolders such as /Download/ and /temp/ and creates them on demand, and presets are
 * tracked by marker files in Download/<presetID>. Other helpers read text and bitmaps from assets,
 * copy trees, move an old records folder and load cover images. Failures are logged through
 * VALTAVAN_MiscUtils.log and returned as false or null; only copyDir declares IOException.
 */
package valtavan.bjg.musicbeatmakersongmaker.drumpads24constants;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class VALTAVAN_FileSystemUtils {

    /**
     * Text of the long toast that isPresetDownloaded shows when the Download folder cannot be
     * resolved; it is null until initFileSystemUtils runs.
     */
    public static String mMemoryErrorString;


    private static String externalFilesDirPath;
    /**
     * Root of every path built here. While it is null, getSpecialDirectory and getCoverImageFile
     * log and return null; externalFilesDirPath is its canonical form.
     */
    private static File externalFilesDir = null;


    /**
     * Returns false when the platform reports no external files folder, for example when shared
     * storage is unavailable, or when resolving the canonical path throws. In that second case
     * externalFilesDir is already set, so special folders still resolve while getExternalFilesDir
     * returns null.
     */
    public static boolean initFileSystemUtils(Activity activity, String memoryErrorString) {

        //used for toasts
        mMemoryErrorString = memoryErrorString;

        externalFilesDir = activity.getExternalFilesDir(null);

        if (externalFilesDir == null) {
            return false;
        }

        try {
            externalFilesDirPath = externalFilesDir.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static String getExternalFilesDir() {

        return externalFilesDirPath;
    }


    public static boolean checkDownloadDirExists() {

        File downloadDirFile = new File(externalFilesDir + "/Download/");

        return downloadDirFile.exists();
    }

    /**
     * Deletes only the direct children of the folder, creating the folder first if it is absent. A
     * child that is a non-empty subfolder will not delete, which stops the loop and returns false;
     * files already deleted stay deleted.
     */
    public static boolean clearSpecialDirectory(String directory) {

        File dir = getSpecialDirectory(directory);
        if (dir == null) {
            return false;
        }

        //delete every file inside the dir
        for (String child : dir.list()) {
            if (!new File(dir, child).delete()) {
                VALTAVAN_MiscUtils.log("Error removing file " + child, true);
                return false;
            }
        }

        return true;
    }
    public static boolean clearTempDownloadsDirectory() {

        File dir = getSpecialDirectory("/temp/");
        if (dir == null) {
            return false;
        }

        for (String child : dir.list()) {
            if (!new File(dir, child).delete()) {
                VALTAVAN_MiscUtils.log("Error removing file " + child, true);
                return false;
            }
        }

        return true;
    }

    /**
     * The argument is appended straight to the root path, so it needs a leading slash: "/temp/"
     * resolves to <root>/temp/. mkdirs creates any missing parents as well; the method returns
     * null when the root is unknown or creation fails.
     */
    public static File getSpecialDirectory(String directory) {

        if (externalFilesDir == null) {
            VALTAVAN_MiscUtils.log("App data directory on external storage is null", true);
            return null;
        }

        File returnFile = new File(externalFilesDir + directory);
        if (!returnFile.exists()) {
            if (!returnFile.mkdirs()) {
                VALTAVAN_MiscUtils.log("Error creating special directory: " + directory, true);
                return null;
            }
        }

        return returnFile;
    }

    /**
     * A preset counts as downloaded only when the marker file preset_downloaded exists in
     * Download/<presetID>; the folder alone gives false. Resolving the folder also creates
     * Download. Unless quietMode is set, a failure toasts through VALTAVAN_ToastFactory, posted
     * with runOnUiThread so this method may run off the UI thread.
     */
    public static boolean isPresetDownloaded(final Activity activity, String presetID, boolean quietMode) {

        File dir = getSpecialDirectory("/Download/");
        if (dir == null) {

            if (!quietMode) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(activity != null) {
                            VALTAVAN_ToastFactory.makeText(activity, mMemoryErrorString, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            VALTAVAN_MiscUtils.log("App data directory on external storage is null",true);
            return false;
        }

        File specificFilePack = new File(dir, presetID + "/");

        if (specificFilePack.exists()) {

            File insuranceFile = new File(specificFilePack, "preset_downloaded");
            return insuranceFile.exists();
        }

        return false;
    }

    /**
     * The marker goes first, so isPresetDownloaded reports false even if the version file then
     * fails to delete. If the marker cannot be deleted, for instance because it is absent, the
     * version file stays; other preset files are never touched.
     */
    public static void deletePresetSpecialFiles(String presetID) {

        File dir = getSpecialDirectory("/Download/");
        if (dir == null) {
            VALTAVAN_MiscUtils.log("App data directory on external storage is null",true);
            return;
        }

        //find insurance file and delete it
        File insuranceFile = new File(dir, presetID + "/preset_downloaded");
        if (!insuranceFile.delete()) {
            VALTAVAN_MiscUtils.log("Error deleting insurance file for preset id: " + presetID, true);
            return;
        }


        File versionFile = new File(dir, presetID + "/version");
        if (!versionFile.delete()) {
            VALTAVAN_MiscUtils.log("Error deleting version file for preset id: " + presetID, true);
            return;
        }
    }

    /**
     * Lines are appended without separators, so an asset holding "a" and "b" on two lines yields
     * "ab". Returns null if opening or reading throws, and "" for an empty asset.
     */
    public static String readFileFromAssets(Activity activity, String fileName) {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        String content = null;
        try {
            reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(fileName)));

            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            content = builder.toString();

        } catch (IOException e) {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            e.printStackTrace();
        } finally {

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
                    e.printStackTrace();
                }
            }
        }

        return content;
    }


    /**
     * Returns null when the asset cannot be opened or BitmapFactory cannot decode it.
     */
    public static Bitmap loadBitmapFromAssets(Context context, String resourceFilename) {

        InputStream is = null;
        Bitmap returnBitmap = null;

        try {
            is = context.getAssets().open(resourceFilename);
            returnBitmap = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            e.printStackTrace();
        } finally {

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
                    e.printStackTrace();
                }
            }
        }

        return returnBitmap;
    }

    /**
     * Does nothing if the old folder is missing or the new one already exists, so an existing
     * target is never replaced.
     */
    public static void tryToRenameOldRecordsDirectory(String oldRecordsDirectory, String newRecordsDirectory) {

        File alreadyExistentDir = new File(oldRecordsDirectory);
        if (!alreadyExistentDir.exists()) {
            return;
        }

        File newDirectory = new File(newRecordsDirectory);
        if (newDirectory.exists()) {
            return;
        }

        //only rename the directory if it contains only .wav files
        String[] fileList = alreadyExistentDir.list();
        if (fileList != null) {

            for (String record : fileList) {
                // Case-sensitive suffix test without a dot: "beat.wav" passes, while "beat.WAV" or
                // "notes.txt" blocks the rename. An empty folder is renamed.
                if (!record.endsWith("wav")) {
                    VALTAVAN_MiscUtils.log("Unexpected files detected in old records directory. Not renamed.", true);
                    return;
                }
            }

            if (!alreadyExistentDir.renameTo(newDirectory)) {
                VALTAVAN_MiscUtils.log("An error has occured while renaming old records directory", true);
            }
        }
    }

    /**
     * Copies a file or a whole tree depth first. mkdir creates one level at a time, so the parent
     * of dst must already exist. Existing destination files are overwritten, and I/O errors reach
     * the caller instead of being logged.
     */
    public static void copyDir(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            if (!dst.exists()) {
                dst.mkdir();
            }
            String files[] = src.list();
            for (int i = 0; i < src.listFiles().length; i++) {
                File src1 = new File(src, files[i]);
                File dst1 = new File(dst, files[i]);
                copyDir(src1, dst1);
            }
        } else {
            InputStream input;
            OutputStream output;
            byte[] buf;
            int len;

            input = new FileInputStream(src);
            try {
                output = new FileOutputStream(dst);
                try {
                    buf = new byte[1024];
                    while ((len = input.read(buf)) > 0) {
                        output.write(buf, 0, len);
                    }
                } finally {
                    output.close();
                }
            } finally {
                input.close();
            }
        }
    }

    /**
     * Looks for <canonical root>/coverImages/<id>.png. Returns null when the root is unknown, the
     * canonical path fails, the file is absent or decoding fails.
     */
    public static Bitmap getCoverImageFile(String id) {

        if (externalFilesDir == null) {
            VALTAVAN_MiscUtils.log("App data directory on external storage is null",true);
            return null;
        }

        File dir;
        try {
            dir = new File(externalFilesDir.getCanonicalPath() + "/coverImages/" + id + ".png");
        } catch (IOException e) {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            e.printStackTrace();
            VALTAVAN_MiscUtils.log("Error retrieving application canonicalPath",true);
            return null;
        }
        if (dir.exists()) {
            try {
                return BitmapFactory.decodeFile(externalFilesDir.getCanonicalPath() + "/coverImages/" + id + ".png");
            } catch (IOException e) {
                VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
                e.printStackTrace();
                VALTAVAN_MiscUtils.log("Error retrieving application canonicalPath",true);
                return null;
            }
        } else {
            return null;
        }
    }
}
