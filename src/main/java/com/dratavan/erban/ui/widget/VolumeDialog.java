/*
 * Shows a bottom sheet with two sliders from 0 to 100: one for music playback volume and one for
 * recording volume, each with a percentage label. Both start from the player's current values.
 * Every progress change goes straight to the shared PlayerModel and updates the matching label.
 * The window fills the screen width with no dim, and both its height and the sheet's peek height
 * account for a navigation bar when there is one.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.xchat_android_core.player.PlayerModel;

public class VolumeDialog extends BottomSheetDialog implements
		SeekBar.OnSeekBarChangeListener {

	private Context context;
	private SeekBar musicVolumeSeek;
	private SeekBar voiceSeek;
	private TextView musicVolumeNumber;
	private TextView voiceNumber;

	public VolumeDialog(@NonNull Context context) {
		super(context, R.style.ErbanBottomSheetDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_voice_seek);

		setCanceledOnTouchOutside(true);

		musicVolumeSeek = (SeekBar)findViewById(R.id.music_voice_seek);
		musicVolumeSeek.setMax(100);
		musicVolumeSeek.setProgress(PlayerModel.get().getCurrentVolume());
		// The listener is attached after setProgress, so the starting values are not sent back to
		// the player.
		musicVolumeSeek.setOnSeekBarChangeListener(this);

		voiceSeek = (SeekBar)findViewById(R.id.voice_seek);
		voiceSeek.setMax(100);
		voiceSeek.setProgress(PlayerModel.get().getCurrentRecordingVolume());
		voiceSeek.setOnSeekBarChangeListener(this);

		musicVolumeNumber = (TextView)findViewById(R.id.music_voice_number);
		voiceNumber = (TextView)findViewById(R.id.voice_number);
		musicVolumeNumber.setText(PlayerModel.get().getCurrentVolume() + "%");
		voiceNumber.setText(PlayerModel.get().getCurrentRecordingVolume() + "%");
		FrameLayout bottomSheet = (FrameLayout) findViewById(R.id.design_bottom_sheet);
		// If the sheet view is not found, the peek height is left unchanged.
		if (null != bottomSheet) {
			BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(false);
			BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(bottomSheet);
			int dialogHeight = (int) context.getResources().getDimension(R.dimen.dialog_gift_height);
			// The peek height is the dialog_gift_height dimension plus the navigation bar height
			// when one exists. For example, 600 px plus 144 px gives 744.
			sheetBehavior.setPeekHeight( dialogHeight + (DensityUtil.hasNavigationBar(context)?DensityUtil.getNavigationBarHeight(context):0) );
		}

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The height is the screen height minus any navigation bar. For example, 1920 minus 144
		// gives 1776 px.
		params.height = context.getResources().getDisplayMetrics().heightPixels - (DensityUtil.hasNavigationBar(context)?DensityUtil.getNavigationBarHeight(context):0);
		getWindow().setAttributes(params);
		getWindow().setDimAmount(0);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Any seek bar other than the music one is treated as the recording slider. fromUser is
		// not checked, so changes made in code are applied as well.
		if(seekBar == musicVolumeSeek){
			PlayerModel.get().seekVolume(progress);
			musicVolumeNumber.setText(progress+"%");
		}else{
			PlayerModel.get().seekRecordingVolume(progress);
			voiceNumber.setText(progress+"%");
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
