/*
 * Lists local songs with the song name, a comma-joined artist list and an add button whose icon
 * shows whether the song is already in the player list. The adapter itself is the single click
 * listener for every add button: bindViewHolder stores the row's LocalMusicInfo as the button's
 * tag, and onClick reads it back to add the song to the player list through PlayerModel or remove
 * it.
 */
package com.dratavan.erban.audio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.player.PlayerModel;
import com.dratavan.xchat_android_core.player.bean.LocalMusicInfo;

import java.util.List;

public class LocalMusicAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<LocalMusicInfo> musicList;

    public LocalMusicAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list without notifying the adapter, so the caller must refresh the
     * RecyclerView; a null list gives zero rows.
     */
    public void setMusicList(List<LocalMusicInfo> musicList) {
        this.musicList = musicList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder builds every holder, whatever the viewType.
        bindViewHolder((LocalMusicViewHolder) holder, position);
    }

    public LocalMusicViewHolder createItemHolder(ViewGroup root, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_local_music, root, false);
        return new LocalMusicViewHolder(view);
    }

    public void bindViewHolder(LocalMusicViewHolder holder, int position) {
        LocalMusicInfo info = musicList.get(position);
        holder.musicNameView.setText(info.getSongName());
        if (info.getArtistNames() != null && info.getArtistNames().size() > 0) {
            // Appends a comma after each artist, then drops the last one, so [A, B] becomes A,B; a
            // null or empty list sets blank text so a recycled row loses its old artists.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < info.getArtistNames().size(); i++) {
                builder.append(info.getArtistNames().get(i));
                builder.append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            holder.artistNameView.setText(builder.toString());
        } else {
            holder.artistNameView.setText("");
        }

        // The icon reflects isInPlayerList at bind time; after a click it changes only when the
        // row is bound again.
        if (info.isInPlayerList()) {
            holder.addButton.setImageResource(R.drawable.ic_music_added);
        } else {
            holder.addButton.setImageResource(R.drawable.ic_add_music);
        }

        // The tag carries the song to onClick, because one listener instance serves all rows; each
        // bind overwrites it with the song now at this position.
        holder.addButton.setTag(info);
        holder.addButton.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return musicList == null ? 0 : musicList.size();
    }

    @Override
    public void onClick(View v) {

        LocalMusicInfo info = (LocalMusicInfo) v.getTag();

        // Toggles membership: a song already in the player list is removed, any other song is
        // added.
        if (info.isInPlayerList()) {
            PlayerModel.get().deleteMusicFromPlayerList(info);
        } else {
            PlayerModel.get().addMusicToPlayerList(info);
        }
    }

    static class LocalMusicViewHolder extends RecyclerView.ViewHolder {

        ImageView addButton;
        TextView musicNameView;
        TextView artistNameView;

        public LocalMusicViewHolder(View itemView) {
            super(itemView);
            addButton = (ImageView) itemView.findViewById(R.id.add_btn);
            musicNameView = (TextView) itemView.findViewById(R.id.music_name);
            artistNameView = (TextView) itemView.findViewById(R.id.artist_name);
        }
    }
}
