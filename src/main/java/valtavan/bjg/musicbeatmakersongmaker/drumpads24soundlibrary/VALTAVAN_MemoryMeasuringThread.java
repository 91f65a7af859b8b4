/*
 * Watches free space on the storage that holds a recording by polling it about every 250 ms from a
 * low-priority background thread. When usable space drops under the critical threshold, it shows a
 * stop toast, ends its own loop and posts the caller's stop runnable to the UI thread. Under the
 * larger threshold it shows one warning toast. Another thread can end the loop with
 * stopMemoryMeasuringThread, which sets the shared volatile flag.
 */
package valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary;

import android.app.Activity;
import android.widget.Toast;

import valtavan.bjg.musicbeatmakersongmaker.R;

import java.io.File;

public class VALTAVAN_MemoryMeasuringThread extends Thread {
    private static long CRITICAL_SIZE = VALTAVAN_Constants.LDP_SAMPLE_RATE*2*2*60;      //1 min
    /**
     * Six times CRITICAL_SIZE, so the warning band lies between the two thresholds.
     */
    private static long SIX_MINUTES = VALTAVAN_Constants.LDP_SAMPLE_RATE*2*2*60*6;      //6 mins

    volatile boolean mExitThread = false;

    File mStorageFile = null;
    String mStoragePath = "";

    Activity mActivity = null;
    Runnable mStopRunnable = null;
    boolean mWarningShown = false;

    public VALTAVAN_MemoryMeasuringThread(String storagePath, Activity activity, Runnable stopRunnable) {
        mStoragePath = storagePath;
        mStorageFile = new File(storagePath);
        mActivity = activity;
        mStopRunnable = stopRunnable;
    }

    public void run() {
        setPriority(Thread.MIN_PRIORITY);
        while (!mExitThread) {
            long freeSpace = mStorageFile.getUsableSpace();
            if (freeSpace < CRITICAL_SIZE) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, mActivity.getString(R.string.free_storage_low_stop), Toast.LENGTH_LONG).show();
                    }
                });
                // The toast is queued before the stop runnable, so it appears first; setting the
                // flag ends the loop after this pass's sleep.
                mExitThread = true;
                mActivity.runOnUiThread(mStopRunnable);
            } else if ((freeSpace < SIX_MINUTES) && (!mWarningShown)){
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, mActivity.getString(R.string.free_storage_low_warning), Toast.LENGTH_LONG).show();
                    }
                });
                mWarningShown = true;
            }
            // An interrupt is only logged; the loop keeps running until the flag is set.
            try {
                sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopMemoryMeasuringThread() {
        mExitThread = true;
    }

}
