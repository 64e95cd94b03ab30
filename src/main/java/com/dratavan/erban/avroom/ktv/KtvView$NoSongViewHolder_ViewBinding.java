/*
 * Binds the four views of the no-song panel (user text, rotating tips, choose-song button and
 * close button) into a NoSongViewHolder, and unbind clears those four fields again. The holder is
 * kept only until unbind runs.
 */
package com.dratavan.erban.avroom.ktv;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.coorchice.library.SuperTextView;
import com.dratavan.erban.R;

public class KtvView$NoSongViewHolder_ViewBinding implements Unbinder {
  private KtvView.NoSongViewHolder target;

  @UiThread
  public KtvView$NoSongViewHolder_ViewBinding(KtvView.NoSongViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of another type makes these lookups throw, so the no-song layout must
    // supply all four ids.
    target.tvNoUser = Utils.findRequiredViewAsType(source, R.id.tv_no_user, "field 'tvNoUser'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.tvChooseSong = Utils.findRequiredViewAsType(source, R.id.tv_choose_song, "field 'tvChooseSong'", SuperTextView.class);
    target.ibClose = Utils.findRequiredViewAsType(source, R.id.ib_close, "field 'ibClose'", ImageButton.class);
  }

  @Override
  public void unbind() {
    KtvView.NoSongViewHolder target = this.target;
    // Clearing target first makes any repeated unbind fail here instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNoUser = null;
    target.tvTips = null;
    target.tvChooseSong = null;
    target.ibClose = null;
  }
}
