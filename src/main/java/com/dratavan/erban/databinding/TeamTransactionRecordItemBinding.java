/*
 * Gives typed access to one transaction record row: a circular avatar, nick, source, data and time
 * texts, and a divider, inside a linear layout root. The constructor resolves the seven slots once
 * through mapBindings, keeps them in fields and schedules a rebind. A TeamTransactionRecordInfo
 * passed as variable id 19 is stored in a field, and executeBindings only clears the dirty flag.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.team.bean.TeamTransactionRecordInfo;

public class TeamTransactionRecordItemBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // R.id.civ_img goes to slot 1 and becomes avatarImage. The other ids take slots 2 to 6 in
        // order.
        sViewsWithIds.put(R.id.civ_img, 1);
        sViewsWithIds.put(R.id.tv_nick, 2);
        sViewsWithIds.put(R.id.tv_from, 3);
        sViewsWithIds.put(R.id.tv_data, 4);
        sViewsWithIds.put(R.id.tv_time, 5);
        sViewsWithIds.put(R.id.diver, 6);
    }
    // views
    @NonNull
    public final com.dratavan.erban.common.widget.CircleImageView avatarImage;
    @NonNull
    public final android.view.View diver;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.TextView tvData;
    @NonNull
    public final android.widget.TextView tvFrom;
    @NonNull
    public final android.widget.TextView tvNick;
    @NonNull
    public final android.widget.TextView tvTime;
    // variables
    @Nullable
    private TeamTransactionRecordInfo teamTransactionRecordInfo;

    /**
     * A nonzero value means a binding pass is pending: -1 at start, 0x2 after invalidateAll, and 0
     * after executeBindings.
     */
    private long mDirtyFlags = -1L;

    public TeamTransactionRecordItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven entries: the root at slot 0 plus the six ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.avatarImage = (com.dratavan.erban.common.widget.CircleImageView) bindings[1];
        this.diver = (android.view.View) bindings[6];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvData = (android.widget.TextView) bindings[4];
        this.tvFrom = (android.widget.TextView) bindings[3];
        this.tvNick = (android.widget.TextView) bindings[2];
        this.tvTime = (android.widget.TextView) bindings[5];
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than 19 returns false and leaves the stored record as it was.
        if (19 == variableId) {
            setTeamTransactionRecordInfo((TeamTransactionRecordInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTeamTransactionRecordInfo(@Nullable TeamTransactionRecordInfo teamTransactionRecordInfo) {
        // Replaces the stored record, including with null, without setting a dirty bit or
        // requesting a rebind.
        this.teamTransactionRecordInfo = teamTransactionRecordInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the same lock that invalidateAll uses.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
