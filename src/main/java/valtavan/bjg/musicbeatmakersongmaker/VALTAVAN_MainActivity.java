/*
 * Shows a grid of pads for the sound pack opened last, plays them through a
 * VALTAVAN_SoundPoolPadsPlayer, and records what is played. onCreate sets up logging, storage and
 * the presets config address, copies the bundled pack into the folder of pack "1", starts the
 * presets list update, wires the buttons and loads the last pack. loadPreset replaces the player
 * and rebuilds the pad models and adapter, and playPad pushes a pad's loop and pitch into the
 * player before each play. mMemoryMeasuringThread is both the watchdog of a recording and the flag
 * the record button toggles on. A RESULT_OK from the sound-pack list loads the id held in
 * VALTAVAN_SelectSoundPackActivity.myarray.
 */
package valtavan.bjg.musicbeatmakersongmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import valtavan.bjg.musicbeatmakersongmaker.adapter.VALTAVAN_Pads_Adapter;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_FileSystemUtils;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_MiscUtils;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_Settings;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_ToastFactory;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_AssetsToSdCardMover;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_BundleParameterRunnable;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_Constants;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_MemoryMeasuringThread;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_PadInfo;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_PresetConfigInfo;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_SequencerData;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_SoundPoolPadsPlayer;
import valtavan.bjg.musicbeatmakersongmaker.model.VALTAVAN_PadModel;
import valtavan.bjg.musicbeatmakersongmaker.presetdata.VALTAVAN_PresetsDataSet;
import valtavan.bjg.musicbeatmakersongmaker.presetdata.VALTAVAN_PresetsDataSetProvider;
import valtavan.bjg.musicbeatmakersongmaker.presetdata.VALTAVAN_PresetsDownloadQueue;
import valtavan.bjg.musicbeatmakersongmaker.presetdata.VALTAVAN_PresetsListWorker;
import valtavan.bjg.musicbeatmakersongmaker.utils.VALTAVAN_InitialPresetDataProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * The pads screen: plays the pads of the loaded sound pack and opens the sound-pack list.
 */
public class VALTAVAN_MainActivity extends Activity {

    /**
     * Read by every row of the pads adapter: whether the pitch controls show.
     */
    public static boolean showPitch = false;

    /**
     * Request code for the sound-pack list; onActivityResult loads a pack only when the result
     * carries this code.
     */
    private static final int REQUEST_SELECT_SOUND_PACK = 1;

    /**
     * Rebuilt by each successful loadPreset and recycled before it is replaced and in onDestroy;
     * it stays null until a pack loads, which is why onPause, onResume and onDestroy check it.
     */
    VALTAVAN_SoundPoolPadsPlayer mPlayer;
    VALTAVAN_PresetsListWorker mPresetsListWorker;
    /**
     * The same list instance is cleared, refilled and handed to each new adapter in loadPreset.
     */
    ArrayList<VALTAVAN_PadModel> mPads = new ArrayList<>();
    VALTAVAN_Pads_Adapter mPadsAdapter;
    RecyclerView mPadsList;
    Button mRecButton;
    ProgressBar mWaitPanel;
    /**
     * Set while recording: it watches free storage and ends the recording when it runs out.
     */
    VALTAVAN_MemoryMeasuringThread mMemoryMeasuringThread;

    /**
     * The recorder's four runnables, in the order it takes them: show the wait panel, hide it,
     * update its progress, and offer to save a recording that holds audio. All but the first run
     * on the recorder's thread.
     */
    final Runnable mShowWaitPanel = new Runnable() {
        @Override
        public void run() {
            // Starts each wait from 0. It changes the view directly, while the other three
            // runnables post their work to the UI thread.
            mWaitPanel.setProgress(0);
            VALTAVAN_Help.visible(mWaitPanel);
        }
    };
    final Runnable mHideWaitPanel = new Runnable() {
        @Override
        public void run() {
            // Posted because views may only be changed on the UI thread and this runs on the
            // recorder's thread.
            VALTAVAN_MiscUtils.runOnUiThread(VALTAVAN_MainActivity.this, new Runnable() {
                @Override
                public void run() {
                    VALTAVAN_Help.gone(mWaitPanel);
                }
            });
        }
    };
    final VALTAVAN_BundleParameterRunnable mUpdateWaitPanel = new VALTAVAN_BundleParameterRunnable() {
        @Override
        public void run() {
            // Read on the calling thread into a final local, since the posted anonymous runnable
            // runs later and can only use effectively final values.
            final int progress = getBundle().getInt(VALTAVAN_Constants.LDP_BUNDLE_NAME_PROGRESS);
            VALTAVAN_MiscUtils.runOnUiThread(VALTAVAN_MainActivity.this, new Runnable() {
                @Override
                public void run() {
                    mWaitPanel.setProgress(progress);
                }
            });
        }
    };
    final Runnable mOfferToSaveRecord = new Runnable() {
        @Override
        public void run() {
            VALTAVAN_MiscUtils.runOnUiThread(VALTAVAN_MainActivity.this, new Runnable() {
                @Override
                public void run() {
                    // Building and showing a dialog must happen on the UI thread.
                    showSaveRecordDialog();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the log sink is installed first so later steps can log, and
        // file system utils are set up before any folder is resolved through them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.valtavan_activity_main);

        // Every log call of the app goes here: logcat, and a toast where asked. Crash reporting is
        // a service that is not rebuilt.
        VALTAVAN_MiscUtils.setInstance(new VALTAVAN_MiscUtils() {
            @Override
            public void crashlyticsLog(final String message, boolean toastIt) {
                // Every message goes to logcat under the app tag; a toast is added only when
                // toastIt is true.
                Log.d(VALTAVAN_Constants.LDP_TAG, message);
                if (toastIt) {
                    // Toasts need the UI thread, and this sink can be called from any thread.
                    VALTAVAN_MiscUtils.runOnUiThread(VALTAVAN_MainActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            VALTAVAN_ToastFactory.makeText(VALTAVAN_MainActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        // Runs before the bundled pack is copied and the player is built, since both resolve
        // folders through VALTAVAN_FileSystemUtils.
        VALTAVAN_FileSystemUtils.initFileSystemUtils(this, getString(R.string.memory_error));
        VALTAVAN_Settings.LDP_PRESETS_CONFIG_FILE_URL = getString(R.string.presets_config_url);

        // Puts the bundled "default_preset" assets in the folder of pack id "1", so a pack is
        // playable without any download.
        new VALTAVAN_AssetsToSdCardMover("default_preset", VALTAVAN_PresetsDownloadQueue.getPresetUnzippedPath(this, "1")).copy(getAssets(), true);

        // The worker is created and its list update started here; onDestroy releases it.
        mPresetsListWorker = new VALTAVAN_PresetsListWorker(this);
        mPresetsListWorker.updatePresetsList();

        mPadsList = findViewById(R.id.pads_list);
        // Three pads per row.
        mPadsList.setLayoutManager(new GridLayoutManager(this, 3));

        findViewById(R.id.pitch_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is static and every row reads it, so flipping it and redrawing the
                // whole adapter shows or hides the pitch controls on all pads at once.
                showPitch = !showPitch;
                mPadsAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.packs_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen pack comes back through onActivityResult under this request code.
                startActivityForResult(new Intent(VALTAVAN_MainActivity.this, VALTAVAN_SelectSoundPackActivity.class), REQUEST_SELECT_SOUND_PACK);
            }
        });

        mWaitPanel = findViewById(R.id.wait_panel);
        mRecButton = findViewById(R.id.rec_button);
        mRecButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null watchdog means a recording is running, so the same button starts and
                // stops it.
                if (mMemoryMeasuringThread == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });

        // loadPreset stores the id each time it succeeds, so this reopens the pack that loaded
        // last.
        loadPreset(VALTAVAN_InitialPresetDataProvider.getLastOpenedPresetId(this));
    }

    /**
     * Builds a player on the pack's folder and shows one pad per pad of the pack.
     */
    void loadPreset(String presetId) {
        // A missing config or an unknown id shows an error toast and returns early, leaving the
        // current player and pads untouched.
        VALTAVAN_PresetsDataSet dataSet = VALTAVAN_PresetsDataSetProvider.getDataSetFromStoredPresetsConfig(this);
        VALTAVAN_PresetConfigInfo configInfo = dataSet == null ? null : dataSet.getPresetConfigInfoById(presetId);
        if (configInfo == null) {
            VALTAVAN_ToastFactory.makeText(this, getString(R.string.error_loading_preset), Toast.LENGTH_LONG).show();
            return;
        }

        if (mPlayer != null) {
            // The old player is recycled before the new one is made, so its resources are released
            // first.
            mPlayer.recycle();
        }
        VALTAVAN_FileSystemUtils.getSpecialDirectory("/records");
        // The pack folder gets a trailing slash here, and the four recorder runnables are passed
        // in the order the recorder takes them.
        mPlayer = VALTAVAN_SoundPoolPadsPlayer.getInstance(
                VALTAVAN_PresetsDownloadQueue.getPresetUnzippedPath(this, presetId) + "/", "/records",
                new VALTAVAN_SequencerData(), mShowWaitPanel, mHideWaitPanel, mUpdateWaitPanel, mOfferToSaveRecord,
                configInfo, null, this, VALTAVAN_FileSystemUtils.getSpecialDirectory("/projects/").getPath());

        // One model per pad of the pack, with index i matching the player's pad index; for example
        // a 12-pad pack gives models 0 to 11, each with colour and loop from the config and pitch
        // from the player.
        mPads.clear();
        VALTAVAN_PadInfo[] padsInfo = mPlayer.getPresetConfig().getPadsInfoArray();
        for (int i = 0; i < padsInfo.length; i++) {
            mPads.add(new VALTAVAN_PadModel(i, padsInfo[i].getPadColorName(), padsInfo[i].getLoop(), mPlayer.getPitch(i)));
        }
        // A fresh adapter is set on the same list each time a pack loads.
        mPadsAdapter = new VALTAVAN_Pads_Adapter(this, mPads);
        mPadsList.setAdapter(mPadsAdapter);

        // Stored only after a successful load, so an id that fails to load is never remembered.
        VALTAVAN_InitialPresetDataProvider.setLastOpenedPresetId(this, presetId);
    }

    public void playPad(VALTAVAN_PadModel pad) {
        // The model's pitch and loop are written into the player and its pad config before every
        // play, so a change in a pad's controls applies on the next tap; the index must be valid
        // for the current player.
        mPlayer.setPitch(pad.getIndex(), pad.getPitch());
        mPlayer.getPresetConfig().getPadsInfoArray()[pad.getIndex()].setLoop(pad.isLoop());
        mPlayer.playSample(pad.getIndex(), false);
    }

    void startRecording() {
        // The player starts recording first, then the watchdog watches the player's record folder;
        // its runnable calls stopRecording.
        mPlayer.startRecording();
        mMemoryMeasuringThread = new VALTAVAN_MemoryMeasuringThread(mPlayer.getRecordDirectoryPath(), this, new Runnable() {
            @Override
            public void run() {
                stopRecording();
            }
        });
        mMemoryMeasuringThread.start();
        // The button then offers to stop.
        mRecButton.setText(R.string.stop_recording);
    }

    void stopRecording() {
        // Both the button and the watchdog can stop a recording, so a second call finds the field
        // null and does nothing.
        if (mMemoryMeasuringThread == null) {
            return;
        }
        mMemoryMeasuringThread.stopMemoryMeasuringThread();
        // Cleared before the player stops, so the next button press starts a new recording.
        mMemoryMeasuringThread = null;
        mPlayer.stopRecording(false);
        mRecButton.setText(R.string.record);
    }

    /**
     * Asks for a name and saves the recording as <name>.wav in the records folder; a name that
     * checkFileNameString refuses is refused and the name is asked again.
     */
    void showSaveRecordDialog() {
        final EditText name = new EditText(this);
        name.setHint(R.string.record_name_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.save_record_title)
                .setView(name)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is read only when Save is pressed.
                        String fileName = name.getText().toString();
                        // A refused name opens a new dialog with an empty field; otherwise the
                        // temporary recording is moved into the records folder, so "beat" becomes
                        // beat.wav.
                        if (!VALTAVAN_MiscUtils.checkFileNameString(fileName)) {
                            VALTAVAN_ToastFactory.makeText(VALTAVAN_MainActivity.this, getString(R.string.record_name_refused), Toast.LENGTH_LONG).show();
                            showSaveRecordDialog();
                        } else if (mPlayer.getTempRecordFile().renameTo(new File(mPlayer.getRecordDirectoryPath(), fileName + ".wav"))) {
                            // The toast names the saved file.
                            VALTAVAN_ToastFactory.makeText(VALTAVAN_MainActivity.this, getString(R.string.record_saved, fileName + ".wav"), Toast.LENGTH_LONG).show();
                        } else {
                            // renameTo returned false, so the recording keeps its temporary name.
                            VALTAVAN_ToastFactory.makeText(VALTAVAN_MainActivity.this, getString(R.string.record_not_saved), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled list returns nothing, so only RESULT_OK loads a pack. The id is the decimal
        // text of the pack tapped last, the same text used for the pack's folder name.
        if (requestCode == REQUEST_SELECT_SOUND_PACK && resultCode == RESULT_OK) {
            loadPreset("" + VALTAVAN_SelectSoundPackActivity.myarray.getId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is null until a pack has loaded.
        if (mPlayer != null) {
            mPlayer.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPlayer != null) {
            mPlayer.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released and cleared, then the presets worker, and a running watchdog is
        // stopped so it stops watching storage.
        if (mPlayer != null) {
            mPlayer.recycle();
            mPlayer = null;
        }
        mPresetsListWorker.onDestroy();
        if (mMemoryMeasuringThread != null) {
            mMemoryMeasuringThread.stopMemoryMeasuringThread();
        }
    }
}
