package valtavan.bjg.musicbeatmakersongmaker;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_Constants;

/**
 * View helpers for layouts drawn on a 1080-pixel-wide design: sizes and margins are given in
 * design pixels and scaled to the screen's width. The trailing boolean of setSize and setMargin
 * is false at every call and is not read.
 */
public class VALTAVAN_Help {

    private static final int DESIGN_WIDTH = 1080;

    public static void visible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void gone(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Scales a length in design pixels to the screen's width, for example 540 gives half of it.
     */
    public static int w(int designPixels) {
        // Multiplies before dividing so small values keep their precision. On a 720-pixel-wide
        // screen, w(100) is 100 * 720 / 1080 = 66, with the fraction dropped.
        return designPixels * Resources.getSystem().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
    }

    public static void setSize(View view, int width, int height, boolean unused) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = w(width);
        // Height is scaled by the width too, so a shape keeps its design proportions on any
        // screen.
        params.height = w(height);
        view.setLayoutParams(params);
    }

    public static void setMargin(View view, int left, int top, int right, int bottom, boolean unused) {
        // The cast needs the parent to give margin layout params; any other kind throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(w(left), w(top), w(right), w(bottom));
        view.setLayoutParams(params);
    }

    public static void showLog(String message) {
        Log.e(VALTAVAN_Constants.LDP_TAG, message);
    }
}
