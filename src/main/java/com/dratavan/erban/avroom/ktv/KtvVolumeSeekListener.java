/*
 * Singleton seek bar listener that forwards every progress change to
 * KtvView.onAccompanyVoiceChanged and passes touch start and stop to KtvSeekBarHelper, whose
 * methods do nothing.
 */
package com.dratavan.erban.avroom.ktv;

import android.widget.SeekBar;

final class KtvVolumeSeekListener implements KtvSeekBarListener {
    /**
     * The private constructor keeps this the only instance.
     */
    final static KtvSeekBarListener INSTANCE = new KtvVolumeSeekListener();

    private KtvVolumeSeekListener() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        KtvView.onAccompanyVoiceChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        KtvSeekBarHelper.onStartTracking(this, seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        KtvSeekBarHelper.onStopTracking(this, seekBar);
    }
}
