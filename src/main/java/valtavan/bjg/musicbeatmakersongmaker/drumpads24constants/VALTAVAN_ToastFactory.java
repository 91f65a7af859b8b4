/*
 * Wraps Android toasts with throttling, keeping its state in static fields that every caller
 * shares. makeText shows the toast at once and returns an instance whose show() does nothing, so
 * Toast-style call chains still work. initToastFactory resets the throttle state.
 */
package valtavan.bjg.musicbeatmakersongmaker.drumpads24constants;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

public class VALTAVAN_ToastFactory {

    private static String mLastToastMessage = "";
    private static long mLastShowTime = 0;
    private static long mLastQueueTime = 0;
    private static int mToastsInQueue = 0;


    public static void initToastFactory() {

        mLastToastMessage = "";
        mLastShowTime = 0;
        mLastQueueTime = 0;
        mToastsInQueue = 0;
    }


    public static VALTAVAN_ToastFactory makeText(Context context, String message, int duration) {

        boolean isLongDuration = duration != Toast.LENGTH_SHORT;

        showToastParams(context, message, isLongDuration, false);


        return new VALTAVAN_ToastFactory();
    }

    public void show() {
        //dummy method to look as a real Toast
    }

    /**
     * A message passes if it differs from the previous one or at least 3 s have passed since the
     * previous one was shown. With concatenateDoubleToast, the toast is shown twice and both
     * showings count.
     */
    public static void showToastParams(Context context, String message, boolean isLongDuration, boolean concatenateDoubleToast) {

        //limit the number of toasts shown within 15 sec
        //and skip the same message repeated within 3 sec
        if (SystemClock.elapsedRealtime() - mLastShowTime >= 3000 || !message.equals(mLastToastMessage)) {

            // Each 15-second window starts by zeroing the counter. Later calls in the window pass
            // while the counter is 5 or less, so six single toasts fit. A dropped call updates
            // neither the last message nor its time.
            if (SystemClock.elapsedRealtime() - mLastQueueTime >= 15000) {
                mToastsInQueue = 0;
                mLastQueueTime = SystemClock.elapsedRealtime();
            } else if (mToastsInQueue > 5) {
                return;
            }

            VALTAVAN_ToastFactory.mLastToastMessage = message;
            mLastShowTime = SystemClock.elapsedRealtime();
            mToastsInQueue++;
            if (concatenateDoubleToast) {
                mToastsInQueue++;
            }

            Toast.makeText(context, message, isLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            if (concatenateDoubleToast) {
                Toast.makeText(context, message, isLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        }
    }
}
