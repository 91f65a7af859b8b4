/*
 * Downloads a JSON list of sound packs, marks in the static down_ids which of them are already on
 * storage, and shows them. download is given a pack and its row. For the first row or a downloaded
 * pack, it finishes with RESULT_OK so the pads screen loads the id in myarray. Any other pack is
 * fetched on a background task through downloadPack, which unzips it into the pack's folder and
 * writes its version and marker files; on success the id joins down_ids and the row is redrawn.
 */
package valtavan.bjg.musicbeatmakersongmaker;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import valtavan.bjg.musicbeatmakersongmaker.adapter.VALTAVAN_Sound_Pack_Adapter;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_FileSystemUtils;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_MiscUtils;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_ToastFactory;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_Constants;
import valtavan.bjg.musicbeatmakersongmaker.pojo.VALTAVAN_Myarray;
import valtavan.bjg.musicbeatmakersongmaker.pojo.VALTAVAN_OnlineData;
import valtavan.bjg.musicbeatmakersongmaker.presetdata.VALTAVAN_PresetsDownloadQueue;
import valtavan.bjg.musicbeatmakersongmaker.utils.VALTAVAN_SimpleFileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The sound-pack list: downloads a pack on a tap, or hands a downloaded one to the pads screen.
 */
public class VALTAVAN_SelectSoundPackActivity extends Activity {

    /**
     * Ids, in decimal text, of the listed packs that are downloaded.
     */
    public static ArrayList<String> down_ids = new ArrayList<>();
    /**
     * The pack tapped last; the adapter sets it.
     */
    public static VALTAVAN_Myarray myarray;

    /**
     * One downloader fetches the list, and its callback reads the text back from the same object.
     */
    VALTAVAN_SimpleFileDownloader mListDownloader = new VALTAVAN_SimpleFileDownloader();
    /**
     * The same list instance is given to the adapter and refilled in place, so
     * notifyDataSetChanged shows the new packs.
     */
    List<VALTAVAN_Myarray> mPacks = new ArrayList<>();
    VALTAVAN_Sound_Pack_Adapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.valtavan_activity_select_sound_pack);

        mAdapter = new VALTAVAN_Sound_Pack_Adapter(this, mPacks);
        RecyclerView packsList = findViewById(R.id.packs_list);
        packsList.setLayoutManager(new LinearLayoutManager(this));
        packsList.setAdapter(mAdapter);

        mListDownloader.downloadTextFile(new Runnable() {
            @Override
            public void run() {
                onPackListDownloaded(mListDownloader.getDownloadedString());
            }
        }, getString(R.string.sound_packs_url));
    }

    void onPackListDownloaded(String packList) {
        // A null download, or JSON without a myarray, shows an error and leaves the shown list as
        // it was.
        VALTAVAN_OnlineData onlineData = packList == null ? null : new Gson().fromJson(packList, VALTAVAN_OnlineData.class);
        if (onlineData == null || onlineData.getMyarray() == null) {
            VALTAVAN_ToastFactory.makeText(this, getString(R.string.error_loading_sound_packs), Toast.LENGTH_LONG).show();
            return;
        }
        // Rebuilt from scratch for each list, so it holds only listed packs found on storage.
        down_ids.clear();
        for (VALTAVAN_Myarray pack : onlineData.getMyarray()) {
            // Ids are compared as decimal text, for example pack 7 is "7", the same text used for
            // the pack's folder name.
            if (VALTAVAN_FileSystemUtils.isPresetDownloaded(this, "" + pack.getId(), true)) {
                down_ids.add("" + pack.getId());
            }
        }
        mPacks.clear();
        mPacks.addAll(onlineData.getMyarray());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A downloaded pack, or row 0 (the bundled one), is chosen and the screen closes; any other
     * pack is downloaded and shown done.
     */
    public void download(final VALTAVAN_Myarray pack, final int position) {
        final String id = "" + pack.getId();
        // setResult comes before finish so the pads screen's onActivityResult sees RESULT_OK.
        if (position == 0 || down_ids.contains(id)) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        // downloadPack runs off the UI thread; onPostExecute runs back on it, where down_ids and
        // the row may safely change.
        VALTAVAN_MiscUtils.executeAsyncTaskParallel(new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return downloadPack(pack, id);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    down_ids.add(id);
                    // Only this row is redrawn, to show the pack as downloaded.
                    mAdapter.notifyItemChanged(position);
                } else {
                    VALTAVAN_ToastFactory.makeText(VALTAVAN_SelectSoundPackActivity.this, getString(R.string.error_downloading_sound_pack), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Fetches the pack's zip into /temp/, unzips it into the pack's folder and writes its version
     * file and then the marker that counts it as downloaded.
     */
    private boolean downloadPack(VALTAVAN_Myarray pack, String id) {
        File tempDir = VALTAVAN_FileSystemUtils.getSpecialDirectory(VALTAVAN_Constants.LDP_DIR_TEMP_PATH);
        String presetPath = VALTAVAN_PresetsDownloadQueue.getPresetUnzippedPath(this, id);
        // Without storage it fails before any network use.
        if (tempDir == null || presetPath == null) {
            return false;
        }
        File zipFile = new File(tempDir, id + ".zip");
        try {
            // A failed download returns false, and the finally block still clears the temp folder.
            if (!VALTAVAN_SimpleFileDownloader.downloadBinaryFileToFileAsync(pack.getPath(), zipFile.getPath())) {
                return false;
            }
            File presetDir = new File(presetPath);
            presetDir.mkdirs();
            ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
            try {
                ZipEntry entry;
                // Entries are read in order, and getNextEntry ends the current one. Since folders
                // are dropped, "kit/kick.wav" lands as kick.wav, and a later entry with the same
                // name overwrites an earlier one.
                while ((entry = zip.getNextEntry()) != null) {
                    if (!entry.isDirectory()) {
                        // Packs are flat: each entry lands in the pack's folder under its own name.
                        copy(zip, new File(presetDir, new File(entry.getName()).getName()));
                    }
                }
            } finally {
                zip.close();
            }
            // The marker is written last, after every entry and the version file, so an unzip that
            // fails partway leaves no marker and the pack does not count as downloaded.
            writeText(new File(presetDir, VALTAVAN_Constants.LDP_VERSION_FILE_NAME), "" + pack.getVersion());
            writeText(new File(presetDir, VALTAVAN_Constants.LDP_INSURANCE_FILE_NAME), "");
            return true;
        } catch (IOException e) {
            // Logged without a toast; any files already unzipped stay, but without a marker.
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), false);
            return false;
        } finally {
            // Runs on every path, including success, after the return value is computed.
            VALTAVAN_FileSystemUtils.clearTempDownloadsDirectory();
        }
    }

    /**
     * Reads only to the end of the current zip entry, where the stream returns -1. The input is
     * left open so the loop can move on to the next entry.
     */
    private static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
        }
    }

    /**
     * Text is written as UTF-8 bytes; an empty string makes an empty file, which is all the marker
     * needs.
     */
    private static void writeText(File file, String text) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
