package com.dratavan.erban.avroom.ktv;

import android.widget.SeekBar;

/**
 * Default tracking callbacks for {@link KtvSeekBarListener}; both do nothing.
 */
public abstract class KtvSeekBarHelper {

    /**
     * Both arguments are ignored, so callers may pass any values, including null.
     */
    public static void onStartTracking(KtvSeekBarListener listener, SeekBar seekBar) {
    }

    public static void onStopTracking(KtvSeekBarListener listener, SeekBar seekBar) {
    }
}
