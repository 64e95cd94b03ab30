/*
 * Binds the team member list screen: a title bar, a member count text, a refresh layout and a
 * RecyclerView inside a content layout. Only one value is bound, a click listener that
 * executeBindings attaches to the content layout. The setter sets bit 0x1 of dirtyFlags and
 * invalidateAll sets bit 0x2, both under the object's lock, and executeBindings reads and clears
 * them before it applies the listener. The other views are exposed for the caller to fill.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;

public class TeamMemberListBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray viewIdIndexes = new SparseIntArray();

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    private final LinearLayout outerLayout;

    @NonNull
    public final RecyclerView memberList;

    @NonNull
    public final SmartRefreshLayout memberRefreshLayout;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView memberCountText;
    private long dirtyFlags = -1;

    @Nullable
    private View.OnClickListener clickListener;

    static {
        // Slots 2 to 5 come from ids. Slots 0 and 1 come from binding tags, which the constructor
        // clears.
        viewIdIndexes.put(R.id.title_bar, 2);
        viewIdIndexes.put(R.id.tv_member_count, 3);
        viewIdIndexes.put(R.id.srl_member_list, 4);
        viewIdIndexes.put(R.id.rv_member, 5);
    }

    public TeamMemberListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots cover indexes 0 to 5, and an index with no matching view is left null.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewIdIndexes);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.outerLayout = (LinearLayout) bindings[0];
        this.outerLayout.setTag(null);
        this.memberList = (RecyclerView) bindings[5];
        this.memberRefreshLayout = (SmartRefreshLayout) bindings[4];
        this.titleBar = (TitleBar) bindings[2];
        this.memberCountText = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Full-rebind bit; together with the listener bit 0x1 it makes the 0x3 mask in
            // executeBindings.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 2 is the id setClickListener passes to notifyPropertyChanged. Any other id returns
        // false, and a value of the wrong type makes the cast throw ClassCastException.
        if (2 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            // The bit is only OR-ed in, so two calls before a pass still cause one update, which
            // uses the latest listener.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Copy and clear under the lock, so a bit set during the pass waits for the next one.
            this.dirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = this.clickListener;
        // Example: after the constructor the flags are 0x2, and 0x2 & 0x3 is nonzero, so the
        // content layout gets the listener, or null if none has been set yet.
        if ((dirtyFlags & 0x3L) != 0) {
            this.contentLayout.setOnClickListener(clickListener);
        }
    }
}
