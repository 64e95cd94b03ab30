/*
 * Feeds a RecyclerView with mixed rows. Each row's layout id serves as its view type, which is
 * inflated through data binding. On bind the row object is set as the layout variable variableId.
 * Rows are added or cleared in bulk, with a full refresh, and a click on a row can be passed on
 * with the row object when the adapter is built as clickable.
 */
package com.dratavan.xchat_android_library.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 用各项自己的布局显示ListItem，项作为binding变量variableId传入布局。
 */
public class ListItemAdapter extends RecyclerView.Adapter<ListItemAdapter.BindingHolder> {
    private final int variableId;
    private final boolean clickable;
    private final List<ListItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * @param clickable 点击项时是否回调OnItemClickListener
     */
    public ListItemAdapter(int variableId, boolean clickable) {
        this.variableId = variableId;
        this.clickable = clickable;
    }

    /**
     * Returns the live list, not a copy: a caller who changes it must call a notify method itself.
     */
    public List<ListItem> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<? extends ListItem> newItems) {
        // notifyDataSetChanged rebinds every row, not only the new ones, and gives no insert
        // animation.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Because the layout id is the view type, holders are recycled only between rows of the
        // same layout.
        return items.get(position).getLayoutId();
    }

    @Override
    public BindingHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        // layoutId is the view type from getItemViewType, so it is the layout resource to inflate;
        // attachToParent is false because RecyclerView adds the view itself.
        return new BindingHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BindingHolder holder, int position) {
        final ListItem item = items.get(position);
        holder.binding.setVariable(variableId, item);
        // Binds at once instead of on the next frame, so a recycled view never shows the previous
        // row's data while it is measured.
        holder.binding.executePendingBindings();
        // clickable is fixed at construction, so a non-clickable adapter never installs listeners,
        // and reused views never carry stale ones.
        if (clickable) {
            holder.itemView.setOnClickListener(v -> {
                // The listener is looked up at click time, so one set after the rows were bound
                // still receives clicks; the lambda captures this row's item, not the position.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(ListItem item);
    }

    static class BindingHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        BindingHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
