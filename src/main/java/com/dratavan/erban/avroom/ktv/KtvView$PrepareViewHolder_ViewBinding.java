/*
 * Binds the six views of the countdown panel shown before a song starts (close button, avatar,
 * avatar background, user text, song name and tips) into a PrepareViewHolder, and unbind sets each
 * of those fields back to null. Between the constructor and unbind the binder holds the holder in
 * target.
 */
package com.dratavan.erban.avroom.ktv;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.coorchice.library.SuperTextView;
import com.dratavan.erban.R;

public class KtvView$PrepareViewHolder_ViewBinding implements Unbinder {
  private KtvView.PrepareViewHolder target;

  @UiThread
  public KtvView$PrepareViewHolder_ViewBinding(KtvView.PrepareViewHolder target, View source) {
    this.target = target;

    target.ibClose = Utils.findRequiredViewAsType(source, R.id.ib_close, "field 'ibClose'", ImageButton.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvNoUser = Utils.findRequiredViewAsType(source, R.id.tv_no_user, "field 'tvNoUser'", TextView.class);
    target.tvSongName = Utils.findRequiredViewAsType(source, R.id.tv_song_name, "field 'tvSongName'", TextView.class);
    // Here tv_tips is cast to SuperTextView, while the choose-song and no-song bindings cast their
    // tv_tips to TextView; each binding follows its own holder's field type.
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", SuperTextView.class);
    target.ivSingerAvatarBg = Utils.findRequiredViewAsType(source, R.id.iv_singer_avatar_bg, "field 'ivSingerAvatarBg'", ImageView.class);
  }

  @Override
  public void unbind() {
    KtvView.PrepareViewHolder target = this.target;
    // Setting target to null before clearing fields makes any second unbind hit the check above
    // and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibClose = null;
    target.ivAvatar = null;
    target.tvNoUser = null;
    target.tvSongName = null;
    target.tvTips = null;
    target.ivSingerAvatarBg = null;
  }
}
