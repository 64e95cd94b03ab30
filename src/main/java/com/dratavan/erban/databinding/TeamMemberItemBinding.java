/*
 * Gives typed access to a team member row, under a linear layout root. The row holds an avatar,
 * noble head wear, office position, name, badge, noble level, gender, user level, charm, an id
 * text, an operation button and a divider. The constructor fills thirteen slots through
 * mapBindings and casts each one into a field, then tags the root and schedules a rebind. A
 * TeamMemberInfo can be passed in as variable id 11 and is kept in a field. The dirty flag only
 * tracks whether a pass is pending.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.team.bean.TeamMemberInfo;

public class TeamMemberItemBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These ids map to slots 1 to 12, and slot 0 is the root, so mapBindings is asked for 13
        // entries.
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(R.id.noble_head_wear, 2);
        sViewsWithIds.put(R.id.iv_user_office_position, 3);
        sViewsWithIds.put(R.id.tv_name, 4);
        sViewsWithIds.put(R.id.iv_user_badge, 5);
        sViewsWithIds.put(R.id.iv_noble_level, 6);
        sViewsWithIds.put(R.id.iv_gender, 7);
        sViewsWithIds.put(R.id.iv_user_level, 8);
        sViewsWithIds.put(R.id.iv_user_charm, 9);
        sViewsWithIds.put(R.id.tv_erban_id, 10);
        sViewsWithIds.put(R.id.btn_member_operation, 11);
        sViewsWithIds.put(R.id.diver, 12);
    }
    // views
    @NonNull
    public final android.widget.ImageButton btnMemberOperation;
    @NonNull
    public final android.view.View diver;
    @NonNull
    public final com.netease.nim.uikit.common.ui.imageview.HeadImageView ivAvatar;
    @NonNull
    public final android.widget.ImageView ivGender;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView ivNobleLevel;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView ivUserBadge;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView ivUserCharm;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView ivUserLevel;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView ivUserOfficePosition;
    /**
     * The root is private, so other code reaches it through getRoot in the base class.
     */
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView nobleHeadWear;
    @NonNull
    public final android.widget.TextView tvErbanId;
    @NonNull
    public final android.widget.TextView tvName;
    // variables
    @Nullable
    private TeamMemberInfo teamMemberInfo;

    /**
     * The flag is -1 until the first executeBindings, 0x2 after invalidateAll, and 0 once a pass
     * has run.
     */
    private long mDirtyFlags = -1L;

    public TeamMemberItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        // Each cast must match the class of the view in that slot, or a ClassCastException is
        // thrown during construction.
        this.btnMemberOperation = (android.widget.ImageButton) bindings[11];
        this.diver = (android.view.View) bindings[12];
        this.ivAvatar = (com.netease.nim.uikit.common.ui.imageview.HeadImageView) bindings[1];
        this.ivGender = (android.widget.ImageView) bindings[7];
        this.ivNobleLevel = (android.support.v7.widget.AppCompatImageView) bindings[6];
        this.ivUserBadge = (android.support.v7.widget.AppCompatImageView) bindings[5];
        this.ivUserCharm = (android.support.v7.widget.AppCompatImageView) bindings[9];
        this.ivUserLevel = (android.support.v7.widget.AppCompatImageView) bindings[8];
        this.ivUserOfficePosition = (android.support.v7.widget.AppCompatImageView) bindings[3];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clearing the root tag leaves it free for setRootTag, which stores this binding on the
        // root view.
        this.rootLayout.setTag(null);
        this.nobleHeadWear = (android.support.v7.widget.AppCompatImageView) bindings[2];
        this.tvErbanId = (android.widget.TextView) bindings[10];
        this.tvName = (android.widget.TextView) bindings[4];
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
        // Variable id 11 is the only one accepted. The cast throws if the value is not a
        // TeamMemberInfo, and null is stored as null.
        if (11 == variableId) {
            setTeamMemberInfo((TeamMemberInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTeamMemberInfo(@Nullable TeamMemberInfo teamMemberInfo) {
        // Sets no dirty bit, so this call does not change what hasPendingBindings reports.
        this.teamMemberInfo = teamMemberInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clears the pending state. There are no bound expressions, so no view is written.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
