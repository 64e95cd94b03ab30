/*
 * Binds one row of a KTV song queue, where the row's position decides what it shows. Row 0 is
 * drawn as the song now singing, with a highlighted title and a running live icon. The top and
 * delete buttons are registered as child click targets, so the adapter's child-click listener
 * receives their taps.
 */
package com.dratavan.erban.avroom.ktv;

import android.support.annotation.Nullable;

import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.bindadapter.BindingViewHolder;
import com.dratavan.erban.ui.widget.LivingIconView;
import com.dratavan.erban.utils.AccountUtils;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;

public class KtvSongListAdapter extends BaseAdapter {

    public KtvSongListAdapter(int layoutResId, int variableId, @Nullable int[] otherVariableIds) {
        super(layoutResId, variableId);
    }

    @Override
    protected void convert(BindingViewHolder holder, Object item) {
        bindSongItem(holder, (MusicInfo) item);
    }

    protected void bindSongItem(BindingViewHolder helper, MusicInfo item) {
        // The base binding runs first, so the visibility and color settings below override
        // whatever it set.
        super.convert(helper, item);
        int position = helper.getLayoutPosition();
        boolean hasAdminOrOwnerPermissions = AvRoomDataManager.get().isRoomOwner() || AvRoomDataManager.get().isRoomAdmin();
        // Only the owner or an admin sees the top button, and never on rows 0 or 1.
        helper.setVisible(R.id.stv_top, position != 0 && position != 1 && hasAdminOrOwnerPermissions);
        // Delete is hidden on row 0. On other rows it shows for the owner or an admin, or when the
        // current uid equals the song's uid. For example, a plain user sees delete on their own
        // song at row 3 but no top button.
        helper.setVisible(R.id.stv_delete, position != 0 && (hasAdminOrOwnerPermissions || AccountUtils.getCurrentUid() == item.getUid()));
        helper.setTextColor(R.id.tv_song_name, position == 0 ? 0xFFFF4362 : 0xFF333333);
        helper.setVisible(R.id.tv_singing, position == 0);
        ((LivingIconView) helper.getView(R.id.tv_singing)).stop();
        if (position == 0) {
            ((LivingIconView) helper.getView(R.id.tv_singing)).start();
        }
        helper.addOnClickListener(R.id.stv_top)
                .addOnClickListener(R.id.stv_delete);
    }
}
