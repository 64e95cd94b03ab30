/*
 * Shows the songs passed to setMusicList as rows with the song name and a comma-joined artist
 * list. Tapping a row plays that song through PlayerModel, and tapping its delete button removes
 * it from the player list. createItemHolder inflates each row, AddMusicViewHolder caches its
 * views, and bindViewHolder fills them for each position.
 */
package com.dratavan.erban.audio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.player.PlayerModel;
import com.dratavan.xchat_android_core.player.bean.LocalMusicInfo;

import java.util.List;

public class AddMusicAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<LocalMusicInfo> musicList;

    public AddMusicAdapter(Context context) {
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
        bindViewHolder((AddMusicViewHolder) holder, position);
    }

    public AddMusicViewHolder createItemHolder(ViewGroup root, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_add_music, root, false);
        return new AddMusicViewHolder(view);
    }

    public void bindViewHolder(AddMusicViewHolder holder, int position) {
        LocalMusicInfo info = musicList.get(position);
        holder.musicNameView.setText(info.getSongName());
        if (info.getArtistNames() != null && info.getArtistNames().size() > 0) {
            // Appends a comma after each artist, then drops the last one, so [A, B] becomes A,B; a
            // null or empty list sets blank text, so a recycled row loses its old artists.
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

        holder.deleteButton.setTag(info);

        // The lambdas capture this row's info, so each rebind replaces the listeners with ones for
        // the song now at this position.
        holder.deleteButton.setOnClickListener(v -> PlayerModel.get().deleteMusicFromPlayerList(info));
        holder.container.setOnClickListener(v -> PlayerModel.get().play(info));
    }

    @Override
    public int getItemCount() {
        return musicList == null ? 0 : musicList.size();
    }

    static class AddMusicViewHolder extends RecyclerView.ViewHolder {

        ImageView deleteButton;
        TextView musicNameView;
        TextView artistNameView;
        RelativeLayout container;

        public AddMusicViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_btn);
            musicNameView = (TextView) itemView.findViewById(R.id.music_name);
            artistNameView = (TextView) itemView.findViewById(R.id.artist_name);
        }
    }
}
