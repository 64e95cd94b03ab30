/*
 * Marks the KTV seek bar listeners; it adds nothing to SeekBar.OnSeekBarChangeListener.
 */
package com.dratavan.erban.avroom.ktv;

import android.widget.SeekBar;

public interface KtvSeekBarListener extends SeekBar.OnSeekBarChangeListener {
}
