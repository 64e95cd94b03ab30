/*
 * Shows the wallet's gold balance from a WalletInfo variable and exposes the charge button and the
 * help icon for callers to wire up. Only two dirty bits are used: 0x1 for the walletInfo variable
 * and 0x2 for a full invalidation. executeBindings formats the balance when either bit is set.
 * WalletInfo itself is not observed, so a change to the same object only appears after
 * setWalletInfo or invalidateAll is called again.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.BR;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_library.utils.NumberFormatUtils;

/**
 * Binds the gold wallet: walletInfo sets the gold balance; the charge button and the help icon are found by id.
 */
public class WalletGoldBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 1 is absent here because the gold text has no id; it is mapped from its binding tag
        // instead.
        sViewsWithIds.put(R.id.btn_wall_gold_charge, 2);
        sViewsWithIds.put(R.id.iv_wallet_question, 3);
    }

    @NonNull
    public final TextView btnWallGoldCharge;
    @NonNull
    public final ImageView ivWalletQuestion;
    /**
     * Only this binding writes to this text, which is why it is private while the id-found views
     * are public.
     */
    @NonNull
    private final TextView goldNumText;
    @Nullable
    private WalletInfo walletInfo;
    private long mDirtyFlags = -1L;

    public WalletGoldBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.goldNumText = (TextView) bindings[1];
        // Clears the binding tag once the view has been mapped, in the same way as the root.
        this.goldNumText.setTag(null);
        this.btnWallGoldCharge = (TextView) bindings[2];
        this.ivWalletQuestion = (ImageView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the invalidation bit; it is kept apart from the variable bit 0x1.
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
        if (BR.walletInfo == variableId) {
            setWalletInfo((WalletInfo) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setWalletInfo(@Nullable WalletInfo walletInfo) {
        this.walletInfo = walletInfo;
        synchronized (this) {
            // Sets the variable bit; because executeBindings checks 0x3, either bit triggers the
            // text update.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.walletInfo);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change notification ever leads here with work
        // to do.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WalletInfo walletInfo = this.walletInfo;
        if ((dirtyFlags & 0x3L) != 0) {
            // A null walletInfo shows the formatted form of 0 rather than leaving the previous
            // balance on screen.
            TextViewBindingAdapter.setText(this.goldNumText, NumberFormatUtils.format(walletInfo != null ? walletInfo.getGoldNum() : 0));
        }
    }
}
