/*
 * Holds typed references to the views of a key-purchase card layout and assigns one click listener
 * to its five tagged views. The constructor maps the inflated tree into an index-addressed array,
 * keeps the views, and calls invalidateAll, so the first executeBindings pass assigns the
 * listener. setClickListener, also reached through setVariable with id 2, marks bit 0x1 of
 * dirtyFlags and requests a rebind. executeBindings then takes and clears the flags under the
 * object's lock and, if bit 0x1 or 0x2 was set, assigns the current listener, null included, to
 * each clickable view.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.dratavan.erban.R;

public class BuyKeyBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps layout ids to slots in the bindings array for views found by id rather than by
        // binding tag; slots 0 to 5 are filled from tagged views instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_buy_key, 6);
        sViewsWithIds.put(R.id.tv_num, 7);
        sViewsWithIds.put(R.id.tv_price_text, 8);
        sViewsWithIds.put(R.id.tv_price, 9);
    }
    @NonNull
    public final TextView noticeText;
    @NonNull
    public final SuperTextView buyButton;
    @NonNull
    public final EditText inputEdit;
    @NonNull
    private final CardView cardView;
    @NonNull
    public final SuperTextView rechargeButton;
    @NonNull
    public final SuperTextView cancelButton;
    @NonNull
    public final TextView tvBuyKey;
    @NonNull
    public final TextView tvNum;
    @NonNull
    public final TextView tvPrice;
    @NonNull
    public final TextView tvPriceText;
    @Nullable
    private OnClickListener clickListener;
    /**
     * Bit 0x1 means the listener changed and 0x2 means everything must be rebound; the starting -1
     * sets every bit until the constructor's invalidateAll narrows it to 0x2.
     */
    private long dirtyFlags = -1L;

    public BuyKeyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Ten slots cover the tagged views at 0 to 5 and the id-mapped views at 6 to 9.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.noticeText = (TextView) bindings[3];
        // Clearing the tag removes the binding marker that mapBindings used to find this view.
        this.noticeText.setTag(null);
        this.buyButton = (SuperTextView) bindings[1];
        this.buyButton.setTag(null);
        this.inputEdit = (EditText) bindings[2];
        this.inputEdit.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.rechargeButton = (SuperTextView) bindings[5];
        this.rechargeButton.setTag(null);
        this.cancelButton = (SuperTextView) bindings[4];
        this.cancelButton.setTag(null);
        this.tvBuyKey = (TextView) bindings[6];
        this.tvNum = (TextView) bindings[7];
        this.tvPrice = (TextView) bindings[9];
        this.tvPriceText = (TextView) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending listener bit is folded into the full rebind,
            // which the 0x3 mask in executeBindings also covers.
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
        // 2 is the variable id of the click listener
        if (2 == variableId) {
            setClickListener((OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickListener(@Nullable OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies property id 2 and schedules executeBindings; the field is written before the
        // flag, so the pass that sees the flag reads the new listener.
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
            // Clearing inside the lock means a change made while the views are updated sets a
            // fresh bit and causes another pass instead of being lost.
            this.dirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = this.clickListener;
        // 0x3 combines the listener bit with the full-rebind bit, so the first pass after
        // construction (flags 0x2) also assigns the listener.
        if ((dirtyFlags & 0x3L) != 0) {

            this.noticeText.setOnClickListener(clickListener);
            this.buyButton.setOnClickListener(clickListener);
            this.inputEdit.setOnClickListener(clickListener);
            this.rechargeButton.setOnClickListener(clickListener);
            this.cancelButton.setOnClickListener(clickListener);
        }
    }
}
