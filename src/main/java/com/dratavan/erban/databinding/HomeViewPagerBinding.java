/*
 * Binds a two-tab header layout with a pager. It holds a click listener and a selected tab index,
 * tracks which of them changed in a bit mask, and applies only the affected view updates when the
 * binding runs. The constructor maps the view tree into eight slots, clears the bound views' tags
 * and calls invalidateAll, so the first executeBindings pass sets the listeners, the background
 * and the tab selection together. Setters store a value, set a dirty bit and request a rebind;
 * executeBindings reads and clears the mask under the lock before touching any view.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.ViewAdapter;

public class HomeViewPagerBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final LinearLayout bgLayout;
    @NonNull
    public final RelativeLayout topLayout;
    @NonNull
    public final SVGAImageView svgaImageViewBg;
    @Nullable
    private static final SparseIntArray VIEW_ID_MAP;
    @NonNull
    public final TextView tvTabOne;
    @NonNull
    public final TextView tvTabTwo;
    @NonNull
    public final ViewPager viewPager;
    @Nullable
    private View.OnClickListener clickListener;
    @Nullable
    private Integer tabIndex;

    static {
        INCLUDED_LAYOUTS = null;
        // Views listed here are found by resource ID and take slots 5 to 7. Slots 1 to 4 are
        // filled from binding tags, and slot 0 is the root.
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.svga_image_view_bg, 5);
        VIEW_ID_MAP.put(R.id.rl_top, 6);
        VIEW_ID_MAP.put(R.id.view_pager, 7);
    }

    /**
     * Bit 0x1 marks the listener as changed, 0x2 the tab index, and 0x4 a full refresh. Starting
     * at -1 keeps every bit set until the constructor's invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;

    public HomeViewPagerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        final Object[] bindings = mapBindings(bindingComponent, view, 8, INCLUDED_LAYOUTS, VIEW_ID_MAP);
        this.ivIcon = (ImageView) bindings[1];
        this.ivIcon.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.bgLayout = (LinearLayout) bindings[2];
        this.bgLayout.setTag(null);
        this.topLayout = (RelativeLayout) bindings[6];
        this.svgaImageViewBg = (SVGAImageView) bindings[5];
        this.tvTabOne = (TextView) bindings[3];
        this.tvTabOne.setTag(null);
        this.tvTabTwo = (TextView) bindings[4];
        this.tvTabTwo.setTag(null);
        this.viewPager = (ViewPager) bindings[7];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed, because 0x4 on its own already passes all three masks in
            // executeBindings, so pending 0x1 or 0x2 bits add nothing.
            mDirtyFlags = 0x4L;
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
        boolean variableSet = true;
        // Variable id 2 routes to the listener and 15 to the tab index. Any other id returns
        // false, so the caller knows it was not taken.
        if (2 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else if (15 == variableId) {
            setTabIndex((Integer) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setTabIndex(@Nullable Integer TabIndex) {
        this.tabIndex = TabIndex;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;
        Integer tabIndex = this.tabIndex;
        boolean integerTabIndexInt0 = false;
        boolean integerTabIndexInt1 = false;
        int integerTabIndex = 0;

        // Mask 0x6 means the tab index changed or a full refresh is pending. For tabIndex 1,
        // integerTabIndexInt1 is true and only tab two is selected; a value such as 2 leaves both
        // tabs unselected.
        if ((dirtyFlags & 0x6L) != 0) {

            // a null tabIndex is read as 0
            integerTabIndex = ViewDataBinding.safeUnbox(tabIndex);
            integerTabIndexInt0 = integerTabIndex == 0;
            integerTabIndexInt1 = integerTabIndex == 1;
        }
        // Mask 0x5 means the listener changed or a full refresh is pending. The same listener goes
        // to the icon and both tabs, and a null listener removes their click handling.
        if ((dirtyFlags & 0x5L) != 0) {
            this.ivIcon.setOnClickListener(clickListener);
            this.tvTabOne.setOnClickListener(clickListener);
            this.tvTabTwo.setOnClickListener(clickListener);
        }
        // The background depends on no variable, so only the 0x4 refresh bit reapplies it.
        if ((dirtyFlags & 0x4L) != 0) {
            ViewAdapter.setViewBackground(this.bgLayout, getColorFromResource(this.bgLayout, R.color.white_tran_10), 50, 0f, 0);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            ViewAdapter.setViewSelected(this.tvTabOne, integerTabIndexInt0);
            ViewAdapter.setViewSelected(this.tvTabTwo, integerTabIndexInt1);
        }
    }
}
