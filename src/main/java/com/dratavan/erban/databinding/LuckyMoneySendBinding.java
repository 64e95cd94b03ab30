/*
 * Binds a lucky money sending form. It exposes the title bar, the amount, count and greeting
 * inputs and the summary text views for direct use. Its one variable, a click listener, is bound
 * onto the confirm button. setClickListener sets bit 0x1 and requests a rebind, invalidateAll sets
 * bit 0x2, and executeBindings applies the listener when either bit is set.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;

public class LuckyMoneySendBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Sixteen views are looked up by id into slots 2 to 17. The root and the confirm button, slots
     * 0 and 1, are found by binding tag instead.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title_bar, 2);
        sViewsWithIds.put(R.id.tv_coin_name_amount, 3);
        sViewsWithIds.put(R.id.et_lucky_money_amount, 4);
        sViewsWithIds.put(R.id.tv_coin_name, 5);
        sViewsWithIds.put(R.id.tv_lucky_money_count, 6);
        sViewsWithIds.put(R.id.et_lucky_money_count, 7);
        sViewsWithIds.put(R.id.tv_count, 8);
        sViewsWithIds.put(R.id.tv_over_member_count_tips, 9);
        sViewsWithIds.put(R.id.tv_family_member_count, 10);
        sViewsWithIds.put(R.id.et_lucky_money_greetings, 11);
        sViewsWithIds.put(R.id.tv_display_lucky_money_amount, 12);
        sViewsWithIds.put(R.id.tv_display_coin_name, 13);
        sViewsWithIds.put(R.id.tv_remain_coin, 14);
        sViewsWithIds.put(R.id.tv_lucky_money_rate, 15);
        sViewsWithIds.put(R.id.tv_lucky_money_service_fee, 16);
        sViewsWithIds.put(R.id.tv_lucky_money_return_back, 17);
    }
    // views
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final EditText amountEdit;
    @NonNull
    public final EditText countEdit;
    @NonNull
    public final EditText greetingsEdit;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final TextView tvCoinName;
    @NonNull
    public final TextView moneyNameView;
    @NonNull
    public final TextView tvCount;
    @NonNull
    public final TextView moneyUnitView;
    @NonNull
    public final TextView amountHintView;
    @NonNull
    public final TextView memberCountView;
    @NonNull
    public final TextView tvLuckyMoneyCount;
    @NonNull
    public final TextView rateView;
    @NonNull
    public final TextView returnHintView;
    @NonNull
    public final TextView feeView;
    @NonNull
    public final TextView overLimitView;
    @NonNull
    public final TextView remainView;
    // variables
    @Nullable
    private View.OnClickListener clickListener;

    public LuckyMoneySendBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // No observable slots: the only variable is a plain listener, so onFieldChange always
        // returns false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        // The confirm button is one of the two tag-found views, so its tag is cleared after the
        // cast.
        this.confirmButton = (Button) bindings[1];
        this.confirmButton.setTag(null);
        this.amountEdit = (EditText) bindings[4];
        this.countEdit = (EditText) bindings[7];
        this.greetingsEdit = (EditText) bindings[11];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleBar = (TitleBar) bindings[2];
        this.tvCoinName = (TextView) bindings[5];
        this.moneyNameView = (TextView) bindings[3];
        this.tvCount = (TextView) bindings[8];
        this.moneyUnitView = (TextView) bindings[13];
        this.amountHintView = (TextView) bindings[12];
        this.memberCountView = (TextView) bindings[10];
        this.tvLuckyMoneyCount = (TextView) bindings[6];
        this.rateView = (TextView) bindings[15];
        this.returnHintView = (TextView) bindings[17];
        this.feeView = (TextView) bindings[16];
        this.overLimitView = (TextView) bindings[9];
        this.remainView = (TextView) bindings[14];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the invalidate-all bit. Together with listener bit 0x1 it forms mask
                // 0x3 in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the listener, sets bit 0x1 under the lock, notifies property 2 and schedules a
     * rebind. Null is accepted and removes the button's listener on the next pass.
     */
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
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
        // Reading and zeroing together under the lock means a listener set while this pass runs
        // triggers another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // variables
        View.OnClickListener clickListener = this.clickListener;

        // Mask 0x3 is listener bit 0x1 plus invalidate bit 0x2. For example, the constructor's
        // invalidateAll leaves 0x2, so the first pass sets the listener even while it is still
        // null.
        if ((dirtyFlags & 0x3L) != 0) {

            this.confirmButton.setOnClickListener(clickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clickListener
        flag 1 (0x2L): null
    flag mapping end*/
}
