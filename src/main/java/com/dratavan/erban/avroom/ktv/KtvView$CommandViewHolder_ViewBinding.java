/*
 * Connects a CommandViewHolder to the views of the KTV command panel. The constructor looks up
 * eleven child views by id under the source root and stores each one in the matching holder field.
 * unbind drops the same eleven references. The binder keeps a reference to the holder only between
 * those two calls; after unbind its target is null and the holder's view fields are empty.
 */
package com.dratavan.erban.avroom.ktv;

import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.coorchice.library.SuperTextView;
import com.dratavan.erban.R;

public class KtvView$CommandViewHolder_ViewBinding implements Unbinder {
  private KtvView.CommandViewHolder target;

  @UiThread
  public KtvView$CommandViewHolder_ViewBinding(KtvView.CommandViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view cannot be cast to the
    // listed class, so the inflated layout must contain every id below with a matching type.
    target.ibClose = Utils.findRequiredViewAsType(source, R.id.ib_close, "field 'ibClose'", ImageButton.class);
    target.tvChangeAudio = Utils.findRequiredViewAsType(source, R.id.tv_change_audio, "field 'tvChangeAudio'", SuperTextView.class);
    target.tvSongName = Utils.findRequiredViewAsType(source, R.id.tv_song_name, "field 'tvSongName'", TextView.class);
    target.tvCommitErr = Utils.findRequiredViewAsType(source, R.id.tv_commit_err, "field 'tvCommitErr'", TextView.class);
    target.ivPlayOrPause = Utils.findRequiredViewAsType(source, R.id.iv_play_or_pause, "field 'ivPlayOrPause'", ImageView.class);
    target.ivSwitchSong = Utils.findRequiredViewAsType(source, R.id.iv_switch_song, "field 'ivSwitchSong'", ImageView.class);
    target.sbPersonVoice = Utils.findRequiredViewAsType(source, R.id.sb_person_voice, "field 'sbPersonVoice'", SeekBar.class);
    target.sbAccompanyVoice = Utils.findRequiredViewAsType(source, R.id.sb_accompany_voice, "field 'sbAccompanyVoice'", SeekBar.class);
    target.sbSongCurrentPosition = Utils.findRequiredViewAsType(source, R.id.sb_song_current_position, "field 'sbSongCurrentPosition'", SeekBar.class);
    // The holder field is named group but is bound to the group_seek_bar id; KtvView toggles its
    // visibility to show or hide, as one unit, the views this constraint Group references.
    target.group = Utils.findRequiredViewAsType(source, R.id.group_seek_bar, "field 'group'", Group.class);
    target.tvSurplusTime = Utils.findRequiredViewAsType(source, R.id.tv_surplus_time, "field 'tvSurplusTime'", TextView.class);
  }

  @Override
  public void unbind() {
    KtvView.CommandViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind call fails the null check above and
    // throws.
    this.target = null;

    target.ibClose = null;
    target.tvChangeAudio = null;
    target.tvSongName = null;
    target.tvCommitErr = null;
    target.ivPlayOrPause = null;
    target.ivSwitchSong = null;
    target.sbPersonVoice = null;
    target.sbAccompanyVoice = null;
    target.sbSongCurrentPosition = null;
    target.group = null;
    target.tvSurplusTime = null;
  }
}
