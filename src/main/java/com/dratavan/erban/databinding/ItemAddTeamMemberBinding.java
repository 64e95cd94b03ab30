/*
 * Fills a member row's avatar and name from the bound FamilyMemberInfo. setMemberInfo stores the
 * member, sets dirty bit 0x1, notifies listeners and schedules a rebind, and invalidateAll sets
 * 0x2. When either bit is set, executeBindings takes and clears the flags under the lock and
 * passes the icon and name on to the views, or null for both when no member is bound.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.BR;
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.xchat_android_core.family.bean.FamilyMemberInfo;

/**
 * Binds a family member row of the add-member list: memberInfo sets the avatar and the name.
 */
public class ItemAddTeamMemberBinding extends ViewDataBinding {
    /**
     * Both views are private and reached only through binding tags, since no id map is given.
     */
    @NonNull
    private final ImageView ivAvatar;
    @NonNull
    private final TextView tvName;
    @Nullable
    private FamilyMemberInfo memberInfo;
    private long mDirtyFlags = -1L;

    public ItemAddTeamMemberBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root, the avatar and the name, each found by its binding tag.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, null, null);
        ((View) bindings[0]).setTag(null);
        this.ivAvatar = (ImageView) bindings[1];
        this.ivAvatar.setTag(null);
        this.tvName = (TextView) bindings[2];
        this.tvName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The full-rebind bit, above memberInfo's 0x1.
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
        // Ids other than memberInfo return false.
        if (BR.memberInfo == variableId) {
            setMemberInfo((FamilyMemberInfo) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setMemberInfo(@Nullable FamilyMemberInfo memberInfo) {
        this.memberInfo = memberInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.memberInfo);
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
        FamilyMemberInfo memberInfo = this.memberInfo;
        // 0x3 means memberInfo changed or everything was invalidated. For example, flags 0x1 from
        // setMemberInfo give 0x1 & 0x3 = 1, so both views are refreshed.
        if ((dirtyFlags & 0x3L) != 0) {
            ViewAdapter.setAvatarUrl(this.ivAvatar, memberInfo != null ? memberInfo.getIcon() : null);
            TextViewBindingAdapter.setText(this.tvName, memberInfo != null ? memberInfo.getName() : null);
        }
    }
}
