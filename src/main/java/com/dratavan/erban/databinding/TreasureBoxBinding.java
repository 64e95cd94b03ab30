/*
 * Binds a box-opening screen that holds buttons, radio options for the open count, a checkbox, a
 * prize area, a placeholder and coin and remaining-count labels. The constructor fills 23 slots:
 * the root at 0, eight views tagged in the layout at 1 to 8, and fourteen views found by id at 9
 * to 22. The eight tagged views are exactly the ones that executeBindings gives the shared click
 * listener. setClickListener sets bit 0x1 and invalidateAll sets 0x2. executeBindings takes and
 * clears both bits under the object lock and, if either was set, reassigns the listener on all
 * eight views.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Placeholder;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.treasurebox.PrizeCover;

public class TreasureBoxBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids map to slots starting at 9, because slots 1 to 8 are taken by views the layout tags for
     * binding.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.iv_box_bottom, 9);
        sViewsWithIds.put(R.id.random_layout, 10);
        sViewsWithIds.put(R.id.rg_count, 11);
        sViewsWithIds.put(R.id.rb_open_once, 12);
        sViewsWithIds.put(R.id.rb_open_ten, 13);
        sViewsWithIds.put(R.id.rb_open_hundred, 14);
        sViewsWithIds.put(R.id.rb_auto, 15);
        sViewsWithIds.put(R.id.place_holder, 16);
        sViewsWithIds.put(R.id.tv_residue, 17);
        sViewsWithIds.put(R.id.tv_residue_count, 18);
        sViewsWithIds.put(R.id.cb_not_show, 19);
        sViewsWithIds.put(R.id.bottom_bg_view, 20);
        sViewsWithIds.put(R.id.tv_coin, 21);
        sViewsWithIds.put(R.id.tv_coin_count, 22);
    }

    // views
    @NonNull
    public final CheckBox cbNotShow;
    @NonNull
    public final RadioButton rbAuto;
    @NonNull
    public final RadioButton rbOpenHundred;
    @NonNull
    public final RadioButton rbOpenOnce;
    @NonNull
    public final RadioButton rbOpenTen;
    @NonNull
    public final RadioGroup rgCount;
    @NonNull
    public final SuperTextView stvOpen;
    @NonNull
    public final ImageButton ibBack;
    @NonNull
    public final ImageView ivBoxBottom;
    @NonNull
    public final ImageView ivCoinBg;
    @NonNull
    public final ImageView ivHelp;
    @NonNull
    public final ImageView ivOpenBox;
    @NonNull
    public final ImageView ivRules;
    @NonNull
    public final ImageView ivTip;
    @NonNull
    public final Placeholder placeHolder;
    @NonNull
    public final PrizeCover randomLayout;
    @NonNull
    public final TextView tvCoin;
    @NonNull
    public final TextView tvCoinCount;
    @NonNull
    public final TextView tvOpenHint;
    @NonNull
    public final TextView tvResidue;
    @NonNull
    public final TextView tvResidueCount;
    @NonNull
    public final View viewBottomBg;
    // variables
    @Nullable
    private View.OnClickListener clickListener;
    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * Every bit starts set, so the binding counts as pending until the first pass clears it.
     */
    private long mDirtyFlags = -1L;

    public TreasureBoxBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 23 slots, indices 0 to 22: one root, eight tagged views and fourteen views found by id.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
        // Slot 20 is the view with id bottom_bg_view, which is exposed under the field name
        // viewBottomBg.
        this.viewBottomBg = (View) bindings[20];
        this.cbNotShow = (CheckBox) bindings[19];
        this.ibBack = (ImageButton) bindings[1];
        // Clearing the tag on each tagged view frees it after mapBindings has used it to locate
        // the view.
        this.ibBack.setTag(null);
        this.ivOpenBox = (ImageView) bindings[5];
        this.ivOpenBox.setTag(null);
        this.ivBoxBottom = (ImageView) bindings[9];
        this.ivRules = (ImageView) bindings[7];
        this.ivRules.setTag(null);
        this.placeHolder = (Placeholder) bindings[16];
        // Slot 10 holds the view with id random_layout, cast to PrizeCover.
        this.randomLayout = (PrizeCover) bindings[10];
        this.rbAuto = (RadioButton) bindings[15];
        this.rbOpenHundred = (RadioButton) bindings[14];
        this.rbOpenOnce = (RadioButton) bindings[12];
        this.rbOpenTen = (RadioButton) bindings[13];
        this.rgCount = (RadioGroup) bindings[11];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slot 6 is tagged, so stvOpen is one of the views that receives the click listener.
        this.stvOpen = (SuperTextView) bindings[6];
        this.stvOpen.setTag(null);
        this.ivTip = (ImageView) bindings[4];
        this.ivTip.setTag(null);
        this.ivHelp = (ImageView) bindings[3];
        this.ivHelp.setTag(null);
        this.tvOpenHint = (TextView) bindings[8];
        this.tvOpenHint.setTag(null);
        // Slot 2 is tagged as well, so the view with the field name ivCoinBg is also clickable
        // through the shared listener.
        this.ivCoinBg = (ImageView) bindings[2];
        this.ivCoinBg.setTag(null);
        this.tvCoin = (TextView) bindings[21];
        this.tvCoinCount = (TextView) bindings[22];
        this.tvResidue = (TextView) bindings[17];
        this.tvResidueCount = (TextView) bindings[18];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 requests a full pass. With the 0x3 mask in executeBindings, the listener is
            // applied even if setClickListener was never called.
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
        // Only id 2 is recognised; any other id returns false, so the caller can tell that this
        // layout does not declare that variable.
        boolean variableSet = true;
        // 2 is the id of the click listener variable
        if (2 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized (this) {
            // The OR adds the listener bit while keeping any pending 0x2.
            mDirtyFlags |= 0x1L;
        }
        // Observers of variable id 2 hear about the change before the rebind is scheduled.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing together under the lock means a setter running during this pass
            // sets a new bit and schedules a new rebind rather than being lost.
            mDirtyFlags = 0;
        }
        final android.view.View.OnClickListener clickListener = this.clickListener;
        // For example, with flags 0x3 (after both invalidateAll and setClickListener), 0x3 & 0x3 =
        // 3, and all eight views get the same listener. With flags 0, none of them is touched.
        if ((dirtyFlags & 0x3L) != 0) {
            this.ibBack.setOnClickListener(clickListener);
            this.ivOpenBox.setOnClickListener(clickListener);
            this.ivRules.setOnClickListener(clickListener);
            this.stvOpen.setOnClickListener(clickListener);
            this.ivTip.setOnClickListener(clickListener);
            this.ivHelp.setOnClickListener(clickListener);
            this.tvOpenHint.setOnClickListener(clickListener);
            this.ivCoinBg.setOnClickListener(clickListener);
        }
    }
    /* flag mapping
        flag 0 (0x1L): clickListener
        flag 1 (0x2L): null
    flag mapping end*/
}
