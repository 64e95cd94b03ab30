/*
 * Fills a prize-record row from a PrizeInfo with a circular image, the name, the count text and
 * the creation time, and sets the visibility of the count views. setPrizeInfo stores the bean,
 * marks bit 0x1 and requests a rebind, and setVariable routes id 16 to it. executeBindings takes a
 * snapshot of the flags and clears them, then reads the bean when bit 0x1 or the full-refresh bit
 * 0x2 is set. It then derives visibility: a count of 0 or 1 makes prizeNum INVISIBLE and countView
 * GONE, and any other count shows both. Bits 0x4 through 0x80 are set only on the local copy of
 * the flags to record which branch was taken.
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

public class PrizeDetailBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 6 is the only view located by id. The tagged root and five bound views take slots 0
        // to 5, so seven slots in all.
        sViewsWithIds.put(R.id.avatar, 6);
    }

    /**
     * Only 0x1 (prizeInfo) and 0x2 (full refresh) are ever stored here. The higher bits exist only
     * in the local dirtyFlags inside executeBindings.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final LinearLayout avatarLayout;
    @NonNull
    public final ImageView avatar;
    @NonNull
    private final FrameLayout frameLayout;
    @NonNull
    private final TextView countView;
    @NonNull
    public final TextView prizeName;
    @NonNull
    public final TextView prizeNum;
    @NonNull
    public final TextView createTime;
    @Nullable
    private PrizeInfo prizeInfo;

    public PrizeDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.avatarLayout = (LinearLayout) bindings[6];
        this.avatar = (ImageView) bindings[1];
        this.avatar.setTag(null);
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.countView = (TextView) bindings[3];
        this.countView.setTag(null);
        this.prizeName = (TextView) bindings[2];
        this.prizeName.setTag(null);
        this.prizeNum = (TextView) bindings[4];
        this.prizeNum.setTag(null);
        this.createTime = (TextView) bindings[5];
        this.createTime.setTag(null);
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
        // Id 16 stores the bean and returns true; any other id returns false.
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
        com.dratavan.xchat_android_core.room.bean.PrizeInfo prizeInfo = this.prizeInfo;
        java.lang.String stringValueOfPrizeInfoPrizeNum = null;
        java.lang.CharSequence prizeInfoPrizeName = null;
        java.lang.String prizeInfoCreateTime = null;
        // Stays 0 when prizeInfo is null, so a missing bean is handled as a count of 0: the text
        // reads "0" and both count views hide.
        int prizeInfoPrizeNum = 0;
        boolean prizeInfoPrizeNumBoolean1 = false;

        if ((dirtyFlags & 0x3L) != 0) {


            if (prizeInfo != null) {
                // read prizeInfo.prizeName
                prizeInfoPrizeName = prizeInfo.getPrizeName();
                // read prizeInfo.prizeImgUrl
                prizeInfoPrizeImgUrl = prizeInfo.getPrizeImgUrl();
                // read prizeInfo.prizeNum
                prizeInfoPrizeNum = prizeInfo.getPrizeNum();
                // read prizeInfo.createTime
                prizeInfoCreateTime = prizeInfo.getCreateTime();
            }
                // read String.valueOf(prizeInfo.prizeNum)
                stringValueOfPrizeInfoPrizeNum = java.lang.String.valueOf(prizeInfoPrizeNum);
                // read (prizeInfo.prizeNum) == (0)
                prizeInfoPrizeNumBoolean1 = prizeInfoPrizeNum == 0;
            // Records which side of the zero test applies, 0x80 when the count is 0 and 0x40
            // otherwise. Only when 0x40 is set does the == 1 test below run.
            if((dirtyFlags & 0x3L) != 0) {
                if(prizeInfoPrizeNumBoolean1) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                    }
            }
        }
        boolean prizeNumPrizeNum1Int0 = false;

        // read (prizeInfo.prizeNum) == (1), only evaluated when prizeNum is not 0
        if ((dirtyFlags & 0x40L) != 0) {
                // For example, a count of 1 sets 0x40 above and makes this true. A count of 0
                // skips this test because 0x40 is clear.
                prizeNumPrizeNum1Int0 = prizeInfoPrizeNum == 1;
        }
        int prizeNumPrizeNum1Int4Int8 = 0;
        int prizeNumPrizeNum1Int0Boolean0Int4Int82 = 0;

        // read ((prizeNum == 0) || (prizeNum == 1)) ? hidden : visible
        if ((dirtyFlags & 0x3L) != 0) {
                // Combines the two tests into "count is 0 or 1". A count of 0 takes its true from
                // prizeInfoPrizeNumBoolean1, a count of 1 takes it from the == 1 test, and a count
                // of 5 leaves both false.
                boolean prizeNumPrizeNum1Int0Boolean0Int4Int8 = prizeNumPrizeNum1Int0;
                if (prizeInfoPrizeNumBoolean1) {
                    prizeNumPrizeNum1Int0Boolean0Int4Int8 = true;
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(prizeNumPrizeNum1Int0Boolean0Int4Int8) {
                        // 0x8 | 0x20 marks the hidden branch and 0x4 | 0x10 the shown branch, both
                        // on the local copy only.
                        dirtyFlags |= 0x8L | 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L | 0x10L;
                    }
            }
                // prizeNum view: INVISIBLE or VISIBLE
                prizeNumPrizeNum1Int4Int8 = prizeNumPrizeNum1Int0Boolean0Int4Int8 ? 4 : 0;
                // countView: GONE or VISIBLE
                prizeNumPrizeNum1Int0Boolean0Int4Int82 = prizeNumPrizeNum1Int0Boolean0Int4Int8 ? 8 : 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            com.dratavan.erban.bindadapter.ViewAdapter.setCircleUrl(this.avatar, prizeInfoPrizeImgUrl);
            // The visibility ints are View constants: 8 is GONE, 4 is INVISIBLE and 0 is VISIBLE.
            // For example, a count of 5 yields 0 for both views, so countView shows and prizeNum
            // displays "5".
            this.countView.setVisibility(prizeNumPrizeNum1Int0Boolean0Int4Int82);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.prizeName, prizeInfoPrizeName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.prizeNum, stringValueOfPrizeInfoPrizeNum);
            this.prizeNum.setVisibility(prizeNumPrizeNum1Int4Int8);
            // The createTime string is handed to the app's ViewAdapter.setTime helper to format
            // into the view.
            com.dratavan.erban.bindadapter.ViewAdapter.setTime(this.createTime, prizeInfoCreateTime);
        }
    }
}
