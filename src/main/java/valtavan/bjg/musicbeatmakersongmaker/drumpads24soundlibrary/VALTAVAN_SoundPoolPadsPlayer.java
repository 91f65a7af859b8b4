package valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import valtavan.bjg.musicbeatmakersongmaker.R;

import java.io.File;
import java.util.Arrays;

/**
 * KickPadsPlayer class is used to manage KickPadsInfo, SoundPool instances and SoundRecorder instances
 * It is also contains sequencer thread which allows to play sample in sync with sequencer points
 * This class operates as singleton
 */
public class VALTAVAN_SoundPoolPadsPlayer
{
    public static boolean useVersion1PresetConfig = false;
    private static VALTAVAN_SoundPoolPadsPlayer mInstance;
    public Runnable mTurnOffHighlightedByCodeRunnable;
    public VALTAVAN_BundleParameterRunnable mUpdatePatternPointsRunnable;
    private String mWorkingDirectory;
    public VALTAVAN_PresetConfig mPresetConfig;
    public VALTAVAN_SequencerData mSequencerData;
    private VALTAVAN_ProjectConfig mCurrentProjectConfig = null;
    private boolean mIsErrorLoading = false;
    private String mSdCardPath;
    private boolean mIsPlaying = false;
    private VALTAVAN_SoundPoolRecorder mSoundPoolRecorder; // Sound recorder for sequencer sounds
    private int[] mPitchValue;
    private float mGlobalPitch = 0;
    public boolean[] mIsSoundPlaying = new boolean[VALTAVAN_Constants.LDP_NUM_SAMPLES];
    private int mMutedLoopStreamId = -1;
    private int mMutedSoundId = -1;
    private boolean mMutedSoundLoaded = false;
    public Object mMutex = new Object();
    private int[] mSoundIds = new int[VALTAVAN_Constants.LDP_NUM_SAMPLES];
    public boolean[] mSoundLoaded = new boolean[VALTAVAN_Constants.LDP_NUM_SAMPLES];
    public SoundPool[] mSoundPools = new SoundPool[VALTAVAN_Constants.LDP_NUM_SAMPLES];
    public int[] mStreamIds = new int[VALTAVAN_Constants.LDP_NUM_SAMPLES];
    private TimerThread mTimerThread = new TimerThread();
    private String mLoadedPresetName;
    private int numSamples = 0;

    private VALTAVAN_SoundPoolPadsPlayer()
    {
    }

    /**
     * KickPadsPlayer constructor
     *
     * @param workingDirectory          - path to KickPads working directory
     * @param recordDirectory           - path to directory where to record sounds
     * @param startRunnable             - Runnable to execute after record has been started
     * @param stopRunnable              - Runnable to execute after record has been stopped
     * @param updatePatternPointsRunnable- Runnable to execute on each sequencer point
     * @param presetConfigInfo          - Preset config info (preset config json name(for v2+) or preset name(for v1))
     * @param projectConfig             - Custom project config (uses only for loading custom project), null for preset loading
     */
    private VALTAVAN_SoundPoolPadsPlayer(String workingDirectory, String recordDirectory, VALTAVAN_SequencerData sequencerData, Runnable startRunnable, Runnable stopRunnable, VALTAVAN_BundleParameterRunnable updatePatternPointsRunnable, Runnable turnOffHighlightedByCodeRunnable, VALTAVAN_PresetConfigInfo presetConfigInfo, final VALTAVAN_ProjectConfig projectConfig, final Activity activity, final String extractSamplesDirPath)
    {
        mSequencerData = sequencerData;
        mIsErrorLoading = false;
        mWorkingDirectory = workingDirectory;
        mLoadedPresetName = presetConfigInfo.getName();

        // Initialize soundpools for channels
        for (int i = 0; i < VALTAVAN_Constants.LDP_NUM_SAMPLES; i++)
        {
            // Each pad owns its own pool of up to 24 simultaneous streams on the music stream.
            mSoundPools[i] = new SoundPool(24, AudioManager.STREAM_MUSIC, 1);
            mIsSoundPlaying[i] = false;
            mSoundPools[i].setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
            {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
                {
                    if (mSoundPools == null)
                        return;
                    int sampleNumber = 0;
                    // The owning pad index is found by comparing pool identity. If no pool
                    // matches, it defaults to 0.
                    for (int i = 0; i < mSoundPools.length; i++)
                        if (mSoundPools[i] == soundPool)
                            sampleNumber = i;

                    if (status != 0)
                    {
                        Log.e(VALTAVAN_Constants.LDP_TAG, "Something went wrong loading sample id " + sampleId + " status: " + status);
                        riseError(activity.getString(R.string.error_loading_preset), activity);
                    }
                    else
                    {
                        Log.d(VALTAVAN_Constants.LDP_TAG, "VALTAVAN_SoundPoolPadsPlayer: Sample " + sampleNumber + " loaded successfully");
                    }
                    // A sample is marked loaded even when loading fails. This lets the
                    // completeness check finish, and riseError has already flagged the error.
                    mSoundLoaded[sampleNumber] = true;
                    // Once every pool has reported, each sample file is protected again. Fixing
                    // happens before load, and protecting happens only after all loads are done.
                    if (isPresetLoadedCompletely())
                    {
                        // Protect samples
                        for (int i = 0; i < VALTAVAN_Constants.LDP_NUM_SAMPLES; i++)
                        {
                            // The path is resolved the same way as at load time, so the same file
                            // that was fixed gets protected.
                            final String filePath = getSamplePathAndLink(extractSamplesDirPath, mPresetConfig.getPadsInfoArray()[i], i, projectConfig)[0];

                            if (!useVersion1PresetConfig) {
                                protectWavFile(filePath, activity);
                            }
                        }
                    }
                }
            });
        }

        mSdCardPath = VALTAVAN_MemoryStorage.getSdCardPath();
        if (!VALTAVAN_MemoryStorage.isAvailable())
        {
            Log.e("VALTAVAN_PadsPlayer", "Error: SD card is not available");
            riseError(activity.getString(R.string.error_loading_preset), activity);
        }

        mPresetConfig = new VALTAVAN_PresetConfig(presetConfigInfo);

        if (useVersion1PresetConfig)
        {
            // Initialize recorder based on samples
            mSoundPoolRecorder = new VALTAVAN_SoundPoolRecorder(recordDirectory, startRunnable, stopRunnable, updatePatternPointsRunnable, turnOffHighlightedByCodeRunnable, mPresetConfig);
        }
        else
        {
            // For v2 and later presets the record directory is relative to the SD card path. For
            // v1 it is used as given.
            mSoundPoolRecorder = new VALTAVAN_SoundPoolRecorder(mSdCardPath + recordDirectory, startRunnable, stopRunnable, updatePatternPointsRunnable, turnOffHighlightedByCodeRunnable, mPresetConfig);
        }

        // v1 presets use a smaller pad count. Fixing, loading and group stopping run only over
        // numSamples pads.
        numSamples = VALTAVAN_Constants.LDP_NUM_SAMPLES;
        if (useVersion1PresetConfig) {
            numSamples = VALTAVAN_Constants.LDP_NUM_SAMPLES_V1;
        }


        // Fix samples (this step is necessary)
        for (int i = 0; i < numSamples; i++)
        {
            // The file is fixed before it is read here and before SoundPool loads it below. Both
            // later steps depend on the fixed file.
            final String filePath = getSamplePathAndLink(extractSamplesDirPath, mPresetConfig.getPadsInfoArray()[i], i, projectConfig)[0];
            Log.e("Loading file: " + filePath, "false");
            if (!useVersion1PresetConfig) {
                fixWavFile(filePath, activity);
            }

            // The raw sample data is handed to the recorder and then closed. The recorder gets its
            // own copy through setSample.
            VALTAVAN_RawSampleData sampleData = new VALTAVAN_RawSampleData(filePath, false);
            mSoundPoolRecorder.setSample(sampleData, i);
            sampleData.close();
        }

        // Load samples
        for (int i = 0; i < numSamples; i++)
        {
            // Only the first numSamples pads are loaded. Stream id -1 marks each one as not yet
            // playing.
            mSoundIds[i] = mSoundPools[i].load(getSamplePathAndLink(extractSamplesDirPath, mPresetConfig.getPadsInfoArray()[i], i, projectConfig)[0], 1);
            mStreamIds[i] = -1;
        }
        mPitchValue = new int[VALTAVAN_Constants.LDP_NUM_SAMPLES];
        Arrays.fill(mPitchValue, 0);

        if (projectConfig != null)
        {
            // Load pitches
            for (int i = 0; i < projectConfig.getPitches().length; i++)
            {
                // The default value marks a per-pad project value as unset, so the preset's own
                // setting is kept. The same rule applies to loop, group and play mode below.
                if (projectConfig.getPitches()[i] != VALTAVAN_ProjectConfig.PROJECT_CONFIG_DEFAULT_VALUE)
                    mPitchValue[i] = projectConfig.getPitches()[i];
            }

            // Load Loop Modes
            for (int i = 0; i < projectConfig.getLoopModes().length; i++)
            {
                if (projectConfig.getLoopModes()[i] != VALTAVAN_ProjectConfig.PROJECT_CONFIG_DEFAULT_VALUE)
                    mPresetConfig.getPadsInfoArray()[i].setLoop(projectConfig.getLoopModes()[i] == VALTAVAN_ProjectConfig.PROJECT_CONFIG_LOOP);
            }

            // Load groups
            for (int i = 0; i < projectConfig.getGroups().length; i++)
            {
                if (projectConfig.getGroups()[i] != VALTAVAN_ProjectConfig.PROJECT_CONFIG_DEFAULT_VALUE)
                    mPresetConfig.getPadsInfoArray()[i].setGroup(projectConfig.getGroups()[i]);
            }

            // Load play modes
            for (int i = 0; i < projectConfig.getPlayModes().length; i++)
            {
                if (projectConfig.getPlayModes()[i] != VALTAVAN_ProjectConfig.PROJECT_CONFIG_DEFAULT_VALUE)
                    mPresetConfig.getPadsInfoArray()[i].setPlayFully(projectConfig.getPlayModes()[i] == VALTAVAN_ProjectConfig.PROJECT_CONFIG_PLAY_FULLY);
            }

            // Set pad colors
            for (int i = 0; i < projectConfig.getColors().length; i++)
            {
                // A null color leaves the preset color in place.
                if (projectConfig.getColors()[i] != null)
                    mPresetConfig.getPadsInfoArray()[i].setPadColor(projectConfig.getColors()[i]);
            }

            mCurrentProjectConfig = projectConfig;
        }

        mTimerThread.start();
    }



    /**
     * Get instance of VALTAVAN_SoundPoolPadsPlayer singleton object
     * KickPadsPlayer class is used to manage KickPadsInfo, SoundPool instances and SoundRecorder instances
     *
     * @param workingDirectory          - path to KickPads working directory
     * @param recordDirectory           - path to directory where to record sounds
     * @param startRunnable             - Runnable to execute after record has been started
     * @param stopRunnable              - Runnable to execute after record has been stopped
     * @param updatePatternPointsRunnable- Runnable to execute on each sequencer point
     * @param presetConfigInfo          - Preset config info (preset config json name(for v2+) or preset name(for v1))
     * @param projectConfig             - Custom project config (uses only for loading custom project), null for preset loading
     * @return Singleton instance of VALTAVAN_SoundPoolPadsPlayer object
     */
    public static VALTAVAN_SoundPoolPadsPlayer getInstance(String workingDirectory, String recordDirectory, VALTAVAN_SequencerData sequencerData, Runnable startRunnable, Runnable stopRunnable, VALTAVAN_BundleParameterRunnable updatePatternPointsRunnable, Runnable turnOffHighlightedByCodeRunnable, VALTAVAN_PresetConfigInfo presetConfigInfo, final VALTAVAN_ProjectConfig projectConfig, final Activity activity, String extractSamplesDirPath)
    {
        // The instance is built only on the first call. Later calls ignore every argument until
        // recycle clears mInstance.
        if (mInstance == null)
            mInstance = new VALTAVAN_SoundPoolPadsPlayer(workingDirectory, recordDirectory, sequencerData, startRunnable, stopRunnable, updatePatternPointsRunnable, turnOffHighlightedByCodeRunnable, presetConfigInfo, projectConfig, activity, extractSamplesDirPath);

        return mInstance;
    }

    /**
     * returns array w/ absolute sample path and sample file name (null for project sample paths)
     */
    public String[] getSamplePathAndLink(String extractSamplesDirPath, VALTAVAN_PadInfo padInfo, int sampleId, VALTAVAN_ProjectConfig projectConfig)
    {
        String samplePath = null;
        String fileName = null;

        // Path precedence: the project's own extracted sample first, then a project link into the
        // working directory, then the pad's default file. Only the first case returns a null file
        // name.
        if (projectConfig != null && projectConfig.getSamplePaths()[sampleId] != null)
        {
            samplePath = extractSamplesDirPath + "/" +
                    projectConfig.mProjectName + "/" + projectConfig.getSamplePaths()[sampleId];
        }
        else if (projectConfig != null && projectConfig.getSampleLinks()[sampleId] != null)
        {
            fileName = projectConfig.getSampleLinks()[sampleId];
            samplePath = getWorkingDirectory() + fileName;

        }
        else
        {
            fileName = padInfo.getFileName();
            samplePath = getWorkingDirectory() + fileName;
        }
        return new String[]{samplePath, fileName};
    }

    public VALTAVAN_ProjectConfig getCurrentProjectConfig(){
        return mCurrentProjectConfig;
    }

    public void riseError(final String message, final Activity activity)
    {
        // Only the first error shows a toast. Later errors only keep the flag set.
        if (!mIsErrorLoading)
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            });
        mIsErrorLoading = true;
    }

    public boolean isPresetLoadedCompletely()
    {
        // After a load error, loading counts as complete so callers stop waiting.
        if (mIsErrorLoading)
            return true;

        // Only the numSamples pads that were loaded must be true; a v1 pack leaves the rest unset.
        for (int i = 0; i < numSamples; i++)
        {
            if (!mSoundLoaded[i])
                return false;
        }
        if (!mIsPlaying)
        {
            mIsPlaying = true;
        }
        return true;
    }

    private void fixWavFile(String filePath, Activity activity)
    {
        if (!VALTAVAN_WavFileUtils.fixWavFile(filePath))
            riseError(activity.getString(R.string.error_loading_preset), activity);
    }

    public void protectWavFile(String filePath, Activity activity)
    {
        if (!VALTAVAN_WavFileUtils.protectWavFile(filePath))
            riseError(activity.getString(R.string.error_loading_preset), activity);
    }

    /**
     * Set runnables used by SoundRecorder and SequenecrThread
     *
     * @param updatePatternPointsRunnable - Runnable to be executed on each sequencer point
     * @param turnOffHighlightedByCodeRunnable
     */
    public void setUpdatePatternPointsRunnable(VALTAVAN_BundleParameterRunnable updatePatternPointsRunnable, Runnable turnOffHighlightedByCodeRunnable)
    {
        this.mUpdatePatternPointsRunnable = updatePatternPointsRunnable;
        this.mTurnOffHighlightedByCodeRunnable = turnOffHighlightedByCodeRunnable;
    }

    /**
     * Get index of sound pool by SoundPool id
     *
     * @param soundId - sound pool id
     * @return index of the sample, or -1 if not found
     */
    private int getIndexBySampleId(int soundId)
    {
        for (int i = 0; i < VALTAVAN_Constants.LDP_NUM_SAMPLES; i++)
        {
            if (mSoundIds[i] == soundId)
                return i;
        }

        return -1;
    }

    /**
     * Get temp record file
     *
     * @return File object of temp storage file
     */
    public File getTempRecordFile()
    {
        return mSoundPoolRecorder.getTempRecordFile();
    }

    /**
     * Get record directory path
     *
     * @return String path to record directory
     */
    public String getRecordDirectoryPath()
    {
        return mSoundPoolRecorder.getRecordDirectoryPath();
    }

    /**
     * Set pitch to sound pool
     *
     * @param index - index of sound
     * @param value - value of pitch
     */
    public void setPitch(int index, int value)
    {
        mPitchValue[index] = value;
    }

    /**
     * Reset pitch for all samples
     */
    public void resetPitch()
    {
        for (int i = 0; i < mPitchValue.length; i++)
        {
            mPitchValue[i] = 0;
        }
        setGlobalPitch(0);
    }

    /**
     * Get value of pitch
     *
     * @param padId - PadId of sample
     * @return value of pitch configured for this sample
     */
    public int getPitch(int padId)
    {
        return mPitchValue[padId];
    }

    /**
     * Play audio by pad index
     *
     * @param padId        - PadId
     * @param isFromRecord - true when the sequencer plays the pad
     */
    public void playSample(int padId, boolean isFromRecord)
    {
        synchronized (mMutex)
        {
            // A forced stop first ends any current stream on this pad. It returns false only while
            // the sample is still loading, and then nothing is played.
            if (stopSample(padId, true))
            {
                // A loop value of -1 makes SoundPool repeat the sample until it is stopped. 0
                // plays it once. The pad's loop setting picks it.
                int loop = mPresetConfig.getPadsInfoArray()[padId].getLoop() ? -1 : 0;

                float pitch = 1;
                // Each pad pitch unit adds 0.1 to the playback rate, and the global pitch is added
                // on top. For example, pad pitch 5 with global 0 gives 1.5.
                pitch = pitch + ((float) mPitchValue[padId] / 10);
                pitch = pitch + 1 * getGlobalPitch();
                // The rate is clamped to 0.5..2, the range SoundPool accepts for playback rate.
                if (pitch > 2) pitch = 2;
                if (pitch < 0.5) pitch = 0.5f;

                // This nested lock is reentrant on the same monitor and is already held here.
                synchronized (mMutex)
                {
                    mStreamIds[padId] = mSoundPools[padId].play(mSoundIds[padId], 0.99f, 0.99f, 1, loop, pitch);
                    mIsSoundPlaying[padId] = true;
                }

                // Initialise side chain start time
                int[] triggers = mPresetConfig.getPadsInfoArray()[padId].getSidechain();

                for (int i = 0; i < triggers.length; i++)
                {
                    if (triggers[i] != -1)
                        mTimerThread.setSidechainStart(triggers[i] - 1);
                }

                // A play event records a start with the loop flag, the time, the pad and the final
                // rate.
                VALTAVAN_RecorderEvent event = new VALTAVAN_RecorderEvent(VALTAVAN_RecorderEvent.EVENT_SAMPLE_PLAY, loop == -1, SystemClock.elapsedRealtime(), padId, pitch);
                mSoundPoolRecorder.addRecorderEvent(event);

                // Stop other samples of the same group
                for (int i = 0; i < numSamples; i++)
                {
                    if (i != padId)
                    {
                        int groupId = mPresetConfig.getPadsInfoArray()[padId].getGroup();
                        // Group 0 means no group. Playing a pad force-stops every other pad that
                        // shares its non-zero group.
                        if (groupId == mPresetConfig.getPadsInfoArray()[i].getGroup() && groupId != 0)
                        {
                            stopSample(i, true);
                        }

                    }
                }
            }
        }
    }

    /**
     * Stop audio by pad index
     *
     * @param padId - PadId
     * @param force - flag tells that stopSampleInCode must not be postponed but executed
     * @return true if sampled stoppped, false if sample is not loaded yet
     */
    public boolean stopSample(int padId, boolean force)
    {
        if (!mSoundLoaded[padId])
        {
            Log.e("VALTAVAN_SoundPoolPadsPlayer", "Sample mId " + padId + " is not ready to play yet!");
            return false;
        }

        // A pad set to play fully and not looping ignores non-forced stops. It still returns true,
        // and no stop event is recorded.
        if (mPresetConfig.getPadsInfoArray()[padId].getPlayFully() && !force)
        {
            if (!mPresetConfig.getPadsInfoArray()[padId].getLoop())
            {
                return true;
            }
        }

        // -1 means this pad has never been played, so there is no stream to stop.
        if (mStreamIds[padId] != -1)
        {
            synchronized (mMutex)
            {
                mSoundPools[padId].stop(mStreamIds[padId]);
                mIsSoundPlaying[padId] = false;
            }
        }

        // A stop event records a stop at normal rate. It is added even when there was no stream to
        // stop.
        VALTAVAN_RecorderEvent event = new VALTAVAN_RecorderEvent(VALTAVAN_RecorderEvent.EVENT_SAMPLE_STOP, false, SystemClock.elapsedRealtime(), padId, 1);
        mSoundPoolRecorder.addRecorderEvent(event);

        return true;
    }

    public void onPause()
    {
        synchronized (mMutex)
        {
            if (mTimerThread != null)
                mTimerThread.setPaused(true);

            for (int i = 0; i < VALTAVAN_Constants.LDP_NUM_SAMPLES; i++)
            {
                try
                {
                    // Failures from individual pools while pausing are ignored, so the rest still
                    // pause.
                    mSoundPools[i].autoPause();
                }
                catch (Exception e)
                {
                    // ignore
                }
            }
        }
    }

    public void onResume()
    {

        synchronized (mMutex)
        {
            if (mTimerThread != null)
                mTimerThread.setPaused(false);
            for (int i = 0; i < VALTAVAN_Constants.LDP_NUM_SAMPLES; i++)
            {
                mSoundPools[i].autoResume();
            }

        }
    }

    public void startRecording()
    {
        mSoundPoolRecorder.startRecord();
    }

    public void stopRecording(boolean shouldSave)
    {
        mSoundPoolRecorder.stopRecord(shouldSave);
    }

    public boolean isRecording()
    {
        return !mSoundPoolRecorder.mIsStopped;
    }

    public int getPadColor(int padId)
    {
        return mPresetConfig.getPadColor(padId);
    }

    public void recycle()
    {
        // The singleton is cleared first, so the next getInstance builds a fresh player. The timer
        // thread is finished and joined before the pools are released, so it never plays on one.
        mInstance = null;
        mTimerThread.finish();

        mSoundPoolRecorder.onDestroy();
        try
        {
            mTimerThread.join();
            mSoundPoolRecorder.join();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        for (int i = 0; i < VALTAVAN_Constants.LDP_NUM_SAMPLES; i++)
        {
            mSoundPools[i].release();
            mSoundPools[i] = null;
        }
        mSoundPools = null;
        mSoundPoolRecorder = null;
        mUpdatePatternPointsRunnable = null;
        mTurnOffHighlightedByCodeRunnable = null;
        mTimerThread = null;
        mCurrentProjectConfig = null;
    }

    public VALTAVAN_SequencerData getSequencerData()
    {
        return mSequencerData;
    }

    public VALTAVAN_PresetConfig getPresetConfig()
    {
        return mPresetConfig;
    }

    public void setGlobalPitch(float value)
    {
        mGlobalPitch = value;
    }

    public float getGlobalPitch()
    {
        return mGlobalPitch;
    }


    public void replaceSound(final int sampleId, final String path, final Runnable onDoneRunnable)
    {
        Log.d(VALTAVAN_Constants.LDP_TAG, "Replacing sound " + sampleId + " with: " + path);

        VALTAVAN_RawSampleData sampleRawData = new VALTAVAN_RawSampleData(path, false);
        mSoundPoolRecorder.setSample(sampleRawData, sampleId);
        sampleRawData.close();

        // The protection state is read before any change. A protected file is fixed before loading
        // and protected again once the load completes.
        final boolean hasProtection = VALTAVAN_WavFileUtils.hasWavFileProtection(path);
        mSoundPools[sampleId].release();
        mIsSoundPlaying[sampleId] = false;
        // The replacement pool holds a single stream. It has no listener that marks mSoundLoaded.
        mSoundPools[sampleId] = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mSoundPools[sampleId].setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
        {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
            {
                if (hasProtection)
                    VALTAVAN_WavFileUtils.protectWavFile(path);
                onDoneRunnable.run();
            }
        });
        // If fixing a protected file fails, the sample is not loaded, but onDoneRunnable still
        // runs.
        if (!hasProtection || VALTAVAN_WavFileUtils.fixWavFile(path))
        {
            mSoundIds[sampleId] = mSoundPools[sampleId].load(path, 1);
        }
        else
        {
            onDoneRunnable.run();
        }
    }

    public void restorePitch()
    {
        if (mCurrentProjectConfig != null)
        {
            // Load pitches
            for (int i = 0; i < mCurrentProjectConfig.getPitches().length; i++)
            {
                if (mCurrentProjectConfig.getPitches()[i] != VALTAVAN_ProjectConfig.PROJECT_CONFIG_DEFAULT_VALUE)
                    setPitch(i, mCurrentProjectConfig.getPitches()[i]);
            }
        }
    }

    public String getWorkingDirectory()
    {
        return mWorkingDirectory;
    }

    public VALTAVAN_RawSampleData getRecorderSampleData(int index)
    {
        return mSoundPoolRecorder.getSample(index);
    }

    public String getPathForSample(String extractSamplesDirPath, int sampleIndex, VALTAVAN_ProjectConfig currentProjectConfig)
    {
        return getSamplePathAndLink(extractSamplesDirPath, mPresetConfig.getPadsInfoArray()[sampleIndex], sampleIndex, currentProjectConfig)[0];
    }

    public String getLoadedPresetName() {
        return mLoadedPresetName;
    }

    /**
     * Thread to manage timer actions for sequencer
     */
    class TimerThread extends Thread
    {
        volatile boolean isFinishing = false;
        volatile boolean isPaused = false;

        private long lastPointsUpdateTime = -1;

        long sidechainStart[] = new long[VALTAVAN_Constants.LDP_NUM_SAMPLES];

        /**
         * Finish sequencer timer thread
         */
        public void finish()
        {
            isFinishing = true;
        }

        @Override
        public void run()
        {

            // Every sidechain envelope starts inactive when the thread runs.
            for (int i = 0; i < sidechainStart.length; i++)
                sidechainStart[i] = 0;

            int lastPos = -1;
            // Starts before step 0, which the first tick advances to.
            int position = -1;
            int timePointPosition = 0;
            int newValue = 0;
            int patternPointPosition = 0;

            while (!isFinishing)
            {
                // While paused, the thread polls every 500 ms without touching sound or sequencer
                // state.
                if (isPaused)
                {
                    try
                    {
                        sleep(500, 0);
                    }
                    catch (InterruptedException e)
                    {
                    }
                    continue;
                }

                long currentTime = SystemClock.elapsedRealtime();

                synchronized (mMutex)
                {
                    // Manage sound side chain
                    // Iterate through the sound clips
                    for (int soundClip = 0; soundClip < VALTAVAN_Constants.LDP_NUM_SAMPLES; soundClip++)
                    {
                        int attack = mPresetConfig.getSidechainAttack();
                        int release = mPresetConfig.getSidechainRelease();
                        int level = mPresetConfig.getSidechainLevel();
                        // Only clips with an active side chain are processed
                        if (sidechainStart[soundClip] != 0)
                        {
                            long delta = currentTime - sidechainStart[soundClip];
                            delta = Math.abs(delta);

                            float volume = 1;
                            // Check falling phase
                            if (delta < attack)
                            {
                                // Attack phase: volume falls linearly from 1 to level / 100 over
                                // `attack` ms. For example, with attack 100, level 40 and delta 50
                                // the result is 1 - 0.5 * 0.6 = 0.7.
                                volume = volume * (1 - ((float) delta / attack) * (1 - ((float) level / 100)));
                            } else if (delta < attack + release)
                            {// Check increasing phase
                                long pointTimeStart = delta - attack;
                                // Release phase: volume climbs linearly back from level / 100 to 1
                                // over `release` ms. With level 40, release 200 and 100 ms into
                                // release the result is 0.4 + 0.5 * 0.6 = 0.7.
                                volume = volume * ((float) level / 100 + ((float) pointTimeStart / release) * (1 - (float) level / 100));
                            } else
                            {
                                // The envelope is over, so clear the start time. Volume stays 1
                                // and is applied once more below, which restores full level on the
                                // stream.
                                sidechainStart[soundClip] = 0;
                            }
                            if (mSoundPools[soundClip] != null && mIsSoundPlaying[soundClip])
                                mSoundPools[soundClip].setVolume(mStreamIds[soundClip], volume, volume);
                        }

                    }

                    if (mSequencerData.isSoundPoolSequence())
                    {
                        currentTime = SystemClock.elapsedRealtime();
                        //Check time points update
                        long delta = currentTime - mSequencerData.getInitTime();
                        // delta is taken as absolute, so an init time later than now still gives a
                        // non-negative offset.
                        delta = Math.abs(delta);

                        // The first sequencer pass seeds the highlight timer from the current
                        // offset, so the clear does not fire immediately.
                        if (lastPointsUpdateTime == -1)
                            lastPointsUpdateTime = delta;

                        // One sequencer point lasts 120 / bpm / 8 seconds, converted to
                        // milliseconds. At 120 bpm that is 120 / 120 / 8 * 1000 = 125 ms per
                        // point.
                        long pointTime = (long) (120f / mPresetConfig.getBpm() / 8 * 1000);
                        timePointPosition = (int) (delta / pointTime);

                        patternPointPosition = timePointPosition % VALTAVAN_Constants.LDP_NUM_POINTS_SEQUENCER;

                        // The highlight is cleared once more than three quarters of a point has
                        // passed since the last clear. At 125 ms per point that is over 93 ms.
                        if (delta - lastPointsUpdateTime > 3 * pointTime / 4)
                        {
                            if (mTurnOffHighlightedByCodeRunnable != null)
                                mTurnOffHighlightedByCodeRunnable.run();
                            lastPointsUpdateTime = delta;
                        }

                        // lastPos starts at -1, so the first pass always enters here. On that pass
                        // only point 0 counts as the next step, because 0 - (-1) == 1.
                        if (lastPos != patternPointPosition)
                        {
                            // Advance only when the time point moved to the next one
                            if (patternPointPosition - lastPos == 1 || (patternPointPosition == 0 && lastPos == VALTAVAN_Constants.LDP_NUM_POINTS_SEQUENCER - 1))
                            {
                                newValue = position + 1;
                                // Position wraps to 0 after the last sequencer point, so it always
                                // stays within the sequence columns.
                                if (newValue >= VALTAVAN_Constants.LDP_NUM_POINTS_SEQUENCER)
                                {
                                    position = 0;
                                }
                                else
                                {
                                    position = newValue;
                                }

                                if (mUpdatePatternPointsRunnable != null)
                                {
                                    mUpdatePatternPointsRunnable.getBundle().clear();
                                    mUpdatePatternPointsRunnable.getBundle().putInt(VALTAVAN_Constants.LDP_POINT_PARAMETER_KEY, position);
                                    mUpdatePatternPointsRunnable.run();
                                }

                                for (int tone = 0; tone < VALTAVAN_Constants.LDP_NUM_SAMPLES; tone++)
                                {
                                    // The sequence is indexed [pad][point]. Every pad marked at
                                    // this point is started through playSample, looping only if
                                    // the pad is set to loop, while mMutex is already held.
                                    if (mSequencerData.getSequence()[tone][position])
                                        playSample(tone, true);
                                }
                            }

                            lastPos = patternPointPosition;
                        }
                    }
                }
            }
            Log.d("TimerThread", "Timer thread is finishing");
        }

        /**
         * Set time of the side chain start
         *
         * @param note index of the sample
         */
        public void setSidechainStart(int note)
        {
            synchronized (mMutex)
            {
                // The start time is stored under mMutex so the timer loop reads a consistent
                // value.
                sidechainStart[note] = SystemClock.elapsedRealtime();
            }
        }

        public void setPaused(boolean value)
        {
            isPaused = value;
        }
    }
}
