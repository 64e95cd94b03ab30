/*
 * Holds the views of the team member search screen and routes one click listener to its four
 * tappable views. The listener arrives through setClickListener or through setVariable with the
 * click id. Either path sets a dirty bit and asks for a rebind, and executeBindings later copies
 * the listener onto the back, clear, search and confirm views. The dirty flags are read and
 * cleared under the object lock, so a listener set while a rebind runs raises the bit again and is
 * applied on the next pass.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.BR;
import com.dratavan.erban.R;

/**
 * Binds the team member search screen: the back, clear, search and confirm views take the click listener;
 * the search input and the member list are found by id.
 */
public class ActivityAddTeamMemberSearchListBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Views with ids but no binding expression get fixed slots after the four tagged views,
        // which take slots 1 to 4; the root takes slot 0.
        sViewsWithIds.put(R.id.search_input, 5);
        sViewsWithIds.put(R.id.member_list, 6);
    }

    @NonNull
    public final ImageView clearButton;
    @NonNull
    public final RecyclerView memberList;
    @NonNull
    public final EditText searchInput;
    @NonNull
    private final TextView btnConfirm;
    @NonNull
    private final ImageView ivBack;
    @NonNull
    private final TextView tvSearch;
    @Nullable
    private View.OnClickListener clickListener;
    /**
     * Bit 0x1 marks a new click listener and bit 0x2 a full rebind; starting at -1 makes
     * hasPendingBindings true before the first pass.
     */
    private long mDirtyFlags = -1L;

    public ActivityAddTeamMemberSearchListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills a seven-slot array from the view tree: tagged views by their tag, and the two
        // views in sViewsWithIds by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.ivBack = (ImageView) bindings[1];
        this.ivBack.setTag(null);
        this.clearButton = (ImageView) bindings[2];
        this.clearButton.setTag(null);
        this.tvSearch = (TextView) bindings[3];
        this.tvSearch.setTag(null);
        this.btnConfirm = (TextView) bindings[4];
        this.btnConfirm.setTag(null);
        this.searchInput = (EditText) bindings[5];
        this.memberList = (RecyclerView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.click == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;
        // The mask 0x3 catches both bits, so a new listener (0x1) and a full invalidate (0x2) each
        // reapply it to all four views.
        if ((dirtyFlags & 0x3L) != 0) {
            this.ivBack.setOnClickListener(clickListener);
            this.clearButton.setOnClickListener(clickListener);
            this.tvSearch.setOnClickListener(clickListener);
            this.btnConfirm.setOnClickListener(clickListener);
        }
    }
}
