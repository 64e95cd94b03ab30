/*
 * Singleton seek bar listener that forwards every progress change to KtvView.onPersonVoiceChanged
 * and passes touch start and stop to KtvSeekBarHelper, whose methods do nothing.
 */
package com.dratavan.erban.avroom.ktv;

import android.widget.SeekBar;

final class KtvProgressSeekListener implements KtvSeekBarListener {
    /**
     * The private constructor keeps this the only instance.
     */
    final static KtvSeekBarListener INSTANCE = new KtvProgressSeekListener();

    private KtvProgressSeekListener() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        KtvView.onPersonVoiceChanged(seekBar, progress, fromUser);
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
