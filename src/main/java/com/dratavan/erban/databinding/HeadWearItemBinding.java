/*
 * Fills one row of a head-wear list from a HeadWearInfo: the name with an optional send-tag icon,
 * the price or renewal price, the days remaining or a past-due notice, a buy or renew button, and
 * a used or usable label. setHeadWearInfo stores the item, sets dirty bit 0x1 and asks for a
 * rebind, while invalidateAll sets bit 0x2 instead. Later, executeBindings takes the bits under
 * the lock. If either bit is set, it derives every text and drawable from the item's status,
 * comeFrom value and use flag and writes them to the views. It also sets extra bits on its local
 * copy to record which branches ran, so only the price and remainder strings it needs are built.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;

public class HeadWearItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only views without a bound expression are listed here, at slots 6 to 8. Slots 1 to 5 are
        // the bound text views, which mapBindings finds by their binding tags instead of by id.
        sViewsWithIds.put(R.id.ll_head_img, 6);
        sViewsWithIds.put(R.id.iv_car_cover, 7);
        sViewsWithIds.put(R.id.iv_tag, 8);
    }

    @NonNull
    public final ImageView ivHeadWear;
    @NonNull
    public final TextView tvBuy;
    @NonNull
    public final ImageView ivMark;
    @NonNull
    public final LinearLayout headImgLayout;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView tvPrice;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView tvUsed;

    /**
     * The current item. Null is allowed, and makes executeBindings fall back to status 0, comeFrom
     * 0 and not used.
     */
    @Nullable
    private HeadWearInfo headWearInfo;

    /**
     * Bit 0x1 means the item changed and bit 0x2 means everything is invalid. Starting at -1 sets
     * both, so the first pass binds every view.
     */
    private long mDirtyFlags = -1;

    public HeadWearItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        // Slot 7 comes from R.id.iv_car_cover and slot 8 from R.id.iv_tag.
        this.ivHeadWear = (ImageView) bindings[7];
        this.ivMark = (ImageView) bindings[8];
        this.headImgLayout = (LinearLayout) bindings[6];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the tags that were used to find the root and the bound text views, so they do not
        // stay on the views after mapping.
        this.rootLayout.setTag(null);
        this.tvBuy = (TextView) bindings[3];
        this.tvBuy.setTag(null);
        this.nameText = (TextView) bindings[1];
        this.nameText.setTag(null);
        this.tvPrice = (TextView) bindings[2];
        this.tvPrice.setTag(null);
        this.statusText = (TextView) bindings[5];
        this.statusText.setTag(null);
        this.tvUsed = (TextView) bindings[4];
        this.tvUsed.setTag(null);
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
        boolean variableSet = true;
        // Only variable id 5 is accepted. Any other id returns false, which tells the caller this
        // binding did not take the value.
        if (5 == variableId) {
            setHeadWearInfo((HeadWearInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHeadWearInfo(@Nullable HeadWearInfo headWearInfo) {
        this.headWearInfo = headWearInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells the property callbacks registered on this binding that id 5 changed, before the
        // rebind is queued.
        notifyPropertyChanged(5);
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
        String headwearName = null;
        String isUseName = null;
        boolean isRenew = false;
        String buyText = null;
        boolean isPastDue = false;
        Drawable isUsebackground = null;
        Drawable background = null;
        HeadWearInfo info = headWearInfo;
        boolean isUse = false;
        Drawable sendTagDrawable;

        // Either dirty bit means all derived values must be recomputed. Otherwise every local
        // keeps its null or false default and no view is touched below.
        if ((dirtyFlags & 0x3L) != 0) {
            int comeFrom;
            int status;
            if (info != null) {
                headwearName = info.getHeadwearName();
                comeFrom = info.getComeFrom();
                status = info.getStatus();
                isUse = info.isUsed();
            } else {
                status = 0;
                comeFrom = 0;
            }

            // the bits above 0x3 record which branch of each conditional expression is taken
            if ((dirtyFlags & 0x3L) != 0) {
                // Records in the local flags which branch the use flag takes. These bits exist
                // only during this call and are never written back to mDirtyFlags.
                if (isUse) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x400L;
                }
            }

            // Status 1 selects the renew branch and status 2 the past-due branch. Any other
            // status, including the 0 used for a null item, selects neither. A comeFrom value of 1
            // leaves the name without its start drawable.
            boolean hideSendTag = comeFrom == 1;
            isRenew = status == 1;
            isPastDue = status == 2;

            // A used item gets the label_used text on the invalid background. Otherwise it gets
            // label_can_use on the buy background.
            isUseName = isUse ? this.tvUsed.getResources().getString(R.string.label_used)
                    : this.tvUsed.getResources().getString(R.string.label_can_use);
            isUsebackground = isUse ? getDrawableFromResource(tvUsed, R.drawable.bg_my_head_invalid)
                    : getDrawableFromResource(tvUsed, R.drawable.bg_my_head_buy);

            if ((dirtyFlags & 0x3L) != 0) {
                if (hideSendTag) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                // For status 1, bit 0x200 selects the renewal price below. Otherwise, bit 0x100
                // selects the normal price.
                if (isRenew) {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x1000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                // Bit 0x10 is set only when the item is not past due, and it is what causes the
                // remaining-days text to be built.
                if (isPastDue) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }

            sendTagDrawable = hideSendTag ? null : getDrawableFromResource(nameText, R.drawable.ic_send_tag);
            // The button shows the renew text on the renew background for status 1, and the buy
            // text on the buy background for any other status.
            buyText = isRenew ? tvBuy.getResources().getString(R.string.renew)
                    : tvBuy.getResources().getString(R.string.buy);
            background = isRenew ? getDrawableFromResource(tvBuy, R.drawable.bg_my_head_renew)
                    : getDrawableFromResource(tvBuy, R.drawable.bg_my_head_buy);
        } else {
            sendTagDrawable = null;
        }

        String renewPriceText;
        if ((dirtyFlags & 0x200L) != 0) {
            // Puts the number into the label_format_price resource. A null item is formatted as 0.
            String renewPrice = String.valueOf(info != null ? info.getRenewPrice() : 0);
            renewPriceText = String.format(tvPrice.getResources().getString(R.string.label_format_price), renewPrice);
        } else {
            renewPriceText = null;
        }

        String priceValueText;
        if ((dirtyFlags & 0x100L) != 0) {
            String price = String.valueOf(info != null ? info.getPrice() : 0);
            priceValueText = String.format(tvPrice.getResources().getString(R.string.label_format_price), price);
        } else {
            priceValueText = null;
        }

        String remainder;
        if ((dirtyFlags & 0x10L) != 0) {
            // With 7 days left, the text is decoration_remainder followed by 7 and then day, and
            // the whole string is wrapped in decoration_status_wrapper.
            int expireDays = info != null ? info.getExpireDays() : 0;
            String remainderDays = statusText.getResources().getString(R.string.decoration_remainder) + expireDays;
            String remainderText = remainderDays + statusText.getResources().getString(R.string.day);
            remainder = String.format(statusText.getResources().getString(R.string.decoration_status_wrapper), remainderText);
        } else {
            remainder = null;
        }

        String String_status_wrapper;
        String priceValue;
        if ((dirtyFlags & 0x3L) != 0) {
            // A past-due item shows past_due wrapped in the same format instead of the remainder.
            // Status 1 shows the renewal price and any other status shows the normal price, so
            // status 2 gives the past-due notice next to the normal price.
            String_status_wrapper = isPastDue
                    ? String.format(statusText.getResources().getString(R.string.decoration_status_wrapper),
                    statusText.getResources().getString(R.string.past_due)) : remainder;
            priceValue = isRenew ? renewPriceText : priceValueText;
        } else {
            String_status_wrapper = null;
            priceValue = null;
        }

        // All eight view updates run together, only when a dirty bit was set, and go through the
        // library adapters for text, background and start drawable.
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindingAdapter.setBackground(this.tvBuy, background);
            TextViewBindingAdapter.setText(this.tvBuy, buyText);
            TextViewBindingAdapter.setText(this.nameText, headwearName);
            TextViewBindingAdapter.setDrawableStart(this.nameText, sendTagDrawable);
            TextViewBindingAdapter.setText(this.tvPrice, priceValue);
            TextViewBindingAdapter.setText(this.statusText, String_status_wrapper);
            ViewBindingAdapter.setBackground(this.tvUsed, isUsebackground);
            TextViewBindingAdapter.setText(this.tvUsed, isUseName);
        }
    }
}
