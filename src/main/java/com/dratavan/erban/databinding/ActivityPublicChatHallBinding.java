/*
 * Holds the root layout, the back and more buttons, the tab layout and the pager of the chat hall
 * home for the screen to drive directly. No variable is bound, so a rebind only clears the single
 * dirty flag that invalidateAll sets to 0x1.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratavan.erban.R;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * Binds the public chat hall home: the root, which the menu popup dims, the back and more buttons, and the tabs
 * and pager.
 */
public class ActivityPublicChatHallBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The four views found by id take slots 1 to 4; the root needs no entry because
        // mapBindings puts it at slot 0.
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.iv_more, 2);
        sViewsWithIds.put(R.id.tab_indicator, 3);
        sViewsWithIds.put(R.id.view_pager, 4);
    }

    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivMore;
    @NonNull
    public final SlidingTabLayout tabIndicator;
    @NonNull
    public final ViewPager viewPager;
    private long mDirtyFlags = -1L;

    public ActivityPublicChatHallBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, null, sViewsWithIds);
        // Unlike in the other screens, the root is kept as a field, so the screen can reach the
        // root LinearLayout through contentLayout.
        this.contentLayout = (LinearLayout) bindings[0];
        // Clears the binding tag that the root carried so mapBindings could find it.
        this.contentLayout.setTag(null);
        this.ivBack = (ImageView) bindings[1];
        this.ivMore = (ImageView) bindings[2];
        this.tabIndicator = (SlidingTabLayout) bindings[3];
        this.viewPager = (ViewPager) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        // Any variable id is reported as handled, and nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag under the lock makes hasPendingBindings return false until the next
        // invalidateAll.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
