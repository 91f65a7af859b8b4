package valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary;

import android.os.SystemClock;
import android.util.Log;

import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.wavfile.VALTAVAN_WavFile;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.LinkedList;

/**
 * Recorder of events. Runs in separate thread. Accepts events via addRecorderEvent. Mixes them to temp file
 */
public class VALTAVAN_SoundPoolRecorder extends Thread {

    public static final String TEMP_FILE_NAME = "/CustomRecord.wav";

    long mFrameProgress;
    long mProgressTime;
    long mFinishTime;     // что бы можно было определить, сколько процентов работы уже проделанно для показа прогресс бара
    long mRecStartTime;

    VALTAVAN_SampleState[] mSampleStates;
    VALTAVAN_RawSampleData[] mSamples;

    Runnable mShowWaitPanel;      //UI
    Runnable mHideWaitPanel;
    private volatile boolean mSetNormalPriority;
    private volatile boolean mSetMinPriority;

    String mRecordsDirectory; //Выходной файл пишется во временную директорию, поэтому ее нужно знать

    LinkedList<VALTAVAN_RecorderEvent> mRecorderEvents;

    long[] mSidechainStart;
    VALTAVAN_PresetConfig mPresetConfig;
    VALTAVAN_BundleParameterRunnable mUpdateWaitPanel;

    final Object mMutex = new Object();

    final Object mRecorderEventsMutex = new Object();

    boolean mIsDestroying = false;

    VALTAVAN_WavFile mWavFile = null;
    boolean mStopImmediate;
    boolean hasProcessedPlayback = false;

    boolean mIsStopped = true;

    Runnable mShowSaveDialogRunnable = null;

    /**
     *
     * @param tempFileDirectory Temp directory where final file will be written
     * @param showWaitPanel Show progress bar
     * @param hideWaitPanel Hide progress bar
     * @param updateProgressBar Update progress bar
     * @param finishRecordRunnable Runs after recording has been finished and the file contains audio data
     * @param presetConfig Preset configuration with sidechain settings
     */
    public VALTAVAN_SoundPoolRecorder(String tempFileDirectory, Runnable showWaitPanel, Runnable hideWaitPanel, VALTAVAN_BundleParameterRunnable updateProgressBar, Runnable finishRecordRunnable, VALTAVAN_PresetConfig presetConfig) {

        mFrameProgress = 0;
        mProgressTime = 0;
        mFinishTime = 0;
        mStopImmediate = false;

        mSampleStates = new VALTAVAN_SampleState[VALTAVAN_Constants.LDP_NUM_SAMPLES];
        mSamples = new VALTAVAN_RawSampleData[VALTAVAN_Constants.LDP_NUM_SAMPLES];
        mSidechainStart = new long[VALTAVAN_Constants.LDP_NUM_SAMPLES];

        // The thread starts here but blocks in run() on mMutex until startRecord() notifies, so
        // the fields assigned below are in place before the recording loop reads them.
        start();

        mRecordsDirectory = tempFileDirectory;


        mShowWaitPanel = showWaitPanel;
        mHideWaitPanel = hideWaitPanel;
        mUpdateWaitPanel = updateProgressBar;

        mPresetConfig = presetConfig;

        mShowSaveDialogRunnable = finishRecordRunnable;
    }



    // Начать запись.
    public void startRecord() {
        // Picked up by the recorder thread, which lowers its own priority while recording live.
        mSetMinPriority = true;

        hasProcessedPlayback = false;
        mProgressTime = mRecStartTime = SystemClock.elapsedRealtime();

        mFrameProgress = 0;
        mFinishTime = 0;

        mIsStopped = false;
        mStopImmediate = false;

        // Сбросим состояния всех сэмплов
        for (int i=0;i<VALTAVAN_Constants.LDP_NUM_SAMPLES;i++) {
            mSampleStates[i] = new VALTAVAN_SampleState();
        }

        mRecorderEvents = new LinkedList<VALTAVAN_RecorderEvent>();

        // Создадим файл для записи
        try {
            // The declared frame count is an upper bound of 14400 seconds at LDP_SAMPLE_RATE. The
            // real sizes are patched into the header in stopAndWriteWavFile().
            mWavFile = VALTAVAN_WavFile.newWavFile(new File(mRecordsDirectory+TEMP_FILE_NAME), 2, VALTAVAN_Constants.LDP_SAMPLE_RATE * 14400, 16, VALTAVAN_Constants.LDP_SAMPLE_RATE);
        } catch (Exception e) {
            e.printStackTrace();
            // Without a file there is nothing to record into, so the recording does not start.
            mIsStopped = true;
            return;
        }

        // Разбудим поток
        synchronized (mMutex) {
            // Wakes run() from its wait so it starts calling nextMillisecond().
            mMutex.notify();
        }
    }

    // Завершение потока записи при уничтожении
    public void onDestroy() {
        synchronized (mMutex) {
            // The flag is set before notify so the woken thread leaves its loop instead of waiting
            // again.
            mIsDestroying = true;
        }
        synchronized (mMutex) {
            mMutex.notify();
        }
        if (!mIsStopped) {
            stopRecord(true);
        }
    }

    public void stopRecord(boolean immediate) {
        if (!mIsStopped) {
            //stop recorder
            if (immediate) {
                // add event of stop true
                synchronized (mRecorderEventsMutex) {
                    // Checked first in processEvents(), so an immediate stop skips any queued
                    // events, including a pending finish event.
                    mStopImmediate = true;
                }
            } else {
                // add event of stop false
                mFinishTime = SystemClock.elapsedRealtime();

                // событие завершения записи
                addRecorderEvent(new VALTAVAN_RecorderEvent(VALTAVAN_RecorderEvent.EVENT_STOP_RECORDING, false, SystemClock.elapsedRealtime(), 0, 1.0f));

                // Поменяем приоритет треда
                mSetNormalPriority = true;

                // показать экранчик с загрузкой
                mShowWaitPanel.run();
            }

            Log.d("Recorder", "Processed " + (mProgressTime - mRecStartTime) + " ms");
        }
    }

    /**
     * Закрыть и записать wav файл
     */
    private void stopAndWriteWavFile() {
        try {
            // Если число сэмплов нечетное
            if (mFrameProgress % 2 != 0) {
                // Добавим сэмпл
                int[][] frames = new int[2][1];
                frames[0][0] = 0;
                frames[1][0] = 0;
                try {
                    mWavFile.writeFrames(frames, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ++mFrameProgress;
            }

            mWavFile.close();

            // Исправим заголовок файла
            long dataSize = mFrameProgress * 2 * 16 / 8;
            // The RIFF size excludes the first 8 bytes of the 44-byte header, so it is data + 36.
            // For example, 176400 becomes 176436.
            long sizeWithHeader = dataSize + 36;

            // в файле
            byte tempData[] = new byte[4];

            VALTAVAN_WavFile.putLE(sizeWithHeader, tempData, 0, 4);

            RandomAccessFile file = new RandomAccessFile(mRecordsDirectory+TEMP_FILE_NAME, "rw");
            // Первые 4 байта это "RIFF" Следующие 4 - размер данных в файле Ставим реальное число:
            file.seek(4);
            file.write(tempData);
            // Следующие 4 это "WAVE" , дальше идет "fmt " Ex. 4 байта tag, длина fmt чанка, 16
            // Потом номер формата (1 - данные в Little Endian)
            // Потом количество каналов (1 или 2) 2 байта
            // Потом количество фреймов в секунду (4 байта)
            // Потом количество байтов в секунду (4 байта)
            //  Потом количество байтов на фрейм (2 байта) (1 - для 8 бит моно, 2 для 16 бит стерео и тп)
            // Потом количество бит в сэмпле Потом "data" и дальше - размер data чанка.
            // Ставим реальное число:
            VALTAVAN_WavFile.putLE(dataSize, tempData, 0, 4);
            // Offset 40 is the data chunk size field in the 44-byte header.
            file.seek(40);//так считаем 4*10
            file.write(tempData);

            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Сохранение аудиофайла
        File file = new File(mRecordsDirectory+TEMP_FILE_NAME);
        // A recording in which no pad was ever played is discarded, and the save dialog is not
        // shown.
        if (!hasProcessedPlayback) {
            file.delete();
            Log.d("SPRecorder", "file deleted - no audio data");
        } else if (file.exists()) {
            mShowSaveDialogRunnable.run();
        }

        mHideWaitPanel.run();
    }

    public File getTempRecordFile() {
        return new File(mRecordsDirectory+TEMP_FILE_NAME);
    }

    public String getRecordDirectoryPath() {
        return mRecordsDirectory;
    }

    public void setSample(VALTAVAN_RawSampleData rawSampleData, int numSample) {
        mSamples[numSample] = rawSampleData;
    }

    public VALTAVAN_RawSampleData getSample(int numSample) {
        return mSamples[numSample];
    }

    public void addRecorderEvent(VALTAVAN_RecorderEvent newRecorderEvent) {

        // Events arriving while stopped are dropped. mRecorderEvents may not exist yet before the
        // first startRecord().
        if (mIsStopped) {
            return;
        }

        synchronized (mRecorderEventsMutex) {
            mRecorderEvents.add(newRecorderEvent);
        }
    }

    @Override
    public void run() {
        setPriority(Thread.MIN_PRIORITY);

        // Здесь сначала поток заснет, чтобы пробудиться после старта записи
        try {
            synchronized (mMutex) {
                mMutex.wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("Recorder Thread", "This exceptions shouldn't have happened : " + e.getMessage());
        }

        // Each pass renders at most one millisecond of audio, so the file keeps pace with
        // wall-clock time rather than running ahead of it.
        while (!mIsDestroying) {

            if (!mIsStopped) {

                if (mSetNormalPriority) {
                    setPriority(Thread.NORM_PRIORITY);
                    mSetNormalPriority = false;
                }

                if (mSetMinPriority) {
                    setPriority(Thread.MIN_PRIORITY);
                    mSetMinPriority = false;
                }

                // записываем миллисекунду в файл и обновляем прогресс
                nextMillisecond();

            } else {
                // если рекордер остановился здесь он уснет чтобы проснуться при старте записи
                try {
                    synchronized (mMutex) {
                        if (!mIsDestroying) {
                            mMutex.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e("Recorder Thread", "This exceptions shouldn't have happened : " + e.getMessage());
                }
            }
        }

        // A recording still running at destroy is ended the way an immediate stop ends it, so its
        // file is closed and written.
        if (!mIsStopped) {
            mStopImmediate = true;
            processEvents(mProgressTime);
        }

        Log.d("Recorder Thread","Recorder thread is finishing");
    }

    private void nextMillisecond() {

        // количество фреймов на 1 миллисекунду
        int numFramesToProcess = 44;

        // Rendering stays at least 1 ms behind real time, so events stamped for that millisecond
        // have already been queued.
        if (mProgressTime >= SystemClock.elapsedRealtime() - 1) {
            //Если еще не пришло время записывать то спим
            try {
                sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            //Каждые 10 мс
            if (mProgressTime % 10 == 0) {
                //Сделаем фреймов чуть-чуть больше, чтобы время за счет реечтаков не скапливалось
                numFramesToProcess++;
            }

            // Events run before the frames, so a sample started at this millisecond sounds from
            // its first frame. A stop event sets mIsStopped and skips the frames below.
            processEvents(mProgressTime); //Обработаем очередь ивентов записи
            if (!mIsStopped) {

                //записем фреймов в файл
                for (int i=0;i<numFramesToProcess;++i) {
                    nextFrame(mFrameProgress + i, mProgressTime);
                }

                mProgressTime++;
                mFrameProgress = mFrameProgress + numFramesToProcess;

            }



            // каждые 1/10 сек отправляем интерфейсу сообщение для лоадбара
            if (mProgressTime % 100 == 0 && mFinishTime != 0) {
                long startTime = mRecStartTime;
                long currTime = mProgressTime;
                long finishTime = mFinishTime;

                Log.d("Recorder thread", "progress time: " + mProgressTime + ", finish time: " + mFinishTime + ", start time: " + mRecStartTime);

                mUpdateWaitPanel.getBundle().clear();
                int progressPercent = (int)((float)(currTime - startTime)/(float)(finishTime - startTime) * 100);
                mUpdateWaitPanel.getBundle().putInt(VALTAVAN_Constants.LDP_BUNDLE_NAME_PROGRESS, progressPercent);
                mUpdateWaitPanel.run();
            }
        }
    }

    /**
     * Записать один фрейм в wav файл
     */
    private void nextFrame(long currentFrame, long currentTime) {

        // Обработаем флаги loop для всех сэмплов
        for (int i=0;i<VALTAVAN_Constants.LDP_NUM_SAMPLES;i++) {
            float rate = mSampleStates[i].mRate;
            // The source index is mCurrentFrame × rate, so a rate above 1 reaches the end of the
            // sample in fewer output frames.
            if (mSampleStates[i].mIsPlaying && (mSampleStates[i].mCurrentFrame * rate >= mSamples[i].getNumFrames())) {
                if (mSampleStates[i].mIsLoop) {
                    mSampleStates[i].mCurrentFrame = 0;
                } else {
                    mSampleStates[i].mIsPlaying = false;
                }
            }
        }

        int[][] frames = new int[2][1];
        float gain = 1;

        int soundsPlaying = 0;
        int leftChannelValue = 0;
        int rightChannelValue = 0;
        for (int i=0;i<VALTAVAN_Constants.LDP_NUM_SAMPLES;i++) {
            float rate = mSampleStates[i].mRate;
            // играется ли сейчас этот сэмпл
            if (mSampleStates[i].mIsPlaying) {
                // обработаем сайдчейн, проверяем все времена атаки и релиза
                int sidechainAttack = mPresetConfig.getSidechainAttack();
                int sidechainRelease = mPresetConfig.getSidechainRelease();
                int sidechainLevel = mPresetConfig.getSidechainLevel();

                // получаем текущий коэффициент гейна
                gain = 1;
                long startTime = mSidechainStart[i];
                //если старт времени нулевой, то сайдчейн для этого сэмпла не активен
                if (startTime != 0) {
                    // получаем число милисекунд со времени последнего семпла, связанного с этим сэмплом
                    long startTimeDif = Math.abs(currentTime - mSidechainStart[i]);

                    // если время аттака меньше порогового - вычислим текущий коэф. гейна
                    if (startTimeDif < sidechainAttack) {
                        // During the attack, gain falls linearly from 1 to level/100. For example,
                        // with attack 100 and level 20, gain at 50 ms is 1 − 0.5 × 0.8 = 0.6.
                        gain = 1.0f * (1.0f - startTimeDif / (float)sidechainAttack * (1.0f - sidechainLevel / 100.0f));
                    } else if (startTimeDif < sidechainAttack + sidechainRelease) {
                        // During the release, gain rises linearly from level/100 back to 1 over
                        // sidechainRelease ms.
                        gain = 1.0f * (sidechainLevel / 100.0f + (startTimeDif - sidechainAttack) / (float) sidechainRelease * (1.0f - sidechainLevel / 100.0f));
                    } else {
                        //в ином случае сбрасываем время старта сайдчейна
                        mSidechainStart[i] = 0;
                    }
                }

                // количество играющих сэмплов =+ 1
                soundsPlaying++;
                //рассчитаем значение для левого и правого каналов, коэффициент рейта нужен для ускорения и замедления мелодии
                leftChannelValue += (int) (mSamples[i].mRawData[0][(int) (mSampleStates[i].mCurrentFrame * rate)] * gain);
                rightChannelValue += (int) (mSamples[i].mRawData[1][(int) (mSampleStates[i].mCurrentFrame * rate)] * gain);
                //инкрементируем номер фрейма
                mSampleStates[i].mCurrentFrame++;
            }
        }

        if (soundsPlaying != 0) {
            // Clamp the mix to signed 16-bit PCM, since the file is written with 16 bits per
            // sample.
            if (leftChannelValue > 32767) leftChannelValue = 32767;
            if (rightChannelValue > 32767) rightChannelValue = 32767;
            if (leftChannelValue < -32768) leftChannelValue = -32768;
            if (rightChannelValue < -32768) rightChannelValue = -32768;

            frames[0][0] = leftChannelValue;
            frames[1][0] = rightChannelValue;
        } else {
            frames[0][0] = 0;
            frames[1][0] = 0;
        }

        try {
            mWavFile.writeFrames(frames, 1);
        } catch (Exception e) {
        }
    }

    private void processEvents(long progressTime) {
        synchronized (mRecorderEventsMutex) {

            if (mStopImmediate) {
                mIsStopped = true;
                stopAndWriteWavFile();
                Log.d("Recorder thread", "Record force-completed");
                return;
            }

            boolean hasEvents = true;

            while (hasEvents) {
                if (mRecorderEvents.size() == 0) {
                    break;
                }

                VALTAVAN_RecorderEvent nextRecorderEvent = mRecorderEvents.get(0);
                // Events at the head of the queue stamped with this millisecond or an earlier one
                // are consumed. Scanning stops at the first event stamped later.
                if (nextRecorderEvent.mTime <= progressTime) {
                    mRecorderEvents.remove(0);
                    //обработаем эвент
                    switch (nextRecorderEvent.mEvent) {
                        case VALTAVAN_RecorderEvent.EVENT_SAMPLE_PLAY: //воспроизведение сэмпла
                            hasProcessedPlayback = true;
                            // используем при воспроизведении
                            mSampleStates[nextRecorderEvent.mSampleId].mIsPlaying = true;
                            mSampleStates[nextRecorderEvent.mSampleId].mIsLoop = nextRecorderEvent.mIsLoop;
                            mSampleStates[nextRecorderEvent.mSampleId].mCurrentFrame = 0;
                            mSampleStates[nextRecorderEvent.mSampleId].mRate = nextRecorderEvent.mRate;

                            // запоминаем время "старта" у сэмплов, подключенных к сайдчейну
                            int[] sidechainArray = mPresetConfig.getPadsInfoArray()[nextRecorderEvent.mSampleId].getSidechain();
                            for (int i=0; i<sidechainArray.length; i++) {
                                if (sidechainArray[i] != -1) {
                                    // Sidechain targets are 1-based pad numbers, and -1 marks an
                                    // empty slot.
                                    mSidechainStart[sidechainArray[i]-1] = progressTime;
                                }
                            }
                            break;
                        case VALTAVAN_RecorderEvent.EVENT_SAMPLE_STOP: //остановка сэмпла
                            mSampleStates[nextRecorderEvent.mSampleId].mIsPlaying = false;
                            break;
                        case VALTAVAN_RecorderEvent.EVENT_STOP_RECORDING: //завершение записи
                            // Setting mIsStopped before writing the file makes later
                            // addRecorderEvent() calls return early.
                            mIsStopped = true;

                            stopAndWriteWavFile();

                            Log.d("Recorder thread", "Record completed");
                            break;
                    }
                } else {
                    hasEvents = false;
                }
            }
        }
    }
}
