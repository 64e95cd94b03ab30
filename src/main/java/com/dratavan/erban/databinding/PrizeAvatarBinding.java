/*
 * Shows one prize from a PrizeInfo as a circular image, a name, and a value line made of the
 * platform value followed by a currency-unit string resource. setPrizeInfo stores the bean, sets
 * bit 0x1 and requests a rebind, and setVariable routes variable id 16 to it. executeBindings
 * takes a snapshot of the flags and clears them. When bit 0x1 or the full-refresh bit 0x2 is set,
 * it reads the bean and writes the three views. The view in slot 4 is found by id and gets no
 * bound value.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.room.bean.PrizeInfo;

public class PrizeAvatarBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 4 is the only view found by id. Slots 0 to 3 hold the tagged root and the bound
        // views, so mapBindings is asked for five slots.
        sViewsWithIds.put(R.id.avatar, 4);
    }

    /**
     * Bit 0x1 marks a new prizeInfo and 0x2 a full refresh. The starting -1 keeps the binding
     * pending until invalidateAll sets 0x2.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ImageView avatar;
    @NonNull
    private final FrameLayout frameLayout;
    @NonNull
    private final TextView prizeValue;
    @NonNull
    public final TextView prizeName;
    @Nullable
    private PrizeInfo prizeInfo;

    public PrizeAvatarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[4];
        this.avatar = (ImageView) bindings[1];
        this.avatar.setTag(null);
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.prizeValue = (TextView) bindings[3];
        this.prizeValue.setTag(null);
        this.prizeName = (TextView) bindings[2];
        this.prizeName.setTag(null);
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any id but 16, so the caller knows the variable was not taken.
        switch (variableId) {
            // prizeInfo
            case 16 :
                setPrizeInfo((com.dratavan.xchat_android_core.room.bean.PrizeInfo) variable);
                return true;
        }
        return false;
    }

    public void setPrizeInfo(@Nullable PrizeInfo PrizeInfo) {
        this.prizeInfo = PrizeInfo;
        // Sets the bit under the lock so executeBindings cannot zero the flags between reading and
        // clearing them and lose this change.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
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
        java.lang.String prizeInfoPrizeImgUrl = null;
        // Reads the field once so that the whole pass uses one bean.
        com.dratavan.xchat_android_core.room.bean.PrizeInfo prizeInfo = this.prizeInfo;
        java.lang.String stringValueOfPrizeInfoPlatformValuePrizeValueResourcesGetStringCurrencyUnitString = null;
        // Starts at 0, so a null prizeInfo still yields a value line that reads 0 followed by the
        // currency unit.
        int prizeInfoPlatformValue = 0;
        java.lang.CharSequence prizeInfoPrizeName = null;

        // Runs when bit 0x1 or 0x2 is set. Here the value line is built from the int and the
        // resource, so a platform value of 30 becomes "30" followed by the unit text.
        if ((dirtyFlags & 0x3L) != 0) {



                if (prizeInfo != null) {
                    // read prizeInfo.prizeImgUrl
                    prizeInfoPrizeImgUrl = prizeInfo.getPrizeImgUrl();
                    // read prizeInfo.platformValue
                    prizeInfoPlatformValue = prizeInfo.getPlatformValue();
                    // read prizeInfo.prizeName
                    prizeInfoPrizeName = prizeInfo.getPrizeName();
                }


                // read (prizeInfo.platformValue) + (@string/currency_unit)
                stringValueOfPrizeInfoPlatformValuePrizeValueResourcesGetStringCurrencyUnitString = prizeInfoPlatformValue + prizeValue.getResources().getString(R.string.currency_unit);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The image URL goes to the app's ViewAdapter.setCircleUrl. prizeName is a
            // CharSequence and passes straight to the library's setText adapter.
            com.dratavan.erban.bindadapter.ViewAdapter.setCircleUrl(this.avatar, prizeInfoPrizeImgUrl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.prizeValue, stringValueOfPrizeInfoPlatformValuePrizeValueResourcesGetStringCurrencyUnitString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.prizeName, prizeInfoPrizeName);
        }
    }
}
