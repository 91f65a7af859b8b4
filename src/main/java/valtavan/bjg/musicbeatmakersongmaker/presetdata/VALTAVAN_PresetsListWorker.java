/*
 * Keeps the presets configuration, a JSON array of preset objects with id, coverImage and version
 * fields, in the activity's private preferences and refreshes it from a server. updatePresetsList
 * downloads the new config text, then a background task validates it and compares each new preset
 * with the stored one of the same id. That comparison queues changed cover images and deletes the
 * special files of downloaded presets whose version changed. Cover images download one at a time
 * into tempCoverImages, and once the queue is empty finishUpdateTask moves them into coverImages
 * and saves the new config. Errors set a shared flag that later steps check, and onDestroy clears
 * the activity under a mutex so guarded background steps stop using it.
 */
package valtavan.bjg.musicbeatmakersongmaker.presetdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import valtavan.bjg.musicbeatmakersongmaker.VALTAVAN_MainActivity;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_FileSystemUtils;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_MiscUtils;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_Settings;
import valtavan.bjg.musicbeatmakersongmaker.utils.VALTAVAN_SimpleFileDownloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VALTAVAN_PresetsListWorker {

    /**
     * Source of preferences, file directories and the UI thread; set to null by onDestroy, after
     * which the steps that check it stop.
     */
    VALTAVAN_MainActivity mActivity = null;
    /**
     * Replaced on each update; its downloaded text is read later by processPresetsConfigAsync.
     */
    VALTAVAN_SimpleFileDownloader mPresetsConfigDownloader = null;
    /**
     * Downloads only the cover image at the head of the queue and is recycled before the next one
     * is created.
     */
    VALTAVAN_SimpleFileDownloader mCoverImageDownloader = null;
    /**
     * The old side of every comparison; stays null if the stored text fails to parse, and becomes
     * mNewPresetsConfig after a successful update.
     */
    JSONArray mCurrentConfig = null;
    JSONArray mNewPresetsConfig = null;
    /**
     * Raw downloaded text, kept so the exact string received is what finishUpdateTask writes to
     * preferences.
     */
    String mNewPresetsConfigString = null;
    /**
     * Queue of cover images still to download, consumed from index 0; it is empty when the update
     * reaches finishUpdateTask.
     */
    public ArrayList<CoverImageReference> mDownloadCoverImagesList;

    private ArrayList<String> mReplaceCoverImageIds; //it cointains references to temporary cover images which should be moved to working directory after success.

    /**
     * Set by riseError and reset at the start of each update; later steps check it to stop early.
     */
    private boolean mIsError = false;
    /**
     * Set by updatePresetsList and cleared only by onUpdateProcessCompleted, so a second update
     * request is ignored until then.
     */
    private boolean mIsUpdateProcessInProgress = false;

    private final Object mutex = new Object(); //guards mActivity against being cleared by onDestroy while in use

    /**
     * On first run the preference is empty, so the default config from assets is copied into
     * preferences before parsing; later starts read the stored record directly.
     */
    public VALTAVAN_PresetsListWorker(VALTAVAN_MainActivity activity) {
        mActivity = activity;

        String presetsConfig = null;
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        presetsConfig = preferences.getString("presets_config_record", "");

        if (presetsConfig.equals("")) { //this is the first use, so we should read it from apk

            //We go to local file because there is no any info stored in Shared Preferences
            //In case we have error here, this will be irrecoverable error because no one has not been saved in Shared Preferences yet.
            presetsConfig = VALTAVAN_FileSystemUtils.readFileFromAssets(mActivity, "default_presets_config.txt");
            // A missing asset stores an empty string, so the next start tries the asset again, and
            // the parse below fails, leaving mCurrentConfig null.
            if (presetsConfig == null) {
                VALTAVAN_MiscUtils.log("Error while reading default presets config", true);
                presetsConfig = "";
            }

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("presets_config_record", presetsConfig);
            // commit writes synchronously, so the record is persisted before this constructor
            // returns.
            editor.commit();
        }

        try {
            mCurrentConfig = new JSONArray(presetsConfig);
        } catch (JSONException e) {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            VALTAVAN_MiscUtils.log("Stored in shared preferences presets config contains error", true);
            e.printStackTrace();
        }

    }

    /**
     * Takes the mutex so a background comparison or download start never sees the activity vanish
     * halfway through.
     */
    public void onDestroy(){
        synchronized (mutex) {
            if(mPresetsConfigDownloader != null) {
                mPresetsConfigDownloader.recycle();
            }
            if(mCoverImageDownloader != null) {
                mCoverImageDownloader.recycle();
            }
            mActivity = null;
        }
    }

    /**
     * Starts the chain: config download, then onDownloadPresetsConfigCompleted, then
     * processPresetsConfigAsync, then the cover image queue, then finishUpdateTask.
     */
    public void updatePresetsList() {
        if(mIsUpdateProcessInProgress)
            return;

        // Releases the downloader from a previous run before it is replaced.
        if(mPresetsConfigDownloader != null)
            mPresetsConfigDownloader.recycle();

        // Clears the previous run's error, otherwise the checks later in this run would stop at
        // once.
        mIsError = false;
        mIsUpdateProcessInProgress = true;

        //Step 1. Download presets config file
        mPresetsConfigDownloader = new VALTAVAN_SimpleFileDownloader();
        mPresetsConfigDownloader.downloadTextFile(new Runnable() {
            @Override
            public void run() {
                onDownloadPresetsConfigCompleted();
            }
        }, VALTAVAN_Settings.LDP_PRESETS_CONFIG_FILE_URL);
    }

    /**
     * Moves the parsing and comparison off the thread that ran the download callback, onto a
     * parallel AsyncTask.
     */
    public void onDownloadPresetsConfigCompleted() {
        VALTAVAN_MiscUtils.executeAsyncTaskParallel(new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... arg0) {
                // Lowers priority because the work is background housekeeping that should not
                // compete with the UI.
                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                processPresetsConfigAsync();
                return true;
            }

            @Override
            protected void onPostExecute(final Boolean success) {
                super.onPostExecute(success);
            }
        });
    }

    /**
     * Runs on the background thread; reporting errors post completion to the UI thread, while
     * errors raised during comparison are handled by the mIsError check after the loop.
     */
    public void processPresetsConfigAsync() {
        //Step 2. Compare presets configs which will result into cover images left to download
        //Check for file to be downloaded successfully
        if (mPresetsConfigDownloader.getDownloadedString() == null) {
            riseError("Error downloading presets list", true);
            return;
        }

        VALTAVAN_MiscUtils.log("Downloading presets list success", false);

        //let's check up the integrity and parse the downloaded configuration
        try {
            mNewPresetsConfigString = mPresetsConfigDownloader.getDownloadedString();
            mNewPresetsConfig = new JSONArray(mNewPresetsConfigString);

            //let's check up the format anyway - on using VALTAVAN_PresetsDataSetProvider
            if (VALTAVAN_PresetsDataSetProvider.getDataSetFromPresetsConfig(mNewPresetsConfig) == null) {
                riseError("Error while trying to parse presets config downloaded from server!", true);
                return;
            }

            VALTAVAN_MiscUtils.log("New presets config checked successfully", false);

            //searching for a difference in presets configs
            mDownloadCoverImagesList = new ArrayList<>();
            mReplaceCoverImageIds = new ArrayList<>();

            // Comparing reads mActivity, so it runs under the lock and not at all once the
            // activity is destroyed.
            synchronized (mutex) {
                if (mActivity == null) {
                    return;
                }
                // Only presets in the new config are visited; presets present only in the old
                // config keep their files.
                for (int i = 0; i < mNewPresetsConfig.length(); i++) {
                    JSONObject newPreset = mNewPresetsConfig.getJSONObject(i);
                    JSONObject oldPreset = findPresetConfigWithId(newPreset.getString("id"));
                    comparePresetConfig(oldPreset, newPreset);
                }
            }

            // Comparison errors are raised without reporting, so the process must be completed
            // here or the in-progress flag would stay set.
            if (mIsError) {
                onUpdateProcessCompleted(); //complete the process NOW
                return;
            }

            // Re-checks the activity because onDestroy may have run between the two locked
            // sections.
            synchronized (mutex) {
                if (mActivity == null) {
                    return;
                }
                //Step 3 CoverImages downloading process start
                startCoverImageDownloadTask();
            }

        } catch (JSONException e) {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            riseError("Error parsing presets config JSONArray: " +
                    mNewPresetsConfigString, true);
            e.printStackTrace();
        }
    }

    public boolean isUpdateInProgress() {
        return mIsUpdateProcessInProgress;
    }

    /**
     * Linear scan of the stored config; an unreadable entry raises a non-reporting error but the
     * scan continues. Returns null when no id matches or the config is empty, and the callers then
     * treat the preset as new.
     */
    private JSONObject findPresetConfigWithId(String id) {
        for (int i = 0; i < mCurrentConfig.length(); i++) {
            JSONObject preset;
            try {
                preset = mCurrentConfig.getJSONObject(i);
                if (preset.getString("id").equals(id))
                    return preset;

            } catch (JSONException e) {
                VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
                riseError("Error reading JSONObject from mCurrentConfig", false);
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Any failure here raises a non-reporting error, which processPresetsConfigAsync acts on after
     * the loop.
     */
    private void comparePresetConfig(JSONObject oldPreset, JSONObject newPreset) {
        try {
            String id = newPreset.getString("id");
            // The id becomes a file name, so it must resolve inside the files directory; an id
            // such as "a/../../b" resolves outside it and is rejected.
            if (!staysInsideDirectory(mActivity.getFilesDir(), id + ".png")) {
                riseError("Invalid preset id " + id, false);
                return;
            }

            if (checkCoverImageChanged(oldPreset, newPreset)) {
                VALTAVAN_MiscUtils.log("New image is going to be downloaded for preset " +
                        newPreset.getString("id") + ": " + newPreset.getString("coverImage"), false);

                CoverImageReference ref = new CoverImageReference();
                ref.id = newPreset.getString("id");
                ref.url = newPreset.getString("coverImage");
                mDownloadCoverImagesList.add(ref);
                // Queued for download and also recorded for the final move, because the queue is
                // emptied while downloading.
                mReplaceCoverImageIds.add(ref.id);
            }

            //if the preset is already downloaded and its version changed, its special files are removed
            String presetId = newPreset.getString("id");
            // Only presets already on the device have special files to delete; others will be
            // fetched fresh anyway.
            if (VALTAVAN_FileSystemUtils.isPresetDownloaded(mActivity, presetId, true)) {
                if (checkVersionChanged(oldPreset, newPreset)) {
                    VALTAVAN_MiscUtils.log("New samples are going to be downloaded for preset " +
                                    newPreset.getString("id")
                            , false);
                    // With the special files gone, the preset counts as not downloaded and is
                    // fetched again.
                    VALTAVAN_FileSystemUtils.deletePresetSpecialFiles(presetId);
                    //we erase it, so it will be redownloaded and updated as expected
                }
            }

        } catch (JSONException e) {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            riseError("Error while comparing new and old preset configs", false);
            e.printStackTrace();
        } catch (IOException e) {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            riseError("Error while comparing new and old preset configs", false);
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     */
    private boolean staysInsideDirectory(File dir, String name) throws IOException {
        String base = dir.getCanonicalPath();
        String target = new File(dir, name).getCanonicalPath();
        // The separator stops a sibling folder sharing a prefix from passing: with base
        // "/d/files", "/d/files2/7.png" fails while "/d/files/7.png" passes.
        return target.startsWith(base + File.separator);
    }

    /**
     * A new preset without a cover image never triggers a download; a missing or empty old value
     * always does; otherwise the URL strings are compared, so "a.png" to "b.png" gives true.
     */
    private boolean checkCoverImageChanged(JSONObject oldPreset, JSONObject newPreset) {
        try {
            if (!newPreset.has("coverImage"))
                return false;
            if (newPreset.getString("coverImage").equals(""))
                return false;
            String coverImage = newPreset.getString("coverImage");
            if (oldPreset == null)
                return true;
            if (!oldPreset.has("coverImage"))
                return true;
            if (oldPreset.getString("coverImage").equals(""))
                return true;
            return !oldPreset.getString("coverImage").equals(coverImage);
        } catch (JSONException e) {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            riseError("Error while comparing new and old preset config cover images", false);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same rules as for cover images, plus one more: when both configs agree, the version file
     * written on the device is also compared, so an interrupted or stale install is refreshed.
     */
    private boolean checkVersionChanged(JSONObject oldPreset, JSONObject newPreset) {
        try {
            if (!newPreset.has("version"))
                return false;
            String version = newPreset.getString("version");
            if (version.equals(""))
                return false;
            if (oldPreset == null)
                return true;
            if (!oldPreset.has("version"))
                return true;
            if (oldPreset.getString("version").equals("")) //the version in the old preset is empty
                return true;

            if (!oldPreset.getString("version").equals(version))
                return true;

            // Null here yields false, so the preset's files are kept.
            String presetPath = VALTAVAN_PresetsDownloadQueue.getPresetUnzippedPath(mActivity, newPreset.getString("id"));
            if (presetPath == null) {
                VALTAVAN_MiscUtils.log("Error while trying to get special directory path", true);
                return false;

            }
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(new File(presetPath, "version")));
                // Only the first line holds the recorded version.
                String deviceRecordedVersion = reader.readLine();

                // Closed early so the return values below follow a closed file; the finally block
                // closes it again.
                try {
                    reader.close();
                } catch (IOException e) {
                    VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
                    VALTAVAN_MiscUtils.log("Error while reading version file.", true);
                    return false;
                }

                // Null means the version file is empty, which counts as changed.
                if (deviceRecordedVersion == null)
                    return true;
                if (deviceRecordedVersion.equals(""))
                    return true;
                return !deviceRecordedVersion.equals(version);


            } catch (IOException e) {
                VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
                VALTAVAN_MiscUtils.log("Error while reading version file.", true);
                return false;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
                        VALTAVAN_MiscUtils.log("Error while reading version file.", true);
                        return false;
                    }
                }
            }


        } catch (JSONException e) {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            riseError("Error while comparing new and old preset config versions", false);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Non-reporting calls only set the flag and log, leaving completion to the caller's later
     * mIsError check; reporting calls also complete the process on the UI thread.
     */
    public void riseError(String message, boolean isReporting) {
        mIsError = true;
        if (message != null)
            VALTAVAN_MiscUtils.log(message, true);
        // Read once, since onDestroy may clear it meanwhile; with no activity nothing is posted.
        VALTAVAN_MainActivity activity = mActivity;
        if (isReporting && activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Checked again on the UI thread because onDestroy may have run after posting.
                    if (mActivity != null && mActivity.isFinishing() == false)
                        onUpdateProcessCompleted();
                }
            });
        }
    }

    /**
     * Runs while the caller holds the mutex, so the activity cannot be cleared during directory
     * setup.
     */
    private void startCoverImageDownloadTask() {
        checkStorageDirectories();
        if (mIsError) { //rises if error
            onUpdateProcessCompleted(); //completes the process NOW
            return;
        }
        nextCoverImageDownloadTask();
    }

    /**
     * Prepares coverImages, tempCoverImages and Download under the external files directory, and
     * empties tempCoverImages so it holds only this run's downloads.
     */
    private void checkStorageDirectories() {
        try {
            File dir = mActivity.getExternalFilesDir(null);
            if (dir == null) {
                riseError("App data directory on external storage is null", false);
                return;
            }
            VALTAVAN_MiscUtils.log("Application files dir is: " + dir.getCanonicalPath(), false);
            createDirectory(new File(dir.getCanonicalPath() + "/coverImages/"));

            //cleanup on temp directory startup begin
            File trashFilesDir = new File(dir.getCanonicalPath() + "/tempCoverImages/");
            createDirectory(trashFilesDir);
            //remove all the files into trashFilesDir
            String[] trashFiles = trashFilesDir.list();
            if(trashFiles == null) {
                riseError("I/O error while cleaning trashFiles", false);
                return;
            }

            for (String trashFileName : trashFiles) {
                File trashFile = new File(trashFilesDir, trashFileName);
                // Stops at the first file that cannot be deleted; the caller then completes the
                // process.
                if (!trashFile.delete()) {
                    riseError("Error cleaning tempCoverImage directory!", false);
                    return;
                }
            }
            //cleanup on temp directory startup end

            createDirectory(new File(dir.getCanonicalPath() + "/Download/"));

        } catch (IOException e) {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            riseError("Error accessing app data directory on external storage", false);
            e.printStackTrace();
        }
    }

    /**
     * An existing path counts as success without checking that it is a directory.
     */
    private void createDirectory(File dir) throws IOException {
        if (dir.exists()) {
            VALTAVAN_MiscUtils.log(dir.getCanonicalPath() + " directory already exists!", false);
            return;
        }
        if (!dir.mkdirs()) {
            riseError("Error creating " + dir.getCanonicalPath() + " directory!", false);
            return;
        }
        VALTAVAN_MiscUtils.log(dir.getCanonicalPath() + " directory successfully created", false);
    }

    /**
     * Processes the queue one image at a time, calling itself from each download's callback until
     * the queue is empty.
     */
    public void nextCoverImageDownloadTask() {
        if (mCoverImageDownloader != null) {
            mCoverImageDownloader.recycle();
            mCoverImageDownloader = null;
        }

        // An empty queue, including a run where no image changed, leads straight to
        // finishUpdateTask on the UI thread.
        if (mDownloadCoverImagesList.isEmpty()) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mActivity != null && mActivity.isFinishing() == false)
                        finishUpdateTask();
                }
            });
            return;
        }
        final String presetId = mDownloadCoverImagesList.get(0).id;
        final String coverImageUrl = mDownloadCoverImagesList.get(0).url;
        mCoverImageDownloader = new VALTAVAN_SimpleFileDownloader();
        try {
            mCoverImageDownloader.downloadBitmapDirectlyToFile(new Runnable() {

                @Override
                public void run() {
                    // On failure the head is not removed and the chain stops; the reporting error
                    // completes the process.
                    if (mCoverImageDownloader.isError()) {
                        riseError("Error downloading bitmap " + coverImageUrl +
                                " for preset id " +
                                presetId, true);
                        return;
                    }
                    // The head is removed only after its image is on disk, so the queue always
                    // holds what is still missing.
                    mDownloadCoverImagesList.remove(0);
                    nextCoverImageDownloadTask();
                }
            }, coverImageUrl, mActivity.getExternalFilesDir(null).getCanonicalPath() +
                    "/tempCoverImages/" +
                    presetId + ".png", false);
        } catch (IOException e) {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            riseError("Error accessing external files dir", true);
            e.printStackTrace();
        }
    }

    /**
     * Works from mReplaceCoverImageIds, not the directory listing, so only images queued this run
     * are moved.
     */
    private void copyTempCoverImagesToWorkingDirectory() {
        try {
            File mainFilesDir = mActivity.getExternalFilesDir(null);
            if (mainFilesDir == null) {
                riseError("App data directory on external storage is null", false);
                return;
            }
            File workingDirectory = new File(mainFilesDir.getCanonicalPath() + "/coverImages/");
            File tempCoverImagesDir = new File(mainFilesDir.getCanonicalPath() + "/tempCoverImages/");
            String[] currentCoverImages = workingDirectory.list();

            //deleting current cover images before replacing new one
            for (int i = 0; i < mReplaceCoverImageIds.size(); i++) {
                File deleteImage = findCoverImageFileForId(mReplaceCoverImageIds.get(i),
                        currentCoverImages,
                        workingDirectory);
                if (deleteImage != null && deleteImage.exists()) {
                    if (!deleteImage.delete()) {
                        riseError("Error removing file " + deleteImage.getCanonicalPath(), false);
                        return;
                    }
                }
            }
            //replacing new files into working directory
            for (int i = 0; i < mReplaceCoverImageIds.size(); i++) {
                String presetId = mReplaceCoverImageIds.get(i);
                File newCoverImageFile = new File(tempCoverImagesDir, presetId + ".png");
                File destinationFile = new File(workingDirectory, presetId + ".png");
                if (!newCoverImageFile.renameTo(destinationFile)) {
                    riseError("Error while renaming temp files", false);
                }
            }

        } catch (IOException e) {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            riseError("Error copying temp cover images to working directory", false);
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no file in the listing matches, and the caller then skips that deletion.
     */
    private File findCoverImageFileForId(String id, String[] currentCoverImages, File dir) {
        for (String fileName : currentCoverImages) {
            // The whole name is matched, so id "1" does not match "11.png".
            if (fileName.equals(id + ".png"))
                return new File(dir, fileName);
        }
        return null;
    }

    /**
     * Copies the source through file channels, transferring from position 0 for the source's full
     * size; failures raise non-reporting errors.
     */
    private void copySingleFile(File sourceLocation, File targetLocation) {
        try {
            FileInputStream inStream = new FileInputStream(sourceLocation);
            FileOutputStream outStream = new FileOutputStream(targetLocation);
            try {
                FileChannel src = inStream.getChannel();
                FileChannel dst = outStream.getChannel();
                src.transferTo(0, src.size(), dst);
            } catch (IOException e) {
                VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
                e.printStackTrace();
                riseError("Error while copying files", false);
            } finally {
                try {
                    inStream.close();
                } catch (IOException e) {
                    VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
                    riseError("Error while copying files", false);
                    e.printStackTrace();
                    return;
                }
                outStream.close();
            }
        } catch (IOException e) {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            e.printStackTrace();
            riseError("Error while copying files", false);
        }
    }

    /**
     * Runs on the UI thread after the last image downloads; the new config is saved only if the
     * move reported no error.
     */
    public void finishUpdateTask() {
        //finally we copy temp cover files to working directory replacing the old one
        copyTempCoverImagesToWorkingDirectory();

        if (mIsError) {
            VALTAVAN_MiscUtils.log("Unhandled error occurred while updating presets config.", true);
            onUpdateProcessCompleted();
            return;
        }


        //At this position, everything should be finished with success:
        // we replace the current presets config with the downloaded one
        SharedPreferences.Editor editor = mActivity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putString("presets_config_record", mNewPresetsConfigString);
        // Stores the time of this update as text in the default locale's short date and time
        // format.
        editor.putString("presets_config_last_update", DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.SHORT).format(new Date()));
        editor.commit();
        mCurrentConfig = mNewPresetsConfig;
        VALTAVAN_MiscUtils.log("Presets config updated successfully.", false);

        // The in-progress flag is cleared before the success hook runs, so the hook may start
        // another update.
        onUpdateProcessCompleted();
        onUpdateProcessSuccess();
    }

    /**
     * Only clears the flag; the queues and the error flag are reset by the next updatePresetsList
     * run.
     */
    public void onUpdateProcessCompleted() {
        mIsUpdateProcessInProgress = false;
    }

    /**
     * Reached only after a fully successful update.
     */
    private void onUpdateProcessSuccess() {
    }

    /**
     * One queued download: the preset id names the file and url is its source.
     */
    static class CoverImageReference {
        public String id;
        public String url;
    }
}
