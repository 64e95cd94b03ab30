/*
 * Lists magic items in a RecyclerView and tracks one selected position, which starts at 0. The
 * view type is each item's magic type, so monster magic gets its own layout with a damage field
 * and all other types use the plain layout. Tapping a row reports the tap to the optional
 * listener, makes that row the selection and rebinds the whole list so the selection marker moves.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.magic.bean.MagicInfo;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.List;
import java.util.Locale;

public class MagicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MagicInfo> magics;
    private OnMagicClickListener listener;
    private int selectedPosition;
    private Context context;

    public MagicInfo getSelectedMagic() {
        // Returns null when the list is null or empty, or when the selected position is at or past
        // its end, for example after the list has shrunk.
        return CollectionUtils.isEmpty(magics) || selectedPosition >= magics.size() ? null : magics.get(selectedPosition);
    }

    public MagicAdapter(Context context, List<MagicInfo> magics) {
        this.magics = magics;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        return magics.get(position).getMagicType();
    }

    public interface OnMagicClickListener {
        void onItemClick(View v, int position);
    }

    class MagicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The adapter position stored by bind and reported by onClick.
         */
        int position;
        private MagicInfo magic;
        private ImageView iconView;
        private TextView nameView;
        private TextView goldView;
        private TextView damageView;
        private View selectView;

        MagicViewHolder(View v, int magicType) {
            super(v);
            iconView = v.findViewById(R.id.iv_magic_icon);
            nameView = v.findViewById(R.id.tv_magic_name);
            goldView = v.findViewById(R.id.tv_magic_gold);
            // Only the monster layout has a damage view. For other types damageView stays null,
            // and bind only touches it for monster magic.
            if(magicType == MagicInfo.MONSTER_MAGIC) this.damageView = v.findViewById(R.id.tv_magic_damage);
            v.setOnClickListener(this);
            selectView = v.findViewById(R.id.view_room_gift_select);
        }

        @Override
        public void onClick(@NonNull View v) {
            if (listener != null) {
                listener.onItemClick(v, position);
            }
            // The listener runs before the selection moves, so getSelectedMagic still returns the
            // previous item inside the callback.
            selectedPosition = position;
            notifyDataSetChanged();
        }

        public void bind(int position) {

            this.position = position;
            magic = magics.get(position);

            // Loading through the application context ties the Glide request to the application
            // lifecycle, not the activity's.
            GlideApp.with(iconView.getContext().getApplicationContext()).load(magic.getIcon()).into(iconView);
            nameView.setText(magic.getName());

            // Plain items show the price followed by a fixed suffix. Monster magic replaces this
            // with a formatted string resource and also fills in the damage text.
            String goldText = magic.getPrice()+"金币";
            if (magic.getMagicType() == MagicInfo.MONSTER_MAGIC) {
                goldText = String.format(Locale.getDefault(), context.getString(R.string.format_monster_hunting_magic_value), String.valueOf(magic.getPrice()));
                damageView.setText(String.format(Locale.getDefault(), context.getString(R.string.format_monster_hunting_impact), magic.getImpactValue()));
            }
            goldView.setText(goldText);
            selectView.setSelected(position == selectedPosition);
        }
    }

    @Override
    public long getItemId(int position) {
        // Every item reports the same id, 0.
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId;
        // Any view type other than monster magic falls back to the plain layout.
        switch (viewType) {
            case MagicInfo.MONSTER_MAGIC:
                layoutId = R.layout.list_item_monster_magic;
                break;
            default:
                layoutId = R.layout.list_item_magic;
        }
        View root = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new MagicViewHolder(root,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MagicViewHolder) ((MagicViewHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return magics == null ? 0 : magics.size();
    }
}
