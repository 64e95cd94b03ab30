/*
 * Binds a layout whose root is a FrameLayout. The constructor collects its 21 views into fields,
 * and executeBindings pushes a click listener and a limit-visible flag onto five of them. Each
 * setter that drives views stores its value, sets a bit in mDirtyFlags under the object lock and
 * calls requestRebind. executeBindings then takes and clears those bits and only touches views
 * whose inputs changed. The one listener goes to the back, close, buy, limit and edit views. The
 * flag shows buy and limit and hides edit, or the reverse.
 */
package com.dratavan.erban.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;

public class CarDetailBinding extends ViewDataBinding {
    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;

    static {
        // Views without binding expressions are found by id and placed in slots 6 to 20 of the
        // bindings array. Slots 0 to 5 hold the root and the views that are reached through
        // binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_edit_container, 6);
        sViewsWithIds.put(R.id.tv_red_tip, 7);
        sViewsWithIds.put(R.id.iv_avatar, 8);
        sViewsWithIds.put(R.id.iv_head_wear, 9);
        sViewsWithIds.put(R.id.tab_layout, 10);
        sViewsWithIds.put(R.id.viewpager, 11);
        sViewsWithIds.put(R.id.ll_buy_container, 12);
        sViewsWithIds.put(R.id.ll_limit_container, 13);
        sViewsWithIds.put(R.id.tv_limit_desc, 14);
        sViewsWithIds.put(R.id.tv_go_web, 15);
        sViewsWithIds.put(R.id.tv_price, 16);
        sViewsWithIds.put(R.id.tv_original_price, 17);
        sViewsWithIds.put(R.id.rl_car_detail, 18);
        sViewsWithIds.put(R.id.svga_car_play, 19);
        sViewsWithIds.put(R.id.tv_buy_cancel, 20);
    }

    @NonNull
    public final CircleImageView avatar;
    @NonNull
    public final android.widget.ImageView ivBack;
    /**
     * Dirty bit 0x1. It is attached to five views in executeBindings, and a null value removes
     * whatever listener those views had.
     */
    @Nullable
    private android.view.View.OnClickListener mClickListener;
    @NonNull
    public final android.widget.ImageView ivBuyCancel;
    @NonNull
    public final android.widget.ImageView ivHeadWear;
    @Nullable
    private com.dratavan.erban.decoration.viewmodel.HeadWearBuyViewModel mDecoration;
    /**
     * Dirty bit 0x4. Null is unboxed as false, so a null value shows the edit view and hides buy
     * and limit.
     */
    @Nullable
    private java.lang.Boolean mLimitVisible;
    @Nullable
    private java.lang.Integer mPosition;
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    @NonNull
    public final android.widget.LinearLayout llBuyContainer;
    @NonNull
    public final android.widget.LinearLayout llEditContainer;
    @NonNull
    public final android.widget.LinearLayout llLimitContainer;
    @NonNull
    public final com.opensource.svgaplayer.SVGAImageView svgaCarPlay;
    @NonNull
    public final com.dratavan.erban.ui.widget.magicindicator.MagicIndicator tabLayout;
    @NonNull
    public final android.widget.TextView tvBuy;
    @NonNull
    public final android.widget.TextView tvClose;
    @NonNull
    public final android.widget.TextView tvEdit;
    @NonNull
    public final android.widget.TextView tvGoWeb;
    @NonNull
    public final android.widget.TextView tvLimit;
    @NonNull
    public final android.widget.TextView tvLimitDesc;
    @NonNull
    public final android.widget.TextView tvOriginalPrice;
    @NonNull
    public final android.widget.TextView tvPrice;
    @NonNull
    public final android.widget.TextView tvRedTip;

    @NonNull
    public final android.support.v4.view.ViewPager viewPager;
    /**
     * Bits are 0x1 for the click listener, 0x4 for the limit flag and 0x10 for a full rebind. The
     * starting value -1 has every bit set, so bindings count as pending until the constructor's
     * invalidateAll replaces it with 0x10.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final android.widget.RelativeLayout rlCarDetail;

    public CarDetailBinding(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        // Walks the root's view tree once and returns 21 views indexed by slot number. Each cast
        // below depends on its slot holding the view type the layout declares there.
        final Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.avatar = (CircleImageView) bindings[8];
        this.ivBack = (android.widget.ImageView) bindings[1];
        // Clearing the tag removes the binding marker that was used to locate this view.
        this.ivBack.setTag(null);
        this.ivBuyCancel = (android.widget.ImageView) bindings[20];
        this.ivHeadWear = (android.widget.ImageView) bindings[9];
        this.llBuyContainer = (android.widget.LinearLayout) bindings[12];
        this.llEditContainer = (android.widget.LinearLayout) bindings[6];
        this.llLimitContainer = (android.widget.LinearLayout) bindings[13];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rlCarDetail = (android.widget.RelativeLayout) bindings[18];
        this.svgaCarPlay = (com.opensource.svgaplayer.SVGAImageView) bindings[19];
        this.tabLayout = (com.dratavan.erban.ui.widget.magicindicator.MagicIndicator) bindings[10];
        this.tvBuy = (android.widget.TextView) bindings[4];
        this.tvBuy.setTag(null);
        this.tvClose = (android.widget.TextView) bindings[2];
        this.tvClose.setTag(null);
        this.tvEdit = (android.widget.TextView) bindings[5];
        this.tvEdit.setTag(null);
        this.tvGoWeb = (android.widget.TextView) bindings[15];
        this.tvLimit = (android.widget.TextView) bindings[3];
        this.tvLimit.setTag(null);
        this.tvLimitDesc = (android.widget.TextView) bindings[14];
        this.tvOriginalPrice = (android.widget.TextView) bindings[17];
        this.tvPrice = (android.widget.TextView) bindings[16];
        this.tvRedTip = (android.widget.TextView) bindings[7];
        this.viewPager = (android.support.v4.view.ViewPager) bindings[11];
        // Ties this binding to the root view so it can later be looked up from that view.
        setRootTag(root);
        // Marks everything dirty and schedules the first executeBindings. This way listeners and
        // visibility are applied even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR. Every mask tested in executeBindings includes
            // 0x10, so this bit alone rebinds all views. The lock keeps the write from
            // interleaving with setters on other threads.
            mDirtyFlags = 0x10L;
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
        // Routes a variable id to its typed setter. A value of the wrong type fails the cast with
        // ClassCastException, and an unknown id returns false.
        if (2 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else if (22 == variableId) {
            setDecoration((com.dratavan.erban.decoration.viewmodel.HeadWearBuyViewModel) variable);
        } else if (7 == variableId) {
            setLimitVisible((java.lang.Boolean) variable);
        } else if (15 == variableId) {
            setPosition((java.lang.Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickListener(@Nullable android.view.View.OnClickListener listener) {
        this.mClickListener = listener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 2 that setVariable routes to this setter, so property-change listeners
        // can tell which variable changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setDecoration(@Nullable com.dratavan.erban.decoration.viewmodel.HeadWearBuyViewModel Decoration) {
        this.mDecoration = Decoration;
    }

    public void setLimitVisible(@Nullable java.lang.Boolean LimitVisible) {
        this.mLimitVisible = LimitVisible;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void setPosition(@Nullable java.lang.Integer Position) {
        this.mPosition = Position;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given zero observable fields, so no field change can require a rebind
        // here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under one lock means a setter running during binding sets its bit
        // again for the next pass, so the change is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mClickListener;
        boolean limitVisibleJavaLangBooleanTrueViewGoneViewVisible = false;
        int limitVisibleViewGoneViewVisible = 0;
        int limitVisibleViewVisible = 0;
        java.lang.Boolean limitVisible = mLimitVisible;

        // 0x14 is the limit bit or the full-rebind bit. For example, setLimitVisible(true) gives
        // GONE for edit and VISIBLE for buy and limit, while setLimitVisible(null) unboxes to
        // false and gives the opposite.
        if ((dirtyFlags & 0x14L) != 0) {
            // read limitVisible.booleanValue(), false when null
            limitVisibleJavaLangBooleanTrueViewGoneViewVisible = ViewDataBinding.safeUnbox(limitVisible);
            if ((dirtyFlags & 0x14L) != 0) {
                if (limitVisibleJavaLangBooleanTrueViewGoneViewVisible) {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                }
            }


            // read limitVisible.booleanValue() ? View.GONE : View.VISIBLE
            limitVisibleViewGoneViewVisible = limitVisibleJavaLangBooleanTrueViewGoneViewVisible ? android.view.View.GONE : android.view.View.VISIBLE;
            // read limitVisible.booleanValue() ? View.VISIBLE : View.GONE
            limitVisibleViewVisible = limitVisibleJavaLangBooleanTrueViewGoneViewVisible ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        // Runs when the listener changed (0x1) or on a full rebind (0x10); a change to only the
        // limit flag skips it.
        if ((dirtyFlags & 0x11L) != 0) {
            this.ivBack.setOnClickListener(clickListener);
            this.tvBuy.setOnClickListener(clickListener);
            this.tvClose.setOnClickListener(clickListener);
            this.tvLimit.setOnClickListener(clickListener);
            this.tvEdit.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // Buy and limit always share one visibility and edit always takes the other, so
            // exactly one of the two groups is shown.
            this.tvBuy.setVisibility(limitVisibleViewVisible);
            this.tvEdit.setVisibility(limitVisibleViewGoneViewVisible);
            this.tvLimit.setVisibility(limitVisibleViewVisible);
        }
    }
}
