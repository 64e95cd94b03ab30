/*
 * Gives typed access to a team row: an avatar, a team name, a divider line and the relative layout
 * root, each looked up once by its slot in the constructor. It accepts a TeamInfo under variable
 * id 18 and keeps it in a field. The dirty flag only marks and clears pending work, and
 * executeBindings writes no view.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.team.bean.TeamInfo;

public class TeamInfoItemBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 1 to 3 go to the line, avatar and name views. The array of 4 passed to mapBindings
        // also holds the root at slot 0.
        sViewsWithIds.put(R.id.view_line, 1);
        sViewsWithIds.put(R.id.iv_avatar, 2);
        sViewsWithIds.put(R.id.tv_team_name, 3);
    }
    // views
    @NonNull
    public final android.widget.ImageView ivAvatar;
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.TextView tvTeamName;
    @Nullable
    public final android.view.View viewLine;
    // variables
    @Nullable
    private TeamInfo teamInfo;

    /**
     * Set to -1 at start and to 0x2 by invalidateAll. setTeamInfo leaves it unchanged.
     */
    private long mDirtyFlags = -1L;

    public TeamInfoItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivAvatar = (android.widget.ImageView) bindings[2];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvTeamName = (android.widget.TextView) bindings[3];
        this.viewLine = (android.view.View) bindings[1];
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
        // Id 18 is the only accepted variable. For any other id nothing is stored and false is
        // returned.
        if (18 == variableId) {
            setTeamInfo((TeamInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTeamInfo(@Nullable TeamInfo teamInfo) {
        // Only stores the reference. No dirty bit is set and no rebind is requested.
        this.teamInfo = teamInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
