package valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary;

import android.os.Bundle;

/**
 * Runnable that allows you to pass in a Bundle
 */
public abstract class VALTAVAN_BundleParameterRunnable implements Runnable {

    private Bundle params = new Bundle();

    public void setBundle(Bundle bundle) {
        this.params = bundle;
    }

    public Bundle getBundle() {
        return this.params;
    }
}
