/*
 * Shows a wallet's three gold balances as formatted text and routes clicks on the withdraw,
 * exchange and help views to one listener. Setting the wallet info marks bit 0x1, setting the
 * listener marks bit 0x2, and invalidateAll, called by the constructor, sets 0x4 to force both.
 * executeBindings takes and clears the flags under the lock and reads and formats the balances
 * with NumberFormatUtils.format only when the wallet bit or the full bit is set. It then applies
 * the listener and the texts in separate blocks, each gated by its own mask.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_library.utils.NumberFormatUtils;

public class WalletInfoBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the title bar lacks a binding tag, so it alone is placed by id, at index 7; slots 0
        // to 6 come from tagged views.
        sViewsWithIds.put(R.id.title_bar, 7);
    }
    @NonNull
    public final TextView withdrawText;
    @NonNull
    public final TextView exchangeText;
    @NonNull
    public final ImageView helpIcon;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final TextView chargeGoldText;
    @NonNull
    public final TextView nobleGoldText;
    @NonNull
    public final TextView goldNumText;
    @Nullable
    private WalletInfo walletInfo;
    @Nullable
    private OnClickListener clickListener;
    /**
     * Starts with all bits set, so hasPendingBindings is true until the first pass.
     */
    private long dirtyFlags = -1L;

    public WalletInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eight slots: seven tagged views at 0 to 6 and the title bar at 7.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.withdrawText = (TextView) bindings[5];
        this.withdrawText.setTag(null);
        this.exchangeText = (TextView) bindings[6];
        this.exchangeText.setTag(null);
        this.helpIcon = (ImageView) bindings[3];
        this.helpIcon.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleBar = (TitleBar) bindings[7];
        this.chargeGoldText = (TextView) bindings[2];
        this.chargeGoldText.setTag(null);
        this.nobleGoldText = (TextView) bindings[4];
        this.nobleGoldText.setTag(null);
        this.goldNumText = (TextView) bindings[1];
        this.goldNumText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than ORing drops any pending 0x1 or 0x2 bit, which is harmless
            // because 0x4 falls within both the 0x5 and 0x6 masks.
            dirtyFlags = 0x4L;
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
        // 23 is the variable id of the wallet info, 2 that of the click listener
        if (23 == variableId) {
            setWalletInfo((WalletInfo) variable);
        } else if (2 == variableId) {
            setClickListener((OnClickListener) variable);
        } else {
            // Any id other than 23 or 2 returns false.
            variableSet = false;
        }
        return variableSet;
    }

    public void setWalletInfo(@Nullable WalletInfo walletInfo) {
        this.walletInfo = walletInfo;
        synchronized (this) {
            // Only the wallet bit is set, so the next pass rewrites the three balance texts but
            // leaves the listeners alone.
            dirtyFlags |= 0x1L;
        }
        // Notifies observers of property 23 before scheduling the rebind.
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    public void setClickListener(@Nullable OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            // Bit 0x2 alone sends the next pass into the listener block only.
            dirtyFlags |= 0x2L;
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
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        double goldNumJava = 0.0;
        double chargeGoldNumJava = 0.0;
        java.lang.String goldNumJavaNumberFormatFormatGoldNumJava = null;
        double nobleGoldNumJava = 0.0;
        java.lang.String chargeGoldNumJavaNumberFormatFormatChargeGoldNumJavaFormatChargeGoldStr = null;
        com.dratavan.xchat_android_core.pay.bean.WalletInfo walletInfo = this.walletInfo;
        android.view.View.OnClickListener clickListener = this.clickListener;
        java.lang.String nobleGoldNumJavaNumberFormatFormatNobleGoldStr = null;
        // Mask 0x5 is the wallet bit plus the full bit; for example, flags 0x2 (listener only)
        // give 0x2 & 0x5 = 0, so the balances are neither read nor formatted.
        if ((dirtyFlags & 0x5L) != 0) {


            // When walletInfo is null the three 0.0 defaults are formatted instead, so the texts
            // are still replaced rather than left with old values.
            if (walletInfo != null) {
                // read walletInfo.goldNum
                goldNumJava = walletInfo.getGoldNum();
                // read walletInfo.chargeGoldNum
                chargeGoldNumJava = walletInfo.chargeGoldNum;
                // read walletInfo.nobleGoldNum
                nobleGoldNumJava = walletInfo.nobleGoldNum;
            }


            // read NumberFormat.format(goldNum)
            goldNumJavaNumberFormatFormatGoldNumJava = NumberFormatUtils.format(goldNumJava);
            // read NumberFormat.format(chargeGoldNum)
            chargeGoldNumJavaNumberFormatFormatChargeGoldNumJavaFormatChargeGoldStr = NumberFormatUtils.format(chargeGoldNumJava);
            // read NumberFormat.format(nobleGoldNum)
            nobleGoldNumJavaNumberFormatFormatNobleGoldStr = NumberFormatUtils.format(nobleGoldNumJava);
        }
        // Mask 0x6 is the listener bit plus the full bit; flags 0x4 after invalidateAll pass this
        // test and both 0x5 tests, so the first pass sets listeners and texts.
        if ((dirtyFlags & 0x6L) != 0) {

            // A null listener is passed through too, replacing any earlier handler on these three
            // views.
            this.withdrawText.setOnClickListener(clickListener);
            this.exchangeText.setOnClickListener(clickListener);
            this.helpIcon.setOnClickListener(clickListener);
        }
        // Uses the same mask as the formatting block, so the texts set here are the ones just
        // computed and never the initial nulls.
        if ((dirtyFlags & 0x5L) != 0) {

            // TextViewBindingAdapter.setText leaves the view untouched when the new text equals
            // the current one.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.chargeGoldText, chargeGoldNumJavaNumberFormatFormatChargeGoldNumJavaFormatChargeGoldStr);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nobleGoldText, nobleGoldNumJavaNumberFormatFormatNobleGoldStr);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.goldNumText, goldNumJavaNumberFormatFormatGoldNumJava);
        }
    }
}
